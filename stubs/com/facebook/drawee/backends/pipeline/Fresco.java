/* Stand-in for Fresco (Facebook's image pipeline, whose native code cannot load here): only what the app calls. */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.util.Log;

public class Fresco
{
    public static void initialize(Context context)
    {
        Log.d("Fresco", "initialize");
    }
}
