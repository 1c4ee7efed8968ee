/* Stand-in for the Facebook SDK (a sign-in service and the Graph server, not to be had here): only what the app calls. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult
{
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken)
    {
        this.accessToken = accessToken;
    }

    @Override
    public String toString()
    {
        return "LoginResult{" + accessToken + "}";
    }
}
