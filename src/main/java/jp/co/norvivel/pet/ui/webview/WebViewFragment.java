/*
 * Single web page screen driven by its arguments. onCreateView sets the title, shows the back
 * arrow, enables JavaScript and page fitting, chooses how links are handled from DISPLAY_OVER,
 * then loads web_url.
 */
package jp.co.norvivel.pet.ui.webview;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvivel.pet.R;
import jp.quademex.fragment.BaseFragment;

/**
 * Shows the "web_url" page under a header with the "header_text" title and a back arrow. With
 * "display_over" the links of the page open in this view; without it they leave for the browser,
 * as in MenuWebViewFragment.
 */
public class WebViewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Implemented by the host activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Declared for the host; nothing in this class calls it.
         */
        void onFragmentInteraction(Uri uri);
    }

    private View mViewRoot;
    private WebView mWebView;
    private TextView mTvTopTitle;
    private ImageView mIvTopArrow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(R.layout.fragment_web_view, container, false);
        mTvTopTitle = (TextView) mViewRoot.findViewById(R.id.text_title);
        mIvTopArrow = (ImageView) mViewRoot.findViewById(R.id.img_left_button);
        mWebView = (WebView) mViewRoot.findViewById(R.id.web_view_content);

        // getArguments must not be null, because every setting below is read from it.
        Bundle args = getArguments();
        // A null header leaves the title empty.
        mTvTopTitle.setText(args.getString(WebViewActivity.HEADER_TEXT));
        mIvTopArrow.setVisibility(View.VISIBLE);
        mIvTopArrow.setOnClickListener(this);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode starts the page zoomed out to fit its width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Setting a plain WebViewClient keeps navigation in this view; with none set, the system
        // hands links to another app.
        if (args.getBoolean(WebViewActivity.DISPLAY_OVER)) {
            mWebView.setWebViewClient(new WebViewClient());
        }
        mWebView.loadUrl(args.getString("web_url"));
        return mViewRoot;
    }

    /**
     * Only the back arrow is registered. Popping the only screen of WebViewActivity closes it.
     */
    @Override
    public void onClick(View v) {
        sendMessagePop(mBaseFragmentCallback);
    }
}
