/*
 * Shows the dog cafes of the prefecture and city given in the fragment arguments, and lets the
 * user open a shop's detail screen or save that prefecture and city as their area. onCreate reads
 * the area codes and names, and onStart binds the views and sets up the my-area button. It then
 * either redraws a list it already holds or requests one from the server. Both server callbacks
 * post their work to mHandler before touching fields or views. Every screen change is a Message
 * handed to mBaseFragmentCallback, whose what code picks replace, pop, or pop-to-fragment.
 */
package jp.co.norvivel.pet.ui.fragment.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.global.MapManager;
import jp.co.norvivel.pet.service.GetListShopDogCaffeApiService;
import jp.co.norvivel.pet.service.UpdateMyAreaApiService;
import jp.co.norvivel.pet.service.entity.City;
import jp.co.norvivel.pet.service.entity.MyArea;
import jp.co.norvivel.pet.service.entity.Prefecture;
import jp.co.norvivel.pet.service.entity.ShopInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.adapter.DogCaffeListAdapter;
import jp.co.norvivel.pet.ui.fragment.maptabs.MapFragment;
import jp.co.norvivel.pet.ui.fragment.maptabs.MapShopDetailFragment;
import jp.co.norvivel.pet.ui.popup.CustomDialog;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.JsonAnnotation;
import jp.quademex.util.BaseCallbackService;

public class ListDogCafesFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Stays null until the first successful list response, and onStart uses null as the signal to
     * fetch instead of redrawing.
     */
    @JsonAnnotation
    private ArrayList<ShopInfo> mAlDogCafeList;
    ImageView mIvTutorialArea, mIvArrow;
    private TextView mTvTitle;
    private Button mIvMyAreaButton;
    private AbsListView mListView;
    private DogCaffeListAdapter mAdapter;
    private View mViewRoot;
    private UserInfo mUserInfo;
    /**
     * The codes go to both server requests; the names are only joined for the title and the dialog
     * text.
     */
    private String mPrefectureCode, mPrefectureName;

    private String mCityCode, mCityName;
    Boolean mBooleanTutorialAreaFlg;
    /**
     * Set true in onCreate; when false, onStart hides the my-area button whatever the area codes
     * are.
     */
    private boolean mMyAreaButtonEnabled;
    /**
     * Argument keys; PrefecturesListFragment writes the prefecture code and name under the same
     * literal strings.
     */
    public final static String ARG_PREFECTURE_CODE = "ARG_PREFECTURE_CODE";
    public final static String ARG_PREFECTURE_NAME = "ARG_PREFECTURE_NAME";
    public final static String ARG_CITY_CODE = "ARG_CITY_CODE";
    public final static String ARG_CITY_NAME = "ARG_CITY_NAME";
    private MainActivity mMainActivity;
	public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all four fields stay null, and Java string concatenation then shows
        // them in the title as the text null.
        if (getArguments() != null) {
            mCityCode = getArguments().getString(ARG_CITY_CODE);
            mCityName = getArguments().getString(ARG_CITY_NAME);
            mPrefectureCode = getArguments().getString(ARG_PREFECTURE_CODE);
            mPrefectureName = getArguments().getString(ARG_PREFECTURE_NAME);
        }
        mMyAreaButtonEnabled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(R.layout.fragment_list_coupon_dog_cafes, container, false);
        return mViewRoot;
    }

    /**
     * Runs every time the fragment becomes visible again, so views are looked up afresh against
     * the root inflated in onCreateView.
     */
    public void onStart() {
        super.onStart();
        // Throws ClassCastException if the host activity is not a MainActivity.
        mMainActivity = (MainActivity) getActivity();
        getMandatoryViews();

        // Kept for the tutorial preference write in onClick.
        context = getActivity();

        // Tutorial
        mBooleanTutorialAreaFlg = true;

        if (mBooleanTutorialAreaFlg != true) {
            mIvTutorialArea.setVisibility(View.VISIBLE);
            mIvTutorialArea.setOnClickListener(this);
        }

        mIvArrow.setVisibility(View.VISIBLE);
        mIvArrow.setOnClickListener(this);

        MyArea myArea = new MyArea();
        myArea.setStateCode("");
        myArea.setCityCode("");
        if (mMyAreaButtonEnabled) {
            // Shows the button when the city code held in myArea is empty or differs from this
            // screen's city, and hides it only when they match.
            if (myArea.getCityCode().equals("") || !myArea.getCityCode().equals(mCityCode)) {
                mIvMyAreaButton.setVisibility(View.VISIBLE);
                mIvMyAreaButton.setClickable(true);

                mIvMyAreaButton.setOnClickListener(this);

            } else {
                mIvMyAreaButton.setVisibility(View.GONE);
            }
        } else {
            mIvMyAreaButton.setVisibility(View.GONE);
        }

        mListView.setOnItemClickListener(this);
        // On first entry mAdapter is still null, so the list has no adapter until initData builds
        // one from the response.
        mListView.setAdapter(mAdapter);

        // Save Stage
        if (mAlDogCafeList != null) {
            initData();
            restoreViewStage();
        } else {
            getDogCafeList();
        }
    }
    private void getMandatoryViews() {
        mIvTutorialArea = (ImageView) mViewRoot.findViewById(R.id.tutrial_area);
        mTvTitle = (TextView) mViewRoot.findViewById(R.id.text_title);
        mIvMyAreaButton = (Button) mViewRoot.findViewById(R.id.iv_set_my_area);
        mIvArrow = (ImageView) mViewRoot.findViewById(R.id.img_left_button);
        mListView = (AbsListView) mViewRoot.findViewById(android.R.id.list);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void getDogCafeList() {
        // When offline, only a popup is shown and the list stays null, so the next onStart tries
        // again.
        if (Utils.isNetworkAvailable(getActivity())) {
            // Call API
            HandleGetListDogCaffeService handleGetListDogCaffeService = new HandleGetListDogCaffeService(this);
            GetListShopDogCaffeApiService apiService = new GetListShopDogCaffeApiService();
            // The prefecture and city codes filter the request; the result arrives in
            // HandleGetListDogCaffeService.
            apiService.requestApi(handleGetListDogCaffeService, mPrefectureCode, mCityCode);
        } else {
            Utils.showInternetPopup(getActivity());
        }
    }

    /**
     * Builds a new adapter on each call. For prefecture "A", city "B" and 3 shops, the title is
     * "AB（3）" with full-width brackets; for an empty or null list it is just "AB".
     */
    protected void initData() {
        mAdapter = new DogCaffeListAdapter(getActivity(), mAlDogCafeList);
        mListView.setAdapter(mAdapter);

        if (mAlDogCafeList != null && mAlDogCafeList.size() > 0) {
            mTvTitle.setText(mPrefectureName + mCityName + "（" + String.valueOf(mAlDogCafeList.size()) + "）");
        } else {
            mTvTitle.setText(mPrefectureName + mCityName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position indexes mAlDogCafeList directly because the adapter was built from that same
        // list.
        onDogCafeSelected(mAlDogCafeList.get(position).getShopName());
        gotoShopDetailFragment(mAlDogCafeList.get(position).getShopId());
    }

    private void gotoShopDetailFragment(String shopId) {
        Bundle bundle = new Bundle();
        // The detail fragment receives the shop id under MapShopDetailFragment.KEY_SHOP_ID and
        // replaces this screen.
        bundle.putString(MapShopDetailFragment.KEY_SHOP_ID, shopId);
        Message message = new Message();
        message.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
        message.obj = createInstanceFragment(MapShopDetailFragment.class, bundle);
        mBaseFragmentCallback.onSendMessage(message);
    }

    private void onDogCafeSelected(String shopName) {
    }

    public void onSetMyAreaSelected(String prefectureCode, String prefectureName, String cityCode, String cityName) {
        // Offline, only the internet popup appears and nothing is sent.
        if (Utils.isNetworkAvailable(getActivity())) {
            Prefecture prefecture = new Prefecture();
            prefecture.setStateCode(prefectureCode);
            prefecture.setStateName(prefectureName);

            City city = new City();
            city.setCityCode(cityCode);
            city.setCityName(cityName);

            onPostMyArea(Utils.getUUID(getActivity()), prefecture, city);
        } else {
            Utils.showInternetPopup(getActivity());
        }
    }

    /**
     * Only the two codes reach the request, and the device UUID is read again from the activity
     * rather than taken from the uuid argument.
     */
    protected void onPostMyArea(String uuid, Prefecture prefecture, City city) {
        UpdateMyAreaApiService updateMyAreaApiService = new UpdateMyAreaApiService();
        updateMyAreaApiService.requestApi(new UpdateMyAreaHandler(this), Utils.getUUID(getActivity()),
                prefecture.getStateCode(), city.getCityCode());
    }

    class UpdateMyAreaHandler extends BaseCallbackService {

        public UpdateMyAreaHandler(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(EStatusCode returnCode, final Object data) throws Exception {
            // The base class handles the result first; the Runnable then applies it on mHandler's
            // thread, where views may be touched.
            super.onFinishRequest(returnCode, data);

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (returnCode == EStatusCode.StatusOk) {
                        // On success the response data is cast to UserInfo and stored as the saved
                        // user profile.
                        mUserInfo = (UserInfo) data;
                        UserInfo.saveUserProfile(getActivity(), mUserInfo);

                        // Flags MapManager that the area changed and selects the my-area map tab
                        // before the map screen is shown again.
                        MapManager.getInstance(getActivity()).setUpdateMyArea(true);
                        MapManager.getInstance(getActivity()).setCurrentMapTab(MapManager.AREA_TYPE_MY_AREA);

                        trackDimension();

                        // Returns to the map screen only after the profile and MapManager state
                        // are updated, so the map sees the new area.
                        backMapTabFragment();
                    } else {
                        Utils.showServiceErrorPopup(getActivity());
                    }
                }
            });
        }
    }

    protected void backMapTabFragment() {
        // HANDLE_POP_TO_FRAGMENT with a MapFragment instance pops the back stack back to the map
        // screen rather than just one step.
        Message message = new Message();
        message.what = BaseActivity.HANDLE_POP_TO_FRAGMENT;
        message.obj = createInstanceFragment(MapFragment.class, null);
        mBaseFragmentCallback.onSendMessage(message);
    }

    class HandleGetListDogCaffeService extends BaseCallbackService {

        public HandleGetListDogCaffeService(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (returnCode == EStatusCode.StatusOk) {
                        // On success the response replaces the list and initData rebuilds the
                        // adapter and title; on failure the list stays null and an error popup
                        // appears.
                        mAlDogCafeList = (ArrayList<ShopInfo>) data;
                        initData();
                    } else {
                        Utils.showServiceErrorPopup(getActivity());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the my-area button, the tutorial image and the back arrow, all registered in
        // onStart.
        switch (v.getId()) {
            case R.id.iv_set_my_area:
                showMyAreaSetDialogFragment();
                break;
            case R.id.tutrial_area:
                mIvTutorialArea.setVisibility(View.INVISIBLE);
                // Records true under this preference key when the tutorial image is dismissed.
                Utils.putBooleanToPreference(context, "PREFERENCE_KEY_TUTORIAL_06", true);
                break;

            case R.id.img_left_button:
                Message message = new Message();
                // HANDLE_POP_FRAGMENT goes back one screen.
                message.what = BaseActivity.HANDLE_POP_FRAGMENT;
                mBaseFragmentCallback.onSendMessage(message);
                break;
        }
    }

    private void showMyAreaSetDialogFragment() {
        // The area names are joined and followed by the resource message, for example "AB" plus
        // the confirmation text.
        final String message = mPrefectureName + mCityName + getString(R.string.coupon_alert_my_area_message);
        CustomDialog alertDialog = new CustomDialog();
        alertDialog.setContext(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Confirming saves this screen's area; the negative listener below does
                        // nothing.
                        onSetMyAreaSelected(mPrefectureCode, mPrefectureName, mCityCode, mCityName);
                    }
                })
                .setNegativeButton(R.string.alert_negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                }).show(getFragmentManager(), "");
    }

    /**
     * The list view is the one view handed back for saved-state handling, used with
     * restoreViewStage in onStart.
     */
    public ArrayList<View> getViewSaveStage() {
        ArrayList<View> arrList = new ArrayList<View>();
        arrList.add(mListView);
        return arrList;
    }
}
