/*
 * Drives the Menu tab of MainActivity under Robolectric, starting from a first launch where the
 * dog choice is picked and going through its tiles, sub-screens, dialogs and settings. Each test
 * calls openMenu first, which stores the activity in main. The helpers then look views up in
 * whatever fragment fills main_content at that moment, so they act on the screen the last tap left
 * shown. Every tap, dialog press or row pick is followed by Screen.settle so pending work can
 * finish before the asserts run. Intents are read from the application's queue of started
 * activities, and each started() call takes the next one.
 */
package jp.co.norvivel.pet.ui.fragment.menutabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import jp.co.norvivel.pet.ApiServerRule;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.Screen;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.activity.qrcode.SimpleScannerActivity;
import jp.co.norvivel.pet.ui.webview.WebViewActivity;
import jp.co.norvivel.pet.util.Utils;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/** The Menu tab's jobs, each run from the first launch as a user meets it. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	@Rule
	public ApiServerRule api = new ApiServerRule();

	/**
	 * Set only by openMenu and null before it, so every helper that touches main needs openMenu to
	 * have run first.
	 */
	private MainActivity main;

	private void openMenu() throws Exception {
		// The dog choice made here is why the dog magazine event and the dog interest text are
		// expected later.
		main = (MainActivity) Screen.firstLaunch(R.id.rb_like_dog);
		main.findViewById(R.id.relative_tab_menu).performClick();
		Screen.settle(1000);
	}

	private Fragment shown() {
		// Resolved on every call rather than cached, because each navigation swaps the fragment in
		// main_content.
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/** Taps a view of the screen shown; waits past the settings' one-second tap guard. */
	private void tap(int id) {
		// The id is looked up only inside the shown fragment's view, so an id that belongs to
		// another screen yields null and the click throws.
		shown().getView().findViewById(id).performClick();
		Screen.settle(1200);
	}

	private String text(int id) {
		// The edit_text_* fields also pass through this cast, since EditText extends TextView.
		return ((TextView) shown().getView().findViewById(id)).getText().toString();
	}

	private Intent started() {
		// The intent is taken off the queue, so two calls never return the same launch, and the
		// call returns null when nothing was started, as the LINE case checks.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void install(String pkg) {
		// Only the package name is filled in, which makes the package count as installed when
		// looked up by name; it registers no activities.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static AlertDialog dialog() {
		// Whatever dialog was shown last, anywhere in the app, so each step must act on the dialog
		// the previous tap opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button) {
		// button is one of the DialogInterface.BUTTON_* constants.
		dialog().getButton(button).performClick();
		Screen.settle(1000);
	}

	private static void choose(int item) {
		// item is the zero-based index into the latest dialog's list.
		shadowOf(dialog()).clickOnItem(item);
		Screen.settle(1000);
	}

	private void pickRow(int position) {
		AbsListView list = (AbsListView) shown().getView().findViewById(android.R.id.list);
		// No row view is passed, only the position and the adapter's id for that position.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		Screen.settle(1000);
	}

	@Test
	public void menuTilesAndButtonsOpenTheirScreens() throws Exception {
		openMenu();
		tap(R.id.custom_linear_menu_magazine_dog);
		// The tap records the analytics event before the web screen starts, so the event is
		// checked first.
		assertEquals("subscription_apply_dog_1", Apsalar.sLastEvent);
		Activity web = Screen.startNext();
		assertTrue(web instanceof WebViewActivity);
		Screen.settle(500);
		assertEquals(main.getString(R.string.service_inuno_kimochi_title), ((TextView) web.findViewById(R.id.text_title)).getText().toString());
		WebView page = (WebView) web.findViewById(R.id.web_view_content);
		assertEquals("http://app-domain.example/dog.html", shadowOf(page).getLastLoadedUrl());

		// main still shows MenuFragment, because the web screen runs as its own activity, so this
		// tile can be tapped without going back.
		tap(R.id.custom_linear_menu_insurance_cat);
		assertEquals("insurance_apply_1_cat", Apsalar.sLastEvent);
		Intent insurance = started();
		assertEquals("http://app-domain.example/hoken/cat/lps/b/", insurance.getStringExtra("url"));

		// The two arrays pair up by index. Each pass goes in and comes back through
		// img_left_button, so the next button is always tapped on MenuFragment.
		String[] screens = { "MenuAppInfoFragment", "MenuSettingFragment", "MenuAppIntroduceFragment", "MenuAccountFragment" };
		int[] buttons = { R.id.image_button_menu_app_info, R.id.image_button_menu_setting, R.id.custom_linear_menu_app_introduce,
				R.id.custom_linear_menu_account };
		for (int i = 0; i < buttons.length; i++) {
			tap(buttons[i]);
			assertEquals(screens[i], shown().getClass().getSimpleName());
			tap(R.id.img_left_button);
			assertEquals("MenuFragment", shown().getClass().getSimpleName());
		}
		tap(R.id.image_button_menu_qr_code);
		// Only the class of the launched component is checked, not any extras.
		assertEquals(SimpleScannerActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void appInfoShowsVersionAndOpensHelpAndPolicy() throws Exception {
		openMenu();
		tap(R.id.image_button_menu_app_info);
		assertEquals("2.0.1", text(R.id.text_menu_app_version));
		// Help and the policy open in the same container, only changing the title; the left button
		// leads back to the app info screen.
		tap(R.id.relative_menu_help);
		assertEquals("ヘルプ", text(R.id.text_title));
		WebView page = (WebView) shown().getView().findViewById(R.id.setting_webView);
		assertEquals("http://content.example/phase3/api_new/help.html", shadowOf(page).getLastLoadedUrl());
		tap(R.id.img_left_button);
		tap(R.id.relative_menu_policy);
		assertEquals("利用規約", text(R.id.text_title));
		tap(R.id.img_left_button);
		assertEquals("MenuAppInfoFragment", shown().getClass().getSimpleName());
	}

	@Test
	public void appIntroduceLaunchesInstalledAppsElseStoreOrWeb() throws Exception {
		openMenu();
		tap(R.id.custom_linear_menu_app_introduce);
		// No camera app is installed, so the tap goes to the store page, and the two kids apps
		// fall back to their web pages.
		tap(R.id.image_menu_app_dog_camera);
		assertEquals("market://details?id=jp.co.norvivel.pets.dog.camera", started().getDataString());
		tap(R.id.linear_menu_app_maitama);
		assertEquals("http://kids-apps.example/app/maitama/", started().getDataString());
		tap(R.id.linear_menu_app_tamapure);
		assertEquals("http://kids-apps.example/app/tamapre/", started().getDataString());

		// Registering an activity with a MAIN/LAUNCHER filter in that app's package makes the same
		// maitama tap start that component instead of the web page.
		ComponentName app = new ComponentName("jp.co.norvivel.maitama", "jp.co.norvivel.maitama.Main");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(app);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(app, launcher);
		tap(R.id.linear_menu_app_maitama);
		assertEquals(app, started().getComponent());
	}

	@Test
	public void accountsOpenTheAppElseTheWebPage() throws Exception {
		openMenu();
		tap(R.id.custom_linear_menu_account);
		// Facebook is not installed yet, so the profile web page opens. LINE shows a toast and
		// starts nothing, which is why started() returns null.
		tap(R.id.relative_menu_facebook);
		assertEquals("https://www.facebook.com/100000000000001", started().getDataString());
		tap(R.id.relative_menu_line);
		assertEquals("LINEを開けませんでした。", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started());

		install("com.facebook.katana");
		install("jp.naver.line.android");
		tap(R.id.relative_menu_facebook);
		assertEquals("fb://profile/100000000000001", started().getDataString());
		tap(R.id.relative_menu_line);
		assertEquals("http://line.naver.jp/ti/p/%40example", started().getDataString());
	}

	@Test
	public void scannerOpensLinksAndShowsOtherTexts() throws Exception {
		openMenu();
		tap(R.id.image_button_menu_qr_code);
		Activity scanner = Screen.startNext();
		// The scanner view is the first child of the activity's content frame.
		ZBarScannerView view = (ZBarScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		// Text that is not a link goes into a dialog that has the text as its message; the
		// positive button closes it before the next scan.
		assertTrue(view.scan("PET-12345"));
		AlertDialog shownText = dialog();
		assertEquals("PET-12345", shadowOf(shownText).getMessage().toString());
		shownText.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle(100);
		// A scanned link instead starts WebViewActivity with the link in its URL extra.
		assertTrue(view.scan("http://pet.example/qr"));
		Intent link = started();
		assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://pet.example/qr", link.getStringExtra(WebViewActivity.URL));
	}

	@Test
	public void settingsSetAndResetResidentAreaAndMyArea() throws Exception {
		openMenu();
		tap(R.id.image_button_menu_setting);
		tap(R.id.edit_text_menu_setting_resident_area);
		// Index 1 in the first list dialog and then index 0 in the next one select the prefecture
		// and city asserted below, together with the city code kept in the stored profile.
		choose(1);
		choose(0);
		assertEquals("東京都新宿区", text(R.id.edit_text_menu_setting_resident_area));
		assertEquals("13104", UserInfo.getUserProfile(main).getCityCode());
		// With a value set, the tap first offers a choice: the negative button followed by the
		// positive one on the next dialog leaves the field empty.
		tap(R.id.edit_text_menu_setting_resident_area);
		press(DialogInterface.BUTTON_NEGATIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", text(R.id.edit_text_menu_setting_resident_area));

		// My area uses a list screen instead of dialogs. Two row picks (prefecture, then city) and
		// a positive confirm return to the settings with the name filled in.
		tap(R.id.edit_text_menu_setting_my_area);
		assertEquals("PrefecturesListFragment", shown().getClass().getSimpleName());
		pickRow(1);
		pickRow(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("MenuSettingFragment", shown().getClass().getSimpleName());
		assertEquals("東京都世田谷区", text(R.id.edit_text_menu_setting_my_area));
		tap(R.id.edit_text_menu_setting_my_area);
		press(DialogInterface.BUTTON_NEGATIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", text(R.id.edit_text_menu_setting_my_area));
		assertEquals("", UserInfo.getUserProfile(main).getMyAreaCityCode());

		// the prefecture picker open while the screen is made again, as on a rotation
		tap(R.id.edit_text_menu_setting_resident_area);
		main.recreate();
		Screen.settle(1000);
	}

	@Test
	public void settingsChangeInterestMagazineAndGetGenId() throws Exception {
		openMenu();
		tap(R.id.image_button_menu_setting);
		// The interest shown comes from the dog choice made at first launch.
		assertEquals("犬が好き", text(R.id.edit_text_menu_setting_interesting));
		tap(R.id.edit_text_menu_setting_interesting);
		// Picking the cat radio button returns straight to the settings and stores LikeCat in the
		// profile.
		tap(R.id.radio_button_menu_setting_cat);
		assertEquals("MenuSettingFragment", shown().getClass().getSimpleName());
		assertEquals("猫が好き", text(R.id.edit_text_menu_setting_interesting));
		assertEquals(UserInfo.Interested.LikeCat, UserInfo.getUserProfile(main).getInterested());

		tap(R.id.edit_text_menu_setting_magazine);
		tap(R.id.radio_button_menu_setting_magazine_both);
		tap(R.id.button_menu_setting_magazine_register);
		assertEquals("犬と猫", text(R.id.edit_text_menu_setting_magazine));

		// The extra settle gives the gen id screen time to fill text_genid before it is read.
		tap(R.id.edit_text_menu_setting_gen_id);
		Screen.settle(1000);
		String genId = text(R.id.text_genid);
		assertEquals(genId, Utils.getGenId(main));
		// btn_submit copies the gen id to the clipboard and returns to the settings, where the
		// same id is shown.
		tap(R.id.btn_submit);
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(genId, clipboard.getText().toString());
		assertEquals(genId, text(R.id.edit_text_menu_setting_gen_id));
	}

	@Test
	public void leavingASettingBeforeItsReply() throws Exception {
		openMenu();
		tap(R.id.image_button_menu_setting);
		tap(R.id.edit_text_menu_setting_interesting);
		// The click has no settle after it, so the tab changes before the reply arrives; the
		// profile still ends up with LikeCat.
		shown().getView().findViewById(R.id.radio_button_menu_setting_cat).performClick();
		main.findViewById(R.id.relative_tab_home).performClick();
		Screen.settle(1500);
		assertEquals(UserInfo.Interested.LikeCat, UserInfo.getUserProfile(main).getInterested());
		main.findViewById(R.id.relative_tab_menu).performClick();
		Screen.settle(1500);
		// The Menu tab comes back on a screen whose left button leads to the settings, which now
		// show the cat choice.
		tap(R.id.img_left_button);
		assertEquals("猫が好き", text(R.id.edit_text_menu_setting_interesting));
		// The push toggle is left the same way: its "0" is stored even though the Home tab is
		// already shown.
		shown().getView().findViewById(R.id.pushCheckButton).performClick();
		main.findViewById(R.id.relative_tab_home).performClick();
		Screen.settle(1500);
		assertEquals("0", UserInfo.getUserProfile(main).isPushFlag());
		main.findViewById(R.id.relative_tab_menu).performClick();
		Screen.settle(1500);

		tap(R.id.edit_text_menu_setting_magazine);
		tap(R.id.radio_button_menu_setting_magazine_both);
		// The magazine register is also left before its reply; the only check is that Home is
		// shown afterwards.
		shown().getView().findViewById(R.id.button_menu_setting_magazine_register).performClick();
		main.findViewById(R.id.relative_tab_home).performClick();
		Screen.settle(1500);
		assertEquals("HomeFragment", shown().getClass().getSimpleName());
	}

	@Test
	public void pushToggleSendsTheChoiceAndShowsTheStoredStateWhenRefused() throws Exception {
		openMenu();
		tap(R.id.image_button_menu_setting);
		ToggleButton push = (ToggleButton) shown().getView().findViewById(R.id.pushCheckButton);
		// Push starts checked, so the first click unchecks it, stores "0" and changes the label.
		assertTrue(push.isChecked());
		push.performClick();
		Screen.settle(1000);
		assertEquals("0", UserInfo.getUserProfile(main).isPushFlag());
		assertEquals("通知を受け取らない", text(R.id.setting_toggle_label));

		// With a UUID the server does not know, turning push back on is refused: the flag stays
		// "0" and the toggle is set back to unchecked.
		Utils.putUUID(main, "a-uuid-the-server-does-not-know");
		push.performClick();
		Screen.settle(1000);
		assertEquals("0", UserInfo.getUserProfile(main).isPushFlag());
		assertFalse(push.isChecked());
		assertEquals("通知を受け取らない", text(R.id.setting_toggle_label));
	}

	@Test
	public void settingsOfflineShowTheNetworkPopupAndSendNothing() throws Exception {
		openMenu();
		tap(R.id.image_button_menu_setting);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to ConnectivityManager.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(R.id.edit_text_menu_setting_resident_area);
		assertEquals(main.getString(R.string.alert_network_unreachable), shadowOf(dialog()).getMessage().toString());
		ToggleButton push = (ToggleButton) shown().getView().findViewById(R.id.pushCheckButton);
		// Offline, the toggle flips back to checked and the stored flag stays "1".
		push.performClick();
		Screen.settle(1000);
		assertTrue(push.isChecked());
		assertEquals("1", UserInfo.getUserProfile(main).isPushFlag());
	}
}
