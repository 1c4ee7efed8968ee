/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

/** An operation node that runs on request. */
public abstract class BaseOperation extends OperationNode
{
    public BaseOperation(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }
}
