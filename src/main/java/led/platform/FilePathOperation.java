/*
 * Plugin operation that yields a file path computed by PathResolver from two bound strings, Path
 * and CompiledPath. Each binding is looked up once, cached, and evaluated against the current
 * session request whenever compute runs. GetFilePath supplies empty-string defaults for both. The
 * operation has no children and exposes no members.
 */
package led.platform;

import java.util.ArrayList;
import java.util.List;

import led.core.PathResolver;
import led.core.OperationFactory;
import led.core.SimpleOperation;
import led.core.Operation;
import led.core.PluginOperation;
import led.core.Request;
import led.core.Result;
import led.results.ResultInterface;
import led.results.ResultWrapper;

public class FilePathOperation extends SimpleOperation implements PluginOperation
{

    private Object compiledPathCache;
    private Object pathCache;

    public FilePathOperation(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }

    /**
     * A null binding is not remembered, so getBinding is called again on the next resolve;
     * resolveCompiledPath behaves the same.
     */
    public Result resolvePath(Request request)
    {
        if (this.pathCache == null)
        {
            this.pathCache = this.getBinding("Path");
        }

        return this.evaluate(pathCache, request);
    }

    @Override
    public ResultInterface getMemberResult(String name)
    {
        return ResultWrapper.empty();
    }

    public Result resolveCompiledPath(Request request)
    {
        if (this.compiledPathCache == null)
        {
            this.compiledPathCache = this.getBinding("CompiledPath");
        }

        return this.evaluate(this.compiledPathCache, request);
    }

    @Override
    public Result compute()
    {
        // Both strings are read fresh from the current request and then resolved together; the
        // result wraps whatever PathResolver returns.
        String packageLocation = getPath();
        String compiledLocation = getCompiledPath();

        return Result.valueOf(PathResolver.getInstance().resolve(packageLocation, compiledLocation));
    }

    public String getPath()
    {
        return getString(resolvePath(getRuntime().getSession().getRequest()), getRuntime().getSession().getRequest(), "Path");
    }

    public String getCompiledPath()
    {
        return getString(resolveCompiledPath(getRuntime().getSession().getRequest()), getRuntime().getSession().getRequest(), "CompiledPath");
    }

    @Override
    public List<Object> getChildren()
    {
        List<Object> r = new ArrayList<Object>();
        return r;
    }
}
