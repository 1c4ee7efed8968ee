/* Stand-in for the Amazon AWS SDK (Cognito and S3, not to be had here): only what the app calls. */
package com.amazonaws.services.s3.model;

import java.util.ArrayList;
import java.util.List;

public class AccessControlList
{
    private final List<String> grants = new ArrayList<String>();

    public void grantPermission(GroupGrantee grantee, Permission permission)
    {
        grants.add(grantee + ":" + permission);
    }

    @Override
    public String toString()
    {
        return grants.toString();
    }
}
