/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.http;

public class HttpResponse
{
    final int status;
    private final String body;

    HttpResponse(int status, String body)
    {
        this.status = status;
        this.body = body;
    }

    public String getBody()
    {
        return body;
    }
}
