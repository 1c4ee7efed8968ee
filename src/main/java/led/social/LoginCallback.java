/*
 * Receives Facebook login outcomes and forwards them to the session. Success calls
 * handleLoginResult with true and error calls it with false, while a cancelled login is only
 * logged, so no handler runs.
 */
package led.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import led.logging.Logger;
import led.logging.LoggerProvider;

class LoginCallback implements FacebookCallback<LoginResult>
{
    final FacebookSession session;

    LoginCallback(FacebookSession session)
    {
        super();
        this.session = session;
    }

    public void handleSuccess(LoginResult loginResult) {

        Logger logger = LoggerProvider.getLogger();
        logger.debug("FacebookManager", "FacebookManagerSignOn MainActivity registerCallback onSuccess " + loginResult);

        session.handleLoginResult(true);

    }

    @Override
    public void onCancel() {
        Logger logger = LoggerProvider.getLogger();
        logger.error("FacebookManager", " FacebookManagerSignOn MainActivity registerCallback onCancel ");

    }

    @Override
    public void onError(FacebookException exception) {
        Logger logger = LoggerProvider.getLogger();
        logger.error("FacebookManager", "registerCallback MainActivity onError " + exception);

        // As a result, OnDidLogin also runs on failure, with the transaction flag set to false.
        session.handleLoginResult(false);
    }

    /**
     * The SDK's success entry point; the actual work happens in handleSuccess.
     */
    public void onSuccess(LoginResult loginResult)
    {
        this.handleSuccess(loginResult);
    }
}
