/*
 * Drives MainActivity under Robolectric through the Top tab's jobs, each test starting from the
 * fresh first launch and one registered puppy that petOwner builds through the Home tab's form.
 * The tests click views and let Screen.settle pass time. They then assert on visible texts,
 * visibilities, started intents and dialogs, which they read through Robolectric shadows. The
 * api.base system property holds the server's address: tests build file URLs from it, and one test
 * points it elsewhere for a moment. Video tests first give ShadowMediaPlayer a stream and a size,
 * then fire the fake surface's callbacks by hand.
 */
package jp.co.norvivel.pet.ui.fragment.toptabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import jp.co.norvivel.pet.ApiServerRule;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.Screen;
import jp.co.norvivel.pet.service.entity.Compaign;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.activity.VideoPlayer;

/** The Top tab's jobs, run from the first launch against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class TopJobsTest {
	@Rule
	public ApiServerRule api = new ApiServerRule();

	/**
	 * Simple class name of the fragment now in main_content, so a test can check where a click led
	 * without linking to that fragment's class. It throws a NullPointerException if no fragment is
	 * there.
	 */
	private static String shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass().getSimpleName();
	}

	/**
	 * A dog lover's first launch; the Top's register button leads to the Home tab's form, where a
	 * puppy born today is registered; its OK returns to the Top.
	 */
	private static MainActivity petOwner() throws Exception {
		// The tests below expect dog texts and the "dog" ad category to follow from this choice.
		MainActivity main = (MainActivity) Screen.firstLaunch(R.id.rb_like_dog);
		// The register block must be showing before any pet is stored, so a launch that already
		// had a pet fails here instead of later.
		View before = main.findViewById(R.id.linear_before_register_pet);
		assertEquals(View.VISIBLE, before.getVisibility());
		main.findViewById(R.id.btn_register_pet).performClick();
		Screen.settle(1000);
		// The button must land on the Home tab, because register() relies on that tab's form ids.
		assertEquals("HomeFragment", shown(main));
		register(main, R.id.btn_register_first_pet, "ポチ");
		return main;
	}

	/** Opens the Home tab's form with the button, registers a puppy born today, and returns to the Top. */
	private static void register(MainActivity main, int button, String name) {
		main.findViewById(button).performClick();
		Screen.settle(1000);
		((EditText) main.findViewById(R.id.edit_pet_name)).setText(name);
		// The birthday dialog is submitted with its starting date unchanged; the Top's age text
		// 0歳0ヶ月0日 depends on this.
		main.findViewById(R.id.layout_brithday).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
		// The register tap waits on the server. The result dialog is then read as the latest
		// dialog, so no other dialog may open between these steps.
		main.findViewById(R.id.img_register_pet).performClick();
		Screen.settle(2000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.settle(2000);
		// Ends on the Top tab, which every caller assumes when it next looks up Top views.
		main.findViewById(R.id.relative_tab_top).performClick();
		Screen.settle(2000);
	}

	@Test
	public void aPetWhoseAdvicesFailDoesNotStopTheNextPets() throws Exception {
		MainActivity main = petOwner();
		main.findViewById(R.id.relative_tab_home).performClick();
		Screen.settle(1500);
		// A second pet is added through text_pet_name_3, so the Top lists two pet rows.
		register(main, R.id.text_pet_name_3, "タマ");
		ViewGroup pets = main.findViewById(R.id.linear_after_register_pet);
		assertEquals(2, pets.getChildCount());

		// the first pet's request meets no network, the next ones find it again
		String base = System.getProperty("api.base");
		System.setProperty("api.base", "http://127.0.0.1:1");
		main.onRefreshTop();
		// Idling the main looper runs the refresh's posted work, and the sleep gives the first
		// pet's request time to fail against the dead address before the real base is restored.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1000);
		System.setProperty("api.base", base);
		Screen.settle(2000);
		// Both rows are still there and the second is still タマ, so the first pet's failure neither
		// dropped nor reordered the others.
		assertEquals(2, pets.getChildCount());
		assertEquals("タマ", Screen.texts(pets.getChildAt(1)).get(0));
	}

	@Test
	public void topShowsPetAdvicesPickupsAndNews() throws Exception {
		MainActivity main = petOwner();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_top).getVisibility());
		ViewGroup pets = main.findViewById(R.id.linear_after_register_pet);
		assertEquals(View.VISIBLE, pets.getVisibility());
		// Texts come in view order: name, age, then each advice's heading and body.
		assertEquals(Arrays.asList("ポチ", "0歳0ヶ月0日", "抱っこの練習", "やさしく抱っこして人の手に慣れさせましょう。",
				"おうちに慣れるまで", "迎えたばかりの子犬は静かな場所で休ませてあげましょう。"), Screen.texts(pets));
		TextView age = pets.findViewById(R.id.text_pet_age);
		// The age button switches the same TextView to the human-age form, whose text starts with
		// 人年齢.
		pets.findViewById(R.id.img_change_pet_age).performClick();
		assertTrue(age.getText().toString().startsWith("人年齢"));

		ViewGroup pickups = main.findViewById(R.id.layout_pickup);
		// Four pickups, each giving a category text and a title text.
		assertEquals(Arrays.asList("イベント", "春のフォトコンテスト", "ドッグカフェ", "わんわんカフェ渋谷 ドリンク無料",
				"保険", "ペット保険キャンペーン", "トリミング", "トリミング初回割引"), Screen.texts(pickups));
		// Only the first pickup carries the recommend badge, and the third shows no new mark.
		assertEquals(View.VISIBLE, pickups.getChildAt(0).findViewById(R.id.img_recommend).getVisibility());
		assertEquals(View.GONE, pickups.getChildAt(1).findViewById(R.id.img_recommend).getVisibility());
		assertEquals(View.GONE, pickups.getChildAt(2).findViewById(R.id.img_new).getVisibility());

		// News: two a row, six a page; page 1 at the first scroll to the end, page 2 on load
		// more, and the empty page 3 hides load more.
		ViewGroup news = main.findViewById(R.id.display_item_news);
		View more = main.findViewById(R.id.button_load_more);
		// No news row exists until the scroll reaches the end.
		assertEquals(0, news.getChildCount());
		main.findViewById(R.id.scroll_end).scrollTo(0, 100000);
		Screen.settle(1500);
		// Three rows hold page 1's six items at two a row. Five rows after page 2 means it brought
		// three or four items.
		assertEquals(3, news.getChildCount());
		assertEquals("ペットと行ける紅葉スポット", Screen.texts(news).get(1));
		more.performClick();
		Screen.settle(1500);
		assertEquals(5, news.getChildCount());
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Screen.settle(1500);
		// The empty page adds no row, so the count stays 5 and the button hides.
		assertEquals(5, news.getChildCount());
		assertEquals(View.GONE, more.getVisibility());

		// Pull to refresh rebuilds the screen and starts news paging over.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.layout_refresh))).onRefresh();
		Screen.settle(2000);
		// The rebuild leaves one pet row and four pickups instead of adding to them, and load more
		// shows again for a fresh page 1.
		assertEquals(1, pets.getChildCount());
		assertEquals(4, pickups.getChildCount());
		assertEquals(View.VISIBLE, more.getVisibility());

		// The next start's ad targets the stored pet's category.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("dog", next.<PublisherAdView>findViewById(R.id.publisherAdView).getLastRequest()
				.getCustomTargeting().get("pet_category"));
	}

	/** Opens the pet's advice row at index (0 the fit advice, 1 the base advice). */
	private static AdviceFragment openAdvice(MainActivity main, int index) {
		ViewGroup advices = main.findViewById(R.id.linear_advices_container);
		advices.getChildAt(index).findViewById(R.id.relative_expand_advice).performClick();
		Screen.settle(1500);
		// The cast throws a ClassCastException if the click opened any fragment other than an
		// advice.
		return (AdviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void adviceDetailLinksSharesAndGoesBack() throws Exception {
		MainActivity main = petOwner();
		AdviceFragment advice = openAdvice(main, 1);
		// The Top layout is hidden while the advice detail shows.
		assertEquals(View.GONE, main.findViewById(R.id.layout_top).getVisibility());
		View screen = advice.getView();
		List<String> texts = Screen.texts(screen);
		// containsAll lets other texts on the screen sit in any order around these.
		assertTrue(texts.containsAll(Arrays.asList("ポチ", "おうちに慣れるまで", "迎えたばかりの子犬は静かな場所で休ませてあげましょう。",
				"詳しくはこちら", "※獣医師監修", "明日は「ワクチンの時期」")));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.group_image_video).getVisibility());
		screen.findViewById(R.id.img_change_pet_age).performClick();
		assertTrue(((TextView) screen.findViewById(R.id.text_pet_age)).getText().toString().startsWith("人年齢"));

		String link = "http://advice.example/1.html?from=app&pet=dog";
		screen.findViewById(R.id.text_link).performClick();
		// getNextStartedActivity takes the oldest started intent not yet read, so the checks must
		// read intents in the order they were started.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link, browser.getDataString());

		screen.findViewById(R.id.img_share).performClick();
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The menu's order fixes the indexes used below: 5 is mail and 3 is Twitter.
		assertEquals(Arrays.asList("キャンセル", "ブラウザで開く", "Facebook", "Twitter", "LINE", "メールで送る"),
				Arrays.asList(share.getItems()).stream().map(Object::toString).collect(Collectors.toList()));
		share.clickOnItem(5);
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("おうちに慣れるまで", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail body must begin with the same link that text_link opens.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(link));
		screen.findViewById(R.id.img_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Intent tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The tweet text is the link, then a newline, an arrow and a newline; the data string
		// serves as the failure message.
		assertTrue(tweet.getDataString(), tweet.getData().getQueryParameter("text").startsWith(link + "\n→\n"));

		// a volume key leaves the back button working
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// The back button stays enabled after the key event, and clicking it must bring back the
		// Top.
		assertTrue(screen.findViewById(R.id.img_left_button).isEnabled());
		screen.findViewById(R.id.img_left_button).performClick();
		Screen.settle(1500);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_top).getVisibility());
	}

	/** Plays the advice's video; the player shadow learns the stream at url and a video size. */
	private static VideoPlayer play(AdviceFragment advice, String url) throws Exception {
		// MediaInfo(60000, 200) is a 60 s stream, shown as 01:00, that becomes prepared 200 ms
		// after preparing starts.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 200));
		// Every player created after this gets a 640x360 size, written into its shadow's fields by
		// name.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 640);
			ReflectionHelpers.setField(shadow, "videoHeight", 360);
		});
		advice.getView().findViewById(R.id.img_video_play).performClick();
		VideoPlayer video = (VideoPlayer) Screen.startNext();
		// The surface callbacks are fired by hand; the settle after them lets the 200 ms
		// preparation pass.
		surfaceCreated(video);
		Screen.settle(3000);
		return video;
	}

	@Test
	public void videoPlaysMp4AndYouTubeLinks() throws Exception {
		MainActivity main = petOwner();
		// If api.base were unset, this would start with "null".
		String file = System.getProperty("api.base") + "/files/sample.mp4";
		VideoPlayer mp4 = play(openAdvice(main, 1), file);
		assertEquals(file, mp4.getIntent().getStringExtra(VideoPlayer.URL_VIDEO_LINK_KEY));
		// The 60000 ms from play()'s MediaInfo shows as 01:00.
		assertEquals("01:00", ((TextView) mp4.findViewById(R.id.txt_duration)).getText().toString());
		assertEquals(View.VISIBLE, mp4.findViewById(R.id.img_btn_pause).getVisibility());
		mp4.findViewById(R.id.img_btn_pause).performClick();
		Screen.settle(1500);
		assertEquals(View.VISIBLE, mp4.findViewById(R.id.img_btn_play).getVisibility());
		SeekBar seek = mp4.findViewById(R.id.seekBar);
		// setProgress alone does not seek. onStopTrackingTouch is called by reflection, as the end
		// of a drag would call it. Progress 50 of the bar's default 100 gives 00:30, half of
		// 01:00.
		seek.setProgress(50);
		ReflectionHelpers.callInstanceMethod(mp4, "onStopTrackingTouch", ReflectionHelpers.ClassParameter.from(SeekBar.class, seek));
		assertEquals("00:30", ((TextView) mp4.findViewById(R.id.txt_elapsed_time)).getText().toString());
		mp4.findViewById(R.id.img_btn_play).performClick();
		Screen.settle(1500);
		assertEquals(View.VISIBLE, mp4.findViewById(R.id.img_btn_pause).getVisibility());
		// After 4 more seconds with no touch, the controls are moved down out of view.
		Screen.settle(4000);
		assertTrue(mp4.findViewById(R.id.ln_media_controlers).getTranslationY() > 0);

		// The player is closed and the Top reopened, so openAdvice can find the advice rows again.
		mp4.finish();
		main.findViewById(R.id.relative_tab_top).performClick();
		Screen.settle(1500);
		// play() registers the mp4 file again. The intent's link is the YouTube page, and the
		// shown duration still reads 01:00.
		VideoPlayer youTube = play(openAdvice(main, 0), file);
		assertEquals("https://www.youtube.com/watch?v=Xk3nPz7QwLm", youTube.getIntent().getStringExtra(VideoPlayer.URL_VIDEO_LINK_KEY));
		assertEquals("01:00", ((TextView) youTube.findViewById(R.id.txt_duration)).getText().toString());
	}

	/**
	 * Builds VideoPlayer with link as its only extra; setup() runs it through create, start and
	 * resume until it is visible.
	 */
	private static ActivityController<VideoPlayer> video(String link) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class).putExtra(VideoPlayer.URL_VIDEO_LINK_KEY, link);
		return Robolectric.buildActivity(VideoPlayer.class, intent).setup();
	}

	/**
	 * Passes a null holder, so any callback that reads its argument fails here.
	 */
	private static void surfaceCreated(VideoPlayer video) {
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) video.findViewById(R.id.surfaceView)).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(null);
		}
	}

	/** The player, whose calls in a wrong state throw as on a device, loads a video once and nothing once left. */
	@Test
	public void videoLoadsOnceWhateverComesMeanwhile() throws Exception {
		String file = System.getProperty("api.base") + "/files/sample.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 200));
		// Each new player acts as a device would when called in a wrong state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		VideoPlayer mp4 = video(file).get();
		surfaceCreated(mp4);
		// while it loads: play tapped, and the surface made again as on a return from the background
		mp4.findViewById(R.id.img_btn_play).performClick();
		surfaceCreated(mp4);
		Screen.settle(1500);
		// The loading spinner ends INVISIBLE, so the single load finished despite the tap and the
		// second surface.
		assertEquals(View.INVISIBLE, mp4.findViewById(R.id.pb_loading).getVisibility());

		// a link that names no video; a video left while its address is looked up
		video("https://www.youtube.com/channel/abc");
		ActivityController<VideoPlayer> left = video("https://www.youtube.com/watch?v=Xk3nPz7QwLm");
		surfaceCreated(left.get());
		// The activity is gone right after its surface is made, so the address lookup finishes
		// afterwards; the settle lets it finish, and any throw fails the test.
		left.pause().stop().destroy();
		Screen.settle(1500);
	}

	@Test
	public void campaignsOpenTheirPageOrShopAndTurnSeen() throws Exception {
		MainActivity main = petOwner();
		ViewGroup pickups = main.findViewById(R.id.layout_pickup);
		// The pen view is read again after the click to see the pickup's new state.
		ImageView pen = pickups.getChildAt(0).findViewById(R.id.img_edit);
		pickups.getChildAt(0).performClick();
		Activity web = Screen.startNext();
		Screen.settle(1500);
		assertEquals("WebViewActivity", web.getClass().getSimpleName());
		assertEquals("春のフォトコンテスト", ((TextView) web.findViewById(R.id.text_title)).getText().toString());
		assertEquals("http://campaign.example/photo_contest.html",
				shadowOf((WebView) web.findViewById(R.id.web_view_content)).getLastLoadedUrl());
		// Once opened, the first pickup's pen shows the gray drawable.
		assertEquals(R.drawable.shape_pen_gray, shadowOf(pen.getDrawable()).getCreatedFromResId());

		main.findViewById(R.id.scroll_end).scrollTo(0, 100000);
		Screen.settle(1500);
		// Each child of display_item_news is a GridView row, and performItemClick on its first
		// item opens that news page.
		GridView row = (GridView) ((ViewGroup) main.findViewById(R.id.display_item_news)).getChildAt(0);
		row.performItemClick(row.getChildAt(0), 0, 0);
		Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://news.example/100.html", news.getStringExtra("url"));
		// Opening the item marks its Compaign as Readed.
		assertEquals(Compaign.SeenType.Readed, ((Compaign) row.getAdapter().getItem(0)).getSeenType());
		// the highlighted, read first item's row reused for the plain, unread second one
		View reused = row.getAdapter().getView(1, row.getAdapter().getView(0, null, row), row);
		// The reused view must drop the badge and take the purple pen, so getView must reset both
		// for every position.
		assertEquals(View.GONE, reused.findViewById(R.id.img_recommend).getVisibility());
		assertEquals(R.drawable.ic_purple_pencil, shadowOf(((ImageView) reused.findViewById(R.id.img_edit)).getDrawable()).getCreatedFromResId());

		// The second pickup opens a shop detail fragment in place instead of a web page.
		pickups.getChildAt(1).performClick();
		Screen.settle(2000);
		assertEquals("MapShopDetailFragment", shown(main));
		assertTrue(Screen.texts(main.findViewById(R.id.main_content)).contains("わんわんカフェ渋谷"));
	}

	@Test
	public void bannersOpenTimelineSquareAndTutorial() throws Exception {
		MainActivity main = petOwner();
		main.findViewById(R.id.layout_tutorial_dog).performClick();
		Intent tutorial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The dog tutorial banner passes its URL as the intent's url extra.
		assertEquals("http://pet.example/dog/sogojoho/", tutorial.getStringExtra("url"));

		main.findViewById(R.id.img_left).performClick();
		Screen.settle(1500);
		// img_left shows the square and hides the Top.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_square).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_top).getVisibility());

		main.findViewById(R.id.relative_tab_top).performClick();
		Screen.settle(1500);
		main.findViewById(R.id.img_banner).performClick();
		Screen.settle(1500);
		// The banner leads to the timeline fragment.
		assertEquals("TimeLineFragment", shown(main));
	}
}
