/*
 * Launches SplashActivity with various intents and local or server state, then follows where it
 * leads. Most tests first make a registered user through Screen.firstLaunch, then change the
 * stored uuid, profile or the server's minimum version before launching again. The stub server is
 * shared across tests, so its setting is reset after each test.
 */
package jp.co.norvivel.pet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.apsalar.sdk.Apsalar;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.appAdForce.android.LtvManager;
import jp.co.norvivel.pet.ApiServerRule;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.Screen;
import jp.co.norvivel.pet.common.gcm.GCMIntentService;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.fragment.common.ChooseLikeFragment;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.util.DeviceTokenHandler;
import server.ApiServer;

/** The ways into the app: first and later launch, unknown user, deep link, push, ChooseLikeActivity. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
	@Rule
	public ApiServerRule api = new ApiServerRule();

	private final Application mApp = RuntimeEnvironment.getApplication();

	@After
	public void resetServer() {
		// Cleared after every test, so later launches are not asked to update.
		ApiServer.setMinAppVersion(null);
	}

	private static Activity launch(Intent intent) {
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/**
	 * Counts the shortcut-install broadcasts sent so far in this test.
	 */
	private int shortcuts() {
		int n = 0;
		for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
			n += "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void firstLaunchWalksThroughTutorialAndInterestToTop() throws Exception {
		Activity splash = launch(launcher());
		Screen.settle(1500);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_tutorial);
		assertTrue(pager.isShown());
		assertEquals(5, pager.getAdapter().getCount());

		View popup = splash.findViewById(R.id.layout_interest);
		// Skipping shows the interest popup and already marks the tutorial as finished.
		splash.findViewById(R.id.btn_skip_tutorial).performClick();
		assertTrue(popup.isShown());
		assertTrue(Utils.getFinishToturial(mApp));
		// Back closes only the popup and leaves the splash open, so skipping again reopens the
		// popup.
		splash.onBackPressed();
		assertFalse(popup.isShown());
		splash.findViewById(R.id.btn_skip_tutorial).performClick();

		splash.findViewById(R.id.rb_like_cat).performClick();
		// Choosing both after cat unchecks the two single choices.
		splash.findViewById(R.id.rb_like_both_dog_cat).performClick();
		assertFalse(((RadioButton) splash.findViewById(R.id.rb_like_dog)).isChecked());
		assertFalse(((RadioButton) splash.findViewById(R.id.rb_like_cat)).isChecked());
		splash.findViewById(R.id.tv_start).performClick();
		Screen.settle(2000);

		MainActivity main = (MainActivity) Screen.startNext();
		Screen.settle(2000);
		assertTrue(main.findViewById(R.id.layout_top).isShown());
		UserInfo user = UserInfo.getUserProfile(mApp);
		// The both choice is stored as "3".
		assertEquals("3", user.getmInterestedRaw());
		assertEquals(Utils.getUUID(mApp), user.getUUID());
		// Registration sends the device token, model, SDK level and app version, and the same
		// values come back in the stored profile.
		assertFalse(DeviceTokenHandler.getDeviceToken(mApp).isEmpty());
		assertEquals(DeviceTokenHandler.getDeviceToken(mApp), user.getDeviceToken());
		assertEquals(Build.MODEL, user.getDeviceModel());
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), user.getOsVersion());
		assertEquals("2.0.1", user.getAppVersion());

		// The second launch sends no further shortcut broadcast, so only one is counted in all.
		launch(launcher());
		assertEquals(1, shortcuts());
	}

	@Test
	public void laterLaunchOpensMainOrAsksForTheUpdate() throws Exception {
		Screen.firstLaunch(R.id.rb_like_dog);
		launch(launcher());
		Screen.settle(2000);
		assertTrue(Screen.startNext() instanceof MainActivity);

		// A minimum above the app's 2.0.1 makes the splash ask for the update instead of opening
		// Main.
		ApiServer.setMinAppVersion("2.0.2");
		launch(launcher());
		Screen.settle(2000);
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(mApp.getString(R.string.popup_update_app), shadowOf(prompt).getMessage().toString());
		assertFalse(shadowOf(prompt).isCancelableOnTouchOutside());
		// Cleared so that the store intent is the first one read and the null check after it
		// proves nothing else was started.
		shadowOf(mApp).clearNextStartedActivities();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle(100);
		assertEquals("market://details?id=jp.co.norvivel.pet", shadowOf(mApp).getNextStartedActivity().getDataString());
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	@Test
	public void registeredUserWithoutProfileGetsItAndUpdatesInterest() throws Exception {
		Screen.firstLaunch(R.id.rb_like_dog);
		String uuid = Utils.getUUID(mApp);
		// Only the uuid and the finished-tutorial flag are kept, as on a device whose profile was
		// lost.
		UserInfo.deleteUserProfile(mApp);
		Utils.deleteData(mApp);
		Utils.putUUID(mApp, uuid);
		Utils.putFinishToturial(mApp);

		Activity splash = launch(launcher());
		Screen.settle(1500);
		// With the tutorial done, the splash goes straight to the interest popup.
		assertTrue(splash.findViewById(R.id.layout_interest).isShown());
		splash.findViewById(R.id.rb_like_cat).performClick();
		splash.findViewById(R.id.tv_start).performClick();
		Screen.settle(3000);
		assertTrue(Screen.startNext() instanceof MainActivity);
		// The profile is fetched again for the same uuid and the new interest replaces the first
		// one.
		assertEquals(uuid, UserInfo.getUserProfile(mApp).getUUID());
		assertEquals(UserInfo.Interested.LikeCat, UserInfo.getUserProfile(mApp).getInterested());
	}

	@Test
	public void unknownUserIsWipedAndSeesTheTutorialAgain() throws Exception {
		Screen.firstLaunch(R.id.rb_like_dog);
		UserInfo user = UserInfo.getUserProfile(mApp);
		PetInfo pet = new PetInfo();
		pet.setPetId("7");
		user.getPetInfoList().add(pet);
		UserInfo.saveUserProfile(mApp, user);
		// The directory follows the themeImage_<petId>_<groupId> pattern for the pet added above,
		// so the test can check that the wipe also removes pet photos.
		File photo = new File(mApp.getDir("themeImage_7_1", Context.MODE_PRIVATE), "1.jpg");
		assertTrue(photo.createNewFile());
		// A uuid the server does not know makes the splash wipe local state.
		Utils.putUUID(mApp, "not-on-the-server");

		Activity splash = launch(launcher());
		Screen.settle(2000);
		assertEquals(mApp.getString(R.string.popup_genId_duplicate),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(UserInfo.getUserProfile(mApp));
		assertFalse(photo.exists());
		assertFalse(Utils.getFinishToturial(mApp));
		assertNull(Utils.getStringFromPreference(mApp, "PREFERENCE_KEY_UUID", null));
		assertTrue(splash.findViewById(R.id.vp_tutorial).isShown());
		assertFalse(splash.findViewById(R.id.layout_interest).isShown());
	}

	@Test
	public void deepLinkStartsTheSplashAndReportsTheLink() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("norvivelpet://webview?url=news"));
		// The manifest sends the custom scheme to SplashActivity.
		assertEquals(SplashActivity.class.getName(), mApp.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		Activity splash = launch(link);
		// The whole link string is reported to Apsalar as soon as the splash is created.
		assertEquals("norvivelpet://webview?url=news", Apsalar.sLastEvent);
		Screen.settle(1500);
		// A new device still sees the tutorial first.
		assertTrue(splash.findViewById(R.id.vp_tutorial).isShown());
	}

	@Test
	public void pushShowsNotificationThatOpensSplash() throws Exception {
		// The action and the package's category are what a push delivery carries; the receiver
		// answers by starting GCMIntentService.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("jp.co.norvivel.pet").putExtra("message", "散歩の時間です");
		mApp.sendBroadcast(push);
		Screen.settle(100);
		Intent started = shadowOf(mApp).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services, so the service is built and given the intent
		// directly.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().startCommand(0, 1);
		Screen.settle(500);

		Notification shown = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// The custom layout is inflated to check its icon and texts.
		View content = shown.contentView.apply(mApp, null);
		assertTrue(((ImageView) content.findViewById(R.id.notification_icon)).getDrawable() != null);
		assertEquals("[" + mApp.getString(R.string.app_name) + ", 散歩の時間です]", Screen.texts(content).toString());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void chooseLikeActivityShowsChoiceThenTutorialThenMain() throws Exception {
		ChooseLikeActivity activity = Robolectric.buildActivity(ChooseLikeActivity.class).setup().get();
		Screen.settle(500);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChooseLikeFragment);
		View start = activity.findViewById(R.id.button_start);
		// Start stays disabled until a choice is made.
		assertFalse(start.isEnabled());
		activity.findViewById(R.id.radio_button_cat).performClick();
		assertTrue(start.isEnabled());
		// Choosing records a conversion with this id.
		assertEquals(5852, LtvManager.sLastConversionId);

		start.performClick();
		View tutorial = activity.findViewById(R.id.img_tutorial_share);
		assertTrue(tutorial.isShown());
		tutorial.performClick();
		assertTrue(Screen.startNext() instanceof MainActivity);

		// Its screens stack in the Straight flow, where a saved one can be reset.
		activity.sendMessageReplace(ChooseLikeFragment.class, null);
		Screen.settle(500);
		// True means the saved ChooseLikeFragment was found on the stack and reset.
		assertTrue(activity.resetStageFragment(ChooseLikeFragment.class, null));
	}
}
