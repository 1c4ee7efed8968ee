/* Stand-in for the Facebook SDK (a sign-in service and the Graph server, not to be had here): only what the app calls. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Told of every change of the current token until it stops tracking. */
public abstract class AccessTokenTracker
{
    private static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker()
    {
        trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking()
    {
        trackers.remove(this);
    }

    static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
    {
        for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(trackers))
        {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
