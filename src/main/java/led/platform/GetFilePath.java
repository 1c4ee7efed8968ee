/*
 * Factory for FilePathOperation nodes that fills in empty Path and CompiledPath attributes
 * wherever the caller's data lacks them.
 */
package led.platform;

import led.core.Operation;
import led.core.OperationFactory;
import led.core.OperationNode;
import led.core.Json;
import led.core.Result;
import led.errors.CoreException;
import led.logging.LoggerProvider;

public class GetFilePath extends OperationFactory
{
    private Result defaults;

    public GetFilePath()
    {
        super();

        try
        {
            // Parsed once per factory. If parsing fails, the error is logged and defaults stays
            // null.
            this.defaults = Json.parseXml("<Defaults CompiledPath=\"\" Path=\"\"/>");
        }
        catch(CoreException e)
        {
            LoggerProvider.getLogger().error("GetFilePath", e);
        }
    }

    @Override
    public Operation instantiate(Result initializationData, Operation parent)
    {
        Result data = initializationData.withDefaults(this.defaults);
        OperationNode operationNode = new FilePathOperation(this, data, parent);
        // Each node is initialized before it is handed to the caller.
        operationNode.initialize();

        return operationNode;
    }
}
