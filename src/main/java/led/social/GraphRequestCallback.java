/*
 * Handles the response to a Graph read. It logs any error, passes the JSON body and the error to
 * the session's notifyRequestCompleted, and then logs the body's id field when one is present.
 */
package led.social;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest.Callback;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

import led.logging.Logger;
import led.logging.LoggerProvider;

class GraphRequestCallback implements Callback
{
    final FacebookSession session;
    final String operationId;

    GraphRequestCallback(FacebookSession session, String operationId)
    {
        super();
        this.session = session;
        this.operationId = operationId;
    }

    public void onCompleted(GraphResponse response)
    {
        FacebookRequestError err = response.getError();
        if(err != null)
        {
            Logger logger = LoggerProvider.getLogger();
            logger.error("FacebookManager", err.getErrorMessage());

        }

        // The session is notified before the id is examined, so OnRequestDidLoad runs even for an
        // error or an empty body.
        this.session.notifyRequestCompleted(this.operationId, response.getJSONObject(), err);
        JSONObject graphResponse = response.getJSONObject();
        if(graphResponse == null)
        {
            return;
        }
        String postId;
        try
        {
            // A body without an id throws JSONException, which is logged instead of propagated.
            postId = graphResponse.getString("id");
            Logger log = LoggerProvider.getLogger();
            log.info("FacebookManager", "facebook post id: " +  postId);
        } catch(JSONException jsonEx)
        {
            Logger log = LoggerProvider.getLogger();
            log.logException("FacebookManager", "FacebookRequestError", jsonEx);
        }
    }
}
