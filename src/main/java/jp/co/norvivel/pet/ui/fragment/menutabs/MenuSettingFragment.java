/*
 * Settings screen that shows the stored user profile (resident area, my area, interested pets,
 * magazine, gen id) and a push notification toggle, and lets the user change them. onStart binds
 * the views, reloads the profile from storage, fills the fields and wires the listeners. Taps
 * either ask the host activity to replace this fragment, by sending a Message through
 * mBaseFragmentCallback, or open dialogs that start API requests. Each request's handler class
 * posts its result through mHandler, saves any returned UserInfo, refreshes the fields and sets
 * flags on MapManager. The resident area change is a chain: prefecture list request, prefecture
 * picker, city list request, city picker, then the update request.
 */
package jp.co.norvivel.pet.ui.fragment.menutabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.common.MyApplication;
import jp.co.norvivel.pet.global.MapManager;
import jp.co.norvivel.pet.service.GetListCityApiService;
import jp.co.norvivel.pet.service.GetListPrefectureApiService;
import jp.co.norvivel.pet.service.SettingPushApiService;
import jp.co.norvivel.pet.service.UpdateMyAreaApiService;
import jp.co.norvivel.pet.service.UpdateResidentAreaApiService;
import jp.co.norvivel.pet.service.entity.City;
import jp.co.norvivel.pet.service.entity.Prefecture;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.fragment.common.PrefecturesListFragment;
import jp.co.norvivel.pet.ui.popup.CustomDialog;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;

public class MenuSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Lets only one picker dialog be on screen at a time: it is set when a picker is shown and
	 * cleared by the dismiss callback of either picker.
	 */
	private boolean isDialogShowing = false;
	private View mRootView;
	private TextView mTopNavigationTitle;
	private ImageView mTopNavigationLeftButton;
	private EditText mEdtSettingMyArea;
	private EditText mEdtSettingResidentArea;
	private EditText mEdtSettingInteresting;
	private EditText mEdtSettingMagazine;
	private EditText mEdtSettingGenId;
	private ToggleButton mTbCheckPush;
	private TextView mTvCheckPushLabel;
	/**
	 * State code picked in the prefecture dialog; getCityList sends it, so it must be set before
	 * the city request is made.
	 */
	private String mSelectionPrefectureCode;
	private UserInfo mUserInfo;
	/**
	 * Holds the last prefecture list from the server; the picker's chosen position indexes into
	 * this list, so the dialog items must keep the same order.
	 */
	private ArrayList<Prefecture> mPrefecturesList = new ArrayList<Prefecture>();
	/**
	 * Holds the last city list from the server, indexed by the city picker's chosen position in
	 * the same way.
	 */
	private ArrayList<City> mCityList = new ArrayList<City>();
	private String mSelectionMagazine;
	private String mGenId;
	/**
	 * Time of the last accepted tap, from SystemClock.elapsedRealtime; onClick compares against it
	 * to drop repeated taps.
	 */
	private long mLastClickTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a non-empty magazine argument is kept; a missing or empty one leaves
		// mSelectionMagazine null, so onStart leaves the field as it is.
		if (getArguments() != null && !getArguments().getString(MenuSettingMagazineFragment.KEY_MENU_SETTING_MAGAZINE, "").equals("")) {
			mSelectionMagazine = getArguments().getString(MenuSettingMagazineFragment.KEY_MENU_SETTING_MAGAZINE, "");
		}
		// Read once per creation; getMandatoryViews uses it in onStart to decide whether the gen
		// id field can still be tapped.
		mGenId = Utils.getGenId(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_menu_setting, container, false);
		return mRootView;
	}

	@Override
	public void onStart() {
		// Runs on every start, so coming back from a replaced screen rebinds the views and reloads
		// the profile from storage. The order matters: views are looked up before any text is set,
		// and the profile is loaded before updateUI reads it.
		super.onStart();
		// Get references to all mandatory views
		getMandatoryViews();
		// Set a title for this page
		mTopNavigationTitle.setText(getActivity().getResources().getString(R.string.fragment_menu_setting_title));
		// Show Back Button at the Left Corner
		mTopNavigationLeftButton.setVisibility(View.VISIBLE);
		mTopNavigationLeftButton.setImageResource(getActivity().getResources().getIdentifier("btn_back_blue", "drawable", getActivity().getPackageName()));
		// Restore User Profile Information from the storage
		mUserInfo = UserInfo.getUserProfile(getActivity());
		// Update UI elements on the screen
		updateUI();
		// A magazine passed in the arguments is written after updateUI and wins over the field's
		// current text.
		if (mSelectionMagazine != null) {
			mEdtSettingMagazine.setText(mSelectionMagazine);
		}
		addListener();
		buildPushCheckButton();
	}

	/**
	 * All six views share this fragment's onClick, which dispatches by view id. The push toggle is
	 * not wired here; buildPushCheckButton attaches its listener.
	 */
	private void addListener() {
		mTopNavigationLeftButton.setOnClickListener(this);
		mEdtSettingInteresting.setOnClickListener(this);
		mEdtSettingResidentArea.setOnClickListener(this);
		mEdtSettingMyArea.setOnClickListener(this);
		mEdtSettingMagazine.setOnClickListener(this);
		mEdtSettingGenId.setOnClickListener(this);
	}

	private void getMandatoryViews() {
		mTopNavigationTitle = (TextView) mRootView.findViewById(R.id.text_title);
		mTopNavigationLeftButton = (ImageView) mRootView.findViewById(R.id.img_left_button);
		mTbCheckPush = (ToggleButton) mRootView.findViewById(R.id.pushCheckButton);
		mTvCheckPushLabel = (TextView) mRootView.findViewById(R.id.setting_toggle_label);
		mEdtSettingMyArea = (EditText) mRootView.findViewById(R.id.edit_text_menu_setting_my_area);
		mEdtSettingResidentArea = (EditText) mRootView.findViewById(R.id.edit_text_menu_setting_resident_area);
		mEdtSettingInteresting = (EditText) mRootView.findViewById(R.id.edit_text_menu_setting_interesting);
		mEdtSettingMagazine = (EditText) mRootView.findViewById(R.id.edit_text_menu_setting_magazine);
		mEdtSettingGenId = (EditText) mRootView.findViewById(R.id.edit_text_menu_setting_gen_id);
		// When a gen id is already stored, the field shows it and the next arrow is hidden;
		// onClick then ignores taps on this field.
		if (!TextUtils.isEmpty(mGenId)) {
			mEdtSettingGenId.setText(mGenId);
			mRootView.findViewById(R.id.image_menu_setting_next_gen_id).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Click Listener Method
	 */
	@Override
	public void onClick(View v) {
		// Prevent double capture touch event
		if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000){
			// Taps less than 1000 ms after the last accepted one are dropped. For example, with
			// the last accepted tap at 5000 ms, a tap at 5600 ms gives 600 and is ignored, while a
			// tap at 6000 ms gives 1000 and is handled and becomes the new reference.
			mLastClickTime = SystemClock.elapsedRealtime();
			switch (v.getId()) {
				// Handle Change Interested Pets
				case R.id.edit_text_menu_setting_interesting:
					gotoSettingBreedingFragment();
					break;
				// Handle Change residential address
				case R.id.edit_text_menu_setting_resident_area:
					if (Utils.isNetworkAvailable(getActivity())) {
						// An empty field means no resident area is set yet, so the prefecture list
						// is requested directly; otherwise the user first chooses between change
						// and reset.
						if (mEdtSettingResidentArea.getText().toString().equals("")) {
							getPrefectureList();
						} else {
							buildResidentAreaEditDialog();
						}
					} else {
						Utils.showInternetPopup(getActivity());
					}
					break;
				// Handle Change Friendly Address
				case R.id.edit_text_menu_setting_my_area:
					if (Utils.isNetworkAvailable(getActivity())) {
						// Same choice as for the resident area, except that the area is picked on
						// the PrefecturesListFragment screen instead of in dialogs.
						if (mEdtSettingMyArea.getText().toString().equals("")) {
							gotoPrefecturesListFragment();
						} else {
							buildMyAreaEditDialog();
						}
					} else {
						Utils.showInternetPopup(getActivity());
					}
					break;
				case R.id.edit_text_menu_setting_magazine:
					gotoMenuSettingMagazineFragment();
					break;
				case R.id.edit_text_menu_setting_gen_id:
					// The gen id screen opens only while no gen id is stored.
					if (TextUtils.isEmpty(mGenId)) {
						sendMessageReplace(mBaseFragmentCallback, MenuGenIdFragment.class, null);
					}
					break;
				case R.id.img_left_button:
					backPreviousFragment();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Hands the current magazine selection to the magazine screen under the shared key; when
	 * nothing is selected the key is present with a null value.
	 */
	public void gotoMenuSettingMagazineFragment() {
		Bundle bundle = new Bundle();
		if (mSelectionMagazine != null) {
			bundle.putString(MenuSettingMagazineFragment.KEY_MENU_SETTING_MAGAZINE, mSelectionMagazine);
		} else {
			bundle.putString(MenuSettingMagazineFragment.KEY_MENU_SETTING_MAGAZINE, null);
		}

		// The host activity does the actual replacement: it receives HANDLE_REPLACE_FRAGMENT with
		// the new fragment instance in obj.
		Message msg = new Message();
		msg.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
		msg.obj = BaseFragment.createInstanceFragment(MenuSettingMagazineFragment.class, bundle);
		mBaseFragmentCallback.onSendMessage(msg);
	}

	public void gotoPrefecturesListFragment() {
		Message msg = new Message();
		msg.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
		msg.obj = BaseFragment.createInstanceFragment(PrefecturesListFragment.class, null);
		mBaseFragmentCallback.onSendMessage(msg);
	}

	// Replace the current fragment with Breeding fragment
	public void gotoSettingBreedingFragment() {
		Message msg = new Message();
		msg.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
		msg.obj = BaseFragment.createInstanceFragment(MenuSettingBreedingFragment.class, null);
		mBaseFragmentCallback.onSendMessage(msg);
	}

	// Show a dialog to change friendly address
	private void buildMyAreaEditDialog() {
		// Positive button leads to the prefecture list screen to pick a new area; negative button
		// asks for confirmation before resetting.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
		.setMessage(getString(R.string.coupon_my_area_get))
		.setPositiveButton(getString(R.string.setting_change_area), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gotoPrefecturesListFragment();
			}
		})
		.setNegativeButton(getString(R.string.setting_reset_area), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				buildMyAreaResetDiaglog();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void buildMyAreaResetDiaglog() {
		new AlertDialog.Builder(getActivity())
		.setMessage(getString(R.string.setting_reset_my_area))
		.setPositiveButton(getString(R.string.alert_positive), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				if (Utils.isNetworkAvailable(getActivity())) {
					UpdateMyAreaApiService apiService = new UpdateMyAreaApiService();
					// The reset sends the device UUID and "0" for both area arguments;
					// HandleResetMyAreaService stores the returned profile.
					apiService.requestApi(new HandleResetMyAreaService(MenuSettingFragment.this), Utils.getUUID(getActivity()), "0", "0");
				} else {
					Utils.showInternetPopup(getActivity());
				}
			}
		})
		.setNegativeButton(getString(R.string.alert_negative), null)
		.show();
	}

	// Request the prefecture list and show state names in a dialog
	protected void getPrefectureList() {
		// The handler fills mPrefecturesList and opens the prefecture picker when the request
		// succeeds.
		HandleGetListStateService currentService = new HandleGetListStateService(MenuSettingFragment.this);
		GetListPrefectureApiService apiService = new GetListPrefectureApiService();
		apiService.requestApi(currentService);
	}

	/**
	 * currentPosition preselects an item; the handler passes the stored state's index, or 0 when
	 * it is not in the list.
	 */
	private void showPrefecturePickerDialogFragment(final CharSequence[] listPrefectures, final int currentPosition) {
		final CustomDialog dialog = new CustomDialog();
		dialog.setContext(getActivity())
		.setTitle(R.string.setting_edit_pet_state_prefecture)
		.setSingleChoiceItem(listPrefectures, currentPosition, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int position) {
				// The network is checked again here because choosing a prefecture starts the city
				// list request.
				dialog.dismiss();
				if (Utils.isNetworkAvailable(getActivity())) {
					// The choice is written to the in-memory profile only; it reaches storage when
					// the resident area update succeeds and UpdateResidentAreaHandler saves the
					// server's profile.
					mSelectionPrefectureCode = mPrefecturesList.get(position).getStateCode();
					mUserInfo.setStateCode(mPrefecturesList.get(position).getStateCode());
					mUserInfo.setStateName(mPrefecturesList.get(position).getStateName());
					getCityList();
				} else {
					Utils.showInternetPopup(getActivity());
				}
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
		// A dialog is built on every call but shown only if no picker is open at that moment.
		if(!isDialogShowing){
			isDialogShowing = true;
			dialog.show(getFragmentManager(), "");
		}
	}

	protected void getCityList() {
		HandleGetListCityService handleGetListCityService = new HandleGetListCityService(this);
		GetListCityApiService getListCityApiService = new GetListCityApiService();
		// Uses mSelectionPrefectureCode, so it depends on a prefecture having been picked first;
		// the handler opens the city picker.
		getListCityApiService.requestApi(handleGetListCityService, mSelectionPrefectureCode);
	}

	// Show a dialog to show list of cities based on the specified state code
	private void showCityPickerDialogFragment(final CharSequence[] listCity, final int currentPosition) {
		final CustomDialog dialog = new CustomDialog();
		dialog.setContext(getActivity())
		.setTitle(R.string.setting_edit_pet_state_city)
		.setSingleChoiceItem(listCity, currentPosition, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int position) {
				// Store the selected city and send the resident area to the server
				mUserInfo.setCityCode(mCityList.get(position).getCityCode());
				mUserInfo.setCityName(mCityList.get(position).getCityName());
				// Sends the state code stored by the prefecture picker together with the city just
				// chosen.
				updateResidentArea();
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.common_negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		}).setDialogCallback(new CustomDialog.DialogInteraction() {
			@Override
			public void OnDismiss() {
				isDialogShowing = false;
			}
		});
		if(!isDialogShowing){
			isDialogShowing = true;
			dialog.show(getFragmentManager(), "");
		}
	}

	/**
	 * Offline, the network popup is shown and nothing is sent, so the chosen state and city stay
	 * only in memory.
	 */
	private void updateResidentArea() {
		if (Utils.isNetworkAvailable(getActivity())) {
			UpdateResidentAreaApiService updateResidentAreaApiService = new UpdateResidentAreaApiService();
			updateResidentAreaApiService.requestApi(new UpdateResidentAreaHandler(this), Utils.getUUID(getActivity()), mUserInfo.getStateCode(), mUserInfo.getCityCode());			
		} else {
			Utils.showInternetPopup(getActivity());
		}
	}

	// Show a dialog to reset or change residential address
	private void buildResidentAreaEditDialog() {
		// Positive button restarts the prefecture and city chain; negative button asks for
		// confirmation before resetting.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
		.setMessage(getString(R.string.coupon_residence))
		.setPositiveButton(getString(R.string.setting_change_area), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getPrefectureList();
			}
		})
		.setNegativeButton(getString(R.string.setting_reset_area), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				buildResidentAreaResetDialog();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void buildResidentAreaResetDialog() {
		new AlertDialog.Builder(getActivity())
		.setMessage(getString(R.string.setting_reset_res_area))
		.setPositiveButton(getString(R.string.alert_positive), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				if (Utils.isNetworkAvailable(getActivity())) {
					UpdateResidentAreaApiService apiService = new UpdateResidentAreaApiService();
					// Passes "0" in the state and city code positions that updateResidentArea
					// fills with real codes; HandleResetResidentAreaService handles the response.
					apiService.requestApi(new HandleResetResidentAreaService(MenuSettingFragment.this), Utils.getUUID(getActivity()), "0", "0");
				} else {
					Utils.showInternetPopup(getActivity());
				}
			}
		})
		.setNegativeButton(getString(R.string.alert_negative), null)
		.show();
	}

	// Update UI elements on the screen
	private void updateUI() {
		// With a null profile the fields keep their text. Each area is shown only when both its
		// names are present, joined with no separator: state "A" and city "B" give "AB".
		if (mUserInfo != null) {
			if (mUserInfo.getStateName() != null && mUserInfo.getCityName() != null) {
				String residentArea = mUserInfo.getStateName() + mUserInfo.getCityName();
				mEdtSettingResidentArea.setText(residentArea);
			}
			if (mUserInfo.getMyAreaStateName() != null && mUserInfo.getMyAreaCityName() != null) {
				String myArea = mUserInfo.getMyAreaStateName() + mUserInfo.getMyAreaCityName();
				mEdtSettingMyArea.setText(myArea);
			}
			// A null interest leaves the field unchanged; a value other than the three shown
			// clears it.
			if (mUserInfo.getInterested() != null) {
				if (mUserInfo.getInterested() == UserInfo.Interested.LikeDog) {
					mEdtSettingInteresting.setText(getActivity().getResources().getString(R.string.popup_like_dog));
				} else if (mUserInfo.getInterested() == UserInfo.Interested.LikeCat) {
					mEdtSettingInteresting.setText(getActivity().getResources().getString(R.string.popup_like_cat));
				} else if (mUserInfo.getInterested() == UserInfo.Interested.LikeDogAndCat){
					mEdtSettingInteresting.setText(getActivity().getResources().getString(R.string.popup_like_dog_cat));
				} else {
					mEdtSettingInteresting.setText("");
				}
			}
		}
	}

	/**
	 * Call back the Back Button
	 */
	private void backPreviousFragment() {
		// HANDLE_POP_FRAGMENT asks the host activity to return to the previous screen.
		Message msgback = new Message();
		msgback.what = BaseActivity.HANDLE_POP_FRAGMENT;
		mBaseFragmentCallback.onSendMessage(msgback);
	}

	/**
	 * Update status of the toggle button
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the push toggle is registered with this listener; other ids are ignored.
		switch (buttonView.getId()) {
		case R.id.pushCheckButton:
			if (isChecked) {
				initRegistration();
			} else {
				unregister();
			}
			break;
		default:
			break;
		}
	}

	private void initRegistration() {
		// Offline, the toggle is set back to off instead of sending the request.
		if (!Utils.isNetworkAvailable(getActivity())) {
			mTbCheckPush.setChecked(false);
		} else {
			// "1" asks the server to enable push and "0" (from unregister) to disable it;
			// SettingPushHandler then rebuilds the toggle from the stored profile.
			onPostPushUserStatus("1");
		}
	}

	// Send the user's push notification setting to the server
	private void onPostPushUserStatus(String isPushEnabled) {
		if (Utils.isNetworkAvailable(getActivity())) {
			SettingPushApiService service = new SettingPushApiService();
			service.requestAPI(new SettingPushHandler(this), Utils.getUUID(getActivity()), isPushEnabled);
		} else {
			Utils.showInternetPopup(getActivity());
		}
	}

	/**
	 * Requests Server to stop sending user the information
	 */
	private void unregister() {
		if (!Utils.isNetworkAvailable(getActivity())) {
			// Offline, the toggle is set back to on instead of sending the request.
			mTbCheckPush.setChecked(true);
		} else {
			onPostPushUserStatus("0");
		}
	}

	// Build a Switch Button
	private void buildPushCheckButton() {
		boolean pushStatus;
		// Reads the flag from storage, not from mUserInfo, so a profile saved by
		// SettingPushHandler is picked up; "1" means on and any other value means off.
		if (UserInfo.getUserProfile(getActivity()).isPushFlag().equals("1")) {
			pushStatus = true;
		} else {
			pushStatus = false;
		}
		// The listener is off while the stored state is set, so restoring it sends no request.
		mTbCheckPush.setOnCheckedChangeListener(null);
		mTbCheckPush.setChecked(pushStatus);
		mTbCheckPush.setOnCheckedChangeListener(this);
		// Update label following a status of the toggle
		updateToggleLabel(pushStatus);
	}

	/**
	 * Update Labels
	 * @param isChecked
	 */
	protected void updateToggleLabel(boolean isChecked) {
		// Label text follows the state passed in, which buildPushCheckButton takes from storage.
		if (isChecked) {
			mTvCheckPushLabel.setText(getResources().getString(R.string.setting_push_notification_on));
		} else {
			mTvCheckPushLabel.setText(getResources().getString(R.string.setting_push_notification_off));
		}
	}

	// Push Notification Setting Handler
	class SettingPushHandler extends BaseCallbackService {
		public SettingPushHandler(ICallBackService iCallBackService) {
			super(iCallBackService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Success or not, the toggle and label are rebuilt from the stored profile. A
					// rejected change therefore snaps back to the last saved state. After the user
					// has gone back the profile is still stored, and no screen is touched.
					if (returnCode == EStatusCode.StatusOk) {
						UserInfo.saveUserProfile(MyApplication.getContext(), (UserInfo) data);
					}
					if (getActivity() != null) {
						buildPushCheckButton();
					}
				}
			});
		}

		@Override
		public void onErroRequest(Exception ex) {
			super.onErroRequest(ex);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null) {
						buildPushCheckButton();
					}
				}
			});
		}
	}

	// Resident area reset Handler
	class HandleResetResidentAreaService extends BaseCallbackService {
		public HandleResetResidentAreaService(ICallBackService iCallBackService) {
			super(iCallBackService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (returnCode == EStatusCode.StatusOk) {
						// The server's profile replaces mUserInfo and is saved before updateUI, so
						// the fields show what the server returned.
						mUserInfo = (UserInfo) data;
						UserInfo.saveUserProfile(MyApplication.getContext(), mUserInfo);
						if (getActivity() != null) {
							updateUI();
						}
						MapManager.getInstance(MyApplication.getContext()).setCurrentMapTab(null);
					}
				}
			});
		}
	}

	// Resident Area Updating Handler
	class UpdateResidentAreaHandler extends BaseCallbackService {
		public UpdateResidentAreaHandler(ICallBackService iCallBackService) {
			super(iCallBackService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (returnCode == EStatusCode.StatusOk) {
						mUserInfo = (UserInfo) data;
						UserInfo.saveUserProfile(MyApplication.getContext(), mUserInfo);
						if (getActivity() != null) {
							updateUI();
						}
						MapManager.getInstance(MyApplication.getContext()).setUpdateResidentArea(true);
						MapManager.getInstance(MyApplication.getContext()).setCurrentMapTab("1");
					} else if (getActivity() != null) {
						Utils.showServiceErrorPopup(getActivity());
					}
				}
			});
		}
	}

	// City List Handler
	class HandleGetListCityService extends BaseCallbackService {
		public HandleGetListCityService(ICallBackService iCallBackService) {
			super(iCallBackService);
		}	

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (returnCode == EStatusCode.StatusOk && getActivity() != null) {
						// The data is cast to ArrayList<City>; the name array is built in the same
						// order, so the picker position indexes mCityList directly.
						mCityList = (ArrayList<City>) data;
						// Build an array of city names
						CharSequence[] cityNameList = new String[mCityList.size()];
						int currentCityPosition = 0;
						for (int i=0; i < mCityList.size(); i++) {
							cityNameList[i] = mCityList.get(i).getCityName();
							// The item whose code matches the stored city is preselected. For
							// example, codes [c1, c2, c3] with stored c2 give position 1; no match
							// or a null stored code leaves position 0.
							if (mUserInfo.getCityCode() != null && mUserInfo.getCityCode().equals(mCityList.get(i).getCityCode())) {
								currentCityPosition = i;
							}
						}
						showCityPickerDialogFragment(cityNameList, currentCityPosition);
					}
				}
			});
		}
	}

	// State List Handler
	class HandleGetListStateService extends BaseCallbackService {
		public HandleGetListStateService(ICallBackService iCallBackService) {
			super(iCallBackService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (returnCode == EStatusCode.StatusOk && getActivity() != null) {
						// Names are built in list order, so the picker position indexes
						// mPrefecturesList directly.
						mPrefecturesList = (ArrayList<Prefecture>) data;

						// Build an array of state names
						CharSequence[] prefectureNameList = new String[mPrefecturesList.size()];
						int currentStatePosition = 0;
						for (int i = 0; i < mPrefecturesList.size(); i++) {
							prefectureNameList[i] = mPrefecturesList.get(i).getStateName();
							// Preselects the stored state's index in the same way as the city
							// list, with 0 when nothing matches.
							if (mUserInfo.getStateCode() != null && mUserInfo.getStateCode().equals(mPrefecturesList.get(i).getStateCode())) {
								currentStatePosition = i;
							}
						}
						showPrefecturePickerDialogFragment(prefectureNameList, currentStatePosition);
					}
				}
			});
		}
	}

	/**
	 * Callback for the my area reset. On success it saves the returned profile, refreshes the
	 * fields if attached and marks my area as updated in MapManager.
	 */
	class HandleResetMyAreaService extends BaseCallbackService {
		public HandleResetMyAreaService(ICallBackService iCallBackService) {
			super(iCallBackService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (returnCode == EStatusCode.StatusOk) {
						mUserInfo = (UserInfo) data;
						UserInfo.saveUserProfile(MyApplication.getContext(), mUserInfo);
						if (getActivity() != null) {
							updateUI();
						}
						MapManager mapManager = MapManager.getInstance(MyApplication.getContext());
						mapManager.setUpdateMyArea(true);
						// A current map tab other than "1" is cleared; "1" or null is left as it
						// is. For example, "2" becomes null while "1" stays "1".
						if (mapManager.getCurrentMapTab() != null && !mapManager.getCurrentMapTab().equals("1")){
							mapManager.setCurrentMapTab(null);
						}
					}
				}
			});
		}
	}
}
