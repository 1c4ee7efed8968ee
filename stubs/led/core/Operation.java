/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

/** A node of a compiled app. */
public interface Operation {}
