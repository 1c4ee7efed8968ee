/*
 * Connects the Facebook SDK's login, permission and Graph API calls to the app's event handlers.
 * Login runs through startLogin, LoginManager and LoginCallback into handleLoginResult. Graph
 * reads run through executeGraphRequest and GraphRequestCallback into notifyRequestCompleted, and
 * feed posts run through publishFeed and PublishFeedCallback into notifyPublishCompleted. Every
 * notification opens a runtime transaction carrying its result, runs the matching handler if one
 * is bound and closes the transaction in a finally block. The current AccessToken is read from the
 * SDK each time rather than stored here.
 */
package led.social;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import led.android.AndroidContext;
import led.logging.Logger;
import led.logging.LoggerProvider;
import led.core.EventHandler;
import led.core.Operation;
import led.core.OperationFactory;
import led.core.OperationNode;
import led.core.Json;
import led.core.Result;
import led.core.Transaction;
import led.results.ResultInterface;
import led.results.ResultWrapper;

public class FacebookSession extends OperationNode
{
    /**
     * Each handler is looked up lazily by its member name and cached once it is non-null.
     */
    private EventHandler onDidLogin;
    private EventHandler onDidLogout;
    private EventHandler onDidNotLogin;
    private EventHandler onPermissionRequestFinished;
    private EventHandler onRequestDidLoad;
    private EventHandler onPublishCompleted;

    public FacebookSession(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }


    /**
     * Registers a new LoginCallback first, then runs OnDidLogin with the current token string, or
     * null when no token exists, passing loggedIn as the transaction flag. LoginCallback calls
     * this with false on a login error, so OnDidLogin also runs for failures.
     */
    void handleLoginResult(boolean loggedIn)
    {
        createCallbackManager();

        AccessToken token = AccessToken.getCurrentAccessToken();
        Result result = Result.valueOf(token == null ? null : token.getToken());
        Transaction tx = this.getRuntime().beginTransaction(result, loggedIn);

        try
        {
            EventHandler handler = this.getOnDidLogin();
            if (handler != null)
            {
                handler.execute();
            }
        }
        finally
        {
            // The transaction is ended even if the handler throws, so the runtime never stays
            // inside it.
            this.getRuntime().endTransaction(tx);
        }
    }

    public EventHandler getOnDidLogin()
    {
        if (this.onDidLogin == null)
        {
            this.onDidLogin = (EventHandler)this.getMember("OnDidLogin");
        }

        return this.onDidLogin;
    }

    /**
     * Builds the Response map handed to OnPublishCompleted. On success it holds OperationId,
     * Result, an empty Error and Operation. On failure it also holds the error text, the error
     * category as ErrorDomain and the numeric ErrorCode.
     */
    void notifyPublishCompleted(String operation, String operationId, String response, FacebookRequestError err)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("OperationId", operationId);

        if(err != null)
        {
            Logger log = LoggerProvider.getLogger();
            if(log.isEnabled())
            {
                String msg = "FacebookManager.publishCompletedForOperationId" +
                        String.format("error in publishCompletedForOperationId: %s", err.getErrorMessage());
                log.info("FacebookManager", msg);
            }

            map.put("Result", response);
            map.put("Error", err.toString());
            map.put("ErrorDomain", String.valueOf(err.getCategory()));
            map.put("ErrorCode", String.valueOf(err.getErrorCode()));
        } else
        {
            map.put("Result", response);
            map.put("Error", "");
        }

        map.put("Operation",  operation);

        Result result = Result.fromMap(map, "Response", true);
        // The transaction opens before the handler is checked; the early return below still closes
        // it through finally.
        Transaction tx = this.getRuntime().beginTransaction(result, false);

        try
        {
            EventHandler handler = this.getOnPublishCompleted();
            if(handler == null)
            {
                return;
            }

            handler.execute();
        }
        finally
        {
            this.getRuntime().endTransaction(tx);
        }

    }

    /**
     * Takes one of three paths. A silent request runs OnDidNotLogin with TRUE and stops. With no
     * token, an interactive read-permission login starts, and its outcome arrives through
     * LoginCallback. With an existing token, handleLoginResult(true) runs at once. A silent
     * request with no OnDidNotLogin handler does nothing.
     */
    public void startLogin(String op, ArrayList<String> permissions, boolean silentWithoutToken)
    {
        if (silentWithoutToken)
        {
            EventHandler handler = this.getOnDidNotLogin();
            if (handler != null)
            {
                Result result = Result.valueOf(Boolean.TRUE);
                Transaction tx = this.getRuntime().beginTransaction(result, false);

                try
                {
                    handler.execute();
                }
                finally
                {
                    this.getRuntime().endTransaction(tx);
                }

                return;
            }
        }
        else if (AccessToken.getCurrentAccessToken() == null)
        {
            LoginManager.getInstance().logInWithReadPermissions(AndroidContext.getActivity(), permissions);
        }
        else
        {
            this.handleLoginResult(true);
        }
    }

    /**
     * Copies one attribute into the bundle under the same key; an absent attribute adds nothing,
     * so the request omits that field.
     */
    void putBundleValue(String key, Result data, Bundle bundle)
    {
        String str = data.getAttribute(key);
        if (str != null)
        {
            bundle.putString(key, str);
        }
    }

    /**
     * Posts whichever of the link, picture, name, caption and description attributes are present
     * to me/feed with the current token. The call returns at once, and PublishFeedCallback reports
     * the outcome. completedOperation becomes the Operation value in the completion map.
     */
    void publishFeed(String operation, Result data, String operationId, String completedOperation)
    {
        Logger log = LoggerProvider.getLogger();

        if(log.isEnabled())
        {
            // describe() is computed only when logging is enabled.
            log.debug("FacebookManager", data.describe());
        }

        Bundle feed = new Bundle();
        putBundleValue("link", data, feed);
        putBundleValue("picture", data, feed);
        putBundleValue("name", data, feed);
        putBundleValue("caption", data, feed);
        putBundleValue("description", data, feed);
        PublishFeedCallback callback = new PublishFeedCallback(this, completedOperation, operationId);
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed", feed, HttpMethod.POST, callback);
        request.executeAsync();
    }

    /**
     * An error is only logged here; OnRequestDidLoad still runs. Its Result is null when the
     * response had no JSON body; otherwise the JSON is converted to the app's own data type by
     * re-parsing its string form.
     */
    void notifyRequestCompleted(String operationId, JSONObject object, FacebookRequestError err)
    {
        if (err != null)
        {
            Logger log = LoggerProvider.getLogger();

            if (log.isEnabled())
            {
                log.warn("FacebookManager", "error in requestCompletedForOperationId: %s" + err.getErrorMessage());
            }
        }

        EventHandler handler = this.getOnRequestDidLoad();
        if (handler != null)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("OperationId", operationId);
            map.put("Result", object == null ? null : Json.parseJson(object.toString()));

            Result result = Result.fromMap(map, "Response", true);
            Transaction tx = this.getRuntime().beginTransaction(result,  false);

            try
            {
                handler.execute();
            }
            finally
            {
                this.getRuntime().endTransaction(tx);
            }
        }
    }

    boolean isUrlAllowed(URL url)
    {
        return true;
    }

    /**
     * Returns false when there is no token or the token carries no permission set; otherwise it
     * returns true only if every requested permission was granted.
     */
    boolean hasPermission(List<String> permissions, String operationId)
    {
        boolean ret = false;
        if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions() != null)
        {
            Logger log = LoggerProvider.getLogger();

            if(log.isEnabled())
            {
                log.debug("FacebookManager", AccessToken.getCurrentAccessToken().getPermissions().toString());
            }

            ret = this.hasAllPermissions(permissions, AccessToken.getCurrentAccessToken().getPermissions());
        }

        return ret;
    }

    /**
     * An empty list gives true. Example: requesting email and public_profile when only
     * public_profile is granted gives false.
     */
    boolean hasAllPermissions(List<String> permissions, Set<String> granted)
    {
        return granted.containsAll(permissions);
    }

    @Override
    public ResultInterface getMemberResult(String name)
    {
        // Exposes the six handlers by name; any other name yields an empty wrapper.
        return "OnDidLogin".equals(name) ? new ResultWrapper(this.getOnDidLogin(), false) :
                "OnDidLogout".equals(name) ? new ResultWrapper(this.getOnDidLogout(), false) :
                "OnDidNotLogin".equals(name) ? new ResultWrapper(this.getOnDidNotLogin(), false) :
                "OnPermissionRequestFinished".equals(name) ? new ResultWrapper(this.getOnPermissionRequestFinished(), false) :
                "OnRequestDidLoad".equals(name) ? new ResultWrapper(this.getOnRequestDidLoad(), false) :
                "OnPublishCompleted".equals(name) ? new ResultWrapper(this.getOnPublishCompleted(), false) :
                ResultWrapper.empty();
    }

    /**
     * Sends a batch of one request using the current token, with no parameters or HTTP method
     * given. executeBatchAndWait blocks the calling thread until the batch has finished.
     */
    public void executeGraphRequest(String graphPath, String operationId)
    {
        List<GraphRequest> requests = new ArrayList<GraphRequest>();

        GraphRequestCallback callback = new GraphRequestCallback(this, operationId);
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                graphPath, null, null, callback);

        requests.add(request);

        GraphRequest.executeBatchAndWait(requests);
    }

    // Asks for publish permissions only when a token exists and lacks some of them.
    void requestPublishPermissions(List<String> permissions, String operationId)
    {
        // The requested list is passed whole, including any permissions that are already granted.
        if(AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions() != null &&
                !hasAllPermissions(permissions, AccessToken.getCurrentAccessToken().getPermissions()))
        {
            LoginManager.getInstance().logInWithPublishPermissions(AndroidContext.getActivity(), permissions);
        }
    }

    public EventHandler getOnDidLogout()
    {
        // Only a non-null member is cached, so an unbound handler is looked up again on each call;
        // the getters below work the same way.
        if (this.onDidLogout == null)
        {
            this.onDidLogout = (EventHandler)this.getMember("OnDidLogout");
        }

        return this.onDidLogout;
    }

    public EventHandler getOnDidNotLogin()
    {
        if (this.onDidNotLogin == null)
        {
            this.onDidNotLogin = (EventHandler)this.getMember("OnDidNotLogin");
        }

        return this.onDidNotLogin;
    }

    public EventHandler getOnPermissionRequestFinished()
    {
        if (this.onPermissionRequestFinished == null)
        {
            this.onPermissionRequestFinished = (EventHandler)this.getMember("OnPermissionRequestFinished");
        }

        return this.onPermissionRequestFinished;
    }

    public EventHandler getOnRequestDidLoad()
    {
        if (this.onRequestDidLoad == null)
        {
            this.onRequestDidLoad = (EventHandler)this.getMember("OnRequestDidLoad");
        }

        return this.onRequestDidLoad;
    }

    public EventHandler getOnPublishCompleted()
    {
        if (this.onPublishCompleted == null)
        {
            this.onPublishCompleted = (EventHandler)this.getMember("OnPublishCompleted");
        }

        return this.onPublishCompleted;
    }

    @Override
    public List<Object> getChildren()
    {
        // Lists the bound handlers in a fixed order: login, logout, not-login, permission request,
        // request load, publish. Unbound handlers are skipped.
        List<Object> r = new ArrayList<Object>();

        if (this.getOnDidLogin() != null)
        {
            r.add(this.getOnDidLogin());
        }

        if (this.getOnDidLogout() != null)
        {
            r.add(this.getOnDidLogout());
        }

        if (this.getOnDidNotLogin() != null)
        {
            r.add(this.getOnDidNotLogin());
        }

        if (this.getOnPermissionRequestFinished() != null)
        {
            r.add(this.getOnPermissionRequestFinished());
        }

        if (this.getOnRequestDidLoad() != null)
        {
            r.add(this.getOnRequestDidLoad());
        }

        if (this.getOnPublishCompleted() != null)
        {
            r.add(this.getOnPublishCompleted());
        }

        return r;
    }

    /**
     * Each call creates a fresh CallbackManager and registers a new LoginCallback on the shared
     * LoginManager instance. handleLoginResult calls this before each run of OnDidLogin.
     */
    public CallbackManager createCallbackManager()
    {
        CallbackManager callbackManager = CallbackManager.Factory.create();

        LoginCallback callback = new LoginCallback(this);
        LoginManager.getInstance().registerCallback(callbackManager, callback);

        return callbackManager;
    }

    public void logOut()
    {
        // Only signs out of the SDK; no OnDidLogout handler is run here.
        LoginManager.getInstance().logOut();
    }
}
