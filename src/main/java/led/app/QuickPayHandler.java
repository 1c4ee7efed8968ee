/*
 * Handles QuickPay callbacks chosen by the bound Operation name. GenericCallback broadcasts the
 * session payload text to receivers in this app's package. DismissAndDisplayScreen finishes the
 * current activity with RESULT_OK and an intent whose action is the bound screen name. Each
 * argument binding is fetched once, cached in a field, and evaluated against the current session
 * request on every read. It reports no members and no children.
 */
package led.app;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import led.android.AndroidContext;
import led.logging.LoggerProvider;
import led.core.Operation;
import led.core.OperationFactory;
import led.core.BaseOperation;
import led.core.EventHandler;
import led.core.Request;
import led.core.Result;
import led.results.ResultInterface;
import led.results.ResultWrapper;

/** operation handling QuickPay callbacks
 */
public class QuickPayHandler extends BaseOperation implements EventHandler
{
  //  constructor  //

  public QuickPayHandler(
    final OperationFactory of, 
    final Result css, 
    final Operation caller)
  {
    super(of, css, caller);
  }
  
  //  Operation arguments  //

  private Object operationCache;

  public String getOperation()
  { return getString(getOperationHandle(getRuntime().getSession().getRequest()), getRuntime().getSession().getRequest(), "Operation");
  }
  
  /**
   * The binding is looked up only on first use. Later calls reuse it but still evaluate it against
   * the given request, so the value can change from one request to the next.
   */
  public Result getOperationHandle(final Request ir)
  { if(operationCache == null)
      operationCache = getBinding("Operation");
    return evaluate(operationCache, ir);
  }

  @Override
  public ResultInterface getMemberResult(String arg)
  { return ResultWrapper.empty();
  }
  
  private Object screenNameCache;

  public String getScreenName()
  { return getString(getScreenNameHandle(getRuntime().getSession().getRequest()), getRuntime().getSession().getRequest(), "ScreenName");
  }
  
  public Result getScreenNameHandle(final Request ir)
  { if(screenNameCache == null)
      screenNameCache = getBinding("ScreenName");
    return evaluate(screenNameCache, ir);
  }

  @Override
  public List<Object> getChildren()
  { return new ArrayList<Object>();
  }

  /**
   * Operation names match ignoring case. Every path returns Result.empty(). Unknown operations are
   * reported to the execution context, and exceptions are logged, never rethrown.
   */
  @Override
  public Result execute()
  { try
    { final String op = getOperation();
      // A null operation string makes this call throw, and the catch below logs it.
      if(op.equalsIgnoreCase("GenericCallback"))
      { final String message = getRuntime().getSession().getPayload().asString();
        // The payload text is broadcast within this app with both the action and the extra named
        // "from.led.MESSAGE".
        final Intent intent = new Intent("from.led.MESSAGE");
        intent.putExtra("from.led.MESSAGE", message);
        // Limiting the broadcast to this package keeps other apps from receiving the payload.
        intent.setPackage(AndroidContext.getActivity().getPackageName());
        AndroidContext.getActivity().sendBroadcast(intent);
        return Result.empty();
      } 
      else if(op.equalsIgnoreCase("DismissAndDisplayScreen"))
      { final String screenName = getScreenName();
        // The screen name travels as the result intent's action string.
        final Intent intent = new Intent(screenName);
        AndroidContext.getActivity().setResult(android.app.Activity.RESULT_OK, intent);
        // finish hands RESULT_OK and this intent back to the activity that started this one for a
        // result, if there is one.
        AndroidContext.getActivity().finish();
        return Result.empty();
      } else
       getRuntime().getSession().reportError(String.format("Unknown QuickPay operation: %s", op));
    } catch(Exception ex)
    { LoggerProvider.getLogger().error("QuickPay", ex);
    }
    // Reached after an unknown operation is reported or an exception is logged.
    return Result.empty();
  } 
}
