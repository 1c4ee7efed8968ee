/* Stand-in for the Parse SDK (the push server, not to be had here): only what the app calls. */
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the subscribed channels; subscribing needs Parse initialized first. */
public class PushService
{
    private static final Set<String> channels = new LinkedHashSet<String>();

    public static void subscribe(Context context, String channel, Class<? extends Activity> activity)
    {
        if (Parse.applicationId == null || Parse.clientKey == null)
        {
            throw new IllegalStateException("Parse.initialize must be called before subscribing");
        }
        if (channels.add(channel))
        {
            Log.i("PushService", "subscribed to " + channel + ", opening " + activity.getName());
        }
    }
}
