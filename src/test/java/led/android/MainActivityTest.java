/*
 * Checks MainActivity through CityFarmActivity under Robolectric. The tests cover the launch
 * screen and lifecycle callbacks, and how pushes and local broadcasts reach the app's handlers
 * depending on whether the activity is started. They also cover how fragment transactions and the
 * back key behave. Each test drives one ActivityController through its states and watches
 * broadcasts, notifications and fragments.
 */
package led.android;

import static led.TestApps.callback;
import static led.TestApps.callbacks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import led.TestApps;
import led.android.cityfarm.CityFarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Never destroys the activity: its onDestroy ends the process. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ActivityController<CityFarmActivity> controller = Robolectric.buildActivity(CityFarmActivity.class);

	private CityFarmActivity launch() {
		// setup takes the activity through create, start and resume, so a launched activity is
		// resumed and visible.
		return controller.setup().get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Delivers a push to the receivers that the manifest names for it, as Android does. */
	private void push(String action, String data) throws Exception {
		// The extra key is the same string as AndroidContext.PUSH_DATA_KEY.
		Intent intent = new Intent(action).putExtra("com.parse.Data", data);
		// Receivers are created by class name and called directly, so only those declared for this
		// action run. idle then runs what they posted to the main looper.
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
		}
		idle();
	}

	@Test
	public void launchShowsTheRootPageAndRunsTheLifecycleHandlers() throws Exception {
		// Set on the not-yet-created activity so the asset copy happens during setup. The check
		// below looks for a copied file under AndroidRootPath.
		controller.get().copyAssetsOnStart = true;
		CityFarmActivity activity = launch();
		FrameLayout root = activity.findViewById(1048576);
		assertEquals("City Farm", ((TextView) root.getChildAt(0)).getText().toString());
		assertTrue(new File(System.getProperty("AndroidRootPath"), "led/Compiled/client_xmls_code_Client_AppCore.led").isFile());

		MainActivity.setAssetFiles("lifecycle.led");
		activity.loadApp(activity.getIntent());
		idle();
		assertEquals("Lifecycle", ((TextView) root.getChildAt(1)).getText().toString());
		assertEquals(2, callbacks().size()); // OnLoad, OnStart
		controller.pause();
		assertEquals(3, callbacks().size());
		controller.resume();
		assertEquals(4, callbacks().size());
	}

	@Test
	public void pushWhileStartedRunsOnPushInfo() throws Exception {
		launch();
		TestApps.run("<App>" + callback("OnPushInfo") + "</App>");
		push("com.parse.push.intent.RECEIVE", "{\"msg\": \"Harvest today\"}");
		// The handler gets the JSON re-serialised without the space after the colon. No
		// notification is shown while the activity is started.
		assertEquals(Arrays.asList("{\"msg\":\"Harvest today\"}"), callbacks());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void pushWhileStoppedNotifiesAndReachesOnPushInfoOnRestart() throws Exception {
		launch();
		TestApps.run("<App>" + callback("OnPushInfo") + "</App>");
		controller.pause().stop();

		// An intent with another action is ignored by the receivers, so nothing is shown.
		push(Intent.ACTION_USER_PRESENT, "{\"msg\": \"ignored\"}");
		assertTrue(notifications().isEmpty());

		push("com.parse.push.intent.RECEIVE", "{\"title\": \"Seeds arrived\"}");
		// A push carrying only a title uses it as the notification text.
		assertEquals("Seeds arrived", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		push("com.parse.push.intent.RECEIVE", "{\"msg\": \"Harvest today\"}");
		List<Notification> shown = notifications();
		assertEquals(1, shown.size()); // the second replaces the first
		Notification notification = shown.get(0);
		assertEquals("Harvest today", notification.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(notification.getSmallIcon() != null);
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		// Tapping the notification opens ComoAppActivity.
		assertEquals("led.android.comoapp.ComoAppActivity", opened.getComponent().getClassName());
		assertTrue(callbacks().isEmpty());

		controller.restart();
		// Restart delivers only the latest push to OnPushInfo; the earlier title-only push is not
		// replayed.
		assertEquals(Arrays.asList("{\"msg\":\"Harvest today\"}"), callbacks());
	}

	@Test
	public void messageWhileResumedRunsOnMessage() throws Exception {
		launch();
		TestApps.run("<App>" + callback("OnMessage") + "</App>");
		app.sendBroadcast(new Intent("led.android.RECIEVE_MESSAGE").putExtra(AndroidContext.MESSAGE_KEY, "water the beds"));
		idle();
		assertEquals(Arrays.asList("water the beds"), callbacks());
	}

	@Test
	public void transactionsWaitForResumeAndBackPressesTheBackButton() throws Exception {
		CityFarmActivity activity = launch();
		MainActivity.commitTransaction(activity.getSupportFragmentManager().beginTransaction()
				.add(new ViewFragment(), "now"), null, null);
		idle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("now"));

		controller.pause();
		// While paused, the commit is held back and only applied once the activity resumes.
		MainActivity.commitTransaction(activity.getSupportFragmentManager().beginTransaction()
				.add(new ViewFragment(), "later"), null, null);
		idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("later"));
		controller.resume();
		idle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("later"));

		final boolean[] clicked = {false};
		Button back = new Button(activity);
		back.setOnClickListener(v -> clicked[0] = true);
		// With a back button set, onBackPressed clicks it instead of finishing the activity. The
		// static is reset to null afterwards so later code gets the default behaviour.
		MainActivity.setBackButton(back);
		activity.onBackPressed();
		MainActivity.setBackButton(null);
		assertTrue(clicked[0]);
		assertFalse(activity.isFinishing());
	}
}
