/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

/** Makes the node of an element whose t attribute names this factory. */
public abstract class OperationFactory
{
    public abstract Operation instantiate(Result initializationData, Operation parent);
}
