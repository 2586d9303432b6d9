/*
 * A Robolectric run that launches SplashActivity with the launcher intent and lets it work. It
 * then builds the activity the splash asked to start and prints that activity's class name and its
 * visible texts.
 */
package jp.co.norvivel.pet;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.norvivel.pet.ui.activity.SplashActivity;

/**
 * The way in, not a test: launches the app as its users meet it (SplashActivity with the launcher
 * intent, against the stubs/ API server) and prints what the screen it reaches shows.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Rule
	public ApiServerRule api = new ApiServerRule();

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Three seconds of looper time let the splash's requests answer and its timed steps run
		// before the next activity is looked for.
		Screen.settle(3000);
		Activity next = Screen.startNext();
		// When the splash started nothing, the splash itself is reported.
		if (next != null) {
			activity = next;
			Screen.settle(3000);
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		System.out.println("Shows: " + Screen.texts(activity.getWindow().getDecorView()));
	}
}
