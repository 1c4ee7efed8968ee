/*
 * Factory that creates and initializes a FacebookSession for each instantiation and hands it to
 * AndroidContext.setFacebookSession before returning it.
 */
package led.social;

import led.android.AndroidContext;
import led.core.Operation;
import led.core.OperationFactory;
import led.core.OperationNode;
import led.core.Result;

public class FacebookManager extends OperationFactory
{
    public FacebookManager()
    {
        super();
    }

    @Override
    public Operation instantiate(Result initializationData, Operation parent)
    {
        OperationNode operationNode = new FacebookSession(this, initializationData, parent);
        operationNode.initialize();
        AndroidContext.setFacebookSession((FacebookSession)operationNode);
        return operationNode;
    }
}
