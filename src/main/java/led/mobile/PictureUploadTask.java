/*
 * Uploads one captured picture to S3 off the main thread and clears the manager's pending path
 * when done. execute takes the location id, the picture name and the local file path, in that
 * order. doInBackground builds the object key from them, and onPostExecute reports the result back
 * on the main thread.
 */
package led.mobile;

import android.os.AsyncTask;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

import led.android.AndroidContext;
import led.logging.LoggerProvider;

class PictureUploadTask extends AsyncTask<String, Integer, String>
{
    final TakePictureManager manager;

    PictureUploadTask(TakePictureManager manager)
    {
        super();
        this.manager = manager;
    }

    /**
     * Returns the picture name on success, or null when the upload throws an
     * AmazonClientException, which is logged.
     */
    protected String uploadPicture(String... params)
    {
        // A new provider is built for every upload and stored on the manager, replacing any
        // earlier one.
        manager.credentialsProvider = new CognitoCachingCredentialsProvider(
                AndroidContext.getActivity(),
                "YOUR_AWS_ACCOUNT_ID", // Account Id
                "YOUR_IDENTITY_POOL_ID", // Identity pool ID
                "YOUR_UNAUTH_ROLE_ARN", // Unauthenticated Role ARN
                "YOUR_AUTH_ROLE_ARN", // Authenticated Role ARN
                Regions.EU_WEST_1 // Region
        );

        AmazonS3Client s3client = new AmazonS3Client(manager.credentialsProvider);
        try
        {
            // Example key: location 42 and name 1700 give 42/camera_uploads/1700.jpeg in the
            // applications-files bucket.
            s3client.putObject(
                    new PutObjectRequest("applications-files", params[0] + "/camera_uploads/" + params[1] + ".jpeg", new File(params[2]))
            );
        }
        catch (AmazonClientException e)
        {
            LoggerProvider.getLogger().error(TakePictureManager.logTag, "upload failed", e);
            return null;
        }

        return params[1]; // return image name
    }

    protected void onUploadFinished(String result)
    {
        if (result != null)
        {
            LoggerProvider.getLogger().info(TakePictureManager.logTag, "Successful!");
        }
        // Cleared on success and on failure alike, so a later OK result with no new capture is
        // ignored by PictureCaptureHandler instead of uploading this file again.
        manager.pictureFilePath = null;
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... params)
    {
        return uploadPicture(params);
    }

    @Override
    protected void onPostExecute(String result)
    {
        onUploadFinished(result);
    }
}
