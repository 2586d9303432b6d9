package jp.co.norvivel.pet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.norvivel.pet.ApiServerRule;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.Screen;

/** The app's shell: from the first launch, each bottom tab shows its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	@Rule
	public ApiServerRule api = new ApiServerRule();

	private static String shown(FragmentActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass().getSimpleName();
	}

	@Test
	public void eachTabShowsItsScreen() throws Exception {
		MainActivity main = (MainActivity) Screen.firstLaunch(R.id.rb_like_dog);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_top).getVisibility());

		main.findViewById(R.id.relative_tab_square).performClick();
		Screen.settle(1000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_square).getVisibility());

		int[] tabs = { R.id.relative_tab_home, R.id.relative_tab_map, R.id.relative_tab_menu };
		String[] screens = { "HomeFragment", "MapFragment", "MenuFragment" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Screen.settle(1000);
			assertEquals(screens[i], shown(main));
			assertTrue(main.findViewById(R.id.layout_top).getVisibility() != View.VISIBLE);
		}
	}
}
