/*
 * Shows an account menu with three social-network rows and a back button. onCreateView only
 * inflates the layout into mRootView. onStart, which runs after it, looks up the views, sets the
 * title and back icon, and makes this fragment the click listener of every row. onClick sends each
 * row to SNSUtils.OpenSNS with its own key, and the back button asks the hosting activity, through
 * mBaseFragmentCallback, to pop this fragment.
 */
package jp.co.norvivel.pet.ui.fragment.menutabs;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.util.SNSUtils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;

public class MenuAccountFragment extends BaseFragment implements View.OnClickListener {

	private TextView mTopNavigationTitle;
	private ImageView mTopNavigationLeftButton;
	private View mRootView;
	private RelativeLayout mRelativeFacebook;
	private RelativeLayout mRelativeLine;
	private RelativeLayout mRelativeTwitter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_menu_account, container, false);
		return mRootView;
	}
	
	/**
	 * Needs mRootView from onCreateView; it is repeated on every onStart so the fields always
	 * refer to the current view hierarchy.
	 */
	private void getMandatoryViews() {
		mTopNavigationTitle = (TextView) mRootView.findViewById(R.id.text_title);
		mTopNavigationLeftButton = (ImageView) mRootView.findViewById(R.id.img_left_button);
		mRelativeFacebook = (RelativeLayout) mRootView.findViewById(R.id.relative_menu_facebook);
		mRelativeLine = (RelativeLayout)mRootView.findViewById(R.id.relative_menu_line);
		mRelativeTwitter = (RelativeLayout) mRootView.findViewById(R.id.relative_menu_twitter);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		getMandatoryViews();
		mTopNavigationTitle.setText(getActivity().getResources().getString(R.string.fragment_menu_account_title));
		mTopNavigationLeftButton.setVisibility(View.VISIBLE);
		// The back icon is resolved by name at runtime, and getIdentifier returns 0 when no
		// drawable of that name exists in this package.
		mTopNavigationLeftButton.setImageResource(					
				getActivity().getResources().getIdentifier(
						"btn_back_blue", "drawable", getActivity().getPackageName()));
		mTopNavigationLeftButton.setOnClickListener(this);
		mRelativeFacebook.setOnClickListener(this);
		mRelativeLine.setOnClickListener(this);
		mRelativeTwitter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any id not listed falls to default and is ignored.
		switch (v.getId()) {
		case R.id.relative_menu_line:
			onOpenLine();
			break;
		case R.id.relative_menu_facebook:
			onOpenFacebook();
			break;
		case R.id.relative_menu_twitter:
			onOpenTwitter();
			break;
		case R.id.img_left_button:
			backPreviousFragment();
			break;
		default:
			break;
		}
	}

	private void onOpenLine() {
		SNSUtils.OpenSNS(getActivity(),SNSUtils.KEY_LINE);
	}
	
	private void onOpenFacebook() {
		SNSUtils.OpenSNS(getActivity(),SNSUtils.KEY_FACEBOOK);
	}
	
	private void onOpenTwitter() {
		SNSUtils.OpenSNS(getActivity(),SNSUtils.KEY_TWITTER);
		
	}
	
	private void backPreviousFragment() {
		// The pop is not done here: the message goes to the host through the callback, and the
		// host's handling of the what code decides the navigation.
		Message message = new Message();
		// 2: go back to the previous fragment
		message.what = BaseActivity.HANDLE_POP_FRAGMENT;
		mBaseFragmentCallback.onSendMessage(message);
	}
	
}
