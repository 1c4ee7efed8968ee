/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.results;

/** The value of a member that a binding refers to. */
public interface ResultInterface {}
