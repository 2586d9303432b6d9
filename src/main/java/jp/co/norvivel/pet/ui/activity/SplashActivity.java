/*
 * Runs the app's launch screen. One second after each start it shows one of three things, chosen
 * from flags kept by Utils and the saved UserInfo profile: a five-page image tutorial, an interest
 * picker (dog, cat or both), or a server version check. Picking an interest either registers only
 * the interest or registers the whole user when no profile is saved, and the reply goes to
 * HandleInterest. That leads to a profile fetch in HandlerUserProfile, which saves the profile and
 * opens MainActivity, or wipes local data and restarts the tutorial when the server does not know
 * the UUID. The version check in HandlerForceUpdateVersionService either shows a store-update
 * popup or continues to the same profile fetch. All three handlers take this activity as their
 * parent ICallBackService and share the progress dialog through mHandler.
 */
package jp.co.norvivel.pet.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;

import java.util.ArrayList;
import java.util.List;

import jp.appAdForce.android.AdManager;
import jp.co.adtechstudio.AdtechStudioSDK;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.global.UserProfileManager;
import jp.co.norvivel.pet.service.ForceUpdateVersionService;
import jp.co.norvivel.pet.service.GetUserProfileService;
import jp.co.norvivel.pet.service.RegisterInterestingApiService;
import jp.co.norvivel.pet.service.RegisterUserService;
import jp.co.norvivel.pet.service.entity.EventInfo;
import jp.co.norvivel.pet.service.entity.ForceUpdateVersionInfo;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.service.entity.UserInfo.Interested;
import jp.co.norvivel.pet.ui.adapter.TutorialPagerAdapter;
import jp.co.norvivel.pet.util.Defines;
import jp.co.norvivel.pet.util.StorageUtils;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;
import jp.quademex.util.DeviceTokenHandler;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;

import org.json.JSONObject;

/**
 * Implements the device-token, service-callback, click and checked-change interfaces itself, so it
 * passes `this` to each. The request callbacks other than the progress show and hide pair are
 * empty here.
 */
public class SplashActivity extends BaseActivity implements DeviceTokenHandler.IHandleDeviceToken, ICallBackService, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private RelativeLayout mLayoutTutorial;
	private ViewPager mVPTutorial;
	private View mLayoutPopupLike;
	private RadioButton mRBLikeDog;
	private RadioButton mRBLikeCat;
	private RadioButton mRBLikeDogAndCat;
	/**
	 * Created along with the activity, so it posts to the main thread's looper. It is shared by
	 * navigation, the dialog methods and HandlerForceUpdateVersionService.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Interest sent when the start button is pressed. onCreate sets it to LikeDog and only the
	 * radio buttons change it. HandlerUserProfile reads it again when it resends the request.
	 */
	private UserInfo.Interested mInterest;
	/**
	 * Created on the first show and reused by later shows; it stays null until then.
	 */
	private ProgressDialog mProDialog;

	public String getTagName() {
		return this.getClass().getName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Create Short Curt On Home Launcher
		createShortCurtHomeScreen();

		// Asks for the push token; completion is reported to onFinishGetDeviceToken.
		// updateInterest later reads the token when it registers a new user.
		DeviceTokenHandler.requestDeviceToken(this, this);
		
		AdManager ad = new AdManager(this);
		// Sends the conversion only while the SDK reports the web conversion as not completed.
		if (ad.isWebConversionCompleted() == false) {
	        ad.sendConversion("default");
	    }

		// default Interest Dog
		mInterest = Interested.LikeDog;

		// inittialize view
		initView();
		

		// analytic
		Apsalar.startSession(this, Defines.KEY_APSALAR,
				Defines.SERCERT_APSALAR);

	      // 外部リンクからこのアプリが起動されているか確認する
	    Intent intent = getIntent();
	       
	    // When the launch link's scheme matches the deeplink resource string, its full data string
	    // is recorded as an analytics event. Other schemes and ordinary launches, where the scheme
	    // is null, are ignored.
	    String scheme = intent.getScheme();
        if (null != scheme) {
            if (scheme.equals(getResources().getString(R.string.deeplink_to_webview_scheme))) {
                intent.getData();
                Apsalar.event(intent.getDataString());
                Log.d("url scheme onCreate", intent.getScheme() + " :_: " + intent.getDataString());
            }
        }
		
        AdtechStudioSDK.setDeepLinking(this);
	}

	/**
	 * onStart runs every time the activity becomes visible, so the routing decision is made again,
	 * for example after the user returns from the store page or MainActivity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// check next step.
		navigation();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the interest popup and stores false through Utils.putFinishGenId. Only
		// when the popup is hidden does it leave the activity.
		if (mLayoutPopupLike.getVisibility() == View.VISIBLE) {
			mLayoutPopupLike.setVisibility(View.GONE);
			Utils.putFinishGenId(getBaseContext(), false);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onPause() {
    	Apsalar.unregisterApsalarReceiver();
		super.onPause();
	}

	/**
	 * Call Back Function - Get Device Token
	 */
	@Override
	public void onFinishGetDeviceToken() {
		Log.e(getTagName(), "device_token received");
	}

	@Override
	public void onFinishRequest(EStatusCode returnCode, Object data) throws Exception {
	}

	@Override
	public void onErroRequest(Exception exception) {
	}

	@Override
	public void onCompleteRequest() {
	}

	/**
	 * Called through the parent callback of the response handlers. Both this method and
	 * hideProcessWating delegate to the dialog methods, which post to mHandler.
	 */
	@Override
	public void showProcessWating() {
		showProgressDialog();
	}

	@Override
	public void hideProcessWating() {
		hideProgressDialog();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a newly checked button acts. Clearing the other two fires this listener again with
		// isChecked false, which this guard ignores, so exactly one button stays checked. Example:
		// checking cat sets mInterest to LikeCat and unchecks dog and both.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_like_dog:
				mInterest = Interested.LikeDog;
				mRBLikeCat.setChecked(false);
				mRBLikeDogAndCat.setChecked(false);
				break;

			case R.id.rb_like_cat:
				mInterest = Interested.LikeCat;
				mRBLikeDogAndCat.setChecked(false);
				mRBLikeDog.setChecked(false);
				break;

			case R.id.rb_like_both_dog_cat:
				mInterest = Interested.LikeDogAndCat;
				mRBLikeCat.setChecked(false);
				mRBLikeDog.setChecked(false);
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Skipping marks the tutorial as finished before the interest popup appears, so the next
		// navigation pass does not reopen the tutorial.
		case R.id.btn_skip_tutorial:
			Utils.putFinishToturial(getBaseContext());
			mLayoutPopupLike.setVisibility(View.VISIBLE);
			Utils.hideSoftKeyboard(this);
			break;
		// Records the choice for analytics before sending it to the server; the reply goes to
		// HandleInterest.
		case R.id.tv_start:
			trackingEvent(mInterest);
			updateInterest(mInterest);
			break;

		default:
			break;
		}
	}

	// initialize view
	private void initView() {
		// The radio buttons and the start button are looked up inside the popup layout, so that
		// layout must contain them. The skip button is looked up in the whole screen.
		mLayoutPopupLike = findViewById(R.id.layout_interest);
		mLayoutTutorial = (RelativeLayout) findViewById(R.id.layout_tutorial);
		mVPTutorial = (ViewPager) findViewById(R.id.vp_tutorial);

		mRBLikeCat = (RadioButton) mLayoutPopupLike.findViewById(R.id.rb_like_cat);
		mRBLikeDog = (RadioButton) mLayoutPopupLike.findViewById(R.id.rb_like_dog);
		mRBLikeDogAndCat = (RadioButton) mLayoutPopupLike.findViewById(R.id.rb_like_both_dog_cat);

		mLayoutPopupLike.findViewById(R.id.tv_start).setOnClickListener(this);
		mRBLikeDog.setOnCheckedChangeListener(this);
		mRBLikeDogAndCat.setOnCheckedChangeListener(this);
		mRBLikeCat.setOnCheckedChangeListener(this);
		findViewById(R.id.btn_skip_tutorial).setOnClickListener(this);
	}

	// get user profile
	private void getUserProfile(boolean isCallUpdatePrf) {
		GetUserProfileService getUserProfileService = new GetUserProfileService();
		final String uuid = Utils.getUUID(getBaseContext());

		ICallBackService handlerUserProfile = new HandlerUserProfile(this, isCallUpdatePrf);
		getUserProfileService.requestAPI(handlerUserProfile, uuid);
	}

	// get string interest for call api
	private String getInterest(Interested interest) {
		// Maps the choice to the API code: LikeDog gives "1", LikeCat gives "2", and anything
		// else, null included, gives "3".
		return interest == Interested.LikeDog ? "1" : (interest == Interested.LikeCat ? "2" : "3");
	}

	// get value interest from user select
	private long getValueGA(Interested interest) {
		// Uses the same numbering as getInterest but as a long, with 0 for null or an unmatched
		// value. For example, LikeDogAndCat gives 3.
		long valueGA = 0;

		if (interest != null) {
			if (interest.equals(Interested.LikeDog)) {
				valueGA = 1;

			} else if (interest.equals(Interested.LikeCat)) {
				valueGA = 2;

			} else if (interest.equals(Interested.LikeDogAndCat)) {
				valueGA = 3;
			}
		}
		return valueGA;
	}

	// Genarate data tracking event Google Analytic
	private void trackingEvent(Interested interest) {
		// The same number goes to Apsalar as the JSON "value" and to Google Analytics as the
		// dimension string. For example, LikeCat becomes 2 and "2".
		long valueGA = getValueGA(interest);

		// Any exception from building the JSON or from the Apsalar call is caught and printed, so
		// the Google Analytics event below is still sent.
		try {
			JSONObject data = new JSONObject();
			data.put("action", getResources().getString(R.string.ga_action_click));
			data.put("label", getResources().getString(R.string.ga_label_interest));
			data.put("value", valueGA);

			Apsalar.eventJSON(getResources().getString(R.string.ga_label_interest), data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String dimention = String.valueOf(getValueGA(interest));

		// The value argument is fixed at -1L; the interest travels in the dimension field.
		EventInfo evt = new EventInfo(getResources().getString(R.string.ga_label_interest), getResources().getString(R.string.ga_action_click), dimention, -1L, getResources().getString(R.string.ga_category_interest));
		GoogleAnalyticHandler.trackEvent(evt, getBaseContext());
	}

	// request update interest api
	private void updateInterest(Interested intrested_temp) {
		final String uuid = Utils.getUUID(getBaseContext());

		// save uuid to preference
		Utils.putStringToPreference(getBaseContext(), "PREFERENCE_KEY_UUID", uuid);

		final String interest = getInterest(intrested_temp);

		ICallBackService handleInterest = new HandleInterest(this);

		int os_version = android.os.Build.VERSION.SDK_INT;
		String device_name = android.os.Build.MODEL;
		String app_version = "2.0.1";
		// A saved profile means the user is already registered, so only the interest is sent.
		// Without a profile, the full registration goes out with the device token, model, SDK
		// level and version string. Both replies go to HandleInterest.
		UserInfo model = UserInfo.getUserProfile(getBaseContext());
		if (model != null) {
			RegisterInterestingApiService registerInterestingApiService = new RegisterInterestingApiService();
			registerInterestingApiService.requestApi(handleInterest, uuid, interest);
		} else {
			RegisterUserService registerUserService = new RegisterUserService();
			registerUserService.requestAPI(handleInterest, uuid, DeviceTokenHandler.getDeviceToken(this), device_name, String.valueOf(os_version), app_version, interest);
		}
	}

	// next screen
	private void gotoMainActivity() {
		// This activity stays in the back stack, so returning to it runs onStart and navigation
		// again.
		Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(mainIntent);
	}

	// check next step
	private void navigation() {
		// Routing runs one second after onStart. If the tutorial is not finished, it opens the
		// tutorial. If the tutorial and interest are both finished, it goes to checkUpdate.
		// Otherwise a saved profile with an interest also goes to checkUpdate, and without one the
		// interest popup is shown.
		int delay = 1000;

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Check ToturialOpen < ChooseInterest < MainActivity
				if (Utils.getFinishToturial(getBaseContext())) {
					if (Utils.getFinishInterest(getBaseContext())) {
						checkUpdate();
					} else {
						UserInfo model = UserInfo.getUserProfile(getBaseContext());

						if (model != null && model.getInterested() != null) {
							checkUpdate();
						} else {
							mLayoutPopupLike.setVisibility(View.VISIBLE);
						}
					}
				} else {
					openTutorial();
				}
			}
		}, delay);
	}

	// open tutorial screen
	private void openTutorial() {

		// Shows the tutorial layout and fills the pager with the five walkthrough images in this
		// order.
		mLayoutTutorial.setVisibility(View.VISIBLE);
		List<Integer> listImage = new ArrayList<Integer>();
		listImage.add(R.drawable.walkthrough01);
		listImage.add(R.drawable.walkthrough02);
		listImage.add(R.drawable.walkthrough03);
		listImage.add(R.drawable.walkthrough04);
		listImage.add(R.drawable.walkthrough05);
		TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter(getBaseContext(), listImage);
		mVPTutorial.setAdapter(tutorialPagerAdapter);
	}

	// show progress dialog
	private void showProgressDialog() {
		// Posted to mHandler straight from the calling thread, so all dialog work happens on the
		// main thread, in the order of the show and hide calls.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// No new dialog is created once the activity is finishing, but an existing one is
				// still set up and shown. A BadTokenException from show is printed rather than
				// thrown.
				if (mProDialog == null && !isFinishing()) {
					mProDialog = new ProgressDialog(SplashActivity.this);
				}

				if (mProDialog != null) {
					mProDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mProDialog.setMessage(getString(R.string.dialog_loading));
					mProDialog.setCancelable(true);
					mProDialog.setIndeterminate(true);
					mProDialog.setCanceledOnTouchOutside(true);
					try {
						mProDialog.show();
					} catch (WindowManager.BadTokenException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// hide progress dialog
	private void hideProgressDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Dismissing is skipped while the activity is finishing, and when no dialog was
				// ever created.
				if (mProDialog != null && !isFinishing()) {
					mProDialog.dismiss();
				}
			}
		});
	}

	// check update app version
	private void checkUpdate() {
		// Sends this version string to the force-update service; HandlerForceUpdateVersionService
		// handles the reply.
		String nowVersin = "2.0.1";
		HandlerForceUpdateVersionService handlerService = new HandlerForceUpdateVersionService(this);

		ForceUpdateVersionService service = new ForceUpdateVersionService();
		service.requestAPI(handlerService, nowVersin);
	}

	// show popup request update
	private void showPopupUpdate() {
		// The positive button opens the store app by a market URI. It falls back to the web store
		// page when no activity can handle that URI.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.popup_update_app));
		builder.setPositiveButton(getResources().getString(R.string.popup_button_app_store), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String appPackageName = getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});
		AlertDialog dialog = builder.show();
		// The message view is looked up after builder.show(), because the dialog's views are built
		// when it is shown; the text is then centered.
		TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		// Tapping outside does not close this popup.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// show popup if exception
	private void showPopupError(String message) {
		// Shows the given message with an OK button that only closes the dialog, centering the
		// text as in showPopupUpdate.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = builder.show();
		TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * Acts only while Utils.isCreateShortCuted reports false. It broadcasts the launcher's
	 * install-shortcut action carrying an intent that opens this activity, the app name and the
	 * icon.
	 */
	private void createShortCurtHomeScreen() {

		// Create Short Curt On Home Launcher
		if (!Utils.isCreateShortCuted(getBaseContext())) {
			Intent HomeScreenShortCut = new Intent(getApplicationContext(), SplashActivity.class);
			HomeScreenShortCut.setAction(Intent.ACTION_MAIN);
			HomeScreenShortCut.putExtra("duplicate", false);

			Intent addIntent = new Intent();
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, HomeScreenShortCut);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon_new));
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			getApplicationContext().sendBroadcast(addIntent);
		}

	}

	/*
	 * Class : get value from server having callbackservice for hanlde response
	 */
	class HandlerUserProfile extends BaseCallbackService {
		/**
		 * When true, a fetched profile is saved and the interest request is sent again, instead
		 * of going on to MainActivity. A failed fetch is handled as in the other case.
		 */
		private boolean mmCallUpdateInterest = false;

		public HandlerUserProfile(ICallBackService parentCallbackService, boolean isCallUpdatePrf) {
			super(parentCallbackService);
			mmCallUpdateInterest = isCallUpdatePrf;
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);

			mBaseHandler.post(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					// There are three outcomes. Success with the flag set saves the profile and
					// resends the interest, which now finds the saved profile and uses the
					// interest-only request. Success without the flag saves the profile and opens
					// MainActivity. StatusUuidNotExist wipes local data and restarts at the
					// tutorial. Other codes only hide the spinner.
					if (mmCallUpdateInterest && returnCode == EStatusCode.StatusOk && data != null) {
						UserInfo model = (UserInfo) data;

						UserProfileManager.getInstance().setUserInfo(model);
						UserInfo.saveUserProfile(getBaseContext(), model);

						updateInterest(mInterest);

					} else if (returnCode == EStatusCode.StatusOk && data != null) {
						UserInfo model = (UserInfo) data;

						UserProfileManager.getInstance().setUserInfo(model);
						UserInfo.saveUserProfile(getBaseContext(), model);

						gotoMainActivity();

					} else if (returnCode == EStatusCode.StatusUuidNotExist) {
						showPopupError(getResources().getString(R.string.popup_genId_duplicate));
						mLayoutPopupLike.setVisibility(View.GONE);
						deleteData();
						openTutorial();
					}
				}
			});

		}

		// delete data when invalid genId
		private void deleteData() {
			// Must run before the profile is deleted, because it reads the pet list from the saved
			// profile.
			checkDeleteImageTheme();
			UserInfo.deleteUserProfile(getBaseContext());
			Utils.deleteData(getBaseContext());
		}

		// delete image app download when invalid genId
		private void checkDeleteImageTheme() {
			// check delete image theme
			UserInfo model = UserInfo.getUserProfile(getBaseContext());
			if (model != null) {
				ArrayList<PetInfo> listPet = model.getPetInfoList();
				// For each pet in the saved profile, deletes that pet's new-theme list and storage
				// folder. A null list skips the loop.
				for (int i = 0; listPet != null && i < listPet.size(); i++) {
					ThemeInfo.deleteListNewTheme(listPet.get(i).getPetId(), getBaseContext());
					StorageUtils.getInstance().deleteFolderByPet(listPet.get(i).getPetId(), getBaseContext());
				}
			}
		}
	}

	/*
	 * Class : send interest id to server having callbackservice for hanlde
	 * response
	 */
	class HandleInterest extends BaseCallbackService {

		public HandleInterest(ICallBackService parentCallbackService) {
			super(parentCallbackService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			mBaseHandler.post(new Runnable() {
				@Override
				public void run() {
					// StatusOk means the request was accepted, so the profile is fetched for
					// MainActivity and the interest step is marked finished. StatusUuidExist means
					// the server already knows the UUID, so the profile is fetched and saved first
					// and the interest is sent again. Other codes do nothing here.
					if (returnCode == EStatusCode.StatusOk) {
						getUserProfile(false);
						Utils.putFinishInterest(getBaseContext());

					} else if (returnCode == EStatusCode.StatusUuidExist) {
						getUserProfile(true);
					}
				}
			});

		}
	}

	/*
	 * Class : get value from server having callbackservice for hanlde response
	 */
	private class HandlerForceUpdateVersionService extends BaseCallbackService {

		public HandlerForceUpdateVersionService(ICallBackService parentCallbackService) {
			super(parentCallbackService);
		}

		@Override
		public void onFinishRequest(EStatusCode returnCode, final Object data) throws Exception {
			// Only a success with data reaches the update decision. If the update flag is set, the
			// store popup is shown and the flow stops there; otherwise the profile fetch leads on
			// to MainActivity.
			if (returnCode == EStatusCode.StatusOk && data != null) {

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ForceUpdateVersionInfo model = (ForceUpdateVersionInfo) data;
						hideProcessWating();
						if (model.isUpdate()) {
							showPopupUpdate();
						} else {
							getUserProfile(false);
						}
					}
				});
			} else {
				// A failed check is reported, so the splash does not wait on the spinner.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						hideProcessWating();
						Utils.showServiceErrorPopup(SplashActivity.this);
					}
				});
			}
		}
	}

}
