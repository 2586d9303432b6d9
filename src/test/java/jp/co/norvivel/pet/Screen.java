/*
 * Helpers that drive the app under Robolectric as a user would. settle advances the paused main
 * looper while background request threads get real time, and startNext builds the activity the app
 * last asked for. firstLaunch walks the splash through to MainActivity, and texts reads what a
 * view tree shows. Every step that waits on the server calls settle, because Robolectric neither
 * starts activities nor runs posted work on its own.
 */
package jp.co.norvivel.pet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.norvivel.pet.ui.activity.SplashActivity;

/** What the tests and the start need to drive the app as a user meets it. */
public class Screen {

	/**
	 * Lets the app run for about this long: the main looper's clock moves on in steps while the
	 * request threads get real time to answer.
	 */
	public static void settle(long millis) {
		// For 3000 ms this makes 30 steps, each moving the looper clock by 100 ms and sleeping 30
		// ms, about 0.9 s of real time in all.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and skips the final idle.
				return;
			}
		}
		// Runs whatever became due during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the app asked to start last, as Android would; null when none. */
	@SuppressWarnings("unchecked")
	public static Activity startNext() throws ClassNotFoundException {
		// getNextStartedActivity consumes the recorded intent, so a second call returns the one
		// before it, or null.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent without a component, such as an implicit one, has no class to build.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * A first launch as a user makes it: the splash's tutorial is skipped, the interest (a radio
	 * id of the splash) chosen and Start tapped; returns the MainActivity that the splash opens.
	 */
	public static Activity firstLaunch(int interestId) throws ClassNotFoundException {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		settle(1500);
		splash.findViewById(R.id.btn_skip_tutorial).performClick();
		splash.findViewById(interestId).performClick();
		splash.findViewById(R.id.tv_start).performClick();
		// the requests may take a while on a busy machine
		for (int i = 0; i < 20 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			settle(500);
		}
		Activity main = startNext();
		settle(2000);
		return main;
	}

	/** The texts shown on the screen, in view order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view hides its whole subtree, so nothing under it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped; buttons are TextViews, so their labels are collected too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
