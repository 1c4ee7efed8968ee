/*
 * Drives operations of compiled apps from end to end under Robolectric. Each test builds an app
 * from XML with TestApps.run and executes its members as the runtime would. It then checks what
 * they leave behind: log lines, broadcast callback payloads, activity results, computed paths and
 * uploaded files. MediaScanner records the path it is asked about and returns a fixed content URI,
 * which lets the camera test find the file it must write.
 */
package led;

import static led.TestApps.callback;
import static led.TestApps.callbacks;
import static led.TestApps.execute;
import static led.TestApps.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;

import led.android.cityfarm.CityFarmActivity;
import led.core.AppCore;
import led.core.Result;
import led.core.SimpleOperation;
import led.core.Transaction;
import led.gui.CompiledApp;
import led.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The operations that compiled apps run, each started as the running app starts it. */
@RunWith(RobolectricTestRunner.class)
public class OperationsTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets a freshly set-up activity for
	 * the operations that need one.
	 */
	private final CityFarmActivity activity = Robolectric.buildActivity(CityFarmActivity.class).setup().get();

	/** The device's media store, which Android asks for the content URI of a capture's file. */
	public static class MediaScanner extends ContentProvider {
		static String scanned;

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Keeps the last path passed to call, so the camera test can write the picture where
			// the operation expects it. The answer always carries the same content URI under
			// EXTRA_STREAM.
			scanned = path;
			Bundle answer = new Bundle();
			answer.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return answer;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded. The data methods below are inert.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Example: operation("Info", "x.Y", "") builds <Info t="x.Y" />.
	 */
	private static String operation(String name, String type, String attributes) {
		return "<" + name + " t=\"" + type + "\" " + attributes + "/>";
	}

	@Test
	public void pushOperationsInitSubscribeAndRegister() throws Exception {
		String push = "led.push.PushOperation";
		CompiledApp app = TestApps.run("<App PushEnabled=\"Y\">" + callback("OnRegisterPush")
				+ operation("Subscribe", push, "Operation=\"SubscribeToChannel\" Channel=\"news\"")
				+ operation("Init", push, "Operation=\"Init\" AppId=\"farm-app\" ClientKey=\"key-1\"")
				+ operation("Register", push, "Operation=\"Register\"")
				+ operation("Fly", push, "Operation=\"Fly\"") + "</App>");

		execute(app, "Subscribe"); // the push service refuses before Init
		assertFalse(logged("subscribed to news"));
		execute(app, "Init");
		execute(app, "Subscribe");
		assertTrue(logged("subscribed to news"));

		execute(app, "Register");
		// Register hands the device token to OnRegisterPush, whose GenericCallback broadcasts it.
		assertEquals(Arrays.asList("deviceToken"), callbacks());
		TestApps.run("<App>" + callback("OnRegisterPush") + "</App>");
		// Once another app is MainActivity.compiledApp, registering again on the first app leaves
		// the callback count at one.
		execute(app, "Register");
		assertEquals(1, callbacks().size());

		execute(app, "Fly");
		assertTrue(logged("Unknown push operation: Fly"));
	}

	@Test
	public void quickPayDismissesWithTheScreenAndReportsUnknownNames() throws Exception {
		String quickPay = "led.app.QuickPayHandler";
		CompiledApp app = TestApps.run("<App>" + callback("Paid")
				+ operation("Dismiss", quickPay, "Operation=\"DismissAndDisplayScreen\" ScreenName=\"Receipt\"")
				+ operation("Refund", quickPay, "Operation=\"Refund\"") + "</App>");

		// Paid runs inside a transaction whose data is order-9, and that value becomes the
		// broadcast payload.
		Transaction paid = AppCore.getInstance().beginTransaction(Result.valueOf("order-9"), false);
		execute(app, "Paid");
		AppCore.getInstance().endTransaction(paid);
		Intent message = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("order-9", message.getStringExtra("from.led.MESSAGE"));
		assertEquals("led.adnroid.cityfarm", message.getPackage()); // not for other apps

		execute(app, "Refund");
		assertTrue(logged("Unknown QuickPay operation: Refund"));
		// An unknown name is only logged; the activity keeps running.
		assertFalse(activity.isFinishing());

		execute(app, "Dismiss");
		// DismissAndDisplayScreen finishes the activity with RESULT_OK, and the screen name
		// becomes the result intent's action.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Receipt", shadowOf(activity).getResultIntent().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void filePathsResolveTheCompiledPathFirst() throws Exception {
		String getFilePath = "led.platform.GetFilePath";
		CompiledApp app = TestApps.run("<App>"
				+ operation("Both", getFilePath, "Path=\"APP_CACHE/a.txt\" CompiledPath=\"APP_CACHE/b.txt\"")
				+ operation("PathOnly", getFilePath, "Path=\"APP_CACHE/a.txt\"") + "</App>");

		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		// CompiledPath wins when both are set. SdkInitializer maps APP_CACHE to the cache
		// directory, so APP_CACHE/b.txt resolves to <cache>/b.txt.
		assertEquals(new File(cache, "b.txt").getPath(), ((SimpleOperation) app.getMember("Both")).compute().asString());
		assertEquals(new File(cache, "a.txt").getPath(), ((SimpleOperation) app.getMember("PathOnly")).compute().asString());
	}

	@Test
	public void platformInfoDescribesAppAndDevice() throws Exception {
		ShadowBuild.setManufacturer("acme");
		ShadowBuild.setModel("Sprout 2");
		CompiledApp app = TestApps.run("<App>" + operation("Info", "led.platform.PlatformInfoOperation", "") + "</App>");

		Result info = ((SimpleOperation) app.getMember("Info")).compute();
		assertEquals("Android", info.getAttribute("Platform"));
		assertEquals("led.adnroid.cityfarm", info.getAttribute("BundleName"));
		assertEquals("City Farm", info.getAttribute("TargetIdentifier"));
		// DeviceName is the manufacturer, capitalised, followed by the model.
		assertEquals("Acme Sprout 2", info.getAttribute("DeviceName"));
		assertTrue(info.describe().contains("SupportsShare=\"Y\""));
	}

	@Test
	public void cameraPictureIsUploadedAndReported() throws Exception {
		CompiledApp app = TestApps.run("<App><Camera t=\"led.mobile.TakePictureManager\" Name=\"Camera\" LocationID=\"farm-7\">"
				+ callback("OnGetPicture") + "</Camera>"
				+ operation("Take", "led.mobile.TakePictureOperation", "Operation=\"takeAPicture\" TakePictureManagerName=\"Camera\"")
				+ "</App>");
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera.app";
		camera.activityInfo.name = "camera.app.Capture";
		// Registers an activity for ACTION_IMAGE_CAPTURE so the operation finds a camera to start.
		// The public pictures directory is created next so a capture file can be placed there.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		File bucket = new File(activity.getFilesDir(), "s3");
		// Points the upload store at a directory under the files dir. The assertions below read
		// uploaded files from that directory.
		System.setProperty("s3.local.dir", bucket.getPath());
		// Runs AsyncTask work inline, so the upload has finished once the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);

		execute(app, "Take");
		IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(12, capture.requestCode);
		assertTrue(capture.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
		// The path the operation asked the media store about is the capture target. Writing to it
		// plays the camera's part.
		File picture = new File(MediaScanner.scanned);
		try (FileWriter out = new FileWriter(picture)) {
			out.write("jpeg bytes");
		}
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();

		// The payload is the file name without .jpg. The upload lands at
		// applications-files/<LocationID>/camera_uploads/<name>.jpeg.
		String name = picture.getName().replace(".jpg", "");
		assertEquals(Collections.singletonList(name), callbacks());
		assertEquals("jpeg bytes",
				FileUtils.readText(new File(bucket, "applications-files/farm-7/camera_uploads/" + name + ".jpeg").getPath()));

		execute(app, "Take");
		capture = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled capture reports nothing, so the count stays at one.
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, callbacks().size());

		System.setProperty("s3.local.dir", picture.getPath()); // a file: the upload fails
		execute(app, "Take");
		capture = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		// A failed upload still reports the picture through OnGetPicture, raising the count to
		// two, and it also logs the failure.
		assertEquals(2, callbacks().size());
		assertTrue(logged("upload failed"));
	}
}
