/*
 * Handles the response to a feed post. It forwards the response text, the error, and the stored
 * operation name and id to the session's notifyPublishCompleted, then logs either the error
 * message or the id of the new post.
 */
package led.social;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest.Callback;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

import led.logging.Logger;
import led.logging.LoggerProvider;

class PublishFeedCallback implements Callback
{
    final String operation;
    final FacebookSession session;
    final String operationId;

    PublishFeedCallback(FacebookSession session, String operation, String operationId)
    {
        super();
        this.session = session;
        this.operation = operation;
        this.operationId = operationId;
    }

    public void onCompleted(GraphResponse response)
    {
        FacebookRequestError err = response.getError();
        // Called before any logging, for success and failure alike; the whole response's toString
        // becomes the Result value.
        session.notifyPublishCompleted(this.operation, this.operationId, response.toString(), err);
        if(err != null)
        {
            Logger log = LoggerProvider.getLogger();
            log.error("FacebookManager", err.getErrorMessage());
        } else
        {
            JSONObject graphResponse = response.getJSONObject();
            String postId;
            try
            {
                // A missing id field throws JSONException, which is logged instead of propagated.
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
}
