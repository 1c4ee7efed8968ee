/*
 * Holds one configured beacon's UUID together with the settings it was parsed from.
 */
package led.beacon;

public class BeaconEntry
{
    final BeaconSettings    settings;
    private String          uuid;

    public BeaconEntry(BeaconSettings beaconSettings, String uuidString)
    {
        settings        = beaconSettings;
        this.uuid         = uuidString;
    }

    public String getUuid() {
        return uuid;
    }
}
