/*
 * Beacon event kinds whose toString label is sent as the report type; EXIT reads "Leave".
 */
package led.beacon;

public enum BeaconEventType
{
    ENTER("Enter"),
    EXIT("Leave"),
    STAY("Stay");

    private final String label;

    BeaconEventType(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
