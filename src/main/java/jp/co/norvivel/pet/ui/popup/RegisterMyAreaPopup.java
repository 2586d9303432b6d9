/*
 * Lets the user pick a home prefecture and city during initial setup and sends the pair to the
 * server. Tapping the prefecture field fetches the prefecture list and opens a single-choice
 * picker, and the pick is written into the cached UserInfo. Tapping the city field then fetches
 * the cities for that prefecture's code. updateUI copies the cached values into the two fields and
 * turns the Next button on only once a city is set. Next sends the area to the server; on success
 * it saves the returned profile, flags the map for an update and closes, while Skip closes at
 * once.
 */
package jp.co.norvivel.pet.ui.popup;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.global.MapManager;
import jp.co.norvivel.pet.service.GetListCityApiService;
import jp.co.norvivel.pet.service.GetListPrefectureApiService;
import jp.co.norvivel.pet.service.UpdateMyAreaApiService;
import jp.co.norvivel.pet.service.entity.City;
import jp.co.norvivel.pet.service.entity.EventInfo;
import jp.co.norvivel.pet.service.entity.Prefecture;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;

import org.json.JSONObject;

/**
 * 初期設定時のマイエリア設定エリア
 */
public class RegisterMyAreaPopup extends DialogFragment implements View.OnClickListener, ICallBackService {

    /**
     * Loaded from storage in onCreateView. The pickers write the chosen codes and names into it,
     * and a successful update replaces it with the server's copy.
     */
    private UserInfo mUserInfo;

    /**
     * Holds the last list fetched; the picker handlers index it with the tapped position, so it
     * must match the array that was shown.
     */
    private ArrayList<Prefecture> mPrefectureList = new ArrayList<Prefecture>();

    private ArrayList<City> mCityList = new ArrayList<City>();

    private View mRootView;

    private EditText mEdtState, mEdtCity;

    private TextView mBtnSkip, mBtnNext;

    private MainActivity mMainActivity;

    private Handler mHandler = new Handler();

    /**
     * Prefecture text captured when the prefecture field is tapped, then compared with the new
     * pick to decide whether the city must be cleared.
     */
    private String mPreviousPrefecture = "";

    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime, used for the one-second
     * debounce in onClick.
     */
    private long mLastClickTime = 0;

    private boolean isDialogShowing, enableClick;

    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is non-null by this point, so the window's enter and exit animation style
        // can be set on it.
        this.getDialog().getWindow().getAttributes().windowAnimations =R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_registration_my_area, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getMandatoryViews();

        // The profile is read here, but the fields are not filled; only updateUI writes them,
        // after a pick. enableClick starts false, so Next does nothing until a city is chosen.
        this.mUserInfo = UserInfo.getUserProfile(getActivity());

        mEdtState.setOnClickListener(this);
        mEdtCity.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 1000 ms of the last accepted click are dropped. For example, if a click is
        // accepted at 5000 ms, a tap at 5600 ms is ignored (600 < 1000), and a tap at 6100 ms is
        // accepted and becomes the new reference.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.edit_text_registration_my_area_state:
                if (Utils.isNetworkAvailable(getActivity())) {
                    isDialogShowing = true;
                    mPreviousPrefecture = mEdtState.getText().toString();
                    getPrefectureList();
                } else {
                    Utils.showInternetPopup(getActivity());
                }
                break;

            case R.id.edit_text_registration_my_area_city:
                if (Utils.isNetworkAvailable(getActivity())) {
                    // The city list needs a prefecture in the field; if the field is empty the tap
                    // does nothing and no message is shown.
                    if (!mEdtState.getText().toString().equals("")) {
                        isDialogShowing = true;
                        getCityList();
                    }
                } else {
                    Utils.showInternetPopup(getActivity());
                }
                break;

            case R.id.text_register_my_area_skip:
                dismiss();
                break;

            case R.id.text_register_my_area_next:
                // updateUI sets enableClick only when a non-empty city name is cached.
                if (enableClick) {
                    updateMyArea();
                }
                break;
        }
    }

    private void getMandatoryViews() {
        mEdtState = (EditText) mRootView.findViewById(R.id.edit_text_registration_my_area_state);
        mEdtCity = (EditText) mRootView.findViewById(R.id.edit_text_registration_my_area_city);
        mBtnNext = (TextView) mRootView.findViewById(R.id.text_register_my_area_next);
        mBtnSkip = (TextView) mRootView.findViewById(R.id.text_register_my_area_skip);
    }

    /**
     * 都道府県住所一覧取得
     */
    protected void getPrefectureList() {
        HandleGetListStateService handleGetListStateService = new HandleGetListStateService(this);

        GetListPrefectureApiService requestApi = new GetListPrefectureApiService();
        requestApi.requestApi(handleGetListStateService);
    }

    class HandleGetListStateService extends BaseCallbackService {

        public HandleGetListStateService(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            if (returnCode == EStatusCode.StatusOk) {
                if (data != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPrefectureList = (ArrayList<Prefecture>) data;
                            CharSequence[] listPrefectures = new String[mPrefectureList.size()];
                            // Stays on the first item when no prefecture name matches the cached
                            // one, for example when the user has no area yet.
                            int position = 0;
                            for (int i = 0; i < mPrefectureList.size(); i++) {
                                listPrefectures[i] = mPrefectureList.get(i).getStateName();
                                if (mPrefectureList.get(i).getStateName().equals(mUserInfo.getMyAreaStateName())) {
                                    position = i;
                                }
                            }
                            showPrefectureDialogPicker(listPrefectures, position);
                        }
                    });
                }
            }
            isDialogShowing = false;
        }

        @Override
        public void onErroRequest(Exception ex) {
            super.onErroRequest(ex);
            isDialogShowing = false;
        }
    }

    /**
     * Builds a label such as "[A]_[B]" and sends it both to Apsalar and to the analytics handler.
     * A failure while building or sending the Apsalar event is only printed, and the second event
     * is still tracked.
     */
    private void trackingEvent(String prefecture, String city) {
        String areaLabel = "[" + prefecture + "]_[" + city + "]";
        try {
            JSONObject props = new JSONObject();
            props.put("action", getResources().getString(R.string.ga_action_click));
            props.put("label", getResources().getString(R.string.ga_label_area_configuration));
            props.put("value", areaLabel);
            Apsalar.eventJSON(getResources().getString(R.string.ga_label_area_configuration), props);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventInfo eventInfo = new EventInfo(getResources().getString(R.string.ga_label_area_configuration), getResources()
                .getString(R.string.ga_action_click), areaLabel, -1L, getResources().getString(R.string.ga_category_area_configuration));
        GoogleAnalyticHandler.trackEvent(eventInfo, getActivity());
    }

    /**
     * 都道府県取得時、ダイアログとして {@link CustomDialog } で表示
     */
    private void showPrefectureDialogPicker(CharSequence[] listPrefectures, int currentMyArea) {
        CustomDialog customDialog = new CustomDialog()
                .setContext(getActivity())
                .setTitle(R.string.setting_edit_pet_state_prefecture)
                .setSingleChoiceItem(listPrefectures, currentMyArea, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
                mUserInfo.setMyAreaStateCode(mPrefectureList.get(position).getStateCode());
                mUserInfo.setMyAreaStateName(mPrefectureList.get(position).getStateName());
                if (!mUserInfo.getMyAreaStateName().equals(mPreviousPrefecture)) {
                    mUserInfo.setMyAreaCityName("");
                    mUserInfo.setMyAreaCityCode("");
                }
                updateUI();
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.common_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setDialogCallback(new CustomDialog.DialogInteraction() {
                    @Override
                    public void OnDismiss() {
                        isDialogShowing = false;
                    }
                });

        customDialog.show(getFragmentManager(), "");
    }

    protected void getCityList() {
        HandleGetListCityService service = new HandleGetListCityService(this);
        GetListCityApiService requestService = new GetListCityApiService();
        // Uses the state code cached in mUserInfo, which the prefecture picker set, not the
        // field's text.
        requestService.requestApi(service, mUserInfo.getMyAreaStateCode());
    }

    class HandleGetListCityService extends BaseCallbackService {

        public HandleGetListCityService(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            if (returnCode == EStatusCode.StatusOk) {
                if (data != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCityList = (ArrayList<City>) data;
                            CharSequence[] cityNameList = new String[mCityList.size()];
                            // Cities are matched by code, not by name. A null cached code skips
                            // the matching, so the first city is preselected.
                            int currentCityPosition = 0;
                            String currentCityCode = mUserInfo.getMyAreaCityCode();
                            for (int i = 0; i < mCityList.size(); i++) {
                                cityNameList[i] = mCityList.get(i).getCityName();
                                if (currentCityCode != null) {
                                    if (currentCityCode.equals(mCityList.get(i).getCityCode())) {
                                        currentCityPosition = i;
                                    }
                                }
                            }
                            showCityDialogPicker(cityNameList, currentCityPosition);
                        }
                    });
                }
            }
            isDialogShowing = false;
        }

        @Override
        public void onErroRequest(Exception ex) {
            super.onErroRequest(ex);
            isDialogShowing = false;
        }
    }

    private void showCityDialogPicker(CharSequence[] listCity, int currentCity) {
        CustomDialog customDialog = new CustomDialog()
                .setContext(getActivity())
                .setTitle(R.string.setting_edit_pet_state_city).setSingleChoiceItem(listCity, currentCity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Picking a city fills both the code and the name; updateUI needs the name set to
                // enable Next.
                mUserInfo.setMyAreaCityCode(mCityList.get(position).getCityCode());
                mUserInfo.setMyAreaCityName(mCityList.get(position).getCityName());
                updateUI();
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.common_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setDialogCallback(new CustomDialog.DialogInteraction() {
                    @Override
                    public void OnDismiss() {
                        isDialogShowing = false;
                    }
                });

        customDialog.show(getFragmentManager(), "");
    }

    private void updateMyArea() {
        // With no network, only the internet popup appears and nothing is tracked or sent.
        if (Utils.isNetworkAvailable(getActivity())) {
            // The analytics event is sent before the request, so it is recorded even if the update
            // later fails.
            trackingEvent(mUserInfo.getMyAreaStateName(), mUserInfo.getMyAreaCityName());
            UpdateMyAreaApiService requestApi = new UpdateMyAreaApiService();
            // Sends the device UUID plus the cached state and city codes.
            requestApi.requestApi(new HandlerUpdateMyArea(this), Utils.getUUID(getActivity()),
                    mUserInfo.getMyAreaStateCode(), mUserInfo.getMyAreaCityCode());
        } else {
            Utils.showInternetPopup(getActivity());
        }
    }

    class HandlerUpdateMyArea extends BaseCallbackService {

        public HandlerUpdateMyArea(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (returnCode == EStatusCode.StatusOk) {
                        mUserInfo = (UserInfo)data;
                        UserInfo.saveUserProfile(getActivity(), mUserInfo);
                        MapManager.getInstance(getActivity()).setUpdateMyArea(true);
                        MapManager.getInstance(getActivity()).setCurrentMapTab("2");
                        dismiss();
                    }
                }
            });
        }
    }

    protected void updateUI() {
        // The city field is written only when a state name exists; a null city name leaves the old
        // city text in place.
        if (mUserInfo.getMyAreaStateName() != null) {
            mEdtState.setText(mUserInfo.getMyAreaStateName());
            if (mUserInfo.getMyAreaCityName() != null)
                mEdtCity.setText(mUserInfo.getMyAreaCityName());
        }
        // Next is live only with a non-empty city name, and its text colour switches between the
        // base text colour and gray to match.
        if (mUserInfo.getMyAreaCityName() != null && !mUserInfo.getMyAreaCityName().equals("")) {
            enableClick = true;
            mBtnNext.setTextColor(getActivity().getResources().getColor(R.color.base_text_color));
        } else {
            enableClick = false;
            mBtnNext.setTextColor(getActivity().getResources().getColor(R.color.gray));
        }
    }

    /**
     * The fragment is passed as the parent of each handler, and these ICallBackService bodies are
     * empty. Any call that reaches the parent therefore shows no progress or error UI here.
     */
    @Override
    public void onFinishRequest(EStatusCode returnCode, Object data) throws Exception {
    }

    @Override
    public void onErroRequest(Exception ex) {

    }

    @Override
    public void onCompleteRequest() {

    }

    @Override
    public void showProcessWating() {

    }

    @Override
    public void hideProcessWating() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
