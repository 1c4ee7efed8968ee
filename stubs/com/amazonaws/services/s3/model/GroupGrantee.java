/* Stand-in for the Amazon AWS SDK (Cognito and S3, not to be had here): only what the app calls. */
package com.amazonaws.services.s3.model;

public enum GroupGrantee
{
    AllUsers
}
