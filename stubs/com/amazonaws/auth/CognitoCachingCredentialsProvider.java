/* Stand-in for the Amazon AWS SDK (Cognito and S3, not to be had here): only what the app calls. */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

/** Cognito is not reached here: the local S3 stand-in takes no credentials. */
public class CognitoCachingCredentialsProvider
{
    public CognitoCachingCredentialsProvider(Context context, String accountId, String identityPoolId,
            String unauthRoleArn, String authRoleArn, Regions region)
    {
    }
}
