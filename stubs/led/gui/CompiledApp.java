/* Stand-in for the led runtime (not in the repo, served by no registry): only what the app calls. */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import led.core.EventHandler;
import led.core.Operation;
import led.core.OperationFactory;
import led.core.OperationNode;
import led.core.Result;
import led.results.ResultInterface;
import led.results.ResultWrapper;

/** The root node of a compiled app: its root view and its event handlers. */
public class CompiledApp extends OperationNode
{
    public CompiledApp(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }

    public ViewController getRootViewController()
    {
        return (ViewController) getMember("RootView");
    }

    public EventHandler getLoadHandler()
    {
        return (EventHandler) getMember("OnLoad");
    }

    public EventHandler getStartHandler()
    {
        return (EventHandler) getMember("OnStart");
    }

    public EventHandler getPauseHandler()
    {
        return (EventHandler) getMember("OnPause");
    }

    public EventHandler getResumeHandler()
    {
        return (EventHandler) getMember("OnResume");
    }

    public EventHandler getPushInfoHandler()
    {
        return (EventHandler) getMember("OnPushInfo");
    }

    public EventHandler getMessageHandler()
    {
        return (EventHandler) getMember("OnMessage");
    }

    public EventHandler getRegisterPushHandler()
    {
        return (EventHandler) getMember("OnRegisterPush");
    }

    public boolean isPushEnabled()
    {
        return "Y".equals(getBinding("PushEnabled"));
    }

    @Override
    public ResultInterface getMemberResult(String name)
    {
        return new ResultWrapper(getMember(name), false);
    }

    @Override
    public List<Object> getChildren()
    {
        return new ArrayList<Object>();
    }
}
