/* Stand-in for the Facebook SDK (a sign-in service and the Graph server, not to be had here): only what the app calls. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk
{
    /** The request code of the sign-in screen; codes from here on are the SDK's. */
    public static final int REQUEST_CODE_OFFSET = 0xface;

    public static void sdkInitialize(Context context)
    {
        Log.d("FacebookSdk", "initialized for " + context.getPackageName());
    }

    public static boolean isFacebookRequestCode(int requestCode)
    {
        return requestCode >= REQUEST_CODE_OFFSET && requestCode < REQUEST_CODE_OFFSET + 100;
    }
}
