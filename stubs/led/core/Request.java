/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

/** The request that a transaction evaluates its bindings for. */
public class Request {}
