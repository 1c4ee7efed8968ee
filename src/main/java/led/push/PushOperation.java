/*
 * Event handler that drives push notifications through a named operation. Init sets up the Parse
 * SDK with the bound AppId and ClientKey, SubscribeToChannel subscribes the activity to the bound
 * Channel, Register calls MainActivity.registerPush, and status returns MainActivity.pendingFlag.
 * Each binding is looked up once, cached in its field, and evaluated against the current session
 * request only when the chosen operation needs it. Exceptions never escape execute: they are
 * logged, and an empty result is returned.
 */
package led.push;

import com.parse.Parse;

import java.util.ArrayList;
import java.util.List;

import led.android.AndroidContext;
import led.android.MainActivity;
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

public class PushOperation extends BaseOperation implements EventHandler
{
    /**
     * These fields hold cached binding objects, not resolved values; each stays null until its
     * getter is first used.
     */
    private Object channel;
    private Object appId;
    private Object clientKey;
    private Object operation;

    public PushOperation(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }

    public String getOperation()
    {
        return getString(resolveOperation(getRuntime().getSession().getRequest()), getRuntime().getSession().getRequest(), "Operation");
    }

    /**
     * A null binding is looked up again on the next call; the other resolve methods behave the
     * same.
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

    public Result resolveChannel(Request request)
    {
        if (this.channel == null)
        {
            this.channel = this.getBinding("Channel");
        }

        return this.evaluate(this.channel, request);
    }

    public Result resolveAppId(Request request)
    {
        if (this.appId == null)
        {
            this.appId = this.getBinding("AppId");
        }

        return this.evaluate(this.appId, request);
    }

    public String getChannel()
    {
        return this.getString(this.resolveChannel(this.getRuntime().getSession().getRequest()), this.getRuntime().getSession().getRequest(), "Channel");
    }

    public Result resolveClientKey(Request request)
    {
        if (this.clientKey == null)
        {
            this.clientKey = this.getBinding("ClientKey");
        }

        return this.evaluate(this.clientKey, request);
    }

    public String getAppId()
    {
        return this.getString(this.resolveAppId(this.getRuntime().getSession().getRequest()), this.getRuntime().getSession().getRequest(), "AppId");
    }

    public String getClientKey()
    {
        return this.getString(this.resolveClientKey(this.getRuntime().getSession().getRequest()), this.getRuntime().getSession().getRequest(), "ClientKey");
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
        // Starts empty so the error tag below is still well formed when getOperation itself
        // throws; the tag is then just PushOperation. with nothing after the dot.
        String operationName = "";
        Logger logger = LoggerProvider.getLogger();

        try
        {
            operationName = getOperation();
            // Names match regardless of case; for example, init, INIT and Init all select the Init
            // branch.
            if (operationName.equalsIgnoreCase("SubscribeToChannel"))
            {
                String channel = getChannel();
                AndroidContext.getActivity().subscribeChannel(channel);
                logger.info("PushOperation", "SubscribeToChannel");
                return Result.empty();
            }
            else if (operationName.equalsIgnoreCase("Init"))
            {
                // Both values are resolved before Parse.initialize runs, so a failing binding
                // stops the initialization.
                String appId = getAppId();
                String clientKey = getClientKey();
                Parse.initialize(AndroidContext.getAppContext(), appId, clientKey);
                logger.info("PushOperation", "Init");
                return Result.empty();
            }
            else if (operationName.equalsIgnoreCase("SetDeviceToken"))
            {
                // This branch only logs and then falls through to the empty result at the end.
                logger.info("PushOperation", "SetDeviceToken");
            }
            else if (operationName.equalsIgnoreCase("Register"))
            {
                MainActivity.registerPush();
                logger.info("PushOperation", "Register");
            }
            else if (operationName.equalsIgnoreCase("status"))
            {
                logger.info("PushOperation", "status");
                // This is the only branch that returns a value; every other path, including
                // errors, returns empty.
                return Result.valueOf(MainActivity.pendingFlag);
            }
            else
            {
                getRuntime().getSession().reportError(String.format("Unknown push operation: %s", operationName));
            }
        }
        catch (Exception ex)
        {
            // When logging is disabled, the exception is dropped without a trace. Otherwise the
            // tag takes the operation name, for example PushOperation.Init, and only the
            // exception's message is logged.
            if (logger.isEnabled())
            {
                operationName = String.format("PushOperation.%s", operationName);
                logger.error(operationName, ex.getMessage());
            }
        }
        return Result.empty();
    }
}
