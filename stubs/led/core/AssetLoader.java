/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import led.util.FileUtils;

/** Reads and keeps the PTBE files that an app is built with. */
public class AssetLoader
{
    private static final AssetLoader instance = new AssetLoader();
    private final Map<String, String> assets = new HashMap<String, String>();

    public static AssetLoader getInstance()
    {
        return instance;
    }

    public void load(String name, boolean replace, InputStream in) throws IOException
    {
        assets.put(name, FileUtils.readText(in));
    }
}
