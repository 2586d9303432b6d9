/*
 * Calls the app's service classes directly against the stub server and checks how answers become
 * EStatusCode values and parsed entities. It also covers how GET values are sent, the theme cache,
 * the waiting dialog and large-image decoding. Each request reports to a Result, whose latch lets
 * the test thread block until the request completes.
 */
package jp.co.norvivel.pet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.norvivel.pet.ApiServerRule;
import jp.co.norvivel.pet.Screen;
import jp.co.norvivel.pet.service.entity.ListTheme;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.Prefecture;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.GetImageService;
import jp.quademex.service.ICallBackService;

/** The rules the screens rest on, through the app's service classes against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {
	@Rule
	public ApiServerRule api = new ApiServerRule();

	/** Records one request's callbacks, which come on the request's worker thread. */
	static class Result implements ICallBackService {
		/**
		 * Counted down only in onCompleteRequest. The tests read status, data and error after
		 * await, so they rely on that callback coming after the others.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		EStatusCode status;
		Object data;
		Exception error;

		public void onFinishRequest(EStatusCode statusCode, Object data) {
			this.status = statusCode;
			this.data = data;
		}

		public void onErroRequest(Exception e) {
			error = e;
		}

		public void onCompleteRequest() {
			done.countDown();
		}

		/**
		 * The waiting hooks do nothing, since no screen is involved.
		 */
		public void showProcessWating() {
		}

		public void hideProcessWating() {
		}

		Result await() throws InterruptedException {
			// Fails the test instead of hanging when a request never completes within 15 seconds.
			assertTrue("no answer", done.await(15, TimeUnit.SECONDS));
			return this;
		}
	}

	static String newUser() throws Exception {
		// A random uuid keeps each test's user apart on the shared server.
		String uuid = UUID.randomUUID().toString();
		Result r = new Result();
		new RegisterUserService().requestAPI(r, uuid, "", "model", "35", "2.0.1", "1");
		assertEquals(EStatusCode.StatusOk, r.await().status);
		return uuid;
	}

	@Test
	public void returnCodesMapToStatuses() throws Exception {
		String uuid = newUser();

		// Registering the same uuid a second time gives StatusUuidExist and no data.
		Result again = new Result();
		new RegisterUserService().requestAPI(again, uuid, "", "model", "35", "2.0.1", "1");
		assertEquals(EStatusCode.StatusUuidExist, again.await().status);
		assertNull(again.data);

		Result unknown = new Result();
		new GetUserProfileService().requestAPI(unknown, "no-such-uuid");
		assertEquals(EStatusCode.StatusUuidNotExist, unknown.await().status);

		// Page "99" lies past the new user's last page of news.
		Result pastLastPage = new Result();
		new GetNewsService().requestAPI(pastLastPage, uuid, "99");
		assertEquals(EStatusCode.StatusEmpty, pastLastPage.await().status);

		Result badRequest = new Result();
		new GetShopDetailApiService().requestApi(badRequest, "no-such-shop", "");
		assertEquals(EStatusCode.StatusError, badRequest.await().status);

		// A 200 answer that is not JSON (the video info form data) is an error status without data.
		Result notJson = new Result();
		// The anonymous subclass keeps the service's request and parsing and changes only the
		// address asked.
		new GetPickupListService() {
			@Override
			protected String getRequestUrl() {
				return "https://www.youtube.com/get_video_info";
			}
		}.requestAPI(notJson, uuid);
		assertEquals(EStatusCode.StatusError, notJson.await().status);
		assertNull(notJson.data);

		// An HTTP error status reaches onErroRequest and no status.
		Result httpError = new Result();
		new GetPickupListService() {
			@Override
			protected String getRequestUrl() {
				return "https://api.example/phase3/api_new/api/v1/no_such_route";
			}
		}.requestAPI(httpError, uuid);
		assertNotNull(httpError.await().error);
		assertNull(httpError.status);
	}

	/** A GET value reaches the server as it was given, Japanese and "&" included. */
	@Test
	public void getParamsArriveWhole() throws Exception {
		// A multibyte name and an "&" would both break the query if sent unencoded. The profile
		// lookup succeeds only if the server stored exactly this uuid.
		String uuid = "ポチ&タマ";
		Result r = new Result();
		new RegisterUserService().requestAPI(r, uuid, "", "model", "35", "2.0.1", "1");
		assertEquals(EStatusCode.StatusOk, r.await().status);
		Result profile = new Result();
		new GetUserProfileService().requestAPI(profile, uuid);
		assertEquals(EStatusCode.StatusOk, profile.await().status);
	}

	/** A completion while no waiting dialog shows leaves the next request free to show it. */
	@Test
	public void waitingDialogShowsAfterACompletionWithoutOne() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BaseFragment fragment = new BaseFragment();
		// commitNow attaches the bare BaseFragment at once, so its dialog hooks have an activity
		// when they are called below.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "waiting").commitNow();
		// The completion comes first, while no dialog is up, which is the case being checked.
		fragment.onCompleteRequest();
		fragment.showProcessWating();
		// Lets a posted show run before the dialog is inspected.
		Screen.settle(100);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** An image wider than the screen is decoded at a smaller size, not in full. */
	@Test
	public void wideImageIsDecodedSmaller() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File png = new File(app.getCacheDir(), "wide.png");
		// A full decode would keep all 1280 pixels of width; the check passes only when the decode
		// shrinks the image to the screen width or less.
		ImageIO.write(new BufferedImage(1280, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		ImageView view = new ImageView(app);
		GetImageService.GetImage(app, view, null, Uri.fromFile(png).toString(), 0, true);
		// The decode and the setting of the view finish through the looper, so it has to run
		// first.
		Screen.settle(2000);
		int width = ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
		assertTrue(width + " px", width <= app.getResources().getDisplayMetrics().widthPixels);
	}

	@Test
	public void parseFillsNestedObjectsListsAndMissingKeys() throws Exception {
		String uuid = newUser();
		Result area = new Result();
		new UpdateResidentAreaApiService().requestApi(area, uuid, "13", "13113");
		assertEquals(EStatusCode.StatusOk, area.await().status);
		Result pet = new Result();
		new RegisterUserPetService().requestAPI(pet, uuid, "1", "ポチ", "2024-1-5", "3", "1", "/data/app_petAvatar/1.png");
		assertEquals(EStatusCode.StatusOk, pet.await().status);

		Result profile = new Result();
		new GetUserProfileService().requestAPI(profile, uuid);
		UserInfo user = (UserInfo) profile.await().data;
		// The area set above comes back as the profile's state name and city latitude, which shows
		// that nested objects are parsed.
		assertEquals("東京都", user.getStateName());
		assertEquals("35.6640", user.getCityLatitude());
		PetInfo first = user.getPetInfoList().get(0);
		assertEquals(1, user.getPetInfoList().size());
		assertEquals("チワワ", first.getPetKindName());
		assertEquals("/data/app_petAvatar/1.png", first.getmPetImage());
		// No my area yet: the key is absent, the City keeps its "" fields; an unsent key gives "".
		assertEquals("", user.getMyAreaCityName());
		assertEquals("", user.getmBaseID());

		// A top-level array becomes a list of entities.
		Result states = new Result();
		new GetListPrefectureApiService().requestApi(states);
		@SuppressWarnings("unchecked")
		ArrayList<Prefecture> list = (ArrayList<Prefecture>) states.await().data;
		assertEquals("東京都", list.get(1).getStateName());
		assertEquals("5", list.get(1).getDogCafeCount());
	}

	@Test
	public void themesByCategoryAreCachedOnlyWhenOk() throws Exception {
		Result first = new Result();
		// Category "1" answers with 20 themes; category "9" answers StatusEmpty.
		new GetThemeByCategory().requestAPI(first, "1", "3");
		assertEquals(20, ((ListTheme) first.await().data).getListTheme().size());
		Result empty = new Result();
		new GetThemeByCategory().requestAPI(empty, "9", "3");
		assertEquals(EStatusCode.StatusEmpty, empty.await().status);

		// Nothing listens on port 1, so every real request now fails; ApiServerRule sets the
		// property back before the next test.
		System.setProperty("api.base", "http://127.0.0.1:1");
		Result cached = new Result();
		new GetThemeByCategory().requestAPI(cached, "1", "3");
		// The category that had an OK answer is served from the cache, with StatusOk and the same
		// 20 themes.
		assertEquals(EStatusCode.StatusOk, cached.await().status);
		assertEquals(20, ((ListTheme) cached.data).getListTheme().size());
		Result notCached = new Result();
		new GetThemeByCategory().requestAPI(notCached, "9", "3");
		// The empty answer was not cached, so this request goes to the network and fails.
		assertNotNull(notCached.await().error);
	}
}
