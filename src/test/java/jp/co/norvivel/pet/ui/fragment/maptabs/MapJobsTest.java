/*
 * Drives the Map tab of the launched activity under Robolectric: the device location is set
 * through the shadow LocationManager, markers and camera are read from the GoogleMap of a
 * SupportMapFragment, area popups use single-choice dialogs, and shop, coupon, blog and area-list
 * screens are followed by taps. The MapManager singleton is reset before each test, and gps must
 * be called before openMap so the first launch sees the location. Helpers share mMain, set by
 * openMap. The names, counts and coordinates asserted are the values the flows are expected to
 * show for the location given.
 */
package jp.co.norvivel.pet.ui.fragment.maptabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.norvivel.pet.ApiServerRule;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.Screen;
import jp.co.norvivel.pet.global.MapManager;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.webview.WebViewActivity;

/** Map tab jobs: shops on the map, areas, shop and blog detail, area lists. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	/**
	 * JUnit applies this rule around each test, before the activity launches.
	 */
	@Rule
	public ApiServerRule api = new ApiServerRule();

	/**
	 * Typed as Activity; shown casts it to FragmentActivity to reach the support fragments.
	 */
	private Activity mMain;

	@Before
	public void freshMap() {
		// MapManager is a process-wide singleton; a new process starts without a tab.
		MapManager manager = MapManager.getInstance(RuntimeEnvironment.getApplication());
		// The tab, camera position and both area-update flags are all cleared; a value left by an
		// earlier test in the same process would change where the map starts.
		manager.setCurrentMapTab(null);
		manager.setCameraPosition(null);
		manager.setUpdateResidentArea(false);
		manager.setUpdateMyArea(false);
	}

	/** The device's location service: GPS on or off, and its last fix. */
	private static void gps(boolean on, double lat, double lng) {
		// Both location permissions are granted first, so the app's location calls are allowed;
		// the enabled flag drives the GPS prompt, and the last known fix sets the map's start
		// point.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private void openMap() throws Exception {
		mMain = Screen.firstLaunch(R.id.rb_like_dog);
		tap(R.id.relative_tab_map);
	}

	/**
	 * Map taps settle for 1.5 s, longer than the Home tab's taps.
	 */
	private void tap(int id) {
		mMain.findViewById(id).performClick();
		Screen.settle(1500);
	}

	private Fragment shown() {
		return ((FragmentActivity) mMain).getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	private List<String> texts() {
		return Screen.texts(mMain.findViewById(R.id.main_content));
	}

	private GoogleMap map(int frameId) {
		// The map sits in a child fragment of the shown fragment, under the given frame id.
		return ((SupportMapFragment) shown().getChildFragmentManager().findFragmentById(frameId)).getMap();
	}

	private String icon(Marker marker) {
		// Markers are compared by the entry name of their icon resource, which is easier to read
		// than a raw id.
		return mMain.getResources().getResourceEntryName(marker.getIcon().getResourceId());
	}

	private void tapRow(int position) {
		// The list is looked up by android.R.id.list inside the main content; the click passes no
		// view and waits 2 s for the next screen.
		AbsListView list = (AbsListView) mMain.findViewById(R.id.main_content).findViewById(android.R.id.list);
		list.performItemClick(null, position, 0);
		Screen.settle(2000);
	}

	private static Intent started() {
		// Consumes the next started activity from the application shadow, so each call sees a
		// newer intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static List<String> dialogTexts(Dialog dialog) {
		return Screen.texts(dialog.getWindow().getDecorView());
	}

	/** Picks a row in the single-choice dialog shown last. */
	private static void pick(int index) {
		// Clicks the given row of the latest AlertDialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		Screen.settle(1500);
	}

	@Test
	public void currentLocationShowsNearShopsAndThePanel() throws Exception {
		gps(true, 35.6612, 139.7001);
		openMap();
		GoogleMap map = map(R.id.frame_map);
		// The camera is centered on the GPS fix given to gps.
		assertEquals(35.6612, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(5, map.getMarkers().size());
		assertEquals("icon_1_dogcafe_2", icon(map.getMarkers().get(0)));
		assertEquals("icon_2_petokhotel_1", icon(map.getMarkers().get(1)));
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.item_recommend).getVisibility());
		assertTrue(texts().containsAll(Arrays.asList("わんわんカフェ渋谷", "ワンちゃん連れのお客様にドリンクを1杯サービス", "2031.03.31")));

		// Tapping a marker swaps the recommend panel, now invisible, for that shop's panel, which
		// shows the coupon icon and hides the blog icon.
		map.performMarkerClick(map.getMarkers().get(1));
		assertTrue(texts().containsAll(Arrays.asList("ペットショップ原宿", "ドッグフード・キャットフードが5%オフ", "2030.06.30")));
		assertEquals(View.INVISIBLE, mMain.findViewById(R.id.item_recommend).getVisibility());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.ll_item_detail_icon_coupon_red).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.ll_item_detail_icon_blog_red).getVisibility());

		tap(R.id.frame_map_shop_info);
		Screen.settle(1000);
		assertTrue(shown() instanceof MapShopDetailFragment);
		assertTrue(texts().contains("ペットショップ原宿"));
	}

	@Test
	public void withoutGpsTheSettingsPromptShows() throws Exception {
		// With GPS off, the settings prompt appears and no markers are placed.
		gps(false, 35.6612, 139.7001);
		openMap();
		assertTrue(dialogTexts(ShadowAlertDialog.getLatestAlertDialog()).contains("GPSが無効になっています"));
		assertTrue(map(R.id.frame_map).getMarkers().isEmpty());
	}

	@Test
	public void myAreaPopupSetsTheAreaAndTheMapKeepsItOnReturn() throws Exception {
		gps(true, 35.6612, 139.7001);
		openMap();
		tap(R.id.button_my_area);
		Dialog popup = ShadowDialog.getLatestDialog();
		// Pressing next before choosing an area leaves the popup open.
		popup.findViewById(R.id.text_register_my_area_next).performClick();
		Screen.settle(1500);
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.edit_text_registration_my_area_state).performClick();
		Screen.settle(1500);
		assertTrue(dialogTexts(ShadowAlertDialog.getLatestAlertDialog()).containsAll(Arrays.asList("北海道", "東京都", "福岡県")));
		// Prefecture row 1 and then city row 2 are picked; the saved city name checked below shows
		// which row that was.
		pick(1);
		popup.findViewById(R.id.edit_text_registration_my_area_city).performClick();
		Screen.settle(1500);
		assertTrue(dialogTexts(ShadowAlertDialog.getLatestAlertDialog()).containsAll(Arrays.asList("新宿区", "渋谷区")));
		pick(2);
		popup.findViewById(R.id.text_register_my_area_next).performClick();
		Screen.settle(2000);

		assertFalse(popup.isShowing());
		assertEquals("渋谷区", UserInfo.getUserProfile(mMain).getMyAreaCityName());
		// Saving the area switches the current map tab to 2 and shows only that area's markers.
		assertEquals("2", MapManager.getInstance(mMain).getCurrentMapTab());
		assertEquals(2, map(R.id.frame_map).getMarkers().size());
		CameraPosition camera = map(R.id.frame_map).getCameraPosition();
		assertEquals(35.6640, camera.target.latitude, 1e-9);

		// Leaving for the Menu tab and coming back keeps the markers and the same camera target.
		tap(R.id.relative_tab_menu);
		tap(R.id.relative_tab_map);
		assertEquals(2, map(R.id.frame_map).getMarkers().size());
		assertEquals(camera.target, map(R.id.frame_map).getCameraPosition().target);
		assertTrue(texts().contains("わんわんカフェ渋谷"));

		// Switching between current and my area changes the marker count back and forth.
		tap(R.id.button_current_area);
		assertEquals(5, map(R.id.frame_map).getMarkers().size());
		tap(R.id.button_my_area);
		assertEquals(2, map(R.id.frame_map).getMarkers().size());
	}

	@Test
	public void residentAreaWithoutShopsShowsItsMessage() throws Exception {
		gps(true, 35.6612, 139.7001);
		openMap();
		tap(R.id.button_resident_area);
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.edit_text_registration_resident_area_state).performClick();
		Screen.settle(1500);
		// Prefecture row 4 and city row 0 lead to an area with no shops, so the map has no markers
		// but is still centered on that area.
		pick(4);
		popup.findViewById(R.id.edit_text_registration_resident_area_city).performClick();
		Screen.settle(1500);
		pick(0);
		popup.findViewById(R.id.text_register_resident_area_next).performClick();
		Screen.settle(2000);

		assertFalse(popup.isShowing());
		assertEquals("福岡市中央区", UserInfo.getUserProfile(mMain).getCityName());
		assertTrue(map(R.id.frame_map).getMarkers().isEmpty());
		assertEquals(33.5890, map(R.id.frame_map).getCameraPosition().target.latitude, 1e-9);
		assertTrue(texts().contains(mMain.getString(R.string.area_tab_resident_no_shop_message)));
	}

	@Test
	public void areaPopupWithoutNetworkShowsTheNetworkPopupAndSkipCloses() throws Exception {
		gps(true, 35.6612, 139.7001);
		openMap();
		tap(R.id.button_resident_area);
		Dialog popup = ShadowDialog.getLatestDialog();
		ConnectivityManager cm = (ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the next request shows the network-unreachable alert instead of a
		// list.
		shadowOf(cm).setActiveNetworkInfo(null);
		popup.findViewById(R.id.edit_text_registration_resident_area_state).performClick();
		Screen.settle(1500);
		assertTrue(dialogTexts(ShadowAlertDialog.getLatestAlertDialog()).contains(mMain.getString(R.string.alert_network_unreachable)));
		// Skip closes the popup and still switches the map to tab 3.
		popup.findViewById(R.id.text_register_resident_area_skip).performClick();
		Screen.settle(1500);
		assertFalse(popup.isShowing());
		assertEquals("3", MapManager.getInstance(mMain).getCurrentMapTab());
	}

	@Test
	public void shopDetailShowsRowsMapCouponsAndBlogs() throws Exception {
		gps(true, 35.6612, 139.7001);
		openMap();
		GoogleMap map = map(R.id.frame_map);
		// The third marker's panel leads to its shop detail.
		map.performMarkerClick(map.getMarkers().get(2));
		tap(R.id.frame_map_shop_info);
		Screen.settle(1000);

		assertTrue(texts().containsAll(Arrays.asList("トリミングサロン新宿", "東京都新宿区新宿4-4-4", "03-0000-9004", "http://shop4.example/")));
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.rl_line_3).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.rl_line_7).getVisibility());
		// The detail's small map shows just that shop's marker, centered on it.
		GoogleMap small = map(R.id.fl_map);
		assertEquals(1, small.getMarkers().size());
		assertEquals("icon_4_trim_4", icon(small.getMarkers().get(0)));
		assertEquals(35.6909, small.getCameraPosition().target.latitude, 1e-9);

		// The phone row starts a dial intent; the URL row passes the address in the url extra.
		mMain.findViewById(R.id.tv_shop_detail_shop_phone).performClick();
		assertEquals(Intent.ACTION_DIAL, started().getAction());
		mMain.findViewById(R.id.tv_shop_detail_shop_url).performClick();
		assertEquals("http://shop4.example/", started().getStringExtra("url"));
		ListView list = (ListView) mMain.findViewById(R.id.lv_coupon_blog_list);
		// The list holds four rows: row 1 opens a coupon in WebViewActivity, and row 3 opens a
		// blog detail inside the app.
		assertEquals(4, list.getCount());
		list.performItemClick(null, 1, 0);
		Intent coupon = started();
		assertEquals(WebViewActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("http://coupon4.example/", coupon.getStringExtra("url"));
		list.performItemClick(null, 3, 0);
		Screen.settle(2000);
		assertTrue(texts().contains("夏のサマーカット"));
		tap(R.id.img_Button_back);
		assertTrue(shown() instanceof MapShopDetailFragment);

		// a volume key leaves the back button working
		shown().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(mMain.findViewById(R.id.img_left_button).isEnabled());
		tap(R.id.img_left_button);
		// Leaving the detail returns to the map with all five nearby markers.
		assertTrue(shown() instanceof MapFragment);
		assertEquals(5, map(R.id.frame_map).getMarkers().size());
	}

	@Test
	public void blogDetailShowsTheBlogAndItsLink() throws Exception {
		gps(true, 35.6612, 139.7001);
		openMap();
		// The info panel is tapped with no marker chosen, so the detail is for the shop the panel
		// already shows.
		tap(R.id.frame_map_shop_info);
		Screen.settle(1000);
		ListView list = (ListView) mMain.findViewById(R.id.lv_coupon_blog_list);
		list.performItemClick(null, 3, 0);
		Screen.settle(2000);

		// The exact list pins both which texts the blog detail shows and their order.
		assertEquals(Arrays.asList("わんわんカフェ渋谷", "ドッグカフェ", "新メニューのお知らせ", "ワンちゃん用の手作りケーキを始めました。", "続きを読む"), texts());
		tap(R.id.txt_link_text);
		// The link opens a page with the blog title as header_text and its address as url.
		Intent link = started();
		assertEquals("新メニューのお知らせ", link.getStringExtra("header_text"));
		assertEquals("http://blog1.example/", link.getStringExtra("url"));
		tap(R.id.img_Button_back);
		assertTrue(shown() instanceof MapShopDetailFragment);
		assertTrue(texts().contains("わんわんカフェ渋谷"));
		assertEquals(1, map(R.id.fl_map).getMarkers().size());
	}

	@Test
	public void areaListsLeadToShopsAndSetMyArea() throws Exception {
		gps(true, 35.6612, 139.7001);
		openMap();
		tap(R.id.image_map_right_top_button);
		// The area list shows each prefecture with its shop count, zero included.
		assertTrue(texts().containsAll(Arrays.asList("東京都", "5", "福岡県", "0")));
		tapRow(4);
		assertEquals("PrefecturesListFragment", shown().getClass().getSimpleName());
		tapRow(1);
		// Each level's title repeats the place and its count in full-width parentheses.
		assertTrue(texts().containsAll(Arrays.asList("東京都（5）", "渋谷区", "2")));
		tapRow(2);
		assertTrue(texts().containsAll(Arrays.asList("東京都渋谷区（2）", "わんわんカフェ渋谷", "ペットショップ原宿")));
		tapRow(1);
		assertTrue(shown() instanceof MapShopDetailFragment);
		assertTrue(texts().contains("ペットショップ原宿"));
		tap(R.id.img_left_button);

		// Setting the area from the list asks for confirmation naming the prefecture and city;
		// accepting returns to the map on tab 2 with that area saved.
		tap(R.id.iv_set_my_area);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogTexts(confirm).contains("東京都渋谷区" + mMain.getString(R.string.coupon_alert_my_area_message)));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle(2500);
		assertTrue(shown() instanceof MapFragment);
		assertEquals("2", MapManager.getInstance(mMain).getCurrentMapTab());
		assertEquals("渋谷区", UserInfo.getUserProfile(mMain).getMyAreaCityName());
		assertEquals(2, map(R.id.frame_map).getMarkers().size());
	}
}
