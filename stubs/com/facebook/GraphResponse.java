/* Stand-in for the Facebook SDK (a sign-in service and the Graph server, not to be had here): only what the app calls. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse
{
    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(JSONObject json, FacebookRequestError error)
    {
        this.json = json;
        this.error = error;
    }

    public JSONObject getJSONObject()
    {
        return json;
    }

    public FacebookRequestError getError()
    {
        return error;
    }

    @Override
    public String toString()
    {
        return "{Response: " + json + ", error: " + error + "}";
    }
}
