/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

/** An operation node whose value is computed. */
public abstract class SimpleOperation extends OperationNode
{
    public SimpleOperation(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }

    public abstract Result compute();
}
