/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.core;

import java.io.InputStream;
import java.util.LinkedList;

import org.xml.sax.InputSource;

import led.errors.CoreException;
import led.gui.CompiledApp;

/** Loads compiled apps and keeps the stack of transactions; the current one is the session. */
public class AppCore
{
    private static AppCore instance;
    private final LinkedList<Transaction> transactions = new LinkedList<Transaction>();

    private AppCore()
    {
        transactions.push(new Transaction(Result.empty()));
    }

    public static synchronized AppCore getInstance()
    {
        if (instance == null)
        {
            instance = new AppCore();
        }
        return instance;
    }

    public static synchronized void shutdown()
    {
        instance = null;
    }

    /** The app's root node, not yet initialized. */
    public Operation load(InputStream in, Operation parent) throws CoreException
    {
        return new CompiledApp(null, Json.parseXml(new InputSource(in)), parent);
    }

    public Transaction beginTransaction(Result payload, boolean topLevel)
    {
        Transaction transaction = new Transaction(payload);
        transactions.push(transaction);
        return transaction;
    }

    public void endTransaction(Transaction transaction)
    {
        transactions.remove(transaction);
    }

    public Transaction getSession()
    {
        return transactions.peek();
    }
}
