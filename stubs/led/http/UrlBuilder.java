/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class UrlBuilder
{
    private static final UrlBuilder instance = new UrlBuilder();

    public static UrlBuilder getInstance()
    {
        return instance;
    }

    /** Appends the params to the URL as an encoded query. */
    public String buildUrl(String url, JSONObject params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Iterator<String> keys = params.keys(); keys.hasNext(); separator = '&')
        {
            String key = keys.next();
            result.append(separator).append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(params.optString(key), "UTF-8"));
        }
        return result.toString();
    }
}
