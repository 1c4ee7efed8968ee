/*
 * Keeps the running app's shared Android objects in static fields so any class can reach them
 * without passing references. Each setter stores the object as the app sets itself up, and each
 * getter returns it, or null before its setter runs.
 */
package led.android;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import led.social.FacebookSession;

/**
 * What the running app shares: the application context, the activity with its root layout and
 * intent, and the Facebook session.
 */
public class AndroidContext {

	public static final String PUSH_DATA_KEY = "com.parse.Data";
	public static final String MESSAGE_KEY = "led.android.RECIEVE_MESSAGE";

	private static Context appContext;
	private static FrameLayout rootLayout;
	private static Intent intent;
	private static MainActivity activity;
	private static FacebookSession facebookSession;

	static void setAppContext(Context context) {
		appContext = context;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setRootLayout(FrameLayout layout) {
		rootLayout = layout;
	}

	public static FrameLayout getRootView() {
		return rootLayout;
	}

	public static void setIntent(Intent launchIntent) {
		intent = launchIntent;
	}

	public static void setActivity(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public static MainActivity getActivity() {
		return activity;
	}

	public static void setFacebookSession(FacebookSession session) {
		facebookSession = session;
	}

	public static FacebookSession getFacebookSession() {
		return facebookSession;
	}

	/**
	 * Resets only the activity-bound references. appContext is left as it is, so getAppContext
	 * still answers after clear.
	 */
	public static void clear() {
		rootLayout = null;
		intent = null;
		activity = null;
		facebookSession = null;
	}
}
