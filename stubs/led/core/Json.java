/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

import java.io.StringReader;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import led.errors.CoreException;

/** Turns JSON and XML text into Results. */
public class Json
{
    /** Objects keep their JSON text as value; text that is no JSON stays a plain value. */
    public static Result parseJson(String text)
    {
        try
        {
            return fromJson("Json", new JSONTokener(text).nextValue());
        }
        catch (JSONException e)
        {
            return Result.valueOf(text);
        }
    }

    static Result fromJson(String name, Object json)
    {
        if (json instanceof JSONObject)
        {
            JSONObject object = (JSONObject) json;
            Result result = new Result(name, object.toString());
            for (Iterator<String> keys = object.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                Object value = object.opt(key);
                result.put(key, value instanceof JSONObject || value instanceof JSONArray ? fromJson(key, value) : value);
            }
            return result;
        }
        if (json instanceof JSONArray)
        {
            JSONArray array = (JSONArray) json;
            Result result = new Result(name, array.toString());
            for (int i = 0; i < array.length(); i++)
            {
                result.children.add(fromJson("Item", array.opt(i)));
            }
            return result;
        }
        return new Result(name, json == JSONObject.NULL ? null : json);
    }

    public static Result parseXml(String xml) throws CoreException
    {
        return parseXml(new InputSource(new StringReader(xml)));
    }

    static Result parseXml(InputSource source) throws CoreException
    {
        try
        {
            return fromXml(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement());
        }
        catch (Exception e)
        {
            throw new CoreException("bad XML", e);
        }
    }

    private static Result fromXml(Element element)
    {
        String text = element.getTextContent().trim();
        Result result = new Result(element.getTagName(), null);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            result.attributes.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element)
            {
                result.children.add(fromXml((Element) node));
            }
        }
        if (result.children.isEmpty() && text.length() > 0)
        {
            result.value = text;
        }
        return result;
    }
}
