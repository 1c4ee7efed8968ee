/*
 * Parses beacon configuration. LocationId and Token come from the top level, and the report URL,
 * stay period and a Beacon array of UUIDs come from a nested BeaconSettings object; the parser
 * layout is a fixed string. A null argument leaves every field at its default. An exception in the
 * nested block is logged, and whatever was already set is kept.
 */
package led.beacon;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeaconSettings
{
    public static final String TAG = BeaconSettings.class.getSimpleName();

    private long           stayPeriod;
    private String         reportUrl;
    private String         locationId;
    private String         token;
    private String         beaconLayout;
    private List<BeaconEntry> beacons;

    public BeaconSettings(JSONObject json)
    {
        if(json != null)
        {
            locationId = json.optString("LocationId");
            token = json.optString("Token");

            try
            {
                // Try and get the beacon settings
                JSONObject beaconSettings = json.getJSONObject("BeaconSettings");

                reportUrl = beaconSettings.optString("reportURL");
                stayPeriod = beaconSettings.optLong("stayPeriod", 0);
                beaconLayout = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

                // Without a Beacon array, beacons stays null rather than empty.
                JSONArray beaconArray = beaconSettings.optJSONArray("Beacon");

                if (beaconArray != null)
                {
                    beacons = new ArrayList<BeaconEntry>();
                    for (int i = 0; i < beaconArray.length(); i++) {
                        // A non-object element yields null and the next line throws, which ends
                        // the loop but keeps the earlier entries.
                        JSONObject beacon = beaconArray.optJSONObject(i);

                        String uuidStr = beacon.optString("uuid");
                        beacons.add(new BeaconEntry(this, uuidStr));
                    }
                }
            } catch(Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    public List<BeaconEntry> getBeacons() {
        return beacons;
    }

    public String getBeaconLayout() {
        return beaconLayout;
    }

    public long getStayPeriod() {
        return stayPeriod;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getToken() {
        return token;
    }
}
