/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import led.results.ResultInterface;

/**
 * A node made from an element of a compiled app. Its child elements whose t attribute names a class
 * become its members when it is initialized; its attributes and other children are its bindings.
 */
public abstract class OperationNode implements Operation
{
    private final Result data;
    private final Operation parent;
    private final Map<String, Operation> members = new LinkedHashMap<String, Operation>();

    public OperationNode(OperationFactory owner, Result initializationData, Operation parent)
    {
        this.data = initializationData;
        this.parent = parent;
    }

    public void initialize()
    {
        for (Result child : data.children)
        {
            Class<?> type = operationClass(child.getAttribute("t"));
            if (type != null)
            {
                members.put(child.name, instantiate(type, child));
            }
        }
    }

    private static Class<?> operationClass(String name)
    {
        try
        {
            return name == null ? null : Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            return null; // a data type, not an operation
        }
    }

    private Operation instantiate(Class<?> type, Result childData)
    {
        try
        {
            if (OperationFactory.class.isAssignableFrom(type))
            {
                return ((OperationFactory) type.newInstance()).instantiate(childData, this);
            }
            Operation operation = (Operation) type.getConstructor(OperationFactory.class, Result.class, Operation.class)
                    .newInstance(null, childData, this);
            if (operation instanceof OperationNode)
            {
                ((OperationNode) operation).initialize();
            }
            return operation;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("cannot make " + type.getName(), e);
        }
    }

    /** The attribute, else the data child, of that name; null when there is neither. */
    public Object getBinding(String name)
    {
        String attribute = data.getAttribute(name);
        return attribute != null ? attribute : data.child(name);
    }

    public Result evaluate(Object binding, Request request)
    {
        return binding instanceof Result ? (Result) binding : binding == null ? Result.empty() : Result.valueOf(binding);
    }

    public String getString(Result value, Request request, String name)
    {
        return value.asString();
    }

    public Operation getMember(String name)
    {
        return members.get(name);
    }

    public AppCore getRuntime()
    {
        return AppCore.getInstance();
    }

    /** Searches the whole app for the node whose Name attribute is name. */
    public Operation findOperation(String name)
    {
        OperationNode root = this;
        while (root.parent instanceof OperationNode)
        {
            root = (OperationNode) root.parent;
        }
        return root.find(name);
    }

    private OperationNode find(String name)
    {
        if (name.equals(data.getAttribute("Name")))
        {
            return this;
        }
        for (Operation member : members.values())
        {
            OperationNode found = member instanceof OperationNode ? ((OperationNode) member).find(name) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    public abstract ResultInterface getMemberResult(String name);

    public abstract List<Object> getChildren();
}
