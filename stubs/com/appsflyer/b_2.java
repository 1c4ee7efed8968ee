/* Stand-in for the AppsFlyer SDK (attribution service, not to be had here), under the name the app calls. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class b_2
{
    private static String key;

    /** Keeps the client key. */
    public static void b(String clientKey)
    {
        key = clientKey;
    }

    /** Starts tracking: here it is only logged. */
    public static void a(Context context)
    {
        Log.i("AppsFlyer", "tracking " + context.getPackageName() + " with key " + key);
    }
}
