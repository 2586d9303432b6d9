/*
 * Shows one of three web pages (help, terms or company), chosen by the DISPLAY_NUMBER argument.
 * onStart maps the number to a title and URL, finds the views, sets the title and back arrow, then
 * loads the URL into a WebView with JavaScript and zoom enabled. A tap on the back arrow pops the
 * fragment.
 */
package jp.co.norvivel.pet.ui.fragment.menutabs;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvivel.pet.R;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;

/**
 * アプリ情報、ヘルプ、利用規約、運営会社のフラグメント
 */
public class MenuWebViewFragment extends BaseFragment implements View.OnClickListener {

	private View mViewRoot;
	private WebView mWebView;
	private TextView mTvTopTitle;
	private ImageView mIvTopArrow;
	private String mUrl;
	private String mHeader;
	private int mDisplayNumber; // メニュータブで選ばれてどのWebViewを出すかの番号

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViewRoot = inflater.inflate(R.layout.fragment_menu_webview, container, false);

		return mViewRoot;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Index番号から、表示するコンテンツとHTMLファイル名を出す
		mDisplayNumber = getArguments().getInt("DISPLAY_NUMBER");
		switch (mDisplayNumber) {

		// ヘルプ
		case 8:
			mHeader = getResources().getString(R.string.fragment_menu_app_info_help);
			mUrl = "http://content.example/phase3/api_new/help.html";
			break;

		// 利用規約
		case 9:
			mHeader = getResources().getString(R.string.fragment_menu_app_info_policy);
			mUrl = "http://content.example/phase3/api_new/term.html";
			break;

			// 運営会社
		case 10:
			mHeader = getResources().getString(R.string.fragment_menu_app_info_company);
			mUrl = "http://content.example/phase3/api_new/company.html";
			break;
		}
		// 各Viewを拾ってくる
		getMandatoryViews();

		// ヘッダーのセット
		mTvTopTitle.setText(mHeader);

		// バック矢印をセット
		mIvTopArrow.setVisibility(View.VISIBLE);
		mIvTopArrow.setOnClickListener(this);

		// WebViewのセッティング
		buildSettingWebView();
	}

	/**
	 * 各Viewを拾ってくる
	 */
	public void getMandatoryViews() {
		mTvTopTitle = (TextView) mViewRoot.findViewById(R.id.text_title);
		mIvTopArrow = (ImageView) mViewRoot.findViewById(R.id.img_left_button);
		mWebView = (WebView) mViewRoot.findViewById(R.id.setting_webView);
	}

	/**
	 * WebViewのビルド
	 */
	private void buildSettingWebView() {
		// Settings are applied before loadUrl so that they hold for this load; JavaScript and
		// built-in zoom are on for every page shown here.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true); // 画面サイズを指定したサイズにあわせる
		mWebView.getSettings().setLoadWithOverviewMode(true); // 画面サイズをWebView全体にあわせる

		mWebView.loadUrl(mUrl); // URLのロード
	}

	/**
	 * Only the back arrow registers this listener, so every click here means going back.
	 */
	@Override
	public void onClick(View v) {

		// バック遷移のメッセージを送る
		Message message = new Message();
		message.what = BaseActivity.HANDLE_POP_FRAGMENT;
		mBaseFragmentCallback.onSendMessage(message);
	}
}
