/*
 * Drives the Square tab's six WebViews and the theme timeline under Robolectric, from a first
 * launch with the dog choice. Two custom shadows supply what Robolectric's WebView lacks.
 * ChooserResult turns an activity result into the Uri array that a page's file input receives.
 * PostingWebView records postUrl calls and fires the page start and finish callbacks, so the app
 * reacts as it would to a loaded page. Tests move around by handing URLs to a view's WebViewClient
 * through follow, then check which view is visible, the title bar, analytics events, posted form
 * bodies and started intents; openSquare must run first wherever the tab is used.
 */
package jp.co.norvivel.pet.ui.fragment.squaretabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import jp.co.norvivel.pet.ApiServerRule;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.Screen;
import jp.co.norvivel.pet.global.UserProfileManager;
import jp.co.norvivel.pet.service.RegisterUserPetService;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;

/** The Square tab and the timeline, as a user meets them from the first launch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SquareJobsTest.PostingWebView.class, SquareJobsTest.ChooserResult.class })
public class SquareJobsTest {
	/** The platform's reading of a chooser result, which Robolectric's WebView leaves out: the picked Uri, or null. */
	@Implements(WebChromeClient.FileChooserParams.class)
	public static class ChooserResult {
		@Implementation
		protected static Uri[] parseResult(int resultCode, Intent data) {
			// For example, RESULT_CANCELED with null data gives null, which is what the cancelled
			// chooser in fileInputGetsThePickedImageOrNothing expects.
			return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[] { data.getData() } : null;
		}
	}

	/** A WebView that keeps what it was asked to post and starts and finishes that page as it does a loaded one. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * The WebView this shadow belongs to, handed to the client callbacks as the view that
		 * loaded.
		 */
		@RealObject
		WebView mReal;
		/**
		 * Null until postUrl runs, so a null here means nothing was posted.
		 */
		String mPostedUrl;
		String mPostData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			mPostedUrl = url;
			// Decoded as UTF-8 so the Japanese field values compare as plain strings.
			mPostData = new String(postData, StandardCharsets.UTF_8);
			// Start first, then finish, in the same order a real load reports them; the form
			// view's title and visibility react to these calls.
			getWebViewClient().onPageStarted(mReal, url, null);
			getWebViewClient().onPageFinished(mReal, url);
		}
	}

	@Rule
	public ApiServerRule api = new ApiServerRule();

	// Base of the app's web links; URLs built on it are the ones the client routes to the other
	// views.
	private static final String WEB = "http://api.example/phase3/api_new/web/";

	// Typed as Activity and cast to MainActivity or FragmentActivity where those members are
	// needed.
	private Activity main;

	// visible() walks this list in order and returns the first visible view.
	private static final int[] VIEWS = { R.id.wv_square_hiroba, R.id.wv_square_history, R.id.wv_square_theme_list,
			R.id.wv_square_timeline, R.id.wv_square_nadenade, R.id.wv_square_post_form };

	/** The first launch, then the Square tab tapped; from then on each page a view loads starts and finishes. */
	private void openSquare() throws Exception {
		main = Screen.firstLaunch(R.id.rb_like_dog);
		main.findViewById(R.id.relative_tab_square).performClick();
		Screen.settle(1000);
		for (int v : VIEWS) {
			// Completes the load each view started, firing its client's page callbacks, so the
			// tab's state matches what it shows once pages have finished loading.
			shadowOf(web(v)).performSuccessfulPageLoadClientCallbacks();
		}
	}

	private WebView web(int id) {
		return (WebView) main.findViewById(id);
	}

	/** The page of view id follows a link; the app routes it. */
	private void follow(int id, String url) {
		WebView from = web(id);
		// True means the app took the link over instead of letting the page navigate.
		assertTrue(shadowOf(from).getWebViewClient().shouldOverrideUrlLoading(from, url));
		Screen.settle(1000);
	}

	private int visible() {
		for (int v : VIEWS) {
			if (web(v).getVisibility() == View.VISIBLE) {
				return v;
			}
		}
		// 0 means no listed view is visible; Android resource ids are never 0.
		return 0;
	}

	private PostingWebView posted(int id) {
		// The WebView's shadow is the PostingWebView registered in @Config, so the cast holds.
		return (PostingWebView) Shadow.extract(web(id));
	}

	/** Adds a pet as the app does (POST users/self/pets) and keeps the profile the server answers. */
	private void addPet(String adopt, String name, String birthday, String kind, String sex) {
		// A one-element array lets the anonymous callback hand its result back out.
		final UserInfo[] answer = new UserInfo[1];
		new RegisterUserPetService().requestAPI(new ICallBackService() {
			public void onFinishRequest(EStatusCode statusCode, Object data) {
				answer[0] = (UserInfo) data;
			}

			public void onErroRequest(Exception e) {
			}

			public void onCompleteRequest() {
			}

			public void showProcessWating() {
			}

			public void hideProcessWating() {
			}
		}, UserProfileManager.getInstance().getUserInfo().getUUID(), adopt, name, birthday, kind, sex, "");
		// The settle lets the request finish. The profile it returns then replaces both the
		// in-memory copy and the stored copy, so later getUserProfile reads include the new pet.
		Screen.settle(1500);
		UserProfileManager.getInstance().setUserInfo(answer[0]);
		UserInfo.saveUserProfile(main, answer[0]);
	}

	private void closeTutorial() {
		// The tutorial is a platform fragment added under the empty tag.
		main.getFragmentManager().findFragmentByTag("").getView().findViewById(R.id.img_cancel).performClick();
		Screen.settle(500);
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.title_top_navigation)).getText().toString();
	}

	@Test
	public void squareTabMovesBetweenItsPages() throws Exception {
		openSquare();
		String userId = UserInfo.getUserProfile(main).getUserId();
		// user_id comes from the stored profile, and pet_type=1 goes with the dog choice.
		String top = WEB + "top?user_id=" + userId + "&is_track=1&pet_type=1";
		assertEquals(top, shadowOf(web(R.id.wv_square_hiroba)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_square).getVisibility());

		// the web-view tutorial shows on the first open; its close stores the flag
		Fragment tutorial = main.getFragmentManager().findFragmentByTag("");
		assertTrue(tutorial != null && tutorial.isVisible());
		tutorial.getView().findViewById(R.id.img_cancel).performClick();
		Screen.settle(500);
		// The close stores the first-open flag, which reads true afterwards.
		assertTrue(Utils.getFirstOpenSquare(main));

		// The history link shows the history view with its own title; the left navigation button
		// returns to the hiroba and its title.
		follow(R.id.wv_square_hiroba, WEB + "nadenade_history?user_id=" + userId);
		assertEquals(R.id.wv_square_history, visible());
		assertEquals(main.getString(R.string.fragment_community_title_past_nadenade), title());
		main.findViewById(R.id.img_left_top_navigation).performClick();
		assertEquals(R.id.wv_square_hiroba, visible());
		assertEquals(main.getString(R.string.fragment_community_title), title());

		follow(R.id.wv_square_hiroba, WEB + "themebycategory?id=1&pet_type=1");
		assertEquals(R.id.wv_square_theme_list, visible());
		assertEquals(main.getString(R.string.ga_label_dog_first_time_experience), Apsalar.sLastEvent);
		// Theme 1105 shows as No.5, just as theme 1102 shows as No.2 in the post test.
		follow(R.id.wv_square_theme_list, WEB + "timeline?theme=1105&user_id=" + userId);
		assertEquals(R.id.wv_square_timeline, visible());
		assertEquals("No.5", title());
		// Back goes back one step at a time: timeline, then theme list, then hiroba.
		main.onBackPressed();
		assertEquals(R.id.wv_square_theme_list, visible());
		main.onBackPressed();
		assertEquals(R.id.wv_square_hiroba, visible());

		follow(R.id.wv_square_hiroba, WEB + "nadenade?pet_type=1");
		assertEquals(R.id.wv_square_nadenade, visible());
		assertEquals(main.getString(R.string.ga_label_nadenadesuru), Apsalar.sLastEvent);
		main.onBackPressed();
		assertEquals(R.id.wv_square_hiroba, visible());

		follow(R.id.wv_square_hiroba, "track://my_post");
		assertEquals(main.getString(R.string.ga_label_my_post), Apsalar.sLastEvent);
		// A link outside the app's pages is handed to the browser as ACTION_VIEW.
		follow(R.id.wv_square_hiroba, "http://portal.example/app_r/shop");
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://portal.example/app_r/shop", browser.getDataString());
	}

	@Test
	public void postFormAsksWhichPetThenPosts() throws Exception {
		openSquare();
		closeTutorial();
		// Two pets make the choice dialog list both names in the order they were added.
		addPet("1", "Pochi", "2020-01-02", "2", "1");
		addPet("2", "Tama", "2021-03-04", "101", "2");
		UserInfo user = UserInfo.getUserProfile(main);

		// cancel returns nothing: the hiroba stays and nothing is posted
		follow(R.id.wv_square_hiroba, WEB + "post_form_community?theme_id=1102");
		assertEquals(main.getString(R.string.ga_label_newcomer_post), Apsalar.sLastEvent);
		Fragment choice = main.getFragmentManager().findFragmentByTag("");
		assertEquals("Pochi", ((TextView) choice.getView().findViewById(R.id.tv_1)).getText().toString());
		assertEquals("Tama", ((TextView) choice.getView().findViewById(R.id.tv_2)).getText().toString());
		choice.getView().findViewById(R.id.text_cancel).performClick();
		Screen.settle(500);
		assertEquals(R.id.wv_square_hiroba, visible());
		assertEquals(null, posted(R.id.wv_square_post_form).mPostedUrl);

		// OK turns on with a choice, then the form is posted for that pet
		follow(R.id.wv_square_hiroba, WEB + "post_form_community?theme_id=1102");
		choice = main.getFragmentManager().findFragmentByTag("");
		TextView ok = (TextView) choice.getView().findViewById(R.id.text_ok);
		// The OK color before any choice; the color changing after radio_button2 is clicked shows
		// OK turned on.
		int off = ok.getCurrentTextColor();
		choice.getView().findViewById(R.id.radio_button2).performClick();
		assertTrue(ok.getCurrentTextColor() != off);
		ok.performClick();
		Screen.settle(1000);
		assertEquals(R.id.wv_square_post_form, visible());
		assertEquals("No.2", title());
		// The body fills comment and address with default text, writes 2021-03-04 as 20210304 and
		// takes pic_age from the second pet's getYearAge, matching radio_button2. The fields are
		// compared as one exact string, so their order counts.
		assertEquals(jp.co.norvivel.pet.util.Defines.URL_FORM_HIROBA, posted(R.id.wv_square_post_form).mPostedUrl);
		int age = user.getPetInfoList().get(1).getYearAge();
		assertEquals("user_id=" + user.getUserId() + "&comment=未設定&theme_code=1102&pet_name=Tama&birth_date=20210304"
				+ "&pic_age=" + age + "&sex=2&pet_kind=101&pet_type=2&address=未設定", posted(R.id.wv_square_post_form).mPostData);
		main.onBackPressed();
		assertEquals(R.id.wv_square_hiroba, visible());
	}

	@Test
	public void sharesGoToFacebookTwitterAndLine() throws Exception {
		openSquare();
		closeTutorial();
		String link = "http://api.example/phase3/api_new/web/post?id=7";
		// The message lines are split by %0A into title, hashtag and encoded link. Without the
		// Facebook app only a toast is shown; once it is installed, ShareDialog receives the
		// title, URL and hashtag.
		follow(R.id.wv_square_hiroba, "fb://post?message=Nap%0A#hiroba%0A" + Uri.encode(link));
		assertEquals(main.getString(R.string.requiring_installed_facebook_app), ShadowToast.getTextOfLatestToast());
		install("com.facebook.katana");
		follow(R.id.wv_square_hiroba, "fb://post?message=Nap%0A#hiroba%0A" + Uri.encode(link));
		ShareLinkContent shared = ShareDialog.sLastShown;
		assertEquals("Nap", shared.getContentTitle());
		assertEquals(link, shared.getContentUrl().toString());
		assertEquals("#hiroba", shared.getShareHashtag().getHashtag());

		install("com.twitter.android");
		// The hashtag line "#hiroba #dog" becomes "hiroba,dog", and the text joins the title and
		// the link with a newline.
		follow(R.id.wv_square_hiroba, "twitter://post?message=Nap%0A#hiroba #dog%0A" + Uri.encode(link));
		Intent tweet = shadowOf(main).getNextStartedActivity();
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals("Nap\n" + link, tweet.getData().getQueryParameter("text"));
		assertEquals("hiroba,dog", tweet.getData().getQueryParameter("hashtags"));

		install("jp.naver.line.android");
		follow(R.id.wv_square_hiroba, "line://post?message=Nap%0A#hiroba #dog%0A" + Uri.encode(link));
		Intent line = shadowOf(main).getNextStartedActivity();
		// Only the start of the LINE link is checked: the title comes first.
		assertTrue(line.getDataString(), line.getDataString().startsWith("http://line.me/R/msg/text/Nap"));
	}

	@Test
	public void fileInputGetsThePickedImageOrNothing() throws Exception {
		openSquare();
		closeTutorial();
		WebView hiroba = web(R.id.wv_square_hiroba);
		// An array holder so the callback can record the value it receives.
		final Uri[][] got = new Uri[1][];
		ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				got[0] = value;
			}
		};
		assertTrue(shadowOf(hiroba).getWebChromeClient().onShowFileChooser(hiroba, page, null));
		ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri image = Uri.parse("content://media/external/images/media/5");
		// The result goes through ChooserResult, which makes the picked Uri the single element
		// handed to the page.
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(image, got[0][0]);

		// Set to a non-null empty array first, so that null afterwards proves the callback was
		// called with null.
		got[0] = new Uri[0];
		shadowOf(hiroba).getWebChromeClient().onShowFileChooser(hiroba, page, null);
		gallery = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertEquals(null, got[0]);
	}

	@Test
	public void timelineOfAThemeShowsPostsAndSteps() throws Exception {
		// No openSquare here: the timeline is reached from Home by the first theme in the grid and
		// then img_time_line.
		main = Screen.firstLaunch(R.id.rb_like_dog);
		addPet("1", "Pochi", "2020-01-02", "2", "1");
		UserInfo user = UserInfo.getUserProfile(main);
		main.findViewById(R.id.relative_tab_home).performClick();
		Screen.settle(2000);
		GridView themes = (GridView) ((LinearLayout) main.findViewById(R.id.layout_item_theme)).getChildAt(0);
		// The adapter's view for item 0 is passed with id 0.
		themes.performItemClick(themes.getAdapter().getView(0, null, themes), 0, 0);
		Screen.settle(2000);
		main.findViewById(R.id.img_time_line).performClick();
		Screen.settle(2000);
		android.support.v4.app.Fragment timeline = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_content);
		assertEquals("TimeLineFragment", timeline.getClass().getSimpleName());
		View screen = timeline.getView();
		WebView page = (WebView) screen.findViewById(R.id.wv_square_timeline);
		WebView form = (WebView) screen.findViewById(R.id.wv_square_post_form);
		String url = shadowOf(page).getLastLoadedUrl();
		// The timeline uses its own base URL, and theme 1101 belongs to the first theme.
		assertEquals("http://timeline.example/phase3/api_new/web/timeline?user_id=" + user.getUserId() + "&theme=1101", url);
		// Page start is fired by hand, since nothing completes this load; it sets the title to
		// No.1.
		shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
		TextView title = (TextView) screen.findViewById(R.id.title_top_navigation);
		assertEquals("No.1", title.getText().toString());
		closeTutorial();
		assertTrue(Utils.getFirstOpenTimeline(main));

		// the right button posts the form for the only pet
		screen.findViewById(R.id.btn_right_top_navigation).performClick();
		Screen.settle(500);
		assertEquals(View.VISIBLE, form.getVisibility());
		assertEquals("No.1", title.getText().toString());
		// The same fields as the post test but in another order, compared as one exact string.
		assertEquals("user_id=" + user.getUserId() + "&pet_type=1&sex=1&pet_name=Pochi&pet_kind=2&address=未設定&pic_age="
				+ user.getPetInfoList().get(0).getYearAge() + "&birth_date=20200102&comment=未設定&theme_code=1101",
				((PostingWebView) Shadow.extract(form)).mPostData);
		// The left navigation button hides the form and shows the timeline page again.
		screen.findViewById(R.id.img_left_top_navigation).performClick();
		assertEquals(View.VISIBLE, page.getVisibility());
		assertTrue(form.getVisibility() != View.VISIBLE);

		// the page's post link opens the form too
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, WEB + "post_form_community?theme_id=1101");
		assertEquals(View.VISIBLE, form.getVisibility());
		screen.findViewById(R.id.img_left_top_navigation).performClick();

		// a file input is answered with the picked image
		final Uri[][] got = new Uri[1][];
		shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				got[0] = value;
			}
		}, null);
		ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		Uri image = Uri.parse("content://media/external/images/media/6");
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
		assertTrue(got[0] != null && image.equals(got[0][0]));

		// a volume key keeps the timeline; Back leaves it for the theme detail
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		Screen.settle(500);
		assertEquals("TimeLineFragment", ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentById(R.id.main_content).getClass().getSimpleName());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screen.settle(1000);
		assertEquals("ThemeDetailFragment", ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentById(R.id.main_content).getClass().getSimpleName());
	}

	@Test
	public void timelineWithoutAPetTakesTheBirthdayTheme() throws Exception {
		main = Screen.firstLaunch(R.id.rb_like_dog);
		// as the Top's timeline case opens it: no theme, no pet
		((MainActivity) main).onChangeFragment(new TimeLineFragment(), new Bundle());
		Screen.settle(2000);
		View screen = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
		WebView page = (WebView) screen.findViewById(R.id.wv_square_timeline);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.endsWith("&theme=1313"));
		shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
		TextView title = (TextView) screen.findViewById(R.id.title_top_navigation);
		assertEquals(main.getString(R.string.fragment_community_birthday), title.getText().toString());
		closeTutorial();
		// The right button changes the birthday title to No.13 for theme 1313.
		screen.findViewById(R.id.btn_right_top_navigation).performClick();
		Screen.settle(1500);
		assertEquals("No.13", title.getText().toString());
	}
}
