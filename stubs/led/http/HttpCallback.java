/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.http;

public interface HttpCallback<T>
{
    void handleSuccess(T response);

    void handleFailure(T response);
}
