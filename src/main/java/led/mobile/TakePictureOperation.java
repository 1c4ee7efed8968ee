/*
 * Event handler that performs a named picture action on a TakePictureManager found by name.
 * execute resolves the TakePictureManagerName and Operation bindings against the current request.
 * Only takeAPicture is recognised; any other name is reported to the session as an error. The
 * result is always empty, and the picture itself arrives later through the manager's OnGetPicture
 * handler.
 */
package led.mobile;

import java.util.ArrayList;
import java.util.List;

import led.core.BaseOperation;
import led.core.EventHandler;
import led.core.Operation;
import led.core.OperationFactory;
import led.core.Request;
import led.core.Result;
import led.results.ResultInterface;
import led.results.ResultWrapper;

public class TakePictureOperation extends BaseOperation implements EventHandler
{
    private Object operation;
    private Object takePictureManagerName;

    public TakePictureOperation(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }

    public String getOperation()
    {
        return getString(resolveOperation(getRuntime().getSession().getRequest()), getRuntime().getSession().getRequest(), "Operation");
    }

    /**
     * The binding is read once and cached, but evaluate runs on every call, so the value tracks
     * the current request; resolveTakePictureManagerName works the same way.
     */
    public Result resolveOperation(Request request)
    {
        if (this.operation == null)
        {
            this.operation = this.getBinding("Operation");
        }

        return this.evaluate(this.operation, request);
    }

    @Override
    public ResultInterface getMemberResult(String name)
    {
        return ResultWrapper.empty();
    }

    public Result resolveTakePictureManagerName(Request request)
    {
        if (this.takePictureManagerName == null)
        {
            this.takePictureManagerName = this.getBinding("TakePictureManagerName");
        }
        return this.evaluate(this.takePictureManagerName, request);
    }

    public String getTakePictureManagerName()
    {
        return getString(this.resolveTakePictureManagerName(this.getRuntime().getSession().getRequest()), this.getRuntime().getSession().getRequest(), "TakePictureManagerName");
    }

    @Override
    public List<Object> getChildren()
    {
        List<Object> r = new ArrayList<Object>();
        return r;
    }

    @Override
    public Result execute()
    {
        // The lookup and cast happen before the operation name is checked, so the named operation
        // must be a TakePictureManager even when the name turns out to be unknown.
        TakePictureManager pictureManager = (TakePictureManager)this.findOperation(this.getTakePictureManagerName());
        String operation = this.getOperation();

        // The match ignores case, so TAKEAPICTURE and takeapicture also select this branch.
        if (operation.equalsIgnoreCase("takeAPicture"))
        {
            pictureManager.takePicture();
        }
        else
        {
            this.getRuntime().getSession().reportError(String.format("Unknown string operation: %s", operation));
        }

        return Result.empty();
    }
}
