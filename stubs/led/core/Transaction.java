/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

import led.logging.LoggerProvider;

/** One unit of work: its payload and request. */
public class Transaction
{
    private final Result payload;
    private final Request request = new Request();

    Transaction(Result payload)
    {
        this.payload = payload;
    }

    public Request getRequest()
    {
        return request;
    }

    public Result getPayload()
    {
        return payload;
    }

    public void reportError(String message)
    {
        LoggerProvider.getLogger().error("AppCore", message);
    }
}
