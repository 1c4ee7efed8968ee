/*
 * Turns cached beacon settings into monitoring regions and reports region entry and exit to an
 * HTTP endpoint. setupBeacons must succeed before the region callbacks can report anything, since
 * it sets the settings and beacon manager they use. On entry, beacons already ranged for the
 * region are reported at once. Otherwise the event is held as pending and a ranging pass starts,
 * whose first non-empty result is cached and sends the held event. On exit, cached beacons are
 * reported and then forgotten. All state lives in one lazily created shared instance.
 */
package led.beacon;

import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import led.android.MainApplication;
import led.core.PathResolver;
import led.http.HttpCallback;
import led.http.HttpMethod;
import led.http.HttpRequester;
import led.http.HttpResponse;
import led.http.UrlBuilder;
import led.util.FileUtils;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconsHelper
{
    private final MainApplication context;
    private static BeaconsHelper instance;

    private BeaconSettings settings;

    /**
     * Set by setupBeacons only when it builds at least one region; startRanging uses it.
     */
    BeaconManager beaconManager;

    // beacon event (time) that received during active ranging
    private HashMap<String, PendingBeaconEvent> pendingRanges;

    // beacons detected previously and ranged again
    private HashMap<String, Collection<Beacon>> rangedBeacons;

    private PendingBeaconEvent pendingExit;

    private BeaconsHelper(MainApplication appContext)
    {
        context         = appContext;
    }

    /**
     * Absent ids map to null, so sendBeaconEvent can leave those fields out.
     */
    private String toStringOrNull(Identifier identifier)
    {
        return identifier != null ? identifier.toString() : null;
    }

    /**
     * The first call's context is kept. Later calls return that same instance and ignore their
     * argument.
     */
    public static BeaconsHelper getInstance(MainApplication context)
    {
        if (instance == null)
        {
            instance = new BeaconsHelper(context);
        }

        return instance;
    }

    /**
     * Replaces any earlier collection for the region. If an event is pending there, it is sent
     * once per beacon with the time it was first seen and then removed, so each pending event goes
     * out at most once.
     */
    private void cacheRangedBeacons(Collection<Beacon> beacons, String regionId)
    {
        if (rangedBeacons == null)
        {
            rangedBeacons = new HashMap<String, Collection<Beacon>>();
        }

        rangedBeacons.put(regionId, beacons);

        if (pendingRanges != null && pendingRanges.size() > 0
            && pendingRanges.containsKey(regionId))
        {
            PendingBeaconEvent beaconEvent = pendingRanges.get(regionId);

            for (Beacon beacon : beacons)
            {
                sendBeaconEvent(beaconEvent.getEventType(), beacon, beaconEvent.getTimestamp());
            }

            pendingRanges.remove(regionId);
        }
    }

    /**
     * The event is sent only once a ranging result with at least one beacon arrives; until then it
     * waits in pendingRanges.
     */
    private void startRanging(final Region region, final BeaconEventType eventType)
    {
        final String regionId = region.getUniqueId();

        try
        {
            // pends event until finish ranging the region
            PendingBeaconEvent beaconEvent = new PendingBeaconEvent(eventType, System.currentTimeMillis(), regionId);

            if (pendingRanges == null)
            {
                pendingRanges = new HashMap<String, PendingBeaconEvent>();
            }

            // A second event for the same region before ranging finishes overwrites the first, so
            // only the later type and time are sent.
            pendingRanges.put(regionId, beaconEvent);

            // Empty results are ignored. A non-empty result is cached under r's id before ranging r is
            // stopped, and a failure there is only logged.
            beaconManager.setRangeNotifier(new RangeNotifier()
            {
                @Override
                public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region r)
                {
                    if(beacons != null && beacons.size() > 0)
                    {
                        cacheRangedBeacons(beacons, r.getUniqueId());

                        try
                        {
                            // Stopping after the first non-empty result makes each ranging pass
                            // one-shot; later entries use the cache instead.
                            beaconManager.stopRangingBeaconsInRegion(r);
                        } catch(RemoteException ex) {
                            Log.e("BeaconsHelper", "failed in stopRangingBeaconsInRegion", ex);
                        }

                    }
                }
            });

            beaconManager.startRangingBeaconsInRegion(region);
        } catch(RemoteException ex) {
            Log.e("BeaconsHelper", "failed in startRangingBeaconsInRegion", ex);
        }
    }

    /**
     * Returns null in three cases: readText gives null, it throws an IOException (ignored without
     * a log), or it returns text that is not valid JSON (logged).
     */
    private BeaconSettings loadSettings()
    {
        BeaconSettings beaconSettings = null;

        final String path =  PathResolver.getInstance().resolvePath("APP_CACHE/beaconSettings.json", false);

        try
        {
            String filecontent = FileUtils.readText(path);
            if (filecontent != null)
            {
                JSONObject jso = new JSONObject(filecontent);
                beaconSettings = new BeaconSettings(jso);

                Log.d("BeaconsHelper", "beaconSettings " + beaconSettings);
            }
        }
        catch(JSONException ex)
        { Log.e("BeaconsHelper", "failed to load beacons settings", ex);
        } catch(IOException ex) {
        }

        return beaconSettings;
    }

    /**
     * Returns the regions to monitor, or null when Bluetooth LE is unavailable, settings cannot be
     * loaded, no entry has a non-empty UUID, or any step throws. The settings field is replaced
     * only on success.
     */
    public List<Region> setupBeacons()
    {
        try
        {
            // Check if device supports Bluetooth Low Energy.
            if(BeaconManager.getInstanceForApplication(context).checkAvailability())
            {
                Log.d("BeaconsHelper", "setupBeacons available");

                BeaconSettings beaconSettings = loadSettings();

                if (beaconSettings != null)
                {
                    List<BeaconEntry> settingsBeacons = beaconSettings.getBeacons();

                    if(settingsBeacons != null && settingsBeacons.size() > 0)
                    {
                        List<Region> regions = new ArrayList<Region>();
                        for (BeaconEntry entry : settingsBeacons)
                        {
                            String uuid = entry.getUuid();
                            if (uuid != null && uuid.length() > 0)
                            {
                                // The UUID string is both the region id and its first identifier.
                                // The other two identifiers are null, so any beacon with that UUID
                                // matches, and the pending and ranged maps are keyed by UUID. A
                                // malformed UUID makes parse throw, and setup then returns null.
                                regions.add(new Region(uuid, Identifier.parse(uuid), null, null));
                            }
                        }

                        if (regions.size() > 0)
                        {
                            beaconManager = BeaconManager.getInstanceForApplication(context);

                            // Every successful call appends one more parser to the manager's list.
                            beaconManager.getBeaconParsers().add(new BeaconParser()
                                                .setBeaconLayout(beaconSettings.getBeaconLayout())
                            );

                            beaconManager.setBackgroundMode(true);

                            settings = beaconSettings;

                            return regions;
                        }
                    }
                }
            } else {
                Log.d("BeaconsHelper", "Bluetooth LE is not supported by this device");
            }
        } catch(Exception ex)
        {
            Log.e("BeaconsHelper", "failed to setup beacons", ex);
        }

        return null;
    }

    /**
     * The report URL is reportUrl with token and locationId added by UrlBuilder, and the body
     * carries the beacon ids, the event label and the time. Returns quietly when settings or
     * beacon is null, and logs rather than throws on any failure.
     */
    protected void sendBeaconEvent(final BeaconEventType eventType, final Beacon beacon, long timestamp)
    {
        try
        {
            if(settings == null || beacon == null)
            {
                return;
            }

            String url = settings.getReportUrl();

            JSONObject jsoParams = new JSONObject();
            jsoParams.putOpt("token", settings.getToken());
            jsoParams.putOpt("locationId", settings.getLocationId());

            url = UrlBuilder.getInstance().buildUrl(url, jsoParams);

            String uuid     = toStringOrNull(beacon.getId1());
            String major    = toStringOrNull(beacon.getId2());
            String minor    = toStringOrNull(beacon.getId3());

            JSONObject jso = new JSONObject();

            // Ids the beacon lacks are omitted from the body rather than sent as null.
            if(uuid         != null) jso.putOpt("uuid", uuid);
            if(major        != null) jso.putOpt("major", major);
            if(minor        != null) jso.putOpt("minor", minor);
            jso.putOpt("type", eventType.toString());

            // eventTime is in whole seconds: a timestamp of 12345 ms becomes 12.
            jso.putOpt("eventTime", timestamp / 1000);
            if (BeaconEventType.STAY.equals(eventType))
            {
                // stayTime is added for STAY events only, as the configured stayPeriod unchanged.
                jso.putOpt("stayTime", settings.getStayPeriod());
            }

            new HttpRequester().send(url, jso, null, HttpMethod.POST, new HttpCallback<HttpResponse>() {
                @Override
                public void handleFailure(HttpResponse response) {
                    Log.e("BeaconsHelper", "failed to send beacons http request.");
                }

                @Override
                public void handleSuccess(HttpResponse response) {
                    try
                    {
                        // A null body makes length() throw, which the catch below logs; an empty
                        // body logs nothing.
                        if (response.getBody().length() > 0)
                        {
                            Log.d("BeaconsHelper", "http request success");
                        }
                    }catch (Exception e)
                    {
                        Log.e("BeaconsHelper", "http request parse response failure", e);
                    }
                }
            });

            final ArrayList<String> output = new ArrayList<String>();
            output.add(uuid);
            output.add("major: " + major);
            output.add("minor: " + minor);

        } catch(Exception e)
        {
            Log.e("BeaconsHelper", "failed to send beacons http request", e);
        }
    }

    /**
     * With a cache for the region, ENTER is sent for each cached beacon, stamped with the current
     * time. Otherwise ranging starts, and the ENTER report waits for its first non-empty result.
     */
    public void didEnterRegion(Region region)
    {
        Log.d("BeaconsHelper", "didEnterRegion " + region.toString() );

        BeaconEventType eventType = BeaconEventType.ENTER;
        String regionId = region.getUniqueId();

        if (rangedBeacons != null && rangedBeacons.containsKey(regionId))
        {
            Collection<Beacon> beacons = rangedBeacons.get(regionId);

            for (Beacon beacon : beacons)
            {
                sendBeaconEvent(eventType, beacon, System.currentTimeMillis());
            }
        }
        else
        {
            startRanging(region, eventType);
        }
    }

    /**
     * EXIT is sent only for a region whose beacons were cached, and clearing that cache afterwards
     * makes the next entry range again. A pending ENTER for a region that was never ranged stays
     * in pendingRanges.
     */
    public void didExitRegion(Region region)
    {
        Log.d("BeaconsHelper", "didExitRegion " + region.toString() );

        String regionId = region.getUniqueId();
        BeaconEventType eventType = BeaconEventType.EXIT;

        if(rangedBeacons != null && rangedBeacons.containsKey(regionId))
        {
            Collection<Beacon> beacons = rangedBeacons.get(regionId);

            for (Beacon beacon : beacons)
            {
                sendBeaconEvent(eventType, beacon, System.currentTimeMillis());
            }

            rangedBeacons.remove(regionId);
        }

        pendingExit = null;
    }
}
