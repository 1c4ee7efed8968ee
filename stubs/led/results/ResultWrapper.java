/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.results;

public class ResultWrapper implements ResultInterface
{
    private final Object value;

    public ResultWrapper(Object value, boolean readOnly)
    {
        this.value = value;
    }

    public static ResultWrapper empty()
    {
        return new ResultWrapper(null, true);
    }
}
