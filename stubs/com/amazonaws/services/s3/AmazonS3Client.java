/* Stand-in for the Amazon AWS SDK (Cognito and S3, not to be had here): only what the app calls. */
package com.amazonaws.services.s3;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A put copies the file to <folder>/<bucket>/<key>; the folder is the system property
 * s3.local.dir, else s3 under the temp folder.
 */
public class AmazonS3Client
{
    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider)
    {
    }

    public void putObject(PutObjectRequest request)
    {
        String folder = System.getProperty("s3.local.dir", new File(System.getProperty("java.io.tmpdir"), "s3").getPath());
        File target = new File(folder, request.bucketName + "/" + request.key);
        target.getParentFile().mkdirs();
        try
        {
            Files.copy(request.file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            throw new AmazonClientException("Unable to put " + request.key, e);
        }
        Log.i("AmazonS3", "put " + target);
    }
}
