/*
 * Lets the user choose which magazine to receive (dog, cat, both or none) and registers that
 * choice with a server call when the register button is pressed. The current choice is kept in
 * mSelectionMagazine as the checked radio button's label text. It may arrive through the fragment
 * arguments, is used in onStart to check the matching button, and is updated by onCheckedChanged.
 * The register button maps the checked button to a code from "1" to "4" for registerMagazine. On a
 * StatusOk reply, RegisterMagazineHandler replaces this screen with the menu setting fragment and
 * hands it the label under KEY_MENU_SETTING_MAGAZINE.
 */
package jp.co.norvivel.pet.ui.fragment.menutabs;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.RegisterMagazineApiService;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;

/**
 * メニュー設定のマガジンタブのフラグメント
 */
public class MenuSettingMagazineFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private View mRootView;

	private RadioGroup mRadioGroupMagazine; //メガジン受取の犬猫ラジオボタングループ
	private RadioButton mRadioButtonMagazineDog; //犬
	private RadioButton mRadioButtonMagazineCat; //猫
	private RadioButton mRadioButtonMagazineBoth; //犬&猫
	private RadioButton mRadioButtonMagazineNone; //メガジン受取しない

	private Button mButtonMagazineRegister; //登録ボタン
	/**
	 * Holds a radio button's label text, not an API code. It is null until set from the arguments
	 * or by a check change, and onStart compares it against the button labels.
	 */
	private String mSelectionMagazine; //選択されたマガジン犬or猫(ラジオボタン)

	private TextView mTopNavigationTitle; //上部ナビゲーションテキスト
	private ImageView mTopNavigationLeftButton; //左ボタン(戻る)

	/**
	 * メニュータブ/マガジン設定画面を表す定数.
	 */
	public static final String KEY_MENU_SETTING_MAGAZINE = "KEY_MENU_SETTING_MAGAZINE"; // マガジン選択結果を受け取るキー

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//keepデータをチェック.
		if(getArguments() != null) {
			// A missing key and an empty string both read as "", and both leave mSelectionMagazine
			// null.
			if (!getArguments().getString(KEY_MENU_SETTING_MAGAZINE, "").equals("")){
				mSelectionMagazine = getArguments().getString(KEY_MENU_SETTING_MAGAZINE, "");
			}
		}
	}//End onCreate.

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.fragment_menu_setting_magazine ,container, false);

		return mRootView;
	}//End onCreateView.

	@Override
	public void onStart() {
		super.onStart();

		getMandatoryViews();
		mTopNavigationTitle.setText(getActivity().getResources().getString(R.string.fragment_menu_setting_magazine));
		mTopNavigationLeftButton.setVisibility(View.VISIBLE);
		// The back image is resolved by name at runtime; getIdentifier returns 0 when no drawable
		// of that name exists.
		mTopNavigationLeftButton.setImageResource(getActivity().getResources().getIdentifier("btn_back_blue", "drawable", getActivity().getPackageName()));

		// With no stored selection, nothing is checked here. For example, a stored label equal to
		// the cat button's text checks cat, while any text matching none of the dog, cat or both
		// labels falls through to the none button.
		if (mSelectionMagazine != null) {
			if (mSelectionMagazine.equals(mRadioButtonMagazineDog.getText().toString())) {
				mRadioButtonMagazineDog.setChecked(true);         		
			} else if (mSelectionMagazine.equals(mRadioButtonMagazineCat.getText().toString())) {
				mRadioButtonMagazineCat.setChecked(true);         		
			} else if (mSelectionMagazine.equals(mRadioButtonMagazineBoth.getText().toString())) {
				mRadioButtonMagazineBoth.setChecked(true);         		
			} else {
				mRadioButtonMagazineNone.setChecked(true);
			}
		}

		mTopNavigationLeftButton.setOnClickListener(this);     	
		// The check-change listener is attached only after the restore above, so on the first
		// start the restore does not pass through onCheckedChanged.
		mRadioGroupMagazine.setOnCheckedChangeListener(this);     	
		mButtonMagazineRegister.setOnClickListener(this);     	
	}//End onStart.

	/**
	 * 各Viewを拾ってくる
	 */
	private void getMandatoryViews() {
		mTopNavigationTitle = (TextView) mRootView.findViewById(R.id.text_title);
		mTopNavigationLeftButton = (ImageView) mRootView.findViewById(R.id.img_left_button);
		mRadioGroupMagazine = (RadioGroup) mRootView.findViewById(R.id.radio_group_menu_setting_magazine);
		mRadioButtonMagazineDog = (RadioButton) mRootView.findViewById(R.id.radio_button_menu_setting_magazine_dog);
		mRadioButtonMagazineCat = (RadioButton) mRootView.findViewById(R.id.radio_button_menu_setting_magazine_cat);
		mRadioButtonMagazineBoth = (RadioButton) mRootView.findViewById(R.id.radio_button_menu_setting_magazine_both);
		mRadioButtonMagazineNone = (RadioButton) mRootView.findViewById(R.id.radio_button_menu_setting_magazine_none);

		mButtonMagazineRegister = (Button) mRootView.findViewById(R.id.button_menu_setting_magazine_register);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		//登録ボタン押下時
		case R.id.button_menu_setting_magazine_register:
			// The request code follows the checked button: dog "1", cat "2", both "3", none "4".
			// If no button is checked, no request is sent and nothing is shown.
			if(mRadioButtonMagazineDog.isChecked()){
				registerMagazine("1");
			}else if(mRadioButtonMagazineCat.isChecked()){
				registerMagazine("2");
			}else if(mRadioButtonMagazineBoth.isChecked()){
				registerMagazine("3");
			}else if(mRadioButtonMagazineNone.isChecked()){
				registerMagazine("4");
			}
			break;

			//戻る。
		case R.id.img_left_button:
			backPreviousFragment();
			break;
		}    	
	}//End onClick.

	/**
	 * ラジオグループのチェック状態の変化時のリスナ.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//選択されたラジオボタンのテキストを保持する
		RadioButton radioButton = (RadioButton) mRootView.findViewById(checkedId);
		// The button is found in the whole root view by the checked id. The stored text is what
		// onStart later matches and what gotoMenuSettingFragment passes on.
		mSelectionMagazine = radioButton.getText().toString();
	}

	/**
	 * 前のフラグメントに戻る
	 */
	private void backPreviousFragment() {
		Message message = new Message();
		message.what = BaseActivity.HANDLE_POP_FRAGMENT;
		mBaseFragmentCallback.onSendMessage(message);
	}//End backPreviousFragment.

	/**
	 * 選択されたマガジンを渡してメニュー設定のフラグメントへ遷移する
	 */
	private void gotoMenuSettingFragment() {
		Bundle bundle = new Bundle();
		// The label text, not the numeric code sent to the server, is what goes to the next
		// fragment.
		bundle.putString(KEY_MENU_SETTING_MAGAZINE, mSelectionMagazine);

		Message message = new Message();
		// This replaces rather than pops, so unlike backPreviousFragment a new MenuSettingFragment
		// instance receives the bundle.
		message.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
		message.obj = BaseFragment.createInstanceFragment(MenuSettingFragment.class, bundle);
		mBaseFragmentCallback.onSendMessage(message);	
	}


	/**
	 * マガジン受取を登録するAPIを呼び出す
	 * @param magazine マガジン
	 */
	private void registerMagazine(String magazine) {
		// When offline, only the internet popup appears; no request and no transition follow.
		if (Utils.isNetworkAvailable(getActivity())) {
			RegisterMagazineApiService api = new RegisterMagazineApiService();
			// Sends the device UUID from Utils and the code from onClick. The reply comes back to
			// RegisterMagazineHandler, which has this fragment as its parent service.
			api.requestApi(new RegisterMagazineHandler(this), Utils.getUUID(getActivity()), magazine);
		} else {
			Utils.showInternetPopup(getActivity());			
		}
	}	

	/**
	 * マガジン受取を登録するAPIのリクエスト終了時のイベント受け取り用クラス.
	 * APIのリクエスト後の処理を記述する.
	 */
	class RegisterMagazineHandler extends BaseCallbackService {
		public RegisterMagazineHandler(ICallBackService parentService) {
			super(parentService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);

			// The transition to the menu setting fragment happens only after a StatusOk reply, and
			// it runs through mHandler. Any other code shows an error popup and stays on this
			// screen. After the user has gone back the fragment has no activity, and neither runs.
			MenuSettingMagazineFragment.this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (getActivity() == null) {
						return;
					}
					if (returnCode == EStatusCode.StatusOk) {
						//フラグメント遷移
						gotoMenuSettingFragment();
					} else {
						Utils.showServiceErrorPopup(getActivity());
					}
				}
			});
		}

		/**
		 * Only delegates to BaseCallbackService; no popup or transition happens on this path.
		 */
		@Override
		public void onErroRequest(Exception e) {
			super.onErroRequest(e);
		}
	}
}
