/*
 * Sets up the app process: on creation it initializes the SDK and then, if BeaconsHelper supplies
 * regions, starts AltBeacon region monitoring. Region entry and exit callbacks go back to
 * BeaconsHelper, and state changes are ignored.
 */
package led.android;

import android.app.Application;
import android.util.Log;

import java.util.List;

import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

import led.beacon.BeaconsHelper;

public abstract class MainApplication extends Application implements BootstrapNotifier {
	
	private BackgroundPowerSaver backgroundPowerSaver;
	private RegionBootstrap beaconBootstrap;
	
	private void initSdk() {
		SdkInitializer.initialize(getApplicationContext(), getPackageName());
	}
	
	private void setupBeacons(){
		
		Log.d("MainApplication", "setupBeacons");
		
		try {

			List<Region> regions = BeaconsHelper.getInstance(this).setupBeacons();
			
			// The bootstrap and the background power saver are created only for a non-empty region
			// list. A failure is logged, so app startup goes on without beacons.
			if(regions != null && regions.size() > 0){
				Log.d("MainApplication", "setupBeacons with regions");
				beaconBootstrap = new RegionBootstrap(this, regions);	
				backgroundPowerSaver = new BackgroundPowerSaver(this);
			}

		} 
		catch (Exception e) {
			Log.e("MainApplication", "failed to setup beacons", e);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initSdk();
		setupBeacons();
	}

	@Override
	public void didDetermineStateForRegion(int stateOn, Region region) {
	}

	@Override
	public void didEnterRegion(Region region) {
		BeaconsHelper.getInstance(this).didEnterRegion(region);
		
	}

	@Override
	public void didExitRegion(Region region) {
		BeaconsHelper.getInstance(this).didExitRegion(region);			
	}
}
