/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.gui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import led.android.ViewFragment;
import led.core.Operation;
import led.core.OperationFactory;
import led.core.Request;
import led.core.Result;
import led.results.ResultInterface;
import led.results.ResultWrapper;

/** A page; its view is its Title as plain text. */
public class Page extends ViewController
{
    private ViewGroup container;
    private View view;

    public Page(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }

    @Override
    public void attach(ViewController parent, ViewGroup container)
    {
        this.container = container;
    }

    @Override
    public void loadView()
    {
        Request request = getRuntime().getSession().getRequest();
        TextView title = new TextView(container.getContext());
        title.setText(getString(evaluate(getBinding("Title"), request), request, "Title"));
        view = title;
    }

    @Override
    public void addTo(FragmentTransaction transaction)
    {
        transaction.add(container.getId(), new ViewFragment(this, view));
    }

    public void detach()
    {
        view = null;
        container = null;
    }

    @Override
    public ResultInterface getMemberResult(String name)
    {
        return ResultWrapper.empty();
    }

    @Override
    public List<Object> getChildren()
    {
        return new ArrayList<Object>();
    }
}
