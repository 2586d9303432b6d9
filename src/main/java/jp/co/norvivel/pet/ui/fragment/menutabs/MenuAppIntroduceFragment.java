/*
 * Lists other apps to promote and opens each one on tap. onStart looks up the views created in
 * onCreateView, sets the title and back icon, and registers this fragment for clicks on every
 * entry. For the two camera images and the maitama entry, the code first asks
 * SNSUtils.isAppInstalled whether the package is on the device. An installed app is launched
 * through the package manager's launch intent; otherwise a store page or web page opens. Every
 * other entry always opens a fixed URL with ACTION_VIEW, and the back button asks the host to pop
 * this fragment.
 */
package jp.co.norvivel.pet.ui.fragment.menutabs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.util.SNSUtils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;

public class MenuAppIntroduceFragment extends BaseFragment implements View.OnClickListener {

	private TextView mTopNavigationTitle;
	private ImageView mTopNavigationLeftButton;
	private View mRootView;

	private ImageView mImageDogCamera;
	private ImageView mImageCatCamera;
	private LinearLayout mLinearLearningPark;
	private LinearLayout mLinearMaitama;
	private LinearLayout mLinearTamapure;
	private LinearLayout mLinearNakipita;
	private LinearLayout mLinearTamaCounter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_menu_app_introduce, container, false);
		return mRootView;
	}
	
	/**
	 * Called from onStart after onCreateView has set mRootView; an id missing from the layout
	 * would give null here, and onStart's setOnClickListener on it would then throw.
	 */
	private void getMandatoryViews() {
		mTopNavigationTitle = (TextView) mRootView.findViewById(R.id.text_title);
		mTopNavigationLeftButton = (ImageView) mRootView.findViewById(R.id.img_left_button);
		mImageDogCamera = (ImageView) mRootView.findViewById(R.id.image_menu_app_dog_camera);
		mImageCatCamera = (ImageView) mRootView.findViewById(R.id.image_menu_app_cat_camera);
		mLinearLearningPark = (LinearLayout) mRootView.findViewById(R.id.linear_menu_app_learning_park);
		mLinearMaitama = (LinearLayout) mRootView.findViewById(R.id.linear_menu_app_maitama);
		mLinearTamapure = (LinearLayout) mRootView.findViewById(R.id.linear_menu_app_tamapure);
		mLinearNakipita =  (LinearLayout) mRootView.findViewById(R.id.linear_menu_app_nakipita);
		mLinearTamaCounter =  (LinearLayout) mRootView.findViewById(R.id.linear_menu_app_tamacounter);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		getMandatoryViews();
		mTopNavigationTitle.setText(getActivity().getResources().getString(R.string.fragment_menu_app_introduce_title));
		mTopNavigationLeftButton.setVisibility(View.VISIBLE);
		mTopNavigationLeftButton.setImageResource(					
				getActivity().getResources().getIdentifier(
						"btn_back_blue", "drawable", getActivity().getPackageName()));
		mTopNavigationLeftButton.setOnClickListener(this);
		mImageDogCamera.setOnClickListener(this);
		mImageCatCamera.setOnClickListener(this);
		mLinearLearningPark.setOnClickListener(this);
		mLinearMaitama.setOnClickListener(this);
		mLinearNakipita.setOnClickListener(this);
		mLinearTamapure.setOnClickListener(this);
		mLinearTamaCounter.setOnClickListener(this);

		trackDimension();
	}

	@Override
	public void onClick(View v) {
		// The two camera images share onOpenApp and differ only in the package name they pass.
		switch (v.getId()) {
		case R.id.image_menu_app_dog_camera:
			onOpenApp("jp.co.norvivel.pets.dog.camera");
			break;
		case R.id.image_menu_app_cat_camera:
			onOpenApp("jp.co.norvivel.pets.cat.camera");
			break;
		case R.id.linear_menu_app_learning_park:
			onOpenLearningPark();
			break;
		case R.id.linear_menu_app_maitama:
			onOpenMaitama();
			break;
		case R.id.linear_menu_app_tamapure:
			onOpenTamapre();
			break;
		case R.id.linear_menu_app_nakipita:
			onOpenNakipita();
			break;
		case R.id.linear_menu_app_tamacounter:
			onOpenTamaCounter();
			break;
		case R.id.img_left_button:
			backPreviousFragment();
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses by installation state. An installed package is opened through
	 * getLaunchIntentForPackage, and a missing one goes to onOpenMarket with the same package
	 * name.
	 */
	private void onOpenApp(String pkg) {
		
		if(!SNSUtils.isAppInstalled(getActivity(), pkg)){
			onOpenMarket(pkg);
		}
		else
		{
	        // Launch the installed app
	        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(pkg);
	        startActivity(intent);
		}
	}
	
	/**
	 * Tries the market: scheme first so a store app can handle it, and falls back to the https
	 * store page only if no activity accepts that intent. For package a.b, both URIs end in
	 * details?id=a.b.
	 */
	private void onOpenMarket(String pkg){
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pkg)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+pkg)));
		}
	}
	
	/**
	 * Always opens the store page of one fixed package, with no installation check.
	 */
	private void onOpenLearningPark() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.co.norvivel.newsapp"));
		startActivity(intent);
	}
	
	/**
	 * Unlike onOpenApp, a missing app here leads to a web page rather than a store listing.
	 */
	private void onOpenMaitama() {
		
		if(!SNSUtils.isAppInstalled(getActivity(), "jp.co.norvivel.maitama")){
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://kids-apps.example/app/maitama/"));
			startActivity(intent);
		}
		else
		{
	        // Launch the installed app
	        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("jp.co.norvivel.maitama");
	        startActivity(intent);
		}
	}
	
	/**
	 * Opens a fixed web page with no installation check, like the two methods below it.
	 */
	private void onOpenTamapre() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://kids-apps.example/app/tamapre/"));
		startActivity(intent);
	}
	
	private void onOpenNakipita() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://kids-apps.example/app/nakipita/"));
		startActivity(intent);
	}
	
	private void onOpenTamaCounter() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://kids-apps.example/app/tamacount/"));
		startActivity(intent);
	}
	private void backPreviousFragment() {
		Message message = new Message();
		// 2: go back to the previous fragment
		message.what = BaseActivity.HANDLE_POP_FRAGMENT;
		mBaseFragmentCallback.onSendMessage(message);
	}
}
