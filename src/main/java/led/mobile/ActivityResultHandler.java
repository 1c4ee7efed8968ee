package led.mobile;

import android.content.Intent;

/**
 * Receives the result of an activity that MainActivity started for it.
 */
public interface ActivityResultHandler
{
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
