package led.mobile;

import android.os.AsyncTask;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.Permission;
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

    protected String uploadPicture(String... params)
    {
        manager.credentialsProvider = new CognitoCachingCredentialsProvider(
                AndroidContext.getActivity(),
                "YOUR_AWS_ACCOUNT_ID", // Account Id
                "YOUR_IDENTITY_POOL_ID", // Identity pool ID
                "YOUR_UNAUTH_ROLE_ARN", // Unauthenticated Role ARN
                "YOUR_AUTH_ROLE_ARN", // Authenticated Role ARN
                Regions.EU_WEST_1 // Region
        );

        AccessControlList acl1 = new AccessControlList();
        acl1.grantPermission(GroupGrantee.AllUsers, Permission.Read);

        AmazonS3Client s3client = new AmazonS3Client(manager.credentialsProvider);
        s3client.putObject(
                new PutObjectRequest("applications-files", params[0] + "/camera_uploads/" + params[1] + ".jpeg", new File(params[2]))
                        .withAccessControlList(acl1)
        );

        return params[1]; // return image name
    }

    protected void onUploadFinished(String result)
    {
        LoggerProvider.getLogger().info(TakePictureManager.logTag, "Successful!");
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
