package led;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import led.android.cityfarm.CityFarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under its host: launches CityFarmActivity as Android does and prints what its
 * screen shows (the README's start command adds the app's log). Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		CityFarmActivity activity = Robolectric.buildActivity(CityFarmActivity.class).setup().get();
		System.out.println("Screen:");
		print(activity.findViewById(1048576), "  ");
	}

	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
