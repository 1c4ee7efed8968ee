/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

import led.util.FileUtils;

/** Sends one HTTP request with a JSON body and hands the answer to the callback. */
public class HttpRequester
{
    public void send(String url, JSONObject body, Map<String, String> headers, HttpMethod method,
            HttpCallback<HttpResponse> callback)
    {
        HttpResponse response;
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null)
            {
                for (Map.Entry<String, String> header : headers.entrySet())
                {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null)
            {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            response = new HttpResponse(status, in == null ? "" : FileUtils.readText(in));
            connection.disconnect();
        }
        catch (IOException e)
        {
            callback.handleFailure(new HttpResponse(-1, String.valueOf(e)));
            return;
        }
        if (response.status / 100 == 2)
        {
            callback.handleSuccess(response);
        }
        else
        {
            callback.handleFailure(response);
        }
    }
}
