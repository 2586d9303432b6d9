/*
 * Hosts a single WebViewFragment and passes it a URL, optional header text, a display flag and a
 * campaign id taken from the launching intent. Fragment replacement goes through the base
 * activity's message handling, and the back key finishes the activity.
 */
package jp.co.norvivel.pet.ui.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.Stack;

import jp.appAdForce.android.AnalyticsManager;
import jp.co.adtechstudio.AdtechStudioSDK;
import jp.co.norvivel.pet.R;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;

public class WebViewActivity extends BaseActivity implements WebViewFragment.OnFragmentInteractionListener {


    public static final String HEADER_TEXT = "header_text";
    public static final String URL = "url";
    public static final String DISPLAY_OVER = "display_over";
    public static final String ID_CAMPAIGN = "id_campaign";
    private int mIdCampaign = -1 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CONFIG_TYPE_FLOW = BaseActivity.EConfig.Straight;
        setContentView(R.layout.activity_webview);
        mContainerId = R.id.container;
        AdtechStudioSDK.setDeepLinking(this);
        // Runs only on first creation, so recreation does not queue another fragment replacement.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // An "urlStr" extra takes precedence; header text is read only when falling back to
            // the URL extra, so with "urlStr" present the header is null.
            String url = intent.getStringExtra("urlStr");
            mIdCampaign = intent.getIntExtra(ID_CAMPAIGN, -1);
            boolean openThis = intent.getBooleanExtra(DISPLAY_OVER, false);
            String header_text = null ;
            if (url == null){
                url = intent.getStringExtra(URL);
                header_text = intent.getStringExtra(HEADER_TEXT);
            }
            gotoWebViewFragment(header_text, url, openThis);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.sendStartSession(this);
    }

    public void gotoWebViewFragment(String headerText, String url, boolean openThis){
        Bundle args = new Bundle();
        args.putString(HEADER_TEXT,headerText);
        // The fragment receives the URL under "web_url", not under the URL key that callers of
        // this activity use.
        args.putString("web_url",url);
        args.putBoolean(DISPLAY_OVER,openThis);
        // Holds -1 unless the intent supplied ID_CAMPAIGN.
        args.putInt(ID_CAMPAIGN,mIdCampaign);
        Log.d("putBundle","" + args);
        Message message = new Message();
        message.what = HANDLE_REPLACE_FRAGMENT;
        message.obj = BaseFragment.createInstanceFragment(WebViewFragment.class, args);
        onSendMessage(message);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so back never pops fragments inside this
        // activity.
        finish();
    }

    @Override
    protected FragmentTransaction getFragmentTransaction(boolean isOnPop, boolean isOnSwitchTab, BaseFragment fragmentNeedReplace, Stack<BaseActivity.SaveStageObject> stackStage) {
        // Returns a plain new transaction and ignores every parameter.
        return getSupportFragmentManager().beginTransaction();
    }
}
