/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

/** An operation that runs when its event fires. */
public interface EventHandler
{
    Result execute();
}
