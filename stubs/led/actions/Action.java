/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.actions;

/** Something that holds on to resources until it is disposed. */
public interface Action
{
    void dispose();
}
