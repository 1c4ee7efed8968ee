/*
 * Factory for GraphRequestOperation nodes. It merges the caller's data over defaults of an empty
 * OperationId, Silent set to N and an empty Params element.
 */
package led.social;

import led.core.Operation;
import led.core.OperationFactory;
import led.core.OperationNode;
import led.core.Json;
import led.core.Result;
import led.errors.CoreException;
import led.logging.LoggerProvider;

public class FacebookOperation extends OperationFactory
{
    private Result defaults;

    public FacebookOperation()
    {
        super();

        try
        {
            // Parsed once per factory; a parse failure is logged and leaves defaults null.
            this.defaults = Json.parseXml("<Defaults OperationId=\"\" Silent=\"N\"><Params t=\"types.EmptyData\"/></Defaults>");
        }
        catch(CoreException e)
        {
            LoggerProvider.getLogger().error("FacebookOperation", e);
        }
    }

    @Override
    public Operation instantiate(Result initializationData, Operation parent)
    {
        Result data = initializationData.withDefaults(this.defaults);
        OperationNode operationNode = new GraphRequestOperation(this, data, parent);
        // Initialized before it is returned, like the nodes of the other factories.
        operationNode.initialize();

        return operationNode;
    }
}
