/*
 * Robolectric tests that build an app from XML with one led.social.FacebookManager node and six
 * led.social.FacebookOperation nodes, and run its Facebook operations against a local HTTP server
 * that the facebook.graph.url property points Graph requests at. Each test runs operations by
 * name, plays the sign-in screen by answering the activity's started-for-result intents, then
 * checks the callback list from TestApps and the requests the server recorded. start logs out
 * first because the current AccessToken is static and would otherwise carry over from the previous
 * test.
 */
package led.social;

import static led.TestApps.callback;
import static led.TestApps.callbacks;
import static led.TestApps.execute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import led.TestApps;
import led.android.cityfarm.CityFarmActivity;
import led.gui.CompiledApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/**
	 * Each test instance sets up its own activity, and signInScreen and signIn read and answer the
	 * intents started on it.
	 */
	private final CityFarmActivity activity = Robolectric.buildActivity(CityFarmActivity.class).setup().get();
	/**
	 * Synchronized because the server's handler threads add entries while the test thread reads
	 * them.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer graph;
	private CompiledApp app;

	/**
	 * For example, operation("Me", "Operation=\"GraphRequest\" OperationId=\"op-1\"",
	 * "GraphPath=\"me\"") gives <Me t="led.social.FacebookOperation" Operation="GraphRequest"
	 * OperationId="op-1"><Params GraphPath="me"/></Me>.
	 */
	private static String operation(String name, String attributes, String params) {
		return "<" + name + " t=\"led.social.FacebookOperation\" " + attributes + "><Params " + params + "/></" + name + ">";
	}

	@Before
	public void start() throws Exception {
		LoginManager.getInstance().logOut();
		// The fixed answer, id 42 and name Ann, is what graphRequestLoadsTheAnswer expects inside
		// its Result element.
		graph = TestApps.serve("{\"id\": \"42\", \"name\": \"Ann\"}", requests);
		// Graph requests read this property each time they run, so a test can redirect later
		// requests by setting it again.
		System.setProperty("facebook.graph.url", TestApps.url(graph));
		app = TestApps.run("<App><Facebook t=\"led.social.FacebookManager\">" + callback("OnDidLogin")
				+ callback("OnDidNotLogin") + callback("OnDidLogout") + callback("OnRequestDidLoad")
				+ callback("OnPublishCompleted") + callback("OnPermissionRequestFinished") + "</Facebook>"
				+ operation("Login", "Operation=\"Login\"", "Permissions=\"email, public_profile\"")
				+ operation("Silent", "Operation=\"Login\" Silent=\"Y\"", "")
				+ operation("Logout", "Operation=\"Logout\"", "")
				+ operation("Me", "Operation=\"GraphRequest\" OperationId=\"op-1\"", "GraphPath=\"me\"")
				+ operation("Publish", "Operation=\"PublishFeed\"", "Permissions=\"publish_actions\" link=\"http://farm\"")
				+ operation("Ask", "Operation=\"RequestPublishPermissions\"", "Permissions=\"publish_actions\"")
				+ "</App>");
	}

	@After
	public void stop() {
		graph.stop(0);
	}

	/**
	 * getNextStartedActivityForResult removes the intent it returns, so a later call only sees
	 * screens opened after this one.
	 */
	private IntentForResult signInScreen() {
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginManager.ACTION_LOGIN, screen.intent.getAction());
		return screen;
	}

	/**
	 * Answers with RESULT_OK plus the token and the granted permissions, and the activity's result
	 * handling then makes that token current.
	 */
	private void signIn(IntentForResult screen, String token, String... permissions) {
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, token)
				.putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, new ArrayList<String>(Arrays.asList(permissions))));
	}

	@Test
	public void loginThroughTheSignInScreenThenLogout() {
		execute(app, "Silent"); // OnDidNotLogin
		assertEquals(Arrays.asList("true"), callbacks());

		execute(app, "Login");
		IntentForResult screen = signInScreen();
		assertEquals(Arrays.asList("email", "public_profile"), screen.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
		// A cancelled screen must add exactly one callback.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, callbacks().size());

		execute(app, "Login");
		signIn(signInScreen(), "token-1", "email");
		assertEquals(Arrays.asList("true", "token-1"), callbacks());
		execute(app, "Login"); // signed in already
		// With a token already current, no new screen opens, but a third callback still fires.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(3, callbacks().size());

		execute(app, "Logout");
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals(4, callbacks().size());

		execute(app, "Login");
		// RESULT_FIRST_USER is neither RESULT_OK nor RESULT_CANCELED, so it takes the error path,
		// which still adds one callback.
		shadowOf(activity).receiveResult(signInScreen().intent, Activity.RESULT_FIRST_USER, null); // sign-in fails
		assertEquals(5, callbacks().size()); // OnDidLogin, with no token
	}

	@Test
	public void graphRequestLoadsTheAnswer() throws Exception {
		// Setting the token directly skips the sign-in screen.
		AccessToken.setCurrentAccessToken(new AccessToken("token-1", Arrays.asList("email")));
		execute(app, "Me");
		// The server records method, path with query, then body; GET puts the token in the query,
		// so the body after the space is empty.
		assertEquals("GET /me?access_token=token-1 ", requests.get(0));
		String response = callbacks().get(0);
		assertTrue(response, response.startsWith("<Response OperationId=\"op-1\"><Result id=\"42\" name=\"Ann\">"));

		// An error body with code 190 must produce an empty Response element that still carries
		// OperationId op-1.
		HttpServer refusing = TestApps.serve("{\"error\": {\"code\": 190, \"message\": \"expired\"}}", requests);
		System.setProperty("facebook.graph.url", TestApps.url(refusing));
		execute(app, "Me");
		refusing.stop(0);
		assertEquals("<Response OperationId=\"op-1\"></Response>", callbacks().get(1));
	}

	@Test
	public void publishAsksForThePermissionThenPosts() {
		AccessToken.setCurrentAccessToken(new AccessToken("token-1", Arrays.asList("email")));
		execute(app, "Publish");
		// The token lacks publish_actions, so the first Publish opens a screen asking for it and
		// sends nothing.
		assertTrue(requests.isEmpty());
		IntentForResult screen = signInScreen();
		assertEquals(Arrays.asList("publish_actions"), screen.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
		signIn(screen, "token-2", "email", "publish_actions");

		execute(app, "Publish");
		assertEquals("POST /me/feed access_token=token-2&link=http%3A%2F%2Ffarm", requests.get(0));
		assertTrue(callbacks().get(1).contains("Operation=\"PublishFeed\""));
		assertTrue(callbacks().get(1).contains("Result=\"{Response: {\"id\":\"42\""));

		// publish_actions is already in token-2, so no screen opens and only a third callback is
		// added.
		execute(app, "Ask"); // granted already: OnPermissionRequestFinished
		assertEquals(3, callbacks().size());
	}
}
