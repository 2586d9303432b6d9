/*
 * Drives MainActivity from a real first launch and checks tabs, icons, Back, ad targeting and the
 * rating prompt. Top and Square are checked by their layout's visibility. Home, Map and Menu are
 * checked by the class of the fragment in main_content. Each click is followed by settle, because
 * the fragment changes go through the looper.
 */
package jp.co.norvivel.pet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.norvivel.pet.ApiServerRule;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.Screen;
import jp.co.norvivel.pet.ui.fragment.menutabs.MenuFragment;
import jp.co.norvivel.pet.ui.fragment.toptabs.CaressFragment;
import jp.quademex.activity.BaseActivity;

/** The app's shell: from the first launch, each bottom tab shows its screen and lights its icon; Back; ad; rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	@Rule
	public ApiServerRule api = new ApiServerRule();

	private static String shown(FragmentActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass().getSimpleName();
	}

	private static int icon(MainActivity main, int id) {
		// getCreatedFromResId gives the drawable resource that the ImageView shows, which tells an
		// on icon from an off one.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachTabShowsItsScreen() throws Exception {
		MainActivity main = (MainActivity) Screen.firstLaunch(R.id.rb_like_dog);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_top).getVisibility());
		assertEquals(R.drawable.ic_top_tab_on, icon(main, R.id.img_tab_top));
		// No pet stored yet: the ad targets no pet category.
		assertEquals("none", ((PublisherAdView) main.findViewById(R.id.publisherAdView)).getLastRequest()
				.getCustomTargeting().get("pet_category"));

		main.findViewById(R.id.relative_tab_square).performClick();
		Screen.settle(1000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_square).getVisibility());

		int[] tabs = { R.id.relative_tab_home, R.id.relative_tab_map, R.id.relative_tab_menu };
		String[] screens = { "HomeFragment", "MapFragment", "MenuFragment" };
		// Each of Home, Map and Menu puts its own fragment in the content and hides the Top
		// layout.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Screen.settle(1000);
			assertEquals(screens[i], shown(main));
			assertTrue(main.findViewById(R.id.layout_top).getVisibility() != View.VISIBLE);
		}
		assertEquals(R.drawable.ic_menu_tab_on, icon(main, R.id.img_tab_menu));
		assertEquals(R.drawable.ic_top_tab_off, icon(main, R.id.img_tab_top));

		// Back pops the tab's own stack; on the Top it closes the app.
		main.findViewById(R.id.image_button_menu_setting).performClick();
		Screen.settle(1000);
		assertEquals("MenuSettingFragment", shown(main));
		main.onBackPressed();
		Screen.settle(1000);
		assertEquals("MenuFragment", shown(main));
		main.findViewById(R.id.relative_tab_top).performClick();
		Screen.settle(1000);
		assertEquals(R.drawable.ic_top_tab_on, icon(main, R.id.img_tab_top));
		main.onBackPressed();
		Screen.settle(1000);
		// Back on the Top tab, with nothing pushed there, finishes the activity.
		assertTrue(main.isFinishing());
	}

	/** On the Top tab a pop to the root, or to a screen the stack lacks, shows the Top again. */
	@Test
	public void popsOnTheTopTabShowTheTop() throws Exception {
		final MainActivity main = (MainActivity) Screen.firstLaunch(R.id.rb_like_dog);
		// A pop that never ends is cut off by taking the Top's handler away, so it fails instead of hanging.
		new Timer(true).schedule(new TimerTask() {
			public void run() {
				ReflectionHelpers.setField(main, "mTopScreenHandler", null);
			}
		}, 60000);
		// Both message kinds take the same steps: hide the Top layout, push CaressFragment, then
		// pop with a MenuFragment that was never pushed.
		for (int what : new int[] { BaseActivity.HANDLE_POP_ROOT_FRAGMENT, BaseActivity.HANDLE_POP_TO_FRAGMENT }) {
			main.findViewById(R.id.layout_top).setVisibility(View.GONE);
			main.sendMessageReplace(CaressFragment.class, null);
			Screen.settle(1000);
			main.onSendMessage(Message.obtain(null, what, new MenuFragment()));
			Screen.settle(500);
			assertEquals(View.VISIBLE, main.findViewById(R.id.layout_top).getVisibility());
			// The pop must show the Top again rather than finish the activity.
			assertTrue(!main.isFinishing());
		}
	}

	@Test
	public void ratingPromptAtTheTwentiethStart() throws Exception {
		Screen.firstLaunch(R.id.rb_like_cat);
		// The first launch's Main was start 1; the user comes back to the app 19 more times.
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		// Starts 3 to 19 come from 17 pause and resume cycles, and none of them may show the
		// prompt.
		for (int start = 3; start < 20; start++) {
			again.pause().resume();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
		// This resume is start 20, which shows the prompt.
		again.pause().resume();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.settle(100);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The positive button opens the app's store page.
		assertEquals("market://details?id=jp.co.norvivel.pet", store.getDataString());
	}
}
