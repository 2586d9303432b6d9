/*
 * Lets the user pick dog, cat or both as their interest and registers the choice with a server
 * call. onStart finds the views in the layout that onCreateView inflated, checks the button
 * matching the stored profile and wires the listeners. A tap on a choice checks it at once and
 * calls registerInteresting with the code "1", "2" or "3". The reply arrives in
 * RegisterInterestingHandler, which on success saves the returned profile and moves back to the
 * menu setting screen. The back arrow pops this fragment without any request.
 */
package jp.co.norvivel.pet.ui.fragment.menutabs;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.common.MyApplication;
import jp.co.norvivel.pet.global.UserProfileManager;
import jp.co.norvivel.pet.service.RegisterInterestingApiService;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;

/**
 * メニュー設定の飼育タブのフラグメント
 */
public class MenuSettingBreedingFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout, set in onCreateView; getMandatoryViews searches it, so views
	 * can only be looked up after onCreateView has run.
	 */
	private View mRootView;

	private RadioButton mRadioButtonBreedingDog; //犬飼育タブ
	private RadioButton mRadioButtonBreedingCat; //猫飼育タブ
	private RadioButton mRadioButtonBreedingBoth; //犬・猫両方タブ
	private TextView mTitle;
	private ImageView mLeftTopButton;

	/**
	 * Profile read from storage on each onStart and used only there, to choose which button starts
	 * checked.
	 */
	private UserInfo mUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}//End onCreate.

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.fragment_menu_setting_breeding ,container, false);


		return mRootView;
	}//End onCreateView.

	@Override
	public void onStart() {
		super.onStart();

		// Must run first, because the lines below dereference the fields it fills.
		getMandatoryViews();
		mTitle.setText(getActivity().getResources().getString(R.string.fragment_menu_setting_interesting));
		mLeftTopButton.setVisibility(View.VISIBLE);

		// ユーザープロフィール情報を拾ってくる
		mUserInfo = UserInfo.getUserProfile(getActivity());

		// A null interest leaves all three buttons unchecked. Any non-null value other than
		// LikeDog or LikeCat checks the both button.
		if(mUserInfo.getInterested() != null){			
			if(mUserInfo.getInterested() == UserInfo.Interested.LikeDog){
				mRadioButtonBreedingDog.setChecked(true);
			} else if(mUserInfo.getInterested() == UserInfo.Interested.LikeCat){
				mRadioButtonBreedingCat.setChecked(true);
			} else {
				mRadioButtonBreedingBoth.setChecked(true);
			}
		}
		mRadioButtonBreedingDog.setOnClickListener(this);
		mRadioButtonBreedingCat.setOnClickListener(this);
		mRadioButtonBreedingBoth.setOnClickListener(this);
		mLeftTopButton.setOnClickListener(this);
	}//End onStart.

	/**
	 * 各Viewを拾ってくる
	 */
	private void getMandatoryViews() {
		mRadioButtonBreedingDog = (RadioButton) mRootView.findViewById(R.id.radio_button_menu_setting_dog);
		mRadioButtonBreedingCat = (RadioButton) mRootView.findViewById(R.id.radio_button_menu_setting_cat);
		mRadioButtonBreedingBoth = (RadioButton) mRootView.findViewById(R.id.radio_button_menu_setting_both);
		mTitle = (TextView) mRootView.findViewById(R.id.text_title);
		mLeftTopButton = (ImageView) mRootView.findViewById(R.id.img_left_button);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		//犬タブが選択された場合
		case R.id.radio_button_menu_setting_dog:
			// Checks the tapped button and clears the other two, so after each tap exactly one
			// shows checked. This happens before the request, so the screen keeps the new choice
			// even when the device is offline or the reply is an error.
			mRadioButtonBreedingDog.setChecked(true);
			mRadioButtonBreedingCat.setChecked(false);
			mRadioButtonBreedingBoth.setChecked(false);

			//フラグメント遷移
			registerInteresting("1");
			break;

			//猫タブが選択された場合
		case R.id.radio_button_menu_setting_cat:
			mRadioButtonBreedingDog.setChecked(false);
			mRadioButtonBreedingCat.setChecked(true);
			mRadioButtonBreedingBoth.setChecked(false);

			//フラグメント遷移
			registerInteresting("2");
			break;

			//犬・猫選択
		case R.id.radio_button_menu_setting_both:
			mRadioButtonBreedingDog.setChecked(false);
			mRadioButtonBreedingCat.setChecked(false);
			mRadioButtonBreedingBoth.setChecked(true);

			//フラグメント遷移
			registerInteresting("3");

			break;

			//戻る場合
		case R.id.img_left_button:
			backPreviousFragment();
			break;
		}    	
	}//End onClick.


	/**
	 * 前のフラグメントに戻る
	 */
	private void backPreviousFragment() {
		// Only the message code is set; whoever handles mBaseFragmentCallback carries out the pop.
		Message message = new Message();
		message.what = BaseActivity.HANDLE_POP_FRAGMENT;
		mBaseFragmentCallback.onSendMessage(message);
	}//End backPreviousFragment.

	/**
	 * メニュー設定のフラグメントへ遷移する
	 */
	private void backToMenuSettingFragment() {
		Message message = new Message();
		message.what = BaseActivity.HANDLE_POP_TO_FRAGMENT;
		// Reached only from a successful registration. Unlike backPreviousFragment, it passes a
		// fresh MenuSettingFragment with no arguments as the target of HANDLE_POP_TO_FRAGMENT.
		message.obj = BaseFragment.createInstanceFragment(MenuSettingFragment.class, null);
		mBaseFragmentCallback.onSendMessage(message);	
	} //end backToMenuSettingFragment.


	/**
	 * 関心を登録するAPIを呼び出す
	 * @param interest 関心
	 */
	private void registerInteresting(String interest) {
		// When offline, no request is made and only the internet popup appears, so the stored
		// profile stays as it was.
		if (Utils.isNetworkAvailable(getActivity())) {
			RegisterInterestingApiService api = new RegisterInterestingApiService();
			// The handler gets this fragment as its parent ICallBackService. The request carries
			// the device UUID from Utils and the code chosen in onClick.
			api.requestApi(new RegisterInterestingHandler(this), Utils.getUUID(getActivity()), interest);
		} else {
			Utils.showInternetPopup(getActivity());			
		}
	}

	/**
	 * 関心を登録するAPIのリクエスト終了時のイベント受け取り用クラス.
	 * APIのリクエスト後の処理を記述する.
	 */
	class RegisterInterestingHandler extends BaseCallbackService {
		public RegisterInterestingHandler(ICallBackService parentService) {
			super(parentService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);

			// The reply's UI work is posted to the fragment's mHandler rather than run directly on
			// the thread that delivered the reply.
			MenuSettingBreedingFragment.this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					// On StatusOk the returned data must be a UserInfo. It is stored and held in
					// UserProfileManager before the top is refreshed and the menu setting fragment
					// is shown. Any other code leaves the profile unchanged and only shows an
					// error popup. After the user has gone back the fragment has no activity: the
					// profile is still stored, through the application context, and no screen is
					// touched.
					if (returnCode == EStatusCode.StatusOk) {
						// ユーザープロフィールを保存
						UserInfo userInfo = (UserInfo) data;
						UserInfo.saveUserProfile(MyApplication.getContext(), userInfo);
						// ユーザープロフィールデータを保持
						UserProfileManager.getInstance().setUserInfo(userInfo);
						// ユーザメニューに変更
						MainActivity activity = (MainActivity)getActivity();
						if (activity != null) {
							activity.onRefreshTop();
							//フラグメント遷移
							backToMenuSettingFragment();
						}
					} else if (getActivity() != null) {
						Utils.showServiceErrorPopup(getActivity());
					}
				}
			});
		}

		/**
		 * Only hands the exception to BaseCallbackService. No popup is shown here, and the buttons
		 * keep the state onClick gave them.
		 */
		@Override
		public void onErroRequest(Exception e) {
			super.onErroRequest(e);
		}
	}
}
