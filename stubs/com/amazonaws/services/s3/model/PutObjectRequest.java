/* Stand-in for the Amazon AWS SDK (Cognito and S3, not to be had here): only what the app calls. */
package com.amazonaws.services.s3.model;

import java.io.File;

public class PutObjectRequest
{
    public final String bucketName;
    public final String key;
    public final File file;

    public PutObjectRequest(String bucketName, String key, File file)
    {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }
}
