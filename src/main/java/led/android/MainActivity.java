/*
 * Hosts the compiled app on Android. onCreate builds a full-screen root FrameLayout and registers
 * it with AndroidContext, and then, unless skipAppLoad is set, loadApp loads the compiled app from
 * assets and attaches its root view controller. Most state is static so that receivers and other
 * code can reach it: lifecycle flags, pending launch and message intents, and one deferred
 * fragment transaction. Handlers from the compiled app run inside an AppCore transaction, which is
 * opened with beginTransaction and closed by endTransaction in a finally block. commitTransaction
 * holds back fragment commits while the activity is paused, and resumeApp replays them once it
 * resumes.
 */
package led.android;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.parse.PushService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import led.actions.Action;
import led.core.AppCore;
import led.core.AssetLoader;
import led.core.EventHandler;
import led.core.Json;
import led.core.Result;
import led.core.Transaction;
import led.gui.CompiledApp;
import led.gui.ViewController;
import led.logging.Logger;
import led.logging.LoggerProvider;
import led.mobile.ActivityResultHandler;
import led.mobile.MobileManager;

@SuppressLint("Registered")
public class MainActivity extends FragmentActivity {
  
	protected static String sourceName;
	/**
	 * Set by loadApp and cleared in onDestroy. The static dispatch methods dereference it
	 * directly, so they must only run after the app has loaded.
	 */
	public static CompiledApp compiledApp;
	/**
	 * Index 0 names the compiled app file under led/Compiled/, and later entries are asset paths
	 * fed to AssetLoader. It must be set before onCreate, or loadApp fails and only logs the
	 * error.
	 */
	private static String[] assetFiles;
	/**
	 * When true, onCreate skips loadApp and onResume only registers the message receiver.
	 */
	protected static boolean skipAppLoad = false;
	private FrameLayout rootLayout;
	private static Button backButton = null;
	public MobileManager mobileManager;
	public ActivityResultHandler activityResultHandler;
	/**
	 * Time of the last forwarded back-button click, which onBackPressed uses to hold off the
	 * system back action.
	 */
	private static long lastBackPressTime = 0;
	private static LinkedList<Action> listeners = new LinkedList<Action>();

	public static final String[] noStrings = new String[0];
	public static boolean isStarted = false;

	/**
	 * Lock shared by commitTransaction and resumeApp, guarding isResumed and the pending
	 * transaction fields.
	 */
	public static final Boolean stateLock = false;
	public static boolean isResumed = false;
	public static boolean isStopped = false;

	/**
	 * Starts true, so the receivers treat the activity as absent until onCreate runs.
	 */
	public static boolean isDestroyed = true;
	
	/**
	 * Written by PushReceiver and consumed by handleLaunchIntent.
	 */
	private static Intent launchIntent = null;
	
	private static Intent messageIntent = null;

	private static HashMap<String, String> assetNames = null;

	/**
	 * A single slot: a second deferred commit made before resuming replaces the first one.
	 */
	private static FragmentTransaction pendingTransaction = null;
	private static ViewController pendingAppearingView = null;
	private static ViewController pendingDisappearingView = null;

	/**
	 * Set by the receivers when an event arrives while the activity is stopped but alive.
	 * onRestart replays the event and clears the flag.
	 */
	private static boolean restartNotify = false;
	private static boolean restartMessage = false;

	/**
	 * Read once in onCreate.
	 */
	public boolean copyAssetsOnStart = false;
	public static boolean pendingFlag = false;

	public static String getSourceName() {
		return sourceName;
	}

	public static void setLaunchIntent(Intent launchIntent) {
		MainActivity.launchIntent = launchIntent;
	}

	/**
	 * While resumed, commits at once and fires didAppear before didDisappear. Otherwise it stores
	 * the transaction and both controllers so that resumeApp can replay them in the same order.
	 */
	public static void commitTransaction(FragmentTransaction ft, ViewController disappearing,
			ViewController appearing) {
		Logger logger = LoggerProvider.getLogger();
		logger.debug("commit", "commit");
		synchronized (stateLock) {
			if (isResumed) {
				logger.debug("commit", "resumed");
				// Allowing state loss avoids an IllegalStateException when the state has already
				// been saved.
				ft.commitAllowingStateLoss();
				if (appearing != null) {
					appearing.didAppear();
				}
				if (disappearing != null) {
					disappearing.didDisappear();
				}

			} else {
				logger.debug("commit", "not resumed");
				pendingTransaction = ft;
				pendingAppearingView = appearing;
				pendingDisappearingView = disappearing;
			}
		}
	}

	public static void setBackButton(Button b) {
		backButton = b;
	}

	/**
	 * Runs the app's push-info handler inside a transaction built on the result of Result.wrap. It
	 * does nothing when no handler is defined.
	 */
	public static void sendPushInfo(Result data) {

		EventHandler handler = compiledApp.getPushInfoHandler();
		if (handler != null) {
			data = Result.wrap(data, "PushInfo", true);
			Transaction ta = AppCore.getInstance().beginTransaction(data, false);

			try {
				handler.execute();
			} finally {
				AppCore.getInstance().endTransaction(ta);
			}
		}
	}

	public static void setDebugMode(boolean value) {
	}

	public static void setAssetFiles(String... files) {
		assetFiles = files;
	}

	public static void setMessageIntent(Intent messageIntent) {
		MainActivity.messageIntent = messageIntent;
	}

	public static void setRestartNotify(boolean value) {
		restartNotify = value;
	}

	public static boolean hasAsset(String name) {

		// Builds the name cache lazily on the first call from the entries listed under the led
		// asset folder. If listing throws, the cache stays empty and every later call returns
		// false.
		if (assetNames == null) {
			assetNames = new HashMap<String, String>();
			AssetManager assetManager = AndroidContext.getAppContext().getAssets();

			try {
				String[] strings = assetManager.list("led");

				for (String s : strings) {
					assetNames.put(s, null);
				}

			} catch (IOException e) {
			}
		}

		return assetNames.containsKey(name);
	}

	/**
	 * Turns the raw message into a Result and makes it the transaction data for the message
	 * handler. It logs only when the logger is enabled.
	 */
	public static void dispatchMessage(String message) {

		EventHandler handler = compiledApp.getMessageHandler();
		if (handler != null) {
			Result data = Result.valueOf(message);

			Logger logger = LoggerProvider.getLogger();

			if (logger.isEnabled()) {
				logger.info("MainApplication.didReceiveMessage", data.toString());
			}
			Transaction ta = AppCore.getInstance().beginTransaction(data, false);

			try {
				handler.execute();
			} finally {
				AppCore.getInstance().endTransaction(ta);
			}
		}

	}

	public static void setRestartMessage(boolean restartMessage) {
		MainActivity.restartMessage = restartMessage;
	}

	/**
	 * Copies one asset to AndroidRootPath plus the same relative path and creates any missing
	 * parent folders. An existing file is overwritten, and any error is logged instead of thrown.
	 */
	private void copyAsset(String child) {

		AssetManager assetManager = getAssets();

		try (InputStream in = assetManager.open(child)) {

			String destination = System.getProperty("AndroidRootPath") + child;

			File outputFile = new File(destination);
			File parentFile = outputFile.getParentFile();
			parentFile.mkdirs();

			if (outputFile.exists() || outputFile.createNewFile()) {

				try (OutputStream out = new FileOutputStream(destination)) {

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;

					// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
					// stream.
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}

					out.flush();
				}

			} else {
				LoggerProvider.getLogger().warn("MainActivity", "Could not create new file");
			}

		} catch (Exception e) {
			LoggerProvider.getLogger().error("MainActivity", e);
		}

	}

	/**
	 * Parses the JSON string found under PUSH_DATA_KEY in the stored launch intent and passes it
	 * to sendPushInfo inside an outer transaction.
	 */
	public static void handleLaunchIntent() {

		if (launchIntent != null) {
			Bundle extras = launchIntent.getExtras();

			if (extras != null) {

				String data = extras.getString(AndroidContext.PUSH_DATA_KEY);

				if (data != null) {

					Transaction ta = AppCore.getInstance().beginTransaction(Result.empty(), true);

					try {
						sendPushInfo(Json.parseJson(data));
					} finally {
						AppCore.getInstance().endTransaction(ta);
					}

					// Cleared only after dispatch, so an intent without push data stays stored.
					launchIntent = null;
				}
			}
		}
	}

	/**
	 * Walks the asset tree recursively, treating a name with no children as a file. For example,
	 * "led" containing "img/a.png" creates the folder for "led", then the folder for "led/img",
	 * then copies "led/img/a.png".
	 */
	private void copyAssetDir(String directory) throws IOException {
		String[] children = getAssets().list(directory);
		if (children.length == 0) {
			// not a directory, probably a file. Copy to device
			copyAsset(directory);
			return;
		}
		String destination = System.getProperty("AndroidRootPath") + directory;
		File dir = new File(destination);
		if (!dir.exists())
			dir.mkdir();
		for (int index = 0; index < children.length; index++) {
			copyAssetDir(directory + "/" + children[index]);
		}
	}

	/**
	 * Sends the MESSAGE_KEY extra of the stored message intent to dispatchMessage inside an outer
	 * transaction.
	 */
	public static void handleMessageIntent() {
		if (messageIntent != null) {
			Bundle extras = messageIntent.getExtras();

			if (extras != null) {

				String data = extras.getString(AndroidContext.MESSAGE_KEY);

				LoggerProvider.getLogger().warn("MainActivity.HandleMessage:", data);

				Transaction ta = AppCore.getInstance().beginTransaction(Result.empty(), true);

				try {

					dispatchMessage(data);

				} finally {

					AppCore.getInstance().endTransaction(ta);

				}

			}
		}
	}

	/**
	 * Runs the register-push handler only when push is enabled, with "deviceToken" as the
	 * transaction data. Any exception, including one from a null compiledApp, is logged.
	 */
	public static void registerPush() {

		try {
			LoggerProvider.getLogger().debug("MainActivity", "RegisterPush ");

			if (compiledApp.isPushEnabled()) {

				EventHandler handler = compiledApp.getRegisterPushHandler();

				if (handler != null) {

					Transaction ta = AppCore.getInstance().beginTransaction(
							Result.valueOf("deviceToken"), false);

					try {
						handler.execute();
					} finally {
						AppCore.getInstance().endTransaction(ta);
					}
				}
			}
		} catch (Exception e) {
			LoggerProvider.getLogger().error("MainActivity", e);
		}
	}

	/**
	 * Copies the whole led asset tree and then creates a marker file named after the package
	 * versionName. Errors are logged.
	 */
	private void copyAssetsIfNeeded() {

		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String version = info.versionName;

			// marker file for the copied version
			File file = new File(System.getProperty("AndroidRootPath")
					+ "AssetCopied:" + version);

			copyAssetDir("led");
			file.createNewFile();
		} catch (Exception e) {
			LoggerProvider.getLogger().error("MainActivity", "handleAssets error", e);
		}

	}

	public void subscribeChannel(String channel) {

		PushService.subscribe(AndroidContext.getRootView().getContext(), channel,
				this.getClass());
		LoggerProvider.getLogger().debug("MainActivity", "SubscribePush " + channel);

	}

	public void notifyResume() {
		if (compiledApp != null) {
			EventHandler handler = compiledApp.getResumeHandler();
			if (handler != null) {
				handler.execute();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request code 12 go to activityResultHandler, and Facebook request codes go
		// to the session's callback manager. All others are only logged.
		if (requestCode == 12)
			activityResultHandler.onActivityResult(requestCode, resultCode, data);
		else if (FacebookSdk.isFacebookRequestCode(requestCode)) {

			if (AndroidContext.getFacebookSession() != null) {
				AndroidContext.getFacebookSession().createCallbackManager()
						.onActivityResult(requestCode, resultCode, data);
			} else {
				LoggerProvider
						.getLogger()
						.info("MainActivity",
								"onActivityResult getFacebookSession == null ; requestCode "
										+ requestCode + " ,resultCode "
										+ resultCode + " data " + data);
			}

		} else {
			LoggerProvider.getLogger().info("MainActivity",
					"onActivityResult  requestCode " + requestCode
							+ " ,resultCode " + resultCode + " data " + data);
		}

	}

	@Override
	public void onBackPressed() {

		// A visible in-app back button takes the press and records its time.
		if (backButton != null && backButton.getVisibility() == View.VISIBLE) {
			backButton.performClick();
			lastBackPressTime = new Date().getTime();
		} else {
			long curTime = new Date().getTime();

			// Example: the button was clicked at t=1000 ms and then hidden. A press at t=2500 is
			// ignored, while one at t=3100 reaches the system back handling.
			if (curTime > lastBackPressTime + 2000) {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Fresco.initialize(this);
		AppEventsLogger.activateApp(this);
		
		super.onCreate(savedInstanceState);

		// From here on, receivers may set restart flags instead of dropping events.
		isDestroyed = false;

		FacebookSdk.sdkInitialize(getApplicationContext());

		// This tracker only logs token changes and is stopped in onDestroy.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {
				Log.d("Facebook", " oldAccessToken" + oldAccessToken
						+ "; currentAccessToken" + currentAccessToken
						+ " getCurrTok" + AccessToken.getCurrentAccessToken());
			}
		};

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		getWindow().setBackgroundDrawable(null);
		
		/*
		* resize the window when the soft keyboard is shown
		*/
		super.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 

		rootLayout = new FrameLayout(this);
		rootLayout.setId(1048576);

		setContentView(rootLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification the app has posted whenever the activity is created.
		notificationManager.cancelAll();

		Intent intent = getIntent();

		// Permits disk and network work on the main thread, such as the asset copying that
		// follows.
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.permitAll().build());

		if (copyAssetsOnStart)
			copyAssetsIfNeeded();

		// loadApp reads the root view from AndroidContext, so these are set before it runs.
		AndroidContext.setRootLayout(rootLayout);
		AndroidContext.setIntent(intent);
		AndroidContext.setActivity(this);

		if (!skipAppLoad) {
			loadApp(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Disposes listeners, clears AndroidContext and shuts down AppCore, then ends the process,
		// so no static state carries over to a later launch.
		super.onDestroy();

		isDestroyed = true;
		accessTokenTracker.stopTracking();

		if (listeners != null) {
			for (Action l : listeners) {

				l.dispose();
			}
		}

		listeners = null;

		AndroidContext.clear();

		rootLayout = null;
		AppCore.shutdown();
		compiledApp = null;
		backButton = null;

		// Kill app
		System.runFinalizersOnExit(true);
		System.exit(0);
	}

	@Override
	protected void onPause() {
		// Pairs with the registerReceiver call in resumeApp or resumeWithReceiver.
		unregisterReceiver(messageReceiver);

		if (compiledApp != null) {
			try {
				Transaction ta = AppCore.getInstance().beginTransaction(Result.empty(), true);

				try {

					EventHandler eventHandler = compiledApp.getPauseHandler();

					if (eventHandler != null) {
						eventHandler.execute();
					}

				} finally {
					AppCore.getInstance().endTransaction(ta);
				}
			} catch (Exception e) {
				LoggerProvider.getLogger().error("MainActivity", e);
			}
		}

		LoggerProvider.getLogger().debug("onPause", "onPause ended");
		super.onPause();

		// Cleared last, so commitTransaction defers every commit from this point on.
		synchronized (stateLock) {
			isResumed = false;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// Replays a push or message that arrived while the activity was stopped.
		if (restartNotify) {

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			handleLaunchIntent();
			restartNotify = false;
		}

		if (restartMessage) {
			handleMessageIntent();
			restartMessage = false;
		}

	}

	/**
	 * Receives broadcasts with the action "led.android.RECIEVE_MESSAGE" while the activity is
	 * resumed.
	 */
	private MessageReceiver messageReceiver = new MessageReceiver();
	private IntentFilter messageFilter = new IntentFilter(
			"led.android.RECIEVE_MESSAGE");

	private AccessTokenTracker accessTokenTracker;

	/**
	 * Resume path used with skipAppLoad: it runs no resume handler and replays no deferred commit.
	 */
	protected void resumeWithReceiver() {
		super.onResume();
		registerReceiver(messageReceiver, messageFilter);
	}

	/**
	 * Runs the resume handler first, printing any error, then resumes and registers the receiver.
	 * Under stateLock it marks the activity resumed and commits any deferred transaction, firing
	 * didAppear before didDisappear in a separate transaction.
	 */
	protected void resumeApp() {

		Transaction ta = AppCore.getInstance().beginTransaction(Result.empty(), true);

		try {
			notifyResume();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppCore.getInstance().endTransaction(ta);
		}

		super.onResume();
		registerReceiver(messageReceiver, messageFilter);

		synchronized (stateLock) {
			isResumed = true;
			if (pendingTransaction != null) {

				pendingTransaction.commit();
				pendingTransaction = null;

				if (pendingAppearingView != null || pendingDisappearingView != null) {

					ta = AppCore.getInstance().beginTransaction(Result.empty(), true);

					try {

						if (pendingAppearingView != null) {
							pendingAppearingView.didAppear();
							pendingAppearingView = null;
						}

						if (pendingDisappearingView != null) {
							pendingDisappearingView.didDisappear();
							pendingDisappearingView = null;
						}

					} catch (Exception e1) {
						LoggerProvider.getLogger().error("MainActivity", e1);
					} finally {

						AppCore.getInstance().endTransaction(ta);
					}
				}

			}
		}
	}

	/**
	 * Loads the extra assets, then the compiled app. In one transaction it initializes the app,
	 * runs the load handler, attaches and loads the root view, runs the start handler, commits the
	 * root fragment and calls didAppear. Any failure is logged and leaves the screen empty.
	 */
	protected void loadApp(Intent intent) {
		try {

			int length = assetFiles.length;
			// Starts at 1 because index 0 holds the compiled app. A failed asset is logged and
			// skipped.
			for (int i = 1; i < length; i++) {

				try {

					AssetLoader
							.getInstance()
							.load(assetFiles[i], true,
									getAssets().open(assetFiles[i]));

				} catch (Exception e) {

					Logger logger = LoggerProvider.getLogger();
					if (logger.isEnabled()) {
						logger.warn("Cannot load PTBE:",
								System.getProperty("AndroidRootPath")
										+ assetFiles[i]);
					}
				}
			}

			Transaction ta = AppCore.getInstance().beginTransaction(Result.empty(), true);

			try {

				compiledApp = (CompiledApp) AppCore.getInstance().load(
						getAssets().open("led/Compiled/" + assetFiles[0]), null);

				compiledApp.initialize();
		
				ViewController rootVC = compiledApp.getRootViewController();

				EventHandler eventHandler = compiledApp.getLoadHandler();
				if (eventHandler != null) {
					eventHandler.execute();
				}

				rootVC.attach(null, AndroidContext.getRootView());

				rootVC.loadView();

				EventHandler startHandler = compiledApp.getStartHandler();

				if (startHandler != null) {
					startHandler.execute();
				}

				FragmentManager manager = getSupportFragmentManager();

				FragmentTransaction transaction = manager
						.beginTransaction();

				rootVC.addTo(transaction);

				transaction.commit();
				
				rootVC.didAppear();

			} finally {
				AppCore.getInstance().endTransaction(ta);
			}

		} catch (Exception e1) {

			LoggerProvider.getLogger().error("MainActivity", e1);
		}
	}

	@Override
	protected void onResume() {
		// skipAppLoad selects the lighter resume path.
		if (skipAppLoad) {
			resumeWithReceiver();
		} else {
			resumeApp();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Receivers read isStarted to decide whether to handle an event at once.
		isStopped = false;
		isStarted = true;
	}

	@Override
	public void onStop() {
		super.onStop();

		isStopped = true;
		isStarted = false;
	}

}
