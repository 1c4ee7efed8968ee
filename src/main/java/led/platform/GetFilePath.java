package led.platform;

import led.core.Logger;
import led.core.Operation;
import led.core.OperationFactory;
import led.core.OperationNode;
import led.core.Json;
import led.core.Result;
import led.errors.CoreException;

public class GetFilePath extends OperationFactory
{
    private Result defaults;

    public GetFilePath()
    {
        super();

        try
        {
            this.defaults = Json.parseXml("<Defaults CopiledPath=\"\" Path=\"\"/>");
        }
        catch(CoreException e)
        {
            Logger.getInstance().report(e);
        }
    }

    @Override
    public Operation instantiate(Result initializationData, Operation parent)
    {
        Result data = initializationData.withDefaults(this.defaults);
        OperationNode operationNode = new FilePathOperation(this, data, parent);
        operationNode.initialize();

        return operationNode;
    }
}
