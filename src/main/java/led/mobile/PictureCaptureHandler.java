package led.mobile;

class PictureCaptureHandler implements ActivityResultHandler
{
    final TakePictureManager manager;

    PictureCaptureHandler(TakePictureManager manager)
    {
        this.manager = manager;
    }
}
