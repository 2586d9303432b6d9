/*
 * Lists the cities of one prefecture and handles a tap according to the bottom tab MainActivity is
 * showing. onCreate reads the prefecture code, name and count from the arguments. onCreateView
 * sets the title and back arrow, then either refills the adapter from a cityList kept from an
 * earlier view or requests the list from GetListCityApiService, whose handler marks each city that
 * has dog cafes. On the map tab, a tap on such a city replaces this fragment with
 * ListDogCafesFragment. On the menu tab, a tap asks for confirmation and then saves the city as
 * the user's area through UpdateMyAreaApiService; on success, the handler stores the returned
 * profile, flags MapManager and pops back to MenuSettingFragment.
 */
package jp.co.norvivel.pet.ui.fragment.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.global.MapManager;
import jp.co.norvivel.pet.service.GetListCityApiService;
import jp.co.norvivel.pet.service.UpdateMyAreaApiService;
import jp.co.norvivel.pet.service.entity.City;
import jp.co.norvivel.pet.service.entity.Prefecture;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.adapter.CityListAdapter;
import jp.co.norvivel.pet.ui.fragment.menutabs.MenuSettingFragment;
import jp.co.norvivel.pet.ui.popup.CustomDialog;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.JsonAnnotation;
import jp.quademex.util.BaseCallbackService;

/**
 * A fragment representing a list of Cities.
 * <p/>
 */
public class CitiesListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument keys; the code and name keys are reused when the chosen prefecture is passed on to
     * ListDogCafesFragment.
     */
    public static final String ARG_PREFECTURE_CODE = "ARG_PREFECTURE_CODE";
    public static final String ARG_PREFECTURE_NAME = "ARG_PREFECTURE_NAME";
    public static final String ARG_PREFECTURE_COUNT = "ARG_PREFECTURE_COUNT";

    private String prefectureCode;
    private String prefectureName;
    /**
     * The cafe count is kept as text and used only in the title.
     */
    private String prefectureCafeCount;
 

    private CityListAdapter mAdapter;
    private View mViewRoot;
    /**
     * Stays on this instance across view recreation, so onCreateView can rebuild the list without
     * a new request.
     */
    @JsonAnnotation
    private ArrayList<City> cityList;
 
    private TextView mTvTitle;
    private ImageView mIvArrow;

	private AbsListView mListView;
	

	private MainActivity mMainActivity;
	private UserInfo  mUserInfo;
	
    public CitiesListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            prefectureCode =getArguments().getString(ARG_PREFECTURE_CODE);
            prefectureName =getArguments().getString(ARG_PREFECTURE_NAME);
            prefectureCafeCount =getArguments().getString(ARG_PREFECTURE_COUNT);
        }

        // The adapter is created once per fragment instance and refilled by initData whenever
        // cityList is loaded.
        mAdapter = new CityListAdapter(getActivity(), 0);
        // The cast requires the host to be MainActivity.
        mMainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mViewRoot = inflater.inflate(R.layout.fragment_cities_list, container, false);

        getMandatoryViews();

        // With a count, the title is the name followed by the count in full-width parentheses,
        // e.g. name（12）; without one it is just the name.
        if(prefectureCafeCount!=null){
            mTvTitle.setText(prefectureName+"（"+ prefectureCafeCount +"）");
        }
        else {
            mTvTitle.setText(prefectureName);
        }
        mIvArrow.setVisibility(View.VISIBLE);
        mIvArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = BaseActivity.HANDLE_POP_FRAGMENT;
                mBaseFragmentCallback.onSendMessage(msg);
            }
        });

        // Set the adapter
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);

        // A non-null cityList means an earlier load finished on this instance, so it is reused and
        // the saved view state is restored instead of calling the API again.
        if(cityList != null){
            initData();
            restoreViewStage();
        }
        else{
            getCityList();
        }
        return mViewRoot;
    }

    private void getMandatoryViews(){
        mTvTitle = (TextView)mViewRoot.findViewById(R.id.text_title);
        mIvArrow = (ImageView)mViewRoot.findViewById(R.id.img_left_button);
        // Uses the framework list id, so the layout must declare android:id/list as an
        // AbsListView.
        mListView = (AbsListView) mViewRoot.findViewById(android.R.id.list);
    }

    public void onResume() {
        super.onResume();
    }


    /**
     * Without a network only the popup is shown, and the list stays empty.
     */
    protected void getCityList() {
        if(Utils.isNetworkAvailable(getActivity())) {
            HandleGetListCityService handleGetListCityService = new HandleGetListCityService(this);
            GetListCityApiService apiService  = new GetListCityApiService();
            apiService.requestApi(handleGetListCityService,prefectureCode);
        }else{
            Utils.showInternetPopup(getActivity());
        }
    }

    protected void initData(){
        if (mAdapter != null) {
            // Clearing before addAll makes the adapter match cityList exactly, with no duplicates
            // after a reload.
            mAdapter.clear();
            mAdapter.addAll(cityList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes cityList directly, which matches the adapter because initData
        // copies the list in order.
        City  city  = cityList.get(position);
        //View fragment
        if(MainActivity.mCurrentBottomTabIndex == MainActivity.TAB_MAP){
            if(city.isHasDogCafe()) {
                Bundle bundle = new Bundle();
                bundle.putString(ARG_PREFECTURE_CODE, prefectureCode);
                bundle.putString(ARG_PREFECTURE_NAME, prefectureName);
                // City keys are plain strings rather than constants, so ListDogCafesFragment must
                // read exactly these names.
                bundle.putString("ARG_CITY_CODE", city.getCityCode());
                bundle.putString("ARG_CITY_NAME", city.getCityName());

                Message msg = new Message();
                msg.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
                msg.obj = BaseFragment.createInstanceFragment(ListDogCafesFragment.class, bundle);
                mBaseFragmentCallback.onSendMessage(msg);
            }
        }else if(MainActivity.mCurrentBottomTabIndex == MainActivity.TAB_MENU){
        	showMyAreaSetDialogFragment(prefectureName, prefectureCode, city.getCityName(), city.getCityCode());
        }
    }

    @Override
	public ArrayList<View> getViewSaveStage() {
		// The list view is the only view handed to the base class for saving state.
		ArrayList<View> views = new ArrayList<>();
		views.add(mListView);
		return views;
	}
	
    /*
     * (マイエリア変更確認ダイアログ) 
     * */
	private void showMyAreaSetDialogFragment(final String stateName, final String stateCode, final String cityName, final String cityCode){
		// Prefecture name, city name and the message resource are joined with no separator.
		String message = stateName + cityName + getString(R.string.coupon_alert_my_area_message);  
		
		CustomDialog dialog = new CustomDialog();
		dialog.setContext(getActivity())
		.setMessage(message)
		.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSetMyAreaSelected(stateCode, stateName, cityCode, cityName);
			}
		})
		.setNegativeButton(R.string.alert_negative, new DialogInterface.OnClickListener(){
	        // Declining runs no code of its own.
	        public void onClick(DialogInterface dialog, int id) {
	        }
     	})
		.show(getFragmentManager(), "");
	}
    /*
     * (マイエリア設定API call) 
     * */
	public void onSetMyAreaSelected(String stateCode, String stateName, String cityCode, String cityName) {
		if(!Utils.isNetworkAvailable(getActivity())){
			Utils.showInternetPopup(getActivity());
		}else{
			// The code and name pairs are wrapped in Prefecture and City objects only to carry
			// them to onPostMyArea.
			Prefecture Myarea = new Prefecture();
			Myarea.setStateCode(stateCode);
			Myarea.setStateName(stateName);
			City city = new City();
			city.setCityCode(cityCode);
			city.setCityName(cityName);
			onPostMyArea(Utils.getUUID(getActivity()),Myarea,city);	
		}
	}
	
	/*
	 * (マイエリア変更API call) 
	 * */
	protected void onPostMyArea(String uuid, Prefecture Myarea, City city){
    	// The stored profile is loaded and edited before the request, but only the response
    	// handler saves a profile, and on success it saves the one the server returned in place of
    	// these edits.
    	mUserInfo = UserInfo.getUserProfile(getActivity());
    	mUserInfo.setMyAreaStateCode(Myarea.getStateCode());
    	mUserInfo.setMyAreaStateName(Myarea.getStateName());
    	mUserInfo.setMyAreaCityCode(city.getCityCode());
    	mUserInfo.setMyAreaCityName(city.getCityName());
		UpdateMyAreaApiService myAreaService = new UpdateMyAreaApiService();		
		// The request calls Utils.getUUID again instead of using the uuid argument.
		myAreaService.requestApi(new UpdateMyAreaHandler(this), Utils.getUUID(getActivity()), Myarea.getStateCode(), city.getCityCode() );
	}
	
	
	protected void backMenuSettingFragment(){
		Message message = new Message();
		// The pop target is identified by a fresh MenuSettingFragment instance passed in obj.
		message.what = BaseActivity.HANDLE_POP_TO_FRAGMENT;
		message.obj = BaseFragment.createInstanceFragment(MenuSettingFragment.class, null);
		mBaseFragmentCallback.onSendMessage(message);
	}
	
    class HandleGetListCityService extends BaseCallbackService{

        public HandleGetListCityService(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode,
                final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (returnCode == EStatusCode.StatusOk) {
                        // On StatusOk the data is cast without a check to an ArrayList of City;
                        // any other status leaves cityList and the adapter untouched.
                        cityList = (ArrayList<City>) data;
                        for(int i=0;i<cityList.size();i++){
                            int count = 0;
                            // A null count is treated as zero, and a non-numeric one makes
                            // parseInt throw; for example "3" sets hasDogCafe to true, while "0"
                            // or null sets it to false.
                            if(cityList.get(i).getDogCafeCount() != null){
                                count = Integer.parseInt(cityList.get(i).getDogCafeCount());
                            }
                            boolean hasDogCafe = (count > 0) ? true : false;
                            cityList.get(i).setHasDogCafe(hasDogCafe);
                        }
                        initData();
                    }
                }
            });
        }
    }

	class UpdateMyAreaHandler extends BaseCallbackService {

		public UpdateMyAreaHandler(ICallBackService parentCallbackService) {
			super(parentCallbackService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode,
				final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (returnCode == EStatusCode.StatusOk) {
						// The profile returned by the server replaces the locally edited one and
						// is the copy that gets saved.
						mUserInfo = (UserInfo) data;
						UserInfo.saveUserProfile(getActivity(), mUserInfo);
						//Map info setting
	    		    	MapManager mapManager = MapManager.getInstance(getActivity());
	    		    	// Marks the area as updated; a current map tab other than
	    		    	// AREA_TYPE_RESIDENT_AREA is reset to null, and a null tab or that tab is
	    		    	// kept.
	    		    	mapManager.setUpdateMyArea(true);
						if(mapManager.getCurrentMapTab()!= null && !mapManager.getCurrentMapTab().equals(MapManager.AREA_TYPE_RESIDENT_AREA)){
							mapManager.setCurrentMapTab(null);
						}
						trackDimension();
						// The fragment returns to the menu only on success; a failure shows the
						// service error popup and stays on this list.
						backMenuSettingFragment();
					} else {
						Utils.showServiceErrorPopup(getActivity());
					}
				}
			});
		}
	}
}
