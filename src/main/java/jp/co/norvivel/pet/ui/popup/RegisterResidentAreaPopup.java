/*
 * Lets the user pick a prefecture and then a city, and sends that pair to the server as their
 * resident area. Tapping the prefecture or city field fetches its list. The inner handler classes
 * post each result to mHandler, build the picker labels and preselect the entry that matches
 * mUserInfo. The picker writes the chosen code and name back into mUserInfo, and updateUI then
 * refreshes the fields and the next button. The city list is requested only while the state field
 * has text, and it is queried by the state code held in mUserInfo.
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

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.global.MapManager;
import jp.co.norvivel.pet.service.GetListCityApiService;
import jp.co.norvivel.pet.service.GetListPrefectureApiService;
import jp.co.norvivel.pet.service.UpdateResidentAreaApiService;
import jp.co.norvivel.pet.service.entity.City;
import jp.co.norvivel.pet.service.entity.Prefecture;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;

/**
 * RegisterResidentAreaPopup
 */
public class RegisterResidentAreaPopup extends DialogFragment implements View.OnClickListener, ICallBackService {
    private View mRootView;
    private EditText mEdtState;
    private EditText mEdtCity;
    private TextView mBtnSkip;
    private TextView mBtnNext;
    /**
     * Working copy of the stored profile, loaded in onCreateView. The pickers edit its state and
     * city codes and names, and it is replaced by the server's copy after a successful update.
     */
    private UserInfo mUserInfo;

    /**
     * Set by updateUI: true only when the city name is non-null and non-empty. Stays false until a
     * city is picked, so the next button does nothing before that.
     */
    private boolean enableClick;
    /**
     * Set to true when a list request starts, and back to false when a list response or error
     * arrives or a picker is dismissed.
     */
    private boolean isDialogShowing;
    /**
     * May stay null; onDismiss calls it only when set.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Replaced on each successful prefecture response. Its order matches the picker labels, so a
     * picked position indexes straight into it.
     */
    private ArrayList<Prefecture> mPrefectureList = new ArrayList<>();

    /**
     * Replaced on each successful city response, in the same order as the city picker labels.
     */
    private ArrayList<City> mCityList = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. The service callbacks post their UI work to it.
     */
    private Handler mHandler = new Handler();
    /**
     * State field text captured when the prefecture field is tapped. If the picked name differs,
     * the city is cleared: with "A" shown and "B" picked, the city code and name become "" and
     * next turns gray.
     */
    private String mPreviousPrefecture = "";

    // Time of the last handled click, used to ignore repeated clicks
    private long mLastClickTime = 0;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * The dialog window exists by this point, so its animation style can be set here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set Fragment animation
        getDialog().getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, combined with the transparent window background set in onCreateView, leaves
        // all visible framing to the inflated layout.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are not filled here; they change only through updateUI after a picker choice.
        mRootView = inflater.inflate(R.layout.fragment_registration_resident_area, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // get user profile
        mUserInfo = UserInfo.getUserProfile(getActivity());

        // Must run before the listeners below are attached, since the view fields are null until
        // then.
        getMandatoryViews();

        // set listener
        mEdtState.setOnClickListener(this);
        mEdtCity.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        return mRootView;
    }

    private void getMandatoryViews() {
        mEdtState = (EditText) mRootView.findViewById(R.id.edit_text_registration_resident_area_state);
        mEdtCity = (EditText) mRootView.findViewById(R.id.edit_text_registration_resident_area_city);
        mBtnNext = (TextView) mRootView.findViewById(R.id.text_register_resident_area_next);
        mBtnSkip = (TextView) mRootView.findViewById(R.id.text_register_resident_area_skip);
    }

    @Override
    public void onClick(View v) {

        // One debounce covers all four views. With a handled click at 5000 ms, a click at 5800 is
        // ignored, while one at 6100 is handled (6100 - 5000 = 1100).
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.edit_text_registration_resident_area_state:

                if (Utils.isNetworkAvailable(getActivity())) {
                    isDialogShowing = true;
                    // Captured before the request so the picker callback can tell whether the
                    // prefecture changed.
                    mPreviousPrefecture = mEdtState.getText().toString();
                    // API request
                    getPrefectureList();
                } else {
                    Utils.showInternetPopup(getActivity());
                }

                break;
            case R.id.edit_text_registration_resident_area_city:

                if (Utils.isNetworkAvailable(getActivity())) {
                    // With an empty state field the tap does nothing: no request and no message.
                    if (!mEdtState.getText().toString().equals("")) {
                        isDialogShowing = true;
                        // get list city request
                        getCityList();
                    }
                } else {
                    Utils.showInternetPopup(getActivity());
                }

                break;
            case R.id.text_register_resident_area_skip:
                dismiss();
                break;
            case R.id.text_register_resident_area_next:

                // enableClick is false until updateUI sees a city name, so taps on next before
                // that are dropped.
                if (enableClick) {
                    updateResidentArea();
                }

                break;
            default:
                break;
        }
    }

    /* Get a list of Prefecture from server */
    protected void getPrefectureList() {
        // The response arrives in HandleGetListStateService.onFinishRequest, which builds the
        // labels and opens the prefecture picker.
        HandleGetListStateService handleGetListStateService = new HandleGetListStateService(this);
        GetListPrefectureApiService apiService = new GetListPrefectureApiService();
        apiService.requestApi(handleGetListStateService);
    }

    /* Show dialog chose prefecture */
    private void showPrefectureDialogPicker(CharSequence[] arrPrefecture, int currentPrefecturePosition) {
        // The picked position indexes mPrefectureList directly. This works because the labels were
        // built from that list in the same loop and order.
        new CustomDialog().setContext(getActivity()).setTitle(R.string.setting_edit_pet_state_prefecture)
                .setSingleChoiceItem(arrPrefecture, currentPrefecturePosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {

                        dialog.dismiss();

                        // update state at current position
                        mUserInfo.setStateCode(mPrefectureList.get(position).getStateCode());
                        mUserInfo.setStateName(mPrefectureList.get(position).getStateName());

                        // Clearing the city when the prefecture changes leaves updateUI with an
                        // empty city name, which disables next until a new city is chosen.
                        if (!mUserInfo.getStateName().equals(mPreviousPrefecture)) {
                            mUserInfo.setCityCode("");
                            mUserInfo.setCityName("");
                        }

                        // update UI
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
        }).show(getFragmentManager(), "");
    }

    /* Get a list of City from server */
    protected void getCityList() {

        // Queried by the state code currently in mUserInfo, which comes from the stored profile or
        // from the last prefecture pick.
        HandleGetListCityService handleGetListCityService = new HandleGetListCityService(this);
        GetListCityApiService apiService = new GetListCityApiService();
        apiService.requestApi(handleGetListCityService, mUserInfo.getStateCode());
    }

    /* Show dialog chose city */
    private void showCityDialogPicker(CharSequence[] arrCity, int currentCityPosition) {

        // The chosen position indexes mCityList, whose order matches arrCity. Picking a city sets
        // a non-empty name, which lets updateUI enable next.
        new CustomDialog().setContext(getActivity()).setTitle(R.string.setting_edit_pet_state_city)
                .setSingleChoiceItem(arrCity, currentCityPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // update city at current position
                        mUserInfo.setCityCode(mCityList.get(which).getCityCode());
                        mUserInfo.setCityName(mCityList.get(which).getCityName());

                        // update UI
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
        }).show(getFragmentManager(), "");
    }

    /* Update resident area */
    private void updateResidentArea() {
        // Sends the device UUID with the state and city codes from mUserInfo. The result is
        // handled by HandlerUpdateResidentArea, which closes the popup only on success.
        if (Utils.isNetworkAvailable(getActivity())) {
            // init service
            UpdateResidentAreaApiService apiService = new UpdateResidentAreaApiService();
            apiService.requestApi(new HandlerUpdateResidentArea(this), Utils.getUUID(getActivity()),
                    mUserInfo.getStateCode(), mUserInfo.getCityCode());

        } else {
            Utils.showInternetPopup(getActivity());
        }
    }

    /**
     * update ui
     */
    protected void updateUI() {

        // The city text is written only when a state name is present, and a null city name leaves
        // the city field unchanged.
        if (mUserInfo.getStateName() != null) {
            mEdtState.setText(mUserInfo.getStateName());
            if (mUserInfo.getCityName() != null) {
                mEdtCity.setText(mUserInfo.getCityName());
            }
        }

        // After a prefecture change the city name is "", so the city field is cleared and next
        // turns gray with enableClick false.
        if (mUserInfo.getCityName() == null || mUserInfo.getCityName().equals("")) {
            enableClick = false;
            mBtnNext.setTextColor(getActivity().getResources().getColor(R.color.gray));
        } else {
            enableClick = true;
            mBtnNext.setTextColor(getActivity().getResources().getColor(R.color.base_text_color));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The registered listener runs after the fragment's own dismiss handling.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * The callback methods below are left empty; the inner handler classes process each response
     * themselves.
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

    /**
     * Handler Update Resident Area
     */
    class HandlerUpdateResidentArea extends BaseCallbackService {
        /**
         * Constructor
         *
         * @param parentCallbackService view will handle the response
         */
        public HandlerUpdateResidentArea(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            // Posting to mHandler runs the profile update and dismiss() on the handler's looper.
            // Any status other than StatusOk leaves the popup open and the profile unchanged.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (returnCode == EStatusCode.StatusOk) {
                        // write value to user profile
                        mUserInfo = (UserInfo) data;
                        UserInfo.saveUserProfile(getActivity(), mUserInfo);
                        // Update Map
                        MapManager.getInstance(getActivity()).setUpdateResidentArea(true);

                        // Set current map index
                        MapManager.getInstance(getActivity()).setCurrentMapTab("1");

                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Handler getListCity service
     */
    class HandleGetListCityService extends BaseCallbackService {
        /**
         * Constructor
         *
         * @param parentCallbackService view will handle the response
         */
        public HandleGetListCityService(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {

            super.onFinishRequest(returnCode, data);

            // A picker opens only for StatusOk with non-null data; any other outcome shows
            // nothing.
            if (returnCode == EStatusCode.StatusOk) {
                if (data != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stays 0 when the current city code is null or matches nothing. With
                            // codes [C1, C2, C3] and current C2, it becomes 1.
                            int currentCityPosition = 0;
                            mCityList = (ArrayList<City>) data;
                            CharSequence[] arrCity = new String[mCityList.size()];
                            // Gets current city code
                            String currentCityCode = mUserInfo.getCityCode();

                            for (int i = 0; i < mCityList.size(); i++) {
                                arrCity[i] = mCityList.get(i).getCityName();

                                // update position
                                if (currentCityCode != null) {
                                    if (currentCityCode.equals(mCityList.get(i).getCityCode())) {
                                        currentCityPosition = i;
                                    }
                                }
                            }
                            // Show dialog city
                            showCityDialogPicker(arrCity, currentCityPosition);
                        }
                    });
                }
            }
            // Runs right away, before the posted runnable opens the picker.
            isDialogShowing = false;
        }

        @Override
        public void onErroRequest(Exception ex) {
            super.onErroRequest(ex);
            // Clears the flag on failure so the state matches the no-picker outcome.
            isDialogShowing = false;
        }
    }

    /**
     * Handler getListState service
     */
    class HandleGetListStateService extends BaseCallbackService {
        /**
         * Constructor
         *
         * @param parentCallbackService view will handle the response
         */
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
                            // Matched by name, not code. A null name in mUserInfo never equals a
                            // list name, so the first entry stays preselected.
                            int currentPrefecturePosition = 0;
                            mPrefectureList = (ArrayList<Prefecture>) data;
                            CharSequence[] arrPrefecture = new String[mPrefectureList.size()];
                            for (int i = 0; i < mPrefectureList.size(); i++) {
                                arrPrefecture[i] = mPrefectureList.get(i).getStateName();

                                // update position
                                if (mPrefectureList.get(i).getStateName().equals(mUserInfo.getStateName())) {
                                    currentPrefecturePosition = i;
                                }
                            }
                            // Runs on mHandler's looper because the picker is a fragment shown
                            // through the fragment manager.
                            showPrefectureDialogPicker(arrPrefecture, currentPrefecturePosition);
                        }
                    });
                }
            }
            // Cleared at once, whether or not a picker is about to open.
            isDialogShowing = false;
        }

        @Override
        public void onErroRequest(Exception ex) {
            super.onErroRequest(ex);
            // Clears the flag when the prefecture request fails.
            isDialogShowing = false;
        }
    }
}
