/*
 * Holds an event type and its millisecond time for a region until ranging finds beacons there; the
 * region id is kept, but only type and time are read back.
 */
package led.beacon;

public class PendingBeaconEvent {
    private BeaconEventType eventType;
    private long timestamp;
    private String regionId;

    public PendingBeaconEvent(BeaconEventType eventType, long timestamp, String regionId) {
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.regionId = regionId;
    }

    public BeaconEventType getEventType() {
        return eventType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
