/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.logging;

public class LoggerProvider
{
    private static final Logger logger = new Logger();

    public static Logger getLogger()
    {
        return logger;
    }
}
