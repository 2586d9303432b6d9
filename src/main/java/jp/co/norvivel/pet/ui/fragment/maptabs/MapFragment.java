/*
 * Shows shops on a map for one of three area tabs (resident area, my area, current location),
 * fetches each tab's shop list through an API callback, pins the shops and fills a card for the
 * selected one. onStart finds the views and the map, then either picks a tab on first load or
 * calls reloadPage. reloadPage reads the current tab and update flags from the shared MapManager
 * to choose between a new request (buildMapBasedOnTab) and restoreMap, which redraws from the kept
 * mListShop and saved camera. Each API reply is posted through mHandler, replaces mListShop, shows
 * the first shop and adds pins. Marker clicks match a marker to a shop by its coordinates and
 * record mCurrentShopPosition.
 */
package jp.co.norvivel.pet.ui.fragment.maptabs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.common.googlemap.MyCurrentLocation;
import jp.co.norvivel.pet.global.MapManager;
import jp.co.norvivel.pet.service.GetListShopApiService;
import jp.co.norvivel.pet.service.entity.ShopInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.fragment.common.PrefecturesListFragment;
import jp.co.norvivel.pet.ui.popup.RegisterMyAreaPopup;
import jp.co.norvivel.pet.ui.popup.RegisterResidentAreaPopup;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.GetImageService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.JsonAnnotation;
import jp.quademex.util.BaseCallbackService;

public class MapFragment extends BaseFragment implements View.OnClickListener, GoogleMap.OnMarkerClickListener {
    /**
     * Index into mListShop of the shop shown in the card. Each successful reply resets it to 0 and
     * onMarkerClick sets it to the matched index. restoreMap and the card click read it, so it has
     * to stay inside the list's range.
     */
    @JsonAnnotation(key = "mCurrentShopPosition")
	private int mCurrentShopPosition;

	private View mRootView;
	/**
	 * Taken from mSupportMapFragment in onStart and set to null in onDestroyView. Most map methods
	 * check it for null before use.
	 */
	private GoogleMap mGoogleMap;
	private SupportMapFragment mSupportMapFragment;
	
	//Top button
	private ImageView mTopNavigationRightButton;
	
	//Tab button
	private Button mResidentAreaButton;
	private Button mMyAreaButton;
	private Button mCurrentAreaButton;
	private FrameLayout mResidentAreaDivider;
	private FrameLayout mMyAreaDivider;
	private FrameLayout mCurrentAreaDivider;
	
	//Shop info view
	private FrameLayout mFrameShopInfo;
	private TextView mTvNoShop;
	private ImageView mShopInfoImage;
	private ImageView mShopInfoRecommend;
	private LinearLayout mShopInfoIconCoupon;
	private LinearLayout mShopInfoIconBlog;
	private TextView mShopInfoExpireDate;
	private TextView mShopInfoExpireEnd;
	private TextView mShopInfoName;
	private TextView mShopInfoDescription;
	
	// User profile (resident area, my area)
	private UserInfo mUserInfo;
	
	/**
	 * Object from MapManager.getInstance that holds the current tab, the resident and my-area
	 * update flags and the saved camera position, which this fragment reads back on reload.
	 */
	private MapManager mMapManager;

    /**
     * Latest shop list from the API. A successful reply replaces it and a failed reply empties it.
     * restoreMap redraws the pins and card from it without a new request.
     */
    @JsonAnnotation(key = "mListShop")
	private ArrayList<ShopInfo> mListShop = new ArrayList<ShopInfo>();
	
	//memory last click time for check double click
	private long mLastClickTime = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is fetched once per fragment instance, before any view work reads its tab
        // state.
        mMapManager = MapManager.getInstance(getActivity());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The layout supplies the R.id.frame_map container that the map fragment is placed into
		// below.
		mRootView = inflater.inflate(R.layout.fragment_map, container, false);
		
		FragmentManager fm = getChildFragmentManager();
		// The child fragment manager may still hold a map fragment from an earlier instance;
		// reusing it avoids stacking a second map in the same container.
		mSupportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.frame_map);
		
		if (mSupportMapFragment == null) {
			mSupportMapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.frame_map, mSupportMapFragment).commit();
		}
		
		return mRootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start, so the view fields and click listeners always refer to the current
		// mRootView.
		getMandatoryViews();
		
		//get user profile
		mUserInfo = UserInfo.getUserProfile(getActivity());
		
		// Fetched only when null; onDestroyView nulls it, so a new view gets its map again here.
		if (mGoogleMap == null) {
			mGoogleMap = mSupportMapFragment.getMap();
		}
		
		//customize default map
		initialMap();
		
		//for the first load
		if (mMapManager.getCurrentMapTab() == null) {
			//check state name and set current tab
			checkCurrentTab();
			//build layout tab base on tab id
			buildLayoutTabChange();
			//build map base on tab id
			buildMapBasedOnTab();
		}else {
			reloadPage();
		}
	}
	
	/**
	 * Redraws the tab strip, then refreshes the shops for the current tab. The current-area tab
	 * always requests again. The resident and my-area tabs request again only when their update
	 * flag is set; otherwise they restore the kept list and camera without a network call.
	 */
	public void reloadPage() {
	    //build layout tab base on tab id
        buildLayoutTabChange();
        // reload current tab
        if (mMapManager.getCurrentMapTab().equals(MapManager.AREA_TYPE_CURRENT_AREA)) {
        	buildMapBasedOnTab();
        }else if (mMapManager.getCurrentMapTab().equals(MapManager.AREA_TYPE_RESIDENT_AREA)) {
        	// The flag is cleared before the request and the profile is reread, so one change
        	// leads to exactly one new fetch with the new area.
        	if (mMapManager.isUpdateResidentArea()) {
        		mMapManager.setUpdateResidentArea(false);
        		
        		//update user profile
            	mUserInfo = UserInfo.getUserProfile(getActivity());
            	
            	buildMapBasedOnTab();
        	}else {
        		restoreMap();
        	}
        	
        }else if (mMapManager.getCurrentMapTab().equals(MapManager.AREA_TYPE_MY_AREA)) {
        	if (mMapManager.isUpdateMyArea()) {
        		mMapManager.setUpdateMyArea(false);
        		//update user profile
            	mUserInfo = UserInfo.getUserProfile(getActivity());
        		buildMapBasedOnTab();
        	}else {
        		restoreMap();
        	}
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Saving the camera lets restoreMap put the view back where the user left it after
		// returning to this tab.
		if (mGoogleMap != null && mGoogleMap.getCameraPosition() != null) {
			mMapManager.setCameraPosition(mGoogleMap.getCameraPosition());
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Clearing and dropping the map means the next onStart fetches it again and any late API
		// reply finds no map to pin on.
		if (mGoogleMap != null) {
			mGoogleMap.clear();
			mGoogleMap = null;
		}
	}
	
	//===========================================================
    // OnClickListener
	//===========================================================
	
	@Override
	public void onClick(View v) {
		// Debounce: a click counts only if at least 1000 ms have passed since the last accepted
		// one. For example, after a click accepted at 5000 ms, a click at 5600 ms is ignored and
		// one at 6000 ms is accepted. Ignored clicks do not move the timestamp.
		if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
			mLastClickTime = SystemClock.elapsedRealtime();
		}else {
			//ignore click
			return;
		}
		
		switch (v.getId()) {
		// open prefectures list
	    case R.id.image_map_right_top_button:
	    	gotoPrefecturesListFragment();
	    	break;
		// register resident area
		case R.id.button_resident_area:
			// The resident tab opens only when the profile has a state name. Its update flag is
			// cleared because a fetch is made right here.
			if (!mUserInfo.getStateName().equals("")) {
				mMapManager.setCurrentMapTab(MapManager.AREA_TYPE_RESIDENT_AREA);
				mMapManager.setUpdateResidentArea(false);
				
				buildLayoutTabChange();
            	buildMapBasedOnTab();
			}else {
				// With no resident area registered, the registration popup is shown instead. On
				// dismiss, reloadPage runs if the fragment is still attached. The current tab is
				// not changed here, so the reload refreshes whichever tab was already selected.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
	        	RegisterResidentAreaPopup newFragment = new RegisterResidentAreaPopup();
	        	newFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (getActivity() != null) {
							reloadPage();
						}
					}
				});
	        	newFragment.show(ft, "");
			}
			break;
		case R.id.button_my_area:
			// Same flow as the resident tab, gated on the my-area state name and its own popup.
			if (!mUserInfo.getMyAreaStateName().equals("")) {
				mMapManager.setCurrentMapTab(MapManager.AREA_TYPE_MY_AREA);
				mMapManager.setUpdateMyArea(false);
				
				buildLayoutTabChange();
            	buildMapBasedOnTab();
			}else {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
	        	RegisterMyAreaPopup newFragment = new RegisterMyAreaPopup();
	        	newFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (getActivity() != null) {
							reloadPage();
						}
					}
				});
	        	newFragment.show(ft, "");
			}
			break;
		case R.id.button_current_area:
			// The current-location tab needs no registration, so it switches and fetches at once.
			mMapManager.setCurrentMapTab(MapManager.AREA_TYPE_CURRENT_AREA);
			
			buildLayoutTabChange();
        	buildMapBasedOnTab();
			break;
		case R.id.frame_map_shop_info:
			// Opens the detail screen for the shop in the card; does nothing while the list is
			// empty.
			if (mListShop.size() > 0) {
				gotoMapShopDetailFragment(mListShop.get(mCurrentShopPosition).getShopId());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Finds the shop whose stored coordinates equal the marker position exactly, and the first
		// match wins when shops share a spot. Pins are placed at clamped coordinates, so a shop
		// whose raw coordinates fall outside the valid ranges does not match here. Returning true
		// consumes the event, so the map's default marker behaviour does not run.
		for (int i = 0; i < mListShop.size(); i++) {
			if (marker.getPosition().longitude == mListShop.get(i).getShopLongitude() && 
					marker.getPosition().latitude == mListShop.get(i).getShopLatitude()) {
				
				buildShopInfo(mListShop.get(i));
				
				mCurrentShopPosition = i;
				
				break;
			}
		}
		
		return true;
	}

	//===========================================================
    // Private methods
    //===========================================================
	
	/* methods for view */
	
	private void getMandatoryViews() {
		// Each id has to exist in fragment_map. Registering this fragment as the listener routes
		// every tap to onClick's switch.
		mTopNavigationRightButton = (ImageView)mRootView.findViewById(R.id.image_map_right_top_button);
		
		mResidentAreaButton = (Button)mRootView.findViewById(R.id.button_resident_area);
		mMyAreaButton = (Button)mRootView.findViewById(R.id.button_my_area);
		mCurrentAreaButton = (Button)mRootView.findViewById(R.id.button_current_area);
		
		mResidentAreaDivider = (FrameLayout)mRootView.findViewById(R.id.frame_resident_area_divider);
		mMyAreaDivider = (FrameLayout)mRootView.findViewById(R.id.frame_my_area_divider);
		mCurrentAreaDivider = (FrameLayout)mRootView.findViewById(R.id.frame_current_area_divider);
		
		//shop info
		mFrameShopInfo = (FrameLayout)mRootView.findViewById(R.id.frame_map_shop_info);
		mTvNoShop = (TextView)mRootView.findViewById(R.id.tv_map_no_shop);
		mShopInfoImage = (ImageView)mRootView.findViewById(R.id.iv_item_detail_image);
		mShopInfoRecommend = (ImageView)mRootView.findViewById(R.id.item_recommend);
		mShopInfoIconCoupon = (LinearLayout)mRootView.findViewById(R.id.ll_item_detail_icon_coupon_red);
		mShopInfoIconBlog = (LinearLayout)mRootView.findViewById(R.id.ll_item_detail_icon_blog_red);
		mShopInfoExpireDate = (TextView)mRootView.findViewById(R.id.tv_item_detail_expire_date);
		mShopInfoExpireEnd = (TextView)mRootView.findViewById(R.id.tv_item_detail_expire_end);
		mShopInfoName = (TextView)mRootView.findViewById(R.id.tv_item_detail_name);
		mShopInfoDescription = (TextView)mRootView.findViewById(R.id.tv_item_detail_description);
		
		
		
		mTopNavigationRightButton.setOnClickListener(this);
		
		mResidentAreaButton.setOnClickListener(this);
		mMyAreaButton.setOnClickListener(this);
		mCurrentAreaButton.setOnClickListener(this);
		mFrameShopInfo.setOnClickListener(this);
	}
	
	
	
	/* methods for google map */
	
	private void initialMap() {
		// Sets up the map on each start: clears markers, uses the normal map type, hides the
		// my-location button while keeping the location layer on, animates to zoom 14 and routes
		// marker taps to onMarkerClick.
		if (mGoogleMap != null) {
			mGoogleMap.clear();
			
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			
			//set my location button
			mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
			
			//set default zoom is 14
			CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(14.0F);
			mGoogleMap.animateCamera(cameraUpdate);
			
			//enable my location
			mGoogleMap.setMyLocationEnabled(true);
			
			//for listener click marker
			mGoogleMap.setOnMarkerClickListener(this);
		}
	}
	
	private void resetMap() {
		// Removes the previous tab's pins before a new fetch and animates the zoom back to 14.
		if (mGoogleMap != null) {
			mGoogleMap.clear();
			
			//set default zoom is 14
			CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(14.0F);
			mGoogleMap.animateCamera(cameraUpdate);
		}
	}
	
	private void moveCameraToLatitudeAndLongitude(Double latitude, Double longitude) {
		if (mGoogleMap != null) {
			// The camera is centred at once without animation, then the zoom to 14 is animated, so
			// the view ends centred on the given point at that zoom.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
	    	mGoogleMap.moveCamera(cameraUpdate);
			
			CameraUpdate cameraUpdateZoom = CameraUpdateFactory.zoomTo(14.0F);
			mGoogleMap.animateCamera(cameraUpdateZoom);
		}
	}
	
	
	/* methods for building layout, data*/
	
	private void checkCurrentTab() {
		// Picks the first tab by priority: resident area if its state name is set, otherwise my
		// area if set, otherwise current location. For example, a profile with both names set
		// gives the resident tab, and one with only a my-area name gives the my-area tab. onStart
		// calls this only while the tab is null, so the inner tests pass there.
		if (!mUserInfo.getStateName().equals("")) {
			if (mMapManager.getCurrentMapTab() == null 
					|| mUserInfo.getMyAreaStateName().equals("")) {
				mMapManager.setCurrentMapTab(MapManager.AREA_TYPE_RESIDENT_AREA);
			}
		}else if (!mUserInfo.getMyAreaStateName().equals("")) {
			if (mMapManager.getCurrentMapTab() == null 
					|| mUserInfo.getStateName().equals("")) {
				mMapManager.setCurrentMapTab(MapManager.AREA_TYPE_MY_AREA);
			}
		}else {
			mMapManager.setCurrentMapTab(MapManager.AREA_TYPE_CURRENT_AREA);
		}
	}
	
	private void buildLayoutTabChange() {
		// Highlights the active tab's divider and text colour and dims the other two. Any tab
		// value other than resident or my area gets the current-location styling. The tab must not
		// be null here.
		if (mMapManager.getCurrentMapTab().equals(MapManager.AREA_TYPE_RESIDENT_AREA)) {
			mResidentAreaDivider.setVisibility(View.VISIBLE);
			mResidentAreaButton.setTextColor(getResources().getColor(R.color.text_color_on));
			mMyAreaDivider.setVisibility(View.INVISIBLE);
			mMyAreaButton.setTextColor(getResources().getColor(R.color.text_color_off));
			mCurrentAreaDivider.setVisibility(View.INVISIBLE);
			mCurrentAreaButton.setTextColor(getResources().getColor(R.color.text_color_off));
		}else if (mMapManager.getCurrentMapTab().equals(MapManager.AREA_TYPE_MY_AREA)){
			mResidentAreaDivider.setVisibility(View.INVISIBLE);
			mResidentAreaButton.setTextColor(getResources().getColor(R.color.text_color_off));
			mMyAreaDivider.setVisibility(View.VISIBLE);
			mMyAreaButton.setTextColor(getResources().getColor(R.color.text_color_on));
			mCurrentAreaDivider.setVisibility(View.INVISIBLE);
			mCurrentAreaButton.setTextColor(getResources().getColor(R.color.text_color_off));
		}else {
			mResidentAreaDivider.setVisibility(View.INVISIBLE);
			mResidentAreaButton.setTextColor(getResources().getColor(R.color.text_color_off));
			mMyAreaDivider.setVisibility(View.INVISIBLE);
			mMyAreaButton.setTextColor(getResources().getColor(R.color.text_color_off));
			mCurrentAreaDivider.setVisibility(View.VISIBLE);
			mCurrentAreaButton.setTextColor(getResources().getColor(R.color.text_color_on));
		}
	}
	
	//force reset and build/reSet pin location for map based on tab id
	private void buildMapBasedOnTab() {
		// Every path clears the map and sends a new shop request. As in the layout code, an
		// unknown tab value falls back to current location.
		if (mMapManager.getCurrentMapTab().equals(MapManager.AREA_TYPE_RESIDENT_AREA)) {
			buildTabResidentArea(MapManager.AREA_TYPE_RESIDENT_AREA);
		}else if (mMapManager.getCurrentMapTab().equals(MapManager.AREA_TYPE_MY_AREA)) {
			buildTabMyArea(MapManager.AREA_TYPE_MY_AREA);
		}else {
			buildTabCurrentArea(MapManager.AREA_TYPE_CURRENT_AREA);
		}
	}
	
	//for fast restore map, shop info
	//without call api
	private void restoreMap() {
		//restore camera position
		if (mMapManager.getCameraPosition() != null) {
			// Restores the camera saved in onPause. Without a saved position, the zoom set by
			// initialMap stays.
			mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mMapManager.getCameraPosition()));
		}
		
		// The pins are added again because initialMap cleared them on start. The card shows the
		// shop at the remembered index, with no API call.
		if (mListShop.size() > 0) {
			mFrameShopInfo.setVisibility(View.VISIBLE);
			mTvNoShop.setVisibility(View.GONE);
			
			setPinToMap(mListShop);
			
			buildShopInfo(mListShop.get(mCurrentShopPosition));
		}else {
			mFrameShopInfo.setVisibility(View.GONE);
			mTvNoShop.setVisibility(View.VISIBLE);
			
			// Sets the same visibilities again and then picks the tab's no-shop message.
			showTextViewNoShop();
		}
	}
	
	private void buildTabCurrentArea(String currentTab) {
		// reset map
		resetMap();
		
		// Empty strings stay in place when no location fix is available, and the request is still
		// sent with them.
		String longitude = "";
		String latitude = "";
		
		MyCurrentLocation mylocation = new MyCurrentLocation(getActivity());
	    // With location disabled, only the settings alert is shown and no request is made, so the
	    // map stays empty after resetMap.
	    if (mylocation.isGPSEnable) {
	    	if (mylocation.getLongitude() != null && mylocation.getLatitude() != null) {
	    		longitude = String.valueOf(mylocation.getLongitude());
	    		latitude = String.valueOf(mylocation.getLatitude());
	    		moveCameraToLatitudeAndLongitude(mylocation.getLatitude(), mylocation.getLongitude());
	    	}
	    	
	    	// Location updates stop once the fix has been read, before the network request.
	    	mylocation.stopUsingGPS();
	    	
	    	if (Utils.isNetworkAvailable(getActivity())) {
	    		GetListShopApiService getListShopService = new GetListShopApiService();
	    		// The handler takes this fragment as its parent callback. Its reply later replaces
	    		// mListShop and the pins.
	    		getListShopService.requestAPI(new GetListShopHandler(MapFragment.this), Utils.getUUID(getActivity()), currentTab, longitude, latitude);
			}else {
				Utils.showInternetPopup(getActivity());
			}
		}else {
			mylocation.showSettingAlert();
		}
	}
	
	private void buildTabMyArea(String currentTab) {
		resetMap();
		
		// Centres on the stored my-area city coordinates, which are held as strings and parsed
		// here. The request sends empty longitude and latitude, unlike the current-location tab.
		if (mUserInfo.getMyAreaCityLat() != null && mUserInfo.getMyAreaCityLong() != null) {
			moveCameraToLatitudeAndLongitude(Double.parseDouble(mUserInfo.getMyAreaCityLat()), Double.parseDouble(mUserInfo.getMyAreaCityLong()));
		}
		
		if (Utils.isNetworkAvailable(getActivity())) {
			GetListShopApiService getListShopService = new GetListShopApiService();
    		getListShopService.requestAPI(new GetListShopHandler(MapFragment.this), Utils.getUUID(getActivity()), currentTab, "", "");
		}else {
			Utils.showInternetPopup(getActivity());
		}
	}
	
	private void buildTabResidentArea(String currentTab) {
		resetMap();
		
		// Same as the my-area tab, but centres on the resident city's coordinates.
		if (mUserInfo.getCityLatitude() != null && mUserInfo.getCityLongitude() != null) {
			moveCameraToLatitudeAndLongitude(Double.parseDouble(mUserInfo.getCityLatitude()), Double.parseDouble(mUserInfo.getCityLongitude()));
		}
		
		if (Utils.isNetworkAvailable(getActivity())) {
			GetListShopApiService getListShopService = new GetListShopApiService();
    		getListShopService.requestAPI(new GetListShopHandler(MapFragment.this), Utils.getUUID(getActivity()), currentTab, "", "");
		}else {
			Utils.showInternetPopup(getActivity());
		}
	}
	
	
	/* methods about shop item */

	
	private void setPinToMap(ArrayList<ShopInfo> listShop) {
		// This is also reached from the async callback, and the icon lookup needs the activity's
		// context. The map is dropped at onDestroyView, so a reply after leaving adds no pins.
		if (getActivity() != null && mGoogleMap != null) {
			// A marker is added only for shops that have both coordinates, clamped to valid
			// ranges. A category icon is set only when the first category's origin id is neither
			// "" nor "0". Highlight "1" selects icon state 2 and any other value selects state 1.
			// Otherwise the map's default marker is used.
			for (ShopInfo itemShop : listShop) {
				//if have Latitude, Longitude => add shop icon to map
				if (itemShop.getShopLatitude() != null && itemShop.getShopLongitude() != null) {
					MarkerOptions marker = new MarkerOptions().position(
							new LatLng(checkLatValid(itemShop.getShopLatitude()), checkLongValid(itemShop.getShopLongitude())));
					if (itemShop.getShopCategory().size() != 0) {
						if (!itemShop.getShopCategory().get(0).getCategoryOriginID().equals("") && !itemShop.getShopCategory().get(0).getCategoryOriginID().equals("0")) {
							String shopCategoryId = itemShop.getShopCategory().get(0).getCategoryOriginID();
							
							//check pin style (on = 2; off = 1) base on Highlight
							if (itemShop.getShopHighlight().equals("1")) {//on
								//get icon id base on category id
								marker.icon(BitmapDescriptorFactory.fromResource(getImageId(getActivity(), shopCategoryId, 2)));
							}else {//off
								//get icon id base on category id
								marker.icon(BitmapDescriptorFactory.fromResource(getImageId(getActivity(), shopCategoryId, 1)));
							}
						}
					}
					
					mGoogleMap.addMarker(marker);
				}
			}
		}
	}

	/**
	 * return drawable id of the marker icon based on category id(string);
	 * the drawable name is "icon_" + id + "_" + category name + "_" + state
	 * 
	 * @PARAM context - application context
	 * @PARAM id    category origin id
	 * @PARAM state state of ICON (1= off - on: 2 )
	 * */
	private int getImageId(Context context, String id, int state){
		// Builds the drawable name and resolves it in the app package. For example, id "3" with
		// state 2 gives "icon_3_" + Utils.getCategoryName(3) + "_2". getIdentifier returns 0 when
		// no drawable has that name. A non-numeric id makes parseInt throw.
		if (context == null) {
			return 0;
		}
		int categoryId = Integer.parseInt(id);
		String markerName = "icon_" + categoryId + "_" + Utils.getCategoryName(categoryId) + "_" + state;
		return context.getResources().getIdentifier(markerName, "drawable", context.getPackageName());
	}

	/**
	 * Hides the card and shows the tab-specific empty message. The text is set only while
	 * attached, because getResources needs the activity.
	 */
	private void showTextViewNoShop() {
		mTvNoShop.setVisibility(View.VISIBLE);
		mFrameShopInfo.setVisibility(View.GONE);
		
		if (getActivity() != null) {
			if (mMapManager.getCurrentMapTab().equals(MapManager.AREA_TYPE_RESIDENT_AREA)) {
				mTvNoShop.setText(getResources().getString(R.string.area_tab_resident_no_shop_message));
			}else if (mMapManager.getCurrentMapTab().equals(MapManager.AREA_TYPE_MY_AREA)) {
				mTvNoShop.setText(getResources().getString(R.string.area_tab_my_no_shop_message));
			}else if (mMapManager.getCurrentMapTab().equals(MapManager.AREA_TYPE_CURRENT_AREA)) {
				mTvNoShop.setText(getResources().getString(R.string.area_tab_current_no_shop_message));
			}
		}
	}
	
	/**
	 * Fills the card from one shop. The image is loaded when a path exists and the fragment is
	 * attached; otherwise the placeholder is shown. The value "1" in the highlight, blog and
	 * coupon flags shows the matching badge.
	 */
	private void buildShopInfo(ShopInfo shopInfo) {
	    // show shop image
		if (!shopInfo.getShopImagePath().equals("") && getActivity() != null) {
			GetImageService.GetImage(getActivity(), mShopInfoImage, null, shopInfo.getShopImagePath());
		}else {
			mShopInfoImage.setImageResource(R.drawable.no_image);
		}
		// show recommend image
		if (shopInfo.getShopHighlight().equals("1")) {
			mShopInfoRecommend.setVisibility(View.VISIBLE);
		}else {
			mShopInfoRecommend.setVisibility(View.INVISIBLE);
		}
		
		if (shopInfo.getBlogUpdate().equals("1")) {
			mShopInfoIconBlog.setVisibility(View.VISIBLE);
		}else {
			mShopInfoIconBlog.setVisibility(View.GONE);
		}
		
		if (shopInfo.getCouponUpdate().equals("1")) {
			mShopInfoIconCoupon.setVisibility(View.VISIBLE);
		}else {
			mShopInfoIconCoupon.setVisibility(View.GONE);
		}
		
		// show shop name
		mShopInfoName.setText(shopInfo.getShopName());
		
		// show description
		mShopInfoDescription.setMaxLines(2);
		// The first near-expiry coupon takes precedence: its description replaces the shop's
		// unless it is empty. Its expiry is read as seconds and multiplied by 1000 for
		// Utils.getDate, so "1000" becomes 1000000 ms. With no coupon, the shop description shows
		// and both expiry views are hidden.
		if (shopInfo.getCouponNearExpiry() != null && shopInfo.getCouponNearExpiry().size() > 0) {
			//show coupon description maximum 2 line
			if (!shopInfo.getCouponNearExpiry().get(0).getDescription().equals("")) {
				mShopInfoDescription.setText(shopInfo.getCouponNearExpiry().get(0).getDescription());
			}else {
				mShopInfoDescription.setText(shopInfo.getShopDescription());
			}
			
			// show expire date of coupon
			if (!shopInfo.getCouponNearExpiry().get(0).getExpireDate().equals("")) {
				mShopInfoExpireDate.setVisibility(View.VISIBLE);
				mShopInfoExpireEnd.setVisibility(View.VISIBLE);
				
				long timeStamp = Long.parseLong(shopInfo.getCouponNearExpiry().get(0).getExpireDate());
				mShopInfoExpireDate.setText(Utils.getDate(timeStamp*1000));
			}else {
				mShopInfoExpireDate.setVisibility(View.INVISIBLE);
				mShopInfoExpireEnd.setVisibility(View.INVISIBLE);
			}
		}else {
			//show shop description maximum 2 line
			mShopInfoDescription.setText(shopInfo.getShopDescription());
			
			mShopInfoExpireDate.setVisibility(View.INVISIBLE);
			mShopInfoExpireEnd.setVisibility(View.INVISIBLE);
		}
	}

	
	/* methods for callback from service */
	
	/**
	 * @description handler of List Shop Service
	 * **/ 
	class GetListShopHandler extends BaseCallbackService{

		public GetListShopHandler(ICallBackService parentCallbackService) {
			super(parentCallbackService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			
			MapFragment.this.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// On success, data is cast to the shop list. A non-empty list shows the first
					// shop, pins every shop and resets the selection to 0. On failure, the list is
					// emptied so that restoreMap and card taps see no shops.
					if (returnCode == EStatusCode.StatusOk) {
						mListShop = (ArrayList<ShopInfo>)data;
						
						if (mListShop.size() > 0) {
							mTvNoShop.setVisibility(View.GONE);
							mFrameShopInfo.setVisibility(View.VISIBLE);
							
							buildShopInfo(mListShop.get(0));
							
							setPinToMap(mListShop);
							
							mCurrentShopPosition = 0;
						}else {
							showTextViewNoShop();
						}
					}else {
						mListShop = new ArrayList<ShopInfo>();
						
						showTextViewNoShop();
					}
				}
			});
		}
		
		@Override
		public void onErroRequest(Exception exception) {
			super.onErroRequest(exception);
		}
	}
	
	/* coordinate range checker */
	
	private Double checkLongValid(Double longItude){
		// Clamps longitude to [-180, 180]; for example, 190 becomes 180. A null value would fail
		// on unboxing, but setPinToMap checks for null first.
		if(longItude>180){
			longItude = 180.0;
		}
		else if(longItude<-180){
			longItude = -180.0;
		}
		return longItude;
	}
		
	private Double checkLatValid(Double latItude){
		// Clamps latitude to [-90, 90]; for example, -95 becomes -90.
		if(latItude>90){
			latItude = 90.0;
		}
		else if(latItude<-90){
			latItude = -90.0;
		}
		return latItude;
	}
	
	/* goto fragment */
	
	/**
     * Goto MapShopDetailFragment
     */
    public void gotoMapShopDetailFragment(String shopId){
        // Puts the shop id under MapShopDetailFragment.KEY_SHOP_ID and sends a
        // HANDLE_REPLACE_FRAGMENT message carrying the new fragment to mBaseFragmentCallback,
        // which performs the screen change.
        Bundle bundle = new Bundle();
        bundle.putString(MapShopDetailFragment.KEY_SHOP_ID, shopId);
        
        Message message = new Message();
        message.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
        message.obj = BaseFragment.createInstanceFragment(MapShopDetailFragment.class, bundle);
        
        mBaseFragmentCallback.onSendMessage(message);
    }
    
    /**
     * Goto PrefecturesListFragment
     */
    public void gotoPrefecturesListFragment(){
        // Same replace-fragment message as the detail screen, but with no arguments bundle.
        Message message = new Message();
        message.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
        message.obj = BaseFragment.createInstanceFragment(PrefecturesListFragment.class, null);
        
        mBaseFragmentCallback.onSendMessage(message);
    }
}
