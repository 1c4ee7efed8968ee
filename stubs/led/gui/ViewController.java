/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.gui;

import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import led.core.Operation;
import led.core.OperationFactory;
import led.core.OperationNode;
import led.core.Result;
import led.logging.LoggerProvider;

/** A node that shows a view in a container. */
public abstract class ViewController extends OperationNode
{
    public ViewController(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }

    public abstract void attach(ViewController parent, ViewGroup container);

    public abstract void loadView();

    public abstract void addTo(FragmentTransaction transaction);

    public void didAppear()
    {
        LoggerProvider.getLogger().debug("ViewController", "didAppear " + this);
    }

    public void didDisappear()
    {
        LoggerProvider.getLogger().debug("ViewController", "didDisappear " + this);
    }
}
