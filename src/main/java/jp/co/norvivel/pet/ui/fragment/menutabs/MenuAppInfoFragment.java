/*
 * Shows the app-information screen with help and policy rows, the installed version name and a
 * back button. The layout is inflated in onCreateView, and its views are looked up and wired in
 * onStart, so onStart depends on mRootView already being set. Tapping help or policy builds a
 * MenuWebViewFragment with a DISPLAY_NUMBER argument and asks the host to swap it in, while the
 * back button asks the host to pop this screen. Both requests travel as Message objects through
 * mBaseFragmentCallback.
 */
package jp.co.norvivel.pet.ui.fragment.menutabs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.norvivel.pet.R;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;

public class MenuAppInfoFragment extends BaseFragment implements View.OnClickListener {

	private TextView mTopNavigationTitle;
	private ImageView mTopNavigationLeftButton;
	private View mRootView;
	private RelativeLayout mRelativeHelp;
	private RelativeLayout mRelativePolicy;
	private TextView mTextAppVersion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_menu_app_info, container, false);
		return mRootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		getMandatoryViews();
		mTopNavigationTitle.setText(getActivity().getResources().getString(R.string.fragment_menu_app_info_title));
		mTopNavigationLeftButton.setVisibility(View.VISIBLE);
		mTopNavigationLeftButton.setImageResource(					
				getActivity().getResources().getIdentifier(
						"btn_back_blue", "drawable", getActivity().getPackageName()));
		// The label is filled from the package manager on every start, so it always shows the
		// installed build.
		setVersionName(getActivity(), mTextAppVersion);
		mTopNavigationLeftButton.setOnClickListener(this);
		mRelativeHelp.setOnClickListener(this);
		mRelativePolicy.setOnClickListener(this);
	}
	
	private void getMandatoryViews() {
		mTopNavigationTitle = (TextView) mRootView.findViewById(R.id.text_title);
		mTopNavigationLeftButton = (ImageView) mRootView.findViewById(R.id.img_left_button);
		mRelativeHelp = (RelativeLayout) mRootView.findViewById(R.id.relative_menu_help);
		mRelativePolicy = (RelativeLayout) mRootView.findViewById(R.id.relative_menu_policy);
		mTextAppVersion = (TextView) mRootView.findViewById(R.id.text_menu_app_version);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.relative_menu_help:
			// 8: help page
			gotoSettingWebViewFragment(8);
			break;
		case R.id.relative_menu_policy:
			// 9: policy page
			gotoSettingWebViewFragment(9);
			break;
		case R.id.img_left_button:
			backPreviousFragment();
			break;
		default:
			break;
		}
	}
	
	

	/**
	 * The number is the only argument. It goes into a Bundle under DISPLAY_NUMBER, and the
	 * fragment built from that bundle is carried in message.obj; a tap on help builds the bundle
	 * {DISPLAY_NUMBER=8}.
	 */
	private void gotoSettingWebViewFragment(int displayNumber) {
		Bundle bundle = new Bundle();
		bundle.putInt("DISPLAY_NUMBER", displayNumber);
		Message message = new Message();
		// 0: open a new fragment
		message.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
		message.obj = BaseFragment.createInstanceFragment(MenuWebViewFragment.class, bundle);
		mBaseFragmentCallback.onSendMessage(message);
	}
	
	/**
	 * Looks up this package's own PackageInfo and writes its versionName into the given view, so a
	 * build whose versionName is 1.2.0 shows 1.2.0. If the lookup throws NameNotFoundException,
	 * the trace is printed and the view is set to the empty string instead.
	 */
	public void setVersionName(Context context, TextView versionNameView){
		
		String appPackage = context.getPackageName();
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(appPackage, PackageManager.GET_META_DATA);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionNameView.setText(versionName);
	}
	
	private void backPreviousFragment() {
		Message message = new Message();
		// 2: go back to the previous fragment
		message.what = BaseActivity.HANDLE_POP_FRAGMENT;
		mBaseFragmentCallback.onSendMessage(message);
	}
}
