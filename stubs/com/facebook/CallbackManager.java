/* Stand-in for the Facebook SDK (a sign-in service and the Graph server, not to be had here): only what the app calls. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/** Hands the sign-in screen's result to the registered callback. */
public class CallbackManager
{
    public static class Factory
    {
        public static CallbackManager create()
        {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> callback;

    public void registerCallback(FacebookCallback<LoginResult> callback)
    {
        this.callback = callback;
    }

    /**
     * RESULT_OK with a token makes that token current and reports success; RESULT_CANCELED is a
     * cancel, anything else an error.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (callback == null || !FacebookSdk.isFacebookRequestCode(requestCode))
        {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null)
        {
            AccessToken accessToken = new AccessToken(token, data.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            callback.onCancel();
        }
        else
        {
            callback.onError(new FacebookException("sign-in failed with result " + resultCode));
        }
        return true;
    }
}
