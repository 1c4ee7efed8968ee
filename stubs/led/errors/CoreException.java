/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.errors;

public class CoreException extends Exception
{
    public CoreException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
