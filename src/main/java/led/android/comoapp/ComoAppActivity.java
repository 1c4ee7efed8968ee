/*
 * Prepares the shared main activity for this app. Before calling the superclass onCreate, it sets
 * the source name from the app-name resource, registers three compiled asset files and, when a
 * real key is configured, starts AppsFlyer tracking. Each resume first activates Facebook
 * app-event logging under the configured app id.
 */
package led.android.comoapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import led.adnroid.cityfarm.R;
import led.android.MainActivity;

public class ComoAppActivity extends MainActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    sourceName = getString(R.string.app_name);

    MainActivity.setAssetFiles(
      "client_xmls_code_Client_AppCore.led",
      "led/Compiled/client_xmls_code_common_AppPTBEs.led",
      "led/Compiled/client_xmls_coreXmls_Common_CruxPTBEs.led");

    try {
      final String clientKey = getString(R.string.appsflyer_client_key);
      // The literal placeholder key counts as unconfigured. Any setup exception is only logged as
      // a warning, so startup goes on.
      if (!TextUtils.isEmpty(clientKey) && !"AppsFlyerClientKey".equals(clientKey)) {
        AppsFlyerLib.getInstance().init(clientKey, null);
        AppsFlyerLib.getInstance().startTracking(getApplication());
      }
    } catch(Exception ex) {
      Log.w("ComoAppActivity", "failed to set up AppsFlyer", ex);
    }

    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
      // Logs 'install' and 'app activate' App Events.
      AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
      super.onResume();
  }
}
