/*
 * Handles the camera activity's result. When a picture was taken, it starts an asynchronous upload
 * of the file and then runs the manager's OnGetPicture handler inside a transaction whose result
 * is the picture name. The path comes from the manager's pictureFilePath, which is set when the
 * capture starts and cleared by the upload task once it finishes.
 */
package led.mobile;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import led.core.AppCore;
import led.core.EventHandler;
import led.core.Result;
import led.core.Transaction;

class PictureCaptureHandler implements ActivityResultHandler
{
    final TakePictureManager manager;

    PictureCaptureHandler(TakePictureManager manager)
    {
        this.manager = manager;
    }

    /**
     * A picture taken is uploaded under its file name, and OnGetPicture runs with that name; any
     * other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A null path means no capture is pending: either none was started, or an earlier upload
        // already finished and cleared it.
        if (resultCode != Activity.RESULT_OK || manager.pictureFilePath == null)
        {
            return;
        }

        String path = manager.pictureFilePath;
        // Example: .../Pictures/17000000000004211.jpg gives 17000000000004211; only a trailing
        // .jpg is removed.
        String name = new File(path).getName().replaceFirst("\\.jpg$", "");
        // execute returns at once, so the handler below may run before the upload has completed.
        new PictureUploadTask(manager).execute(manager.getLocationId(), name, path);

        EventHandler handler = manager.getOnGetPicture();
        if (handler != null)
        {
            Transaction ta = AppCore.getInstance().beginTransaction(Result.valueOf(name), false);
            try
            {
                handler.execute();
            }
            finally
            {
                AppCore.getInstance().endTransaction(ta);
            }
        }
    }
}
