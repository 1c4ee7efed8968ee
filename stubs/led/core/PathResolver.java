/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Maps paths under a named root, such as APP_CACHE/x, to files. */
public class PathResolver
{
    private static final PathResolver instance = new PathResolver();
    private final Map<String, String> roots = new HashMap<String, String>();

    public static PathResolver getInstance()
    {
        return instance;
    }

    public void setRoot(String name, String directory)
    {
        roots.put(name, directory);
    }

    public String resolvePath(String path, boolean create)
    {
        int slash = path.indexOf('/');
        String root = slash > 0 ? roots.get(path.substring(0, slash)) : null;
        return root == null ? path : new File(root, path.substring(slash + 1)).getPath();
    }

    /** A compiled path, when there is one, stands for the package path. */
    public String resolve(String path, String compiledPath)
    {
        return resolvePath(compiledPath == null || compiledPath.length() == 0 ? path : compiledPath, false);
    }
}
