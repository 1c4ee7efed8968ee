/*
 * Runs one Facebook action, chosen by the Operation binding, through the FacebookSession held in
 * AndroidContext. execute reads the bindings against the current request and calls the matching
 * session method. An unknown name is reported to the runtime session. Any exception is caught and
 * logged, so execute always returns an empty Result.
 */
package led.social;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

import led.android.AndroidContext;
import led.logging.Logger;
import led.logging.LoggerProvider;
import led.core.EventHandler;
import led.core.Operation;
import led.core.OperationFactory;
import led.core.BaseOperation;
import led.core.Result;
import led.core.Request;
import led.results.ResultInterface;
import led.results.ResultWrapper;

/**
 * Exposes nothing for the runtime to walk: getMemberResult answers empty and getChildren answers a
 * new empty list.
 */
public class GraphRequestOperation extends BaseOperation implements EventHandler
{
    private Object operation;
    private Object operationId;
    private Object silent;
    private Object params;

    public GraphRequestOperation(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }

    public String getOperation()
    {
        return getString(resolveOperation(getRuntime().getSession().getRequest()), getRuntime().getSession().getRequest(), "Operation");
    }

    public Result resolveOperation(Request request)
    {
        // The binding is looked up once and cached in the field, but it is evaluated on every
        // call. A request-dependent value is therefore recomputed for each request. The other
        // resolve methods follow the same pattern.
        if (this.operation == null)
        {
            this.operation = this.getBinding("Operation");
        }

        return this.evaluate(this.operation, request);
    }

    public String getOperationId()
    {
        return getString(resolveOperationId(getRuntime().getSession().getRequest()), getRuntime().getSession().getRequest(), "OperationId");
    }

    public Result resolveOperationId(Request request)
    {
        if (this.operationId == null)
        {
            this.operationId = this.getBinding("OperationId");
        }

        return this.evaluate(this.operationId, request);
    }

    public String getSilent()
    {
        return getString(resolveSilent(getRuntime().getSession().getRequest()), getRuntime().getSession().getRequest(), "Silent");
    }

    public Result resolveSilent(Request request)
    {
        if (this.silent == null)
        {
            this.silent = this.getBinding("Silent");
        }

        return this.evaluate(this.silent, request);
    }

    public Result resolveParams(Request request)
    {
        if (this.params == null)
        {
            this.params = this.getBinding("Params");
        }

        return this.evaluate(this.params, request);
    }

    /** The comma-separated Permissions of Params. */
    ArrayList<String> getPermissions(Result params)
    {
        ArrayList<String> permissions = new ArrayList<String>();
        // Example: a Permissions attribute of "a, ,b" gives [a, b], because blank entries and
        // surrounding spaces are dropped. A missing attribute gives an empty list.
        String list = params.getAttribute("Permissions");
        if (list != null)
        {
            for (String permission : list.split(","))
            {
                if (permission.trim().length() > 0)
                {
                    permissions.add(permission.trim());
                }
            }
        }
        return permissions;
    }

    @Override
    public ResultInterface getMemberResult(String name)
    {
        return ResultWrapper.empty();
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
        String operationName = "";
        Logger logger = LoggerProvider.getLogger();

        try
        {
            FacebookSession session = AndroidContext.getFacebookSession();
            // Assigned before any step that can fail, so the catch block can put the name in its
            // log tag. If getOperation itself throws, the tag ends with an empty name.
            operationName = getOperation();
            Result params = resolveParams(getRuntime().getSession().getRequest());
            ArrayList<String> permissions = getPermissions(params);

            // Names are matched ignoring case, so "login" also selects this branch.
            if (operationName.equalsIgnoreCase("Login"))
            {
                // Silent is passed as true only when the binding is exactly "Y" and no access
                // token is current. With a token present, this call always passes false.
                boolean silentWithoutToken = "Y".equals(getSilent()) && AccessToken.getCurrentAccessToken() == null;
                session.startLogin(operationName, permissions, silentWithoutToken);
            }
            else if (operationName.equalsIgnoreCase("Logout"))
            {
                // If the session has an OnDidLogout handler, it runs within this call, right after
                // logOut.
                session.logOut();
                EventHandler handler = session.getOnDidLogout();
                if (handler != null)
                {
                    handler.execute();
                }
            }
            else if (operationName.equalsIgnoreCase("GraphRequest"))
            {
                session.executeGraphRequest(params.getAttribute("GraphPath"), getOperationId());
            }
            else if (operationName.equalsIgnoreCase("PublishFeed"))
            {
                // Publishes only when the listed permissions are already held. Otherwise it asks
                // for them, and nothing is published in this call.
                if (session.hasPermission(permissions, getOperationId()))
                {
                    session.publishFeed(operationName, params, getOperationId(), operationName);
                }
                else
                {
                    session.requestPublishPermissions(permissions, getOperationId());
                }
            }
            else if (operationName.equalsIgnoreCase("RequestPublishPermissions"))
            {
                EventHandler handler = session.getOnPermissionRequestFinished();
                // When the permissions are already held, no request is made and
                // OnPermissionRequestFinished runs at once, if set.
                if (!session.hasPermission(permissions, getOperationId()))
                {
                    session.requestPublishPermissions(permissions, getOperationId());
                }
                else if (handler != null)
                {
                    handler.execute();
                }
            }
            else
            {
                getRuntime().getSession().reportError(String.format("Unknown facebook operation: %s", operationName));
            }
        }
        catch (Exception ex)
        {
            // Failures never reach the caller. They are logged, under
            // GraphRequestOperation.<name>, only while the logger is enabled.
            if (logger.isEnabled())
            {
                operationName = String.format("GraphRequestOperation.%s", operationName);
                logger.error(operationName, ex.getMessage());
            }
        }
        return Result.empty();
    }
}
