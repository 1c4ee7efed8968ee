/* Stand-in for the Facebook SDK (a sign-in service and the Graph server, not to be had here): only what the app calls. */
package com.facebook;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import led.util.FileUtils;

/**
 * Sends its path and parameters to the Graph server whose base URL the system property
 * facebook.graph.url names, and hands the JSON answer, or the error with no JSON, to its callback.
 */
public class GraphRequest
{
    public interface Callback
    {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
    {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    /** Runs at once: the app permits network access on its main thread. */
    public void executeAsync()
    {
        // Unlike the Facebook SDK, whose executeAsync returns at once and runs the request on a
        // background thread, this stub sends the request and runs its callback on the calling
        // thread before returning.
        executeBatchAndWait(Collections.singletonList(this));
    }

    /**
     * The Facebook SDK sends such a collection as one batch call and returns the list of
     * responses, whereas this stub returns nothing and sends each request separately, in order.
     */
    public static void executeBatchAndWait(Collection<GraphRequest> requests)
    {
        for (GraphRequest request : requests)
        {
            GraphResponse response = request.execute();
            if (request.callback != null)
            {
                request.callback.onCompleted(response);
            }
        }
    }

    private GraphResponse execute()
    {
        try
        {
            StringBuilder query = new StringBuilder();
            if (accessToken != null)
            {
                parameters.putString("access_token", accessToken.getToken());
            }
            for (String key : parameters.keySet())
            {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
            }
            String url = System.getProperty("facebook.graph.url", "https://graph.facebook.com") + "/" + graphPath;
            boolean post = httpMethod == HttpMethod.POST;
            HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
            connection.setRequestMethod(httpMethod.name());
            if (post)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject json = new JSONObject(in == null ? "{}" : FileUtils.readText(in));
            JSONObject error = json.optJSONObject("error");
            if (error == null && status < 400)
            {
                return new GraphResponse(json, null);
            }
            return new GraphResponse(null, new FacebookRequestError(
                    error == null ? status : error.optInt("code", status),
                    error == null ? "SERVER" : error.optString("type"),
                    error == null ? "HTTP " + status : error.optString("message")));
        }
        catch (IOException | JSONException e)
        {
            return new GraphResponse(null, new FacebookRequestError(-1, "TRANSPORT", String.valueOf(e)));
        }
    }
}
