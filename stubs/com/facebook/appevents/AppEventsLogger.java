/* Stand-in for the Facebook SDK (a sign-in service and the Graph server, not to be had here): only what the app calls. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger
{
    public static void activateApp(Context context)
    {
        activateApp(context, null);
    }

    public static void activateApp(Context context, String applicationId)
    {
        Log.d("AppEventsLogger", "activateApp " + context.getPackageName() + " " + applicationId);
    }
}
