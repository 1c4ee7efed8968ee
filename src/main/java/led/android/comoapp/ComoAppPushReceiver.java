package led.android.comoapp;

import led.adnroid.cityfarm.R;
import led.android.PushReceiver;

/**
 * Push receiver that targets {@link ComoAppActivity}.
 */
public class ComoAppPushReceiver extends PushReceiver {
  public ComoAppPushReceiver() {
    // Sets ComoAppActivity as the activity this receiver's pushes are directed to, and the app's
    // icon as the notification's.
    setTargetActivity(ComoAppActivity.class);
    setNotificationIcon(R.drawable.icon);
  }
}
