/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

/** Marks an operation that a platform plug-in supplies. */
public interface PluginOperation {}
