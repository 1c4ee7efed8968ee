package led.android;

import android.content.Context;

import java.io.File;

import led.core.PathResolver;
import led.logging.LoggerProvider;

/**
 * Sets up the runtime for the application: its context, the AndroidRootPath that assets are
 * copied under, and the APP_CACHE root of paths.
 */
public class SdkInitializer {

	public static void initialize(Context context, String packageName) {
		AndroidContext.setAppContext(context);
		System.setProperty("AndroidRootPath", context.getFilesDir().getPath() + File.separator);
		PathResolver.getInstance().setRoot("APP_CACHE", context.getCacheDir().getPath());
		LoggerProvider.getLogger().debug("SdkInitializer", "initialized " + packageName);
	}
}
