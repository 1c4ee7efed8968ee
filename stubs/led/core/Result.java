/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A tree of values: a name, a value, attributes and named children. */
public class Result
{
    final String name;
    Object value;
    final Map<String, String> attributes = new LinkedHashMap<String, String>();
    final List<Result> children = new ArrayList<Result>();

    Result(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }

    public static Result empty()
    {
        return new Result("Result", null);
    }

    public static Result valueOf(Object value)
    {
        return new Result("Result", value);
    }

    /** Maps and Results become children, other non-null values attributes. */
    public static Result fromMap(Map<String, ?> map, String name, boolean readOnly)
    {
        Result result = new Result(name, null);
        for (Map.Entry<String, ?> entry : map.entrySet())
        {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    void put(String key, Object value)
    {
        if (value instanceof Map)
        {
            children.add(fromMap((Map<String, ?>) value, key, true));
        }
        else if (value instanceof Result)
        {
            children.add(wrap((Result) value, key, true));
        }
        else if (value != null)
        {
            attributes.put(key, String.valueOf(value));
        }
    }

    /** The same content under another name. */
    public static Result wrap(Result result, String name, boolean readOnly)
    {
        Result wrapped = new Result(name, result.value);
        wrapped.attributes.putAll(result.attributes);
        wrapped.children.addAll(result.children);
        return wrapped;
    }

    /** A copy with the attributes and children of defaults that this one lacks. */
    public Result withDefaults(Result defaults)
    {
        Result merged = wrap(this, name, true);
        for (Map.Entry<String, String> entry : defaults.attributes.entrySet())
        {
            if (!merged.attributes.containsKey(entry.getKey()))
            {
                merged.attributes.put(entry.getKey(), entry.getValue());
            }
        }
        for (Result child : defaults.children)
        {
            if (merged.child(child.name) == null)
            {
                merged.children.add(child);
            }
        }
        return merged;
    }

    Result child(String childName)
    {
        for (Result child : children)
        {
            if (child.name.equals(childName))
            {
                return child;
            }
        }
        return null;
    }

    public String getAttribute(String key)
    {
        return attributes.get(key);
    }

    /** The value as text; a value-less tree gives its description. */
    public String asString()
    {
        if (value != null)
        {
            return String.valueOf(value);
        }
        return attributes.isEmpty() && children.isEmpty() ? "" : describe();
    }

    public String describe()
    {
        StringBuilder text = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> entry : attributes.entrySet())
        {
            text.append(' ').append(entry.getKey()).append("=\"").append(entry.getValue()).append('"');
        }
        text.append('>');
        if (value != null)
        {
            text.append(value);
        }
        for (Result child : children)
        {
            text.append(child.describe());
        }
        return text.append("</").append(name).append('>').toString();
    }

    @Override
    public String toString()
    {
        return describe();
    }
}
