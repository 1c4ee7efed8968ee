package led.android.comoapp;

import led.android.PushReceiver;

/**
 * Push receiver that targets {@link ComoAppActivity}.
 */
public class ComoAppPushReceiver extends PushReceiver {
  public ComoAppPushReceiver() {
    // Sets ComoAppActivity as the activity this receiver's pushes are directed to.
    setTargetActivity(ComoAppActivity.class);
  }
}
