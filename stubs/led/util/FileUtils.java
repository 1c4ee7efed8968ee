/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils
{
    public static String readText(String path) throws IOException
    {
        return readText(new FileInputStream(path));
    }

    /** Reads the stream to its end as UTF-8 and closes it. */
    public static String readText(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
            {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
        finally
        {
            in.close();
        }
    }
}
