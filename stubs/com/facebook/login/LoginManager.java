/* Stand-in for the Facebook SDK (a sign-in service and the Graph server, not to be had here): only what the app calls. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Opens the sign-in screen for a result; the screen answers with the token and the granted
 * permissions in EXTRA_TOKEN and EXTRA_PERMISSIONS.
 */
public class LoginManager
{
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_TOKEN = "com.facebook.TOKEN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.PERMISSIONS";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance()
    {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
    {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions)
    {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions)
    {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, FacebookSdk.REQUEST_CODE_OFFSET);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
    {
        callbackManager.registerCallback(callback);
    }

    public void logOut()
    {
        AccessToken.setCurrentAccessToken(null);
    }
}
