/* Stand-in for the Parse SDK (the push server, not to be had here): only what the app calls. */
package com.parse;

import android.content.Context;
import android.util.Log;

/** Keeps the keys that the push service is initialized with. */
public class Parse
{
    static String applicationId;
    static String clientKey;

    public static void initialize(Context context, String applicationId, String clientKey)
    {
        Parse.applicationId = applicationId;
        Parse.clientKey = clientKey;
        Log.i("Parse", "initialized for application " + applicationId);
    }
}
