/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.logging;

import android.util.Log;

/** Writes to android.util.Log. */
public class Logger
{
    public boolean isEnabled()
    {
        return true;
    }

    public void debug(String tag, String message)
    {
        Log.d(tag, String.valueOf(message));
    }

    public void info(String tag, String message)
    {
        Log.i(tag, String.valueOf(message));
    }

    public void warn(String tag, String message)
    {
        Log.w(tag, String.valueOf(message));
    }

    public void error(String tag, String message)
    {
        Log.e(tag, String.valueOf(message));
    }

    public void error(String tag, Throwable error)
    {
        Log.e(tag, String.valueOf(error), error);
    }

    public void error(String tag, String message, Throwable error)
    {
        Log.e(tag, message, error);
    }

    public void logException(String tag, String message, Throwable error)
    {
        Log.e(tag, message, error);
    }
}
