/*
 * Builds the main menu: three header buttons and six square tiles, two of which show cover images
 * downloaded by URL. onStart looks up the views inflated in onCreateView, starts both image
 * downloads through GetImageService, and makes this fragment the click listener of every button
 * and tile. onClick sends info, settings, app-introduction and account taps to the host as
 * fragment replacements through mBaseFragmentCallback, and starts SimpleScannerActivity for the QR
 * button. The four magazine and insurance tiles first record an analytics event, then open
 * WebViewActivity with a display number. That number selects both the header text and the URL
 * through WebURLAccessor.
 */
package jp.co.norvivel.pet.ui.fragment.menutabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.entity.EventInfo;
import jp.co.norvivel.pet.ui.activity.qrcode.SimpleScannerActivity;
import jp.co.norvivel.pet.ui.customview.CustomSquareRelativeLayout;
import jp.co.norvivel.pet.ui.webview.WebViewActivity;
import jp.co.norvivel.pet.util.WebURLAccessor;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.GetImageService;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;

import org.json.JSONObject;

public class MenuFragment extends BaseFragment implements View.OnClickListener {

	private TextView mTopNavigationTitle;
	private View mRootView;
	private ImageButton mButtonAppInfo;
	private ImageButton mButtonQRCode;
	private ImageButton mButtonSetting;
	private CustomSquareRelativeLayout mLinearMagazineDog;
	private CustomSquareRelativeLayout mLinearMagazineCat;
	private CustomSquareRelativeLayout mLinearInsuranceDog;
	private CustomSquareRelativeLayout mLinearInsuranceCat;
	private CustomSquareRelativeLayout mLinearAppIntroduce;
	private CustomSquareRelativeLayout mLinearAccount;
	private ImageView mImageMagazineDog;
	private ImageView mImageMagazineCat;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.fragment_menu, container, false);
		return mRootView;
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		getMandatoryViews();
		mTopNavigationTitle.setText(getActivity().getResources().getString(R.string.fragment_menu_title));
		// Both covers are requested again on each onStart, that is, each time the fragment starts.
		// The null third argument is passed straight to GetImageService.
		GetImageService.GetImage(getActivity(), mImageMagazineDog, null, "http://pet-magazine.example/dog/include/sp/img_dog_cover.jpg");
		GetImageService.GetImage(getActivity(), mImageMagazineCat, null, "http://pet-magazine.example/cat/include/sp/img_cat_cover.jpg");

		mButtonAppInfo.setOnClickListener(this);
		mButtonQRCode.setOnClickListener(this);
		mButtonSetting.setOnClickListener(this);
		mLinearMagazineDog.setOnClickListener(this);
		mLinearMagazineCat.setOnClickListener(this);
		mLinearInsuranceDog.setOnClickListener(this);
		mLinearInsuranceCat.setOnClickListener(this);
		mLinearAppIntroduce.setOnClickListener(this);
		mLinearAccount.setOnClickListener(this);
	}
	/**
	 * Must run after onCreateView has set mRootView. It is repeated on each start so the fields
	 * always refer to the current inflated layout.
	 */
	private void getMandatoryViews() {
		mTopNavigationTitle = (TextView) mRootView.findViewById(R.id.text_title);
		mButtonAppInfo = (ImageButton) mRootView.findViewById(R.id.image_button_menu_app_info);
		mButtonQRCode = (ImageButton) mRootView.findViewById(R.id.image_button_menu_qr_code);
		mButtonSetting = (ImageButton) mRootView.findViewById(R.id.image_button_menu_setting);
		mLinearMagazineDog = (CustomSquareRelativeLayout) mRootView.findViewById(R.id.custom_linear_menu_magazine_dog);
		mLinearMagazineCat = (CustomSquareRelativeLayout) mRootView.findViewById(R.id.custom_linear_menu_magazine_cat);
		mLinearInsuranceDog = (CustomSquareRelativeLayout) mRootView.findViewById(R.id.custom_linear_menu_insurance_dog);
		mLinearInsuranceCat = (CustomSquareRelativeLayout) mRootView.findViewById(R.id.custom_linear_menu_insurance_cat);
		mLinearAppIntroduce = (CustomSquareRelativeLayout) mRootView.findViewById(R.id.custom_linear_menu_app_introduce);
		mLinearAccount = (CustomSquareRelativeLayout) mRootView.findViewById(R.id.custom_linear_menu_account);
		mImageMagazineDog = (ImageView) mRootView.findViewById(R.id.image_menu_magazine_dog);
		mImageMagazineCat = (ImageView) mRootView.findViewById(R.id.image_menu_magazine_cat);
	}
	
	@Override
	public void onClick(View v) {
		// The four tracked tiles call trackingEvent before gotoWebViewActivity, so the event is
		// sent before the web screen starts. The category string goes in as screen and the label
		// as event.
		switch (v.getId()) {
		case R.id.image_button_menu_app_info:
			gotoMenuAppInfoFragment();
			break;
		case R.id.image_button_menu_qr_code:
			onReadQRCode();
			break;
		case R.id.image_button_menu_setting:
			gotoMenuSettingFragment();
			break;
		case R.id.custom_linear_menu_magazine_dog:
			// Google Analytic
			trackingEvent(getResources().getString(R.string.ga_category_subscription_apply_dog_1), getString(R.string.ga_label_subscription_apply_dog_1));
			// The display numbers here are 0 and 1 for the magazine tiles and 21 and 22 for the
			// insurance tiles, and each is handed unchanged to WebURLAccessor.
			gotoWebViewActivity(0);
			break;
		case R.id.custom_linear_menu_magazine_cat:
			// Google Analytic
			trackingEvent(getResources().getString(R.string.ga_category_subscription_apply_cat_1), getResources().getString(R.string.ga_label_subscription_apply_cat_1));
			gotoWebViewActivity(1);
			break;
		case R.id.custom_linear_menu_insurance_dog:
			// Google Analytic
			trackingEvent(getResources().getString(R.string.ga_category_insurance_apply_1_dog), getResources().getString(R.string.ga_label_insurance_apply_1_dog));
			gotoWebViewActivity(21);
			break;
		case R.id.custom_linear_menu_insurance_cat:
			// Google Analytic
			trackingEvent(getResources().getString(R.string.ga_category_insurance_apply_1_cat), getResources().getString(R.string.ga_label_insurance_apply_1_cat));
			gotoWebViewActivity(22);
			break;
		case R.id.custom_linear_menu_app_introduce:
			gotoMenuAppIntroduceFragment();
			break;
		case R.id.custom_linear_menu_account:
			gotoMenuAccountFragment();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Resolves both strings from one number and passes them as the extras header_text and url. A
	 * tap on the cat magazine tile calls this with 1, so both the title lookup and the URL lookup
	 * use 1.
	 */
	private void gotoWebViewActivity(int displayNumber) {
		String title = WebURLAccessor.getHeaderText(displayNumber, getResources());
		String url = WebURLAccessor.getURL(displayNumber);
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("header_text", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	
	
	/**
	 * The four goto methods differ only in the fragment class. None of them passes arguments, so
	 * each fragment is created with a null bundle, and the host receives it in message.obj under
	 * the replace code.
	 */
	public void gotoMenuAccountFragment() {
		Message message = new Message();
		// 0: open a new fragment
		message.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
		message.obj = BaseFragment.createInstanceFragment(MenuAccountFragment.class, null);
		mBaseFragmentCallback.onSendMessage(message);
	}
	
	public void gotoMenuAppIntroduceFragment() {
		Message message = new Message();
		message.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
		message.obj = BaseFragment.createInstanceFragment(MenuAppIntroduceFragment.class, null);
		mBaseFragmentCallback.onSendMessage(message);
	}
	
	public void gotoMenuAppInfoFragment() {
		Message message = new Message();
		message.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
		message.obj = BaseFragment.createInstanceFragment(MenuAppInfoFragment.class, null);
		mBaseFragmentCallback.onSendMessage(message);
	}
	
	public void gotoMenuSettingFragment() {
		Message message = new Message();
		message.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
		message.obj = BaseFragment.createInstanceFragment(MenuSettingFragment.class, null);
		mBaseFragmentCallback.onSendMessage(message);
	}
	
	/**
	 * Start activity read qrcode
	 */
	private void onReadQRCode() {
		// The scanner starts as its own activity, so this path does not go through
		// mBaseFragmentCallback.
		Intent intent = new Intent(getActivity(), SimpleScannerActivity.class);
		startActivity(intent);
	}
	
	// Apsalar and Google analytic tracking event
	private void trackingEvent(String screen, String event) {
		try {
			JSONObject data = new JSONObject();
			data.put("action", getResources().getString(R.string.ga_action_click));
			data.put("label", event);
			data.put("value", -1);
			Apsalar.eventJSON(event, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventInfo eventInfo = new EventInfo(event, getResources().getString(R.string.ga_action_click), "", -1L, screen);
		GoogleAnalyticHandler.trackEvent(eventInfo, getActivity());
	}
}
