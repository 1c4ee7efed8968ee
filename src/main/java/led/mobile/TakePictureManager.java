/*
 * Starts the device camera for one picture and exposes the OnGetPicture handler and location id
 * that the capture result needs. takePicture creates an empty file in the public Pictures
 * directory, records its path in pictureFilePath, asks the camera app to write there and installs
 * PictureCaptureHandler as the activity's result handler. That handler and PictureUploadTask then
 * read the same manager fields: the path, the location id and the OnGetPicture handler.
 */
package led.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import led.android.AndroidContext;
import led.core.EventHandler;
import led.core.Operation;
import led.core.OperationFactory;
import led.core.OperationNode;
import led.core.Request;
import led.core.Result;
import led.results.ResultInterface;
import led.results.ResultWrapper;
import led.gui.ViewController;
import led.logging.LoggerProvider;

public class TakePictureManager extends OperationNode
{
    private EventHandler onGetPicture;
    private ViewController viewController;
    private Object locationId;
    public static String logTag = "TakePictureManager";
    /**
     * Absolute path of the file the camera writes to. It is set by createImageFile, read by
     * PictureCaptureHandler and reset to null by PictureUploadTask after an upload.
     */
    String pictureFilePath;
    /**
     * Written by PictureUploadTask before each upload.
     */
    CognitoCachingCredentialsProvider credentialsProvider;
    /**
     * One handler per manager, bound to this instance so that the capture result can reach its
     * fields.
     */
    ActivityResultHandler callback = new PictureCaptureHandler(this);

    public TakePictureManager(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }

    /**
     * createTempFile adds random characters between the millisecond prefix and .jpg, so two
     * captures in the same millisecond still get distinct files. When the file cannot be created
     * it throws IOException and pictureFilePath keeps its previous value.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        File image = File.createTempFile(
                timeStamp,  // prefix
                ".jpg",         // suffix
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)      // directory
        );

        pictureFilePath = image.getAbsolutePath();
        return image;
    }

    public String getLocationId()
    {
        // The binding is evaluated against the current session request on each call, so the id
        // follows that request instead of being fixed at first use.
        return getString(this.resolveLocationId(this.getRuntime().getSession().getRequest()), this.getRuntime().getSession().getRequest(), "LocationID");
    }

    /**
     * Only the binding object is cached; evaluate recomputes its value every time.
     */
    public Result resolveLocationId(Request request)
    {
        if (this.locationId == null)
        {
            this.locationId = this.getBinding("LocationID");
        }
        return this.evaluate(this.locationId, request);
    }

    public void setCallback(ActivityResultHandler callback)
    {
        // Replaces whatever result handler the activity held, so only the last one registered
        // receives results.
        AndroidContext.getActivity().activityResultHandler = callback;
    }

    @Override
    public ResultInterface getMemberResult(String name)
    {
        // Only OnGetPicture and OnViewController are exposed; any other name yields an empty
        // wrapper.
        return "OnGetPicture".equals(name) ? new ResultWrapper(this.getOnGetPicture(), false) :
                "OnViewController".equals(name) ? new ResultWrapper(this.getViewController(), false) :
                        ResultWrapper.empty();
    }

    public ViewController getViewController()
    {
        if (this.viewController == null)
        {
            // A null member is not remembered, so the lookup repeats on every call until a member
            // is bound; getOnGetPicture works the same way.
            this.viewController = (ViewController)this.getMember("OnViewController");
        }

        return this.viewController;
    }

    public EventHandler getOnGetPicture()
    {
        if (this.onGetPicture == null)
        {
            this.onGetPicture = (EventHandler)this.getMember("OnGetPicture");
        }

        return this.onGetPicture;
    }

    public void takePicture()
    {
        // No camera is started when no camera activity resolves or the file cannot be created, but
        // the callback is still installed at the end.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(AndroidContext.getActivity().getPackageManager()) != null)
        {
            // Create the File where the photo should go
            File photoFile = null;
            try
            {
                photoFile = createImageFile();
            }
            catch (IOException ex)
            {
                // Error occurred while creating the File
                LoggerProvider.getLogger().error(logTag, ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null)
            {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                if (takePictureIntent.resolveActivity(AndroidContext.getActivity().getPackageManager()) != null)
                {
                    AndroidContext.getActivity().startActivityForResult(takePictureIntent, 12);
                }
            }
        }
        this.setCallback(callback);
    }

    @Override
    public List<Object> getChildren()
    {
        // Holds zero or one entry: the OnGetPicture handler, when one is bound.
        List<Object> r = new ArrayList<Object>();

        if (this.getOnGetPicture() != null)
        {
            r.add(this.getOnGetPicture());
        }

        return r;
    }
}
