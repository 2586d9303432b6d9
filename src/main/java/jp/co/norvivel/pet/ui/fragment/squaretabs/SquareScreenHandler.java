/*
 * Drives a tab of six stacked WebViews, of which only one is visible at a time. Each view's client
 * intercepts every navigation and routes the URL by substring to the view that should load it.
 * When that page starts, onPageStarted makes its view the only visible one and sets the title and
 * navigation buttons. The fields mTheme, mPreviousMode and mPetSelect carry state between URL
 * parsing, the asynchronous title lookup, the posted form body and back navigation. Share-scheme
 * URLs go to Facebook, Twitter or LINE, analytics go to Apsalar and Google Analytics, and dialog
 * and file-chooser results return through onDismiss and onGetFile.
 */
package jp.co.norvivel.pet.ui.fragment.squaretabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apsalar.sdk.Apsalar;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.GetThemeByCategory;
import jp.co.norvivel.pet.service.entity.EventInfo;
import jp.co.norvivel.pet.service.entity.ListTheme;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.popup.SelectPepPopup;
import jp.co.norvivel.pet.ui.popup.TutorialPopup;
import jp.co.norvivel.pet.util.Defines;
import jp.co.norvivel.pet.util.HandledWebChromeClient;
import jp.co.norvivel.pet.util.SNSUtils;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;
import jp.quademex.util.IDialogDismissCallback;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Applied to the whole class because buildWebView turns JavaScript on for every web view it
 * configures.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SquareScreenHandler implements View.OnClickListener,
        OnGetFileImageListener, ICallBackService, IDialogDismissCallback {
    /**
     * Request code matched in onGetFile only on devices below Lollipop.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * Request code matched in onGetFile on Lollipop and later; any other code is ignored there.
     */
    public static final int REQUEST_SELECT_FILE = 100;

    // Mode ids of the web view currently shown
    private final String HIROBA = "1";
    /**
     * These ids are switch keys for the layout and load methods. HIROBA's value "1" is also
     * appended to LINK_HIROBA for the first load, where it ends up as the pet_type value.
     */
    private final String HISTORY = "2";
    private final String THEMELIST = "3";
    private final String TIMELINE = "4";
    private final String NADENADE = "5";
    private final String POST_FORM = "6";

    /**
     * Target of the POST built in checkCurrentModeLoadUrl for POST_FORM; always posted to, never
     * navigated to by link.
     */
    private String LINK_POST_FORM = Defines.URL_FORM_HIROBA;
    /**
     * The constructor extends this with the user query when a user id exists. Because routing
     * matches with contains(LINK_HIROBA), only top-page URLs that carry that same prefix count as
     * HIROBA; the bare "//top?pet_type" form is matched separately.
     */
    private String LINK_HIROBA = "http://api.example/phase3/api_new/web/top";

    // Mandatory web view
    private WebView mWebViewHiroba, mWebViewHistory, mWebViewThemeList,
            mWebViewTimeline, mWebViewNadenade, mWebViewPostForm;
    // Top navigation view
    private TextView mTitle;
    private ImageView mLeftTopButton;
    private Button mRightTopButton;
    /**
     * mTheme is parsed from timeline and post-form URLs and read by the title lookup, the form
     * body and the right button. mPreviousMode decides where back goes from TIMELINE and
     * POST_FORM.
     */
    private String mTheme, mPreviousMode;
    // Main ui view
    public FrameLayout mLayoutSquare;
    /**
     * A single overlay shared by all six web views, so the first page to finish in any view hides
     * it.
     */
    private FrameLayout mProgressDialog;
    private MainActivity mainActivity;
    //facebook
    private ShareDialog shareDialog;
    // UserInfo
    private UserInfo mUserInfo;
    /**
     * Once chosen, this pet is reused for every later form post until the selection popup supplies
     * another; when it is null, the first pet in the profile is used.
     */
    private PetInfo mPetSelect;

    /**
     * Both callbacks are still null when buildWebView hands them to HandledWebChromeClient, so
     * onGetFile fetches the live ones from that class before using them.
     */
    public ValueCallback<Uri[]> mUploadMessageLollipop;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Never assigned in the code shown, so the intent-less fallback in onGetFile delivers null.
     */
    private Uri mCapturedImageURI = null;

    /**
     * Created with the looper of the thread that builds this object. Title results from the
     * network callback are posted through it so the TextView is touched on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Must run after the activity's layout is inflated, because getMandatoryViews looks every view
     * up by id and createView uses them at once.
     */
    public SquareScreenHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        mUserInfo = UserInfo.getUserProfile(mainActivity);
        // Without a user id, LINK_HIROBA stays the bare top URL and the mode id or pet type is
        // appended to it unchanged.
        if (mUserInfo != null && mUserInfo.getUserId() != null) {
            LINK_HIROBA = LINK_HIROBA + "?user_id=" + mUserInfo.getUserId()
                    + "&is_track=1&pet_type=";
        }
        // Order matters: createView configures and loads views that this call has just found.
        getMandatoryViews();
        createView();
    }

    /*
	 * Get all views in code side
	 */
    private void getMandatoryViews() {
        // Each cast assumes the layout declares these ids with matching widget types; a missing id
        // leaves the field null and the first use of it fails.
        mLayoutSquare = (FrameLayout) mainActivity
                .findViewById(R.id.layout_square);
        mTitle = (TextView) mainActivity
                .findViewById(R.id.title_top_navigation);
        mLeftTopButton = (ImageView) mainActivity
                .findViewById(R.id.img_left_top_navigation);
        mRightTopButton = (Button) mainActivity
                .findViewById(R.id.btn_right_top_navigation);
        mWebViewHiroba = (WebView) mainActivity
                .findViewById(R.id.wv_square_hiroba);
        mWebViewHistory = (WebView) mainActivity
                .findViewById(R.id.wv_square_history);
        mWebViewThemeList = (WebView) mainActivity
                .findViewById(R.id.wv_square_theme_list);
        mWebViewTimeline = (WebView) mainActivity
                .findViewById(R.id.wv_square_timeline);
        mWebViewNadenade = (WebView) mainActivity
                .findViewById(R.id.wv_square_nadenade);
        mWebViewPostForm = (WebView) mainActivity
                .findViewById(R.id.wv_square_post_form);
        mProgressDialog = (FrameLayout) mainActivity
                .findViewById(R.id.fl_progress_bar);
    }

    /*
	 * Create all content for main views
	 */
    private void createView() {
        // The Facebook SDK is initialised before the ShareDialog is created, as that library
        // requires.
        FacebookSdk.sdkInitialize(mainActivity.getApplicationContext());
        shareDialog = new ShareDialog(mainActivity);
        // All six views share one configuration and one routing client, so any view can trigger
        // navigation into any other mode.
        buildWebView(mWebViewHiroba);
        buildWebView(mWebViewHistory);
        buildWebView(mWebViewNadenade);
        buildWebView(mWebViewThemeList);
        buildWebView(mWebViewTimeline);
        buildWebView(mWebViewPostForm);

        // The first load is the top page with HIROBA's id as pet_type. Its onPageStarted then
        // makes the HIROBA view visible.
        checkCurrentModeLoadUrl(HIROBA, LINK_HIROBA + HIROBA);
        mRightTopButton.setOnClickListener(this);
        mLeftTopButton.setOnClickListener(this);
        // Registers with the activity so file-chooser results come back to onGetFile.
        mainActivity.setOnGetFileListener(this);
    }

    /*
	 * Webview client invoke mode
	 */
    private void buildWebView(final WebView webView) {
        // Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        // Each view gets its own chrome client. The upload callbacks passed here are the current
        // field values, which are null at this point.
        webView.setWebChromeClient(new HandledWebChromeClient(mainActivity,
                mUploadMessage, mUploadMessageLollipop));

        // This one client class is shared by design: it decides by URL which view loads a page,
        // rather than letting the view that received the click load it.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAB COMMUNITY", "redirect url = " + url);
                // A my_post tracking URL is only recorded and then swallowed. Every other URL
                // first passes through timelineTrackingEvent and then through the routing chain,
                // where the first matching branch wins.
                if (!trackingMypost(url)) {
                    timelineTrackingEvent(url);
                    // Portal links leave the app and open in the external browser.
                    if (url.indexOf("http://portal.example/app_r/") != -1) {
                        openBrowser(url);
                    } else if (url.contains(LINK_HIROBA)
                            || url.contains("http://api.example/phase3/api_new//top?pet_type")) {
                        checkCurrentModeLoadUrl(HIROBA, url);
                    } else if (url.contains("http://api.example/phase3/api_new/web/nadenade_history")) {
                        checkCurrentModeLoadUrl(HISTORY, url);
                    } else if (url.contains("http://api.example/phase3/api_new/web/timeline")
                            || url.contains("web/timeline?theme=")) {
                        // Back from this timeline returns to the theme list when the list is on
                        // screen or the URL carries neither literal marker. Otherwise
                        // mPreviousMode is cleared and back returns to HIROBA.
                        if (mWebViewThemeList.getVisibility() == View.VISIBLE
                                || !(url.contains("1999") || url.contains("2999")))
                            mPreviousMode = THEMELIST;
                        else
                            mPreviousMode = null;
                        checkCurrentModeLoadUrl(TIMELINE, url);
                    } else if (url.contains("http://api.example/phase3/api_new/web/themebycategory")) {
                        checkCurrentModeLoadUrl(THEMELIST, url);
                    } else if (url.contains("http://api.example/phase3/api_new/web/nadenade")) {
                        trackingEvent(
                                mainActivity.getResources().getString(R.string.ga_category_nadenadesuru),
                                mainActivity.getResources().getString(R.string.ga_label_nadenadesuru));
                        checkCurrentModeLoadUrl(NADENADE, url);
                    } else if (url.contains("post_form_community")) {
                        // Post-form links do not load anything here. They record HIROBA as the
                        // back target, take the theme from the query and open the pet selection,
                        // which ends in a POST.
                        mPreviousMode = HIROBA;
                        mTheme = getThemeCode(url);
                        displayPopupSelectPep();
                    } else {
                        // Any URL left over is tried as a share scheme; if it is not one, it loads
                        // in the view that received it.
                        catchSchemaShare(view, url);
                    }
                }
                // Always true, so the WebView never navigates by itself; every load goes through
                // the calls above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                Log.e("TAB COMMUNITY", "onPageFinished");
                // Hides the shared overlay even if another view is still loading.
                hideProgressBar();
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                Log.e("TAB COMMUNITY", "onPageStarted " + url);
                // Visibility is switched here, when a page starts, rather than in
                // shouldOverrideUrlLoading. The same order of tests applies, and an unmatched URL
                // such as about:blank leaves the layout as it is.
                showProgressBar();

                if (url.contains(LINK_HIROBA)
                        || url.contains("http://api.example/phase3/api_new//top?pet_type")) {
                    checkCurrentModeViewLayout(HIROBA);
                } else if (url.contains("http://api.example/phase3/api_new/web/nadenade_history")) {
                    checkCurrentModeViewLayout(HISTORY);
                } else if (url.contains("http://api.example/phase3/api_new/web/timeline")
                        || url.contains("web/timeline?theme=")) {
                    // mTheme is set before the layout switch because TIMELINE reads it at once to
                    // fetch the title. For example, "…timeline?theme=ab" gives "ab", which is
                    // split into "a" and "b".
                    mTheme = getThemeCode(url);
                    checkCurrentModeViewLayout(TIMELINE);
                } else if (url.contains("http://api.example/phase3/api_new/web/themebycategory")) {
                    checkCurrentModeViewLayout(THEMELIST);
                } else if (url.contains("http://api.example/phase3/api_new/web/nadenade")) {
                    checkCurrentModeViewLayout(NADENADE);
                }

                // Tutorials are keyed on looser substrings than the routing: any URL containing
                // "timeline", or "nadenade" without "history".
                if (url.indexOf("timeline") != -1) {
                    setDisplayTutorial(TutorialPopup.OptionTutorial.TimeLine);
                } else if (url.indexOf("nadenade") != -1
                        && url.indexOf("history") == -1) {
                    setDisplayTutorial(TutorialPopup.OptionTutorial.TouchPet);
                }
            }
        });
    }

    /**
     * Each share scheme expects the message after its prefix to hold three "%0A"-separated parts:
     * the text, a hashtag line and the link. content[2] must exist for every scheme.
     */
    @SuppressWarnings("deprecation")
    private void catchSchemaShare(WebView view, String url) {
        // Facebook path: while the NADENADE view is visible, text and hashtag line are joined with
        // a newline and the link is passed undecoded. Otherwise only the text after the first '#'
        // is used as the hashtag.
        if (url.contains("fb://")) {
            shareTrackingEvent();
            String[] content = url.replace("fb://post?message=", "").split(
                    "(%0A)");
            // Splitting on '#' leaves an empty first element when the line starts with '#'. For
            // example, "#dog #cute" gives ["", "dog ", "cute"], so hashTag[1] is "dog ".
            String[] hashTag = content[1].split("[#]");
            try {
                if (mWebViewNadenade.getVisibility() == View.VISIBLE) {
                    onShareSquareFacebook(
                            URLDecoder.decode(content[0], "UTF-8") + "\n"
                                    + URLDecoder.decode(content[1], "UTF-8"),
                            null, null, content[2],
                            SNSUtils.KEY_SHARE_SQUARE_NADENADE);
                } else {
                    onShareSquareFacebook(
                            URLDecoder.decode(content[0], "UTF-8"),
                            URLDecoder.decode(hashTag[1], "UTF-8"), null,
                            URLDecoder.decode(content[2], "UTF-8"), SNSUtils.KEY_SHARE_SQUARE);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (url.contains("twitter://")) {
            shareTrackingEvent();
            String[] content = url
                    .replace("twitter://post?message=", "").split("(%0A)");
            // Twitter and LINE drop the '#' signs and split on spaces. For example, "#dog #cute"
            // becomes ["dog", "cute"], and the first two tags are passed separately.
            String[] hashTag = content[1].replace("#", "").split(" ");
            try {
                if (mWebViewNadenade.getVisibility() == View.VISIBLE) {
                    SNSUtils.onShareTwitter(
                            mainActivity,
                            URLDecoder.decode(content[0], "UTF-8") + "\n"
                                    + URLDecoder.decode(content[1], "UTF-8"),
                            content[2], null, null,
                            SNSUtils.KEY_SHARE_SQUARE_NADENADE);
                } else {
                    SNSUtils.onShareTwitter(mainActivity,
                            URLDecoder.decode(content[0], "UTF-8"),
                            URLDecoder.decode(content[2], "UTF-8"),
                            URLDecoder.decode(hashTag[0], "UTF-8"),
                            URLDecoder.decode(hashTag[1], "UTF-8"),
                            SNSUtils.KEY_SHARE_SQUARE);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (url.contains("line://")) {
            shareTrackingEvent();
            String[] content = url.replace(
                    "line://post?message=", "").split("(%0A)");
            // Same message layout and tag handling as the Twitter branch, with LINE's extra null
            // argument in second position.
            String[] hashTag = content[1].replace("#", "").split(" ");
            try {
                if (mWebViewNadenade.getVisibility() == View.VISIBLE) {
                    SNSUtils.onShareLine(
                            mainActivity,
                            URLDecoder.decode(content[0], "UTF-8") + "\n"
                                    + URLDecoder.decode(content[1], "UTF-8"),
                            null, content[2], null, null,
                            SNSUtils.KEY_SHARE_SQUARE_NADENADE);
                } else {
                    SNSUtils.onShareLine(mainActivity,
                            URLDecoder.decode(content[0], "UTF-8"), null,
                            URLDecoder.decode(content[2], "UTF-8"),
                            URLDecoder.decode(hashTag[0], "UTF-8"),
                            URLDecoder.decode(hashTag[1], "UTF-8"),
                            SNSUtils.KEY_SHARE_SQUARE);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Not a share scheme, so the page loads in the web view that raised it, with no mode
            // change until onPageStarted runs.
            view.loadUrl(url);
        }
    }

    /**
     * Shows a toast unless the Facebook app package is installed. Nothing happens when the SDK
     * reports that a link share cannot be shown.
     */
    private void onShareSquareFacebook(String title, String hashTag,
                                       String hashTag2, String link, String shareType) {

        if (!SNSUtils.isAppInstalled(mainActivity, "com.facebook.katana")) {
            Toast.makeText(mainActivity,
                    R.string.requiring_installed_facebook_app,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // Only the KEY_SHARE_SQUARE type attaches a hashtag, prefixed with '#'. The
                // NADENADE type shares just the title and link.
                if (shareType.equals(SNSUtils.KEY_SHARE_SQUARE)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(title)
                            .setContentUrl(
                                    Uri.parse(link))
                            .setShareHashtag(
                                    new ShareHashtag.Builder().setHashtag(
                                            "#" + hashTag).build()).build();
                    shareDialog.show(linkContent);
                } else {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(title)
                            .setContentUrl(
                                    Uri.parse(link))
                            .build();
                    shareDialog.show(linkContent);
                }
            }
        }
    }

    /**
     * Makes exactly one web view visible and sets the title and the two nav buttons to match. The
     * right button is visible only in TIMELINE, which is how onClick can reach the post flow from
     * there.
     */
    private void checkCurrentModeViewLayout(String currentMode) {
        switch (currentMode) {
            case HIROBA: {
                mTitle.setText(mainActivity.getResources().getString(
                        R.string.fragment_community_title));
                mWebViewHiroba.setVisibility(View.VISIBLE);
                mWebViewHistory.setVisibility(View.INVISIBLE);
                mWebViewThemeList.setVisibility(View.INVISIBLE);
                mWebViewTimeline.setVisibility(View.INVISIBLE);
                mWebViewNadenade.setVisibility(View.INVISIBLE);
                mWebViewPostForm.setVisibility(View.INVISIBLE);

                mLeftTopButton.setVisibility(View.INVISIBLE);
                mRightTopButton.setVisibility(View.INVISIBLE);
                break;
            }
            case HISTORY: {
                mTitle.setText(mainActivity.getResources().getString(
                        R.string.fragment_community_title_past_nadenade));
                mWebViewHiroba.setVisibility(View.INVISIBLE);
                mWebViewHistory.setVisibility(View.VISIBLE);
                mWebViewThemeList.setVisibility(View.INVISIBLE);
                mWebViewTimeline.setVisibility(View.INVISIBLE);
                mWebViewNadenade.setVisibility(View.INVISIBLE);
                mWebViewPostForm.setVisibility(View.INVISIBLE);

                mLeftTopButton.setVisibility(View.VISIBLE);
                mRightTopButton.setVisibility(View.INVISIBLE);
                break;
            }
            case THEMELIST: {
                mTitle.setText(mainActivity.getResources().getString(
                        R.string.fragment_community_title));
                mWebViewHiroba.setVisibility(View.INVISIBLE);
                mWebViewHistory.setVisibility(View.INVISIBLE);
                mWebViewThemeList.setVisibility(View.VISIBLE);
                mWebViewTimeline.setVisibility(View.INVISIBLE);
                mWebViewNadenade.setVisibility(View.INVISIBLE);
                mWebViewPostForm.setVisibility(View.INVISIBLE);

                mLeftTopButton.setVisibility(View.VISIBLE);
                mRightTopButton.setVisibility(View.INVISIBLE);
                break;
            }
            case TIMELINE: {
                // The title is fetched asynchronously from the first two characters of mTheme, so
                // the theme code must have at least two characters. The fixed title is used only
                // when no theme is known.
                if (mTheme != null) {
                    setTimelineTitle(Character.toString(mTheme.charAt(0)),
                            Character.toString(mTheme.charAt(1)));
                } else
                    mTitle.setText("タイムライン");
                mWebViewHiroba.setVisibility(View.INVISIBLE);
                mWebViewHistory.setVisibility(View.INVISIBLE);
                // Only TIMELINE hides the theme list with GONE rather than INVISIBLE.
                mWebViewThemeList.setVisibility(View.GONE);
                mWebViewTimeline.setVisibility(View.VISIBLE);
                mWebViewNadenade.setVisibility(View.INVISIBLE);
                mWebViewPostForm.setVisibility(View.INVISIBLE);

                mLeftTopButton.setVisibility(View.VISIBLE);
                mRightTopButton.setVisibility(View.VISIBLE);
                break;
            }
            case NADENADE: {
                mTitle.setText(mainActivity.getResources().getString(
                        R.string.fragment_community_title));
                mWebViewHiroba.setVisibility(View.INVISIBLE);
                mWebViewHistory.setVisibility(View.INVISIBLE);
                mWebViewThemeList.setVisibility(View.INVISIBLE);
                mWebViewTimeline.setVisibility(View.INVISIBLE);
                mWebViewNadenade.setVisibility(View.VISIBLE);
                mWebViewPostForm.setVisibility(View.INVISIBLE);

                mLeftTopButton.setVisibility(View.VISIBLE);
                mRightTopButton.setVisibility(View.INVISIBLE);
                break;
            }
            case POST_FORM: {
                // The title is cleared first so the asynchronous lookup can fall back to the
                // default title when no theme matches, since that fallback only applies to an
                // empty title.
                mTitle.setText("");
                if (mTheme != null) {
                    setTimelineTitle(Character.toString(mTheme.charAt(0)),
                            Character.toString(mTheme.charAt(1)));
                }
                mWebViewHiroba.setVisibility(View.INVISIBLE);
                mWebViewHistory.setVisibility(View.INVISIBLE);
                mWebViewThemeList.setVisibility(View.INVISIBLE);
                mWebViewTimeline.setVisibility(View.INVISIBLE);
                mWebViewNadenade.setVisibility(View.INVISIBLE);
                mWebViewPostForm.setVisibility(View.VISIBLE);

                mLeftTopButton.setVisibility(View.VISIBLE);
                mRightTopButton.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * Loading a URL does not change visibility; the matching onPageStarted does. POST_FORM is the
     * only mode that builds a request body and posts it instead of a plain GET.
     */
    private void checkCurrentModeLoadUrl(String currentMode, String url) {
        switch (currentMode) {
            case HIROBA: {
                mWebViewHiroba.loadUrl(url);
                break;
            }
            case HISTORY: {
                mWebViewHistory.loadUrl(url);
                break;
            }
            case THEMELIST: {
                mWebViewThemeList.loadUrl(url);
                break;
            }
            case TIMELINE: {
                mWebViewTimeline.loadUrl(url);
                break;
            }
            case NADENADE: {
                mWebViewNadenade.loadUrl(url);
                break;
            }
            case POST_FORM: {
                // Nothing is posted without a stored user id and a current theme; the view then
                // keeps whatever it showed before.
                UserInfo userInfo = UserInfo.getUserProfile(mainActivity);
                if (userInfo != null && userInfo.getUserId() != null
                        && mTheme != null) {
                    String postData = "user_id=" + userInfo.getUserId();
                    // With pets, the body holds the selected pet's fields. Zero or missing values
                    // fall back to age 0, sex 1 and pet_kind 1, and dashes are stripped from the
                    // stored birthday.
                    if (userInfo.getPetInfoList().size() > 0) {
                        // Defaults to the first pet and keeps that choice in the field for later
                        // posts.
                        if (mPetSelect == null)
                            mPetSelect = userInfo.getPetInfoList().get(0);
                        postData += "&comment=未設定"
                                + "&theme_code=" + mTheme;
                        postData += "&pet_name=" + mPetSelect.getPetName();
                        postData += "&birth_date="
                                + mPetSelect.getmPetBirthday().replace("-", "");
                        if (mPetSelect.getYearAge() > 0) {
                            postData += "&pic_age=" + mPetSelect.getYearAge();
                        } else {
                            postData += "&pic_age=0";
                        }
                        if (mPetSelect.getmPetSex() > 0) {
                            postData += "&sex=" + mPetSelect.getmPetSex();
                        } else {
                            postData += "&sex=1";
                        }
                        if (mPetSelect.getPetKindCode() != null
                                && !mPetSelect.getPetKindCode().equals("")) {
                            postData += "&pet_kind=" + mPetSelect.getPetKindCode();
                        } else {
                            postData += "&pet_kind=1";
                        }
                        postData += "&pet_type=" + mPetSelect.getBreedingStatus();
                    } else {
                        // Without pets, placeholder values are sent with today's date formatted as
                        // yyyyMMdd as the birth date.
                        DateFormat df = new SimpleDateFormat("yyyyMMdd");
                        String date = df.format(Calendar.getInstance()
                                .getTime());
                        postData += "&pet_type=1&sex=1&pet_name=未設定&pet_kind=1&pic_age=0&birth_date=" + date
                                + "&comment=未設定"
                                + "&theme_code=" + mTheme;
                    }

                    // The address falls back to the same placeholder text when the profile has no
                    // state name.
                    if (userInfo.getStateName() != null
                            && !userInfo.getStateName().equals("")) {
                        postData += "&address=" + userInfo.getStateName();
                    } else {
                        postData += "&address=未設定";
                    }

                    Log.e("TAB COMMUNITY", "data post = " + postData);

                    // The body is plain key=value pairs joined with '&' and not URL-encoded,
                    // turned into bytes with the given charset name.
                    mWebViewPostForm.postUrl(url,
                            EncodingUtils.getBytes(postData, "BASE64"));
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the two top navigation views are registered with this listener.
        switch (v.getId()) {
            case R.id.img_left_top_navigation:
                onBackButtonClick();
                break;

            case R.id.btn_right_top_navigation:
                // The right button does nothing until a timeline URL has supplied a theme.
                if (mTheme != null)
                    displayPopupSelectPep();
                break;

            default:
                break;
        }

    }

    /*
	 * Manage all event when click back button in main ui activity
	 */
    public void onBackButtonClick() {
        // The view checks run in fixed order, and the view being left is blanked so it does not
        // flash stale content on its next visit. When HIROBA is showing, no branch matches and
        // nothing happens.
        if (mWebViewNadenade.getVisibility() == View.VISIBLE) {
            checkCurrentModeViewLayout(HIROBA);
            clearWebView(mWebViewNadenade);
        } else if (mWebViewHistory.getVisibility() == View.VISIBLE) {
            checkCurrentModeViewLayout(HIROBA);
            clearWebView(mWebViewHistory);
        } else if (mWebViewThemeList.getVisibility() == View.VISIBLE) {
            checkCurrentModeViewLayout(HIROBA);
            clearWebView(mWebViewThemeList);
        } else if (mWebViewTimeline.getVisibility() == View.VISIBLE) {
            // Returns to the theme list only when shouldOverrideUrlLoading recorded THEMELIST for
            // this timeline; otherwise returns to HIROBA.
            if (mPreviousMode != null
                    && mPreviousMode.equals(THEMELIST))
                checkCurrentModeViewLayout(THEMELIST);
            else
                checkCurrentModeViewLayout(HIROBA);
            clearWebView(mWebViewTimeline);
        } else if (mWebViewPostForm.getVisibility() == View.VISIBLE) {
            // A form opened from a HIROBA post link returns there. Otherwise it returns to
            // TIMELINE, whose view was not cleared and still holds its page.
            if (mPreviousMode != null && mPreviousMode.equals(HIROBA))
                checkCurrentModeViewLayout(HIROBA);
            else
                checkCurrentModeViewLayout(TIMELINE);
            clearWebView(mWebViewPostForm);
        }
    }

    private void showProgressBar() {
        mProgressDialog.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressDialog.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the decoded value of the first query parameter, or null when there is no '?'. For
     * example, "…?theme=ab&pet_type=1" gives "ab". The first parameter must contain '='.
     */
    private String getThemeCode(String url) {
        String themeCode = null;
        // A URL with '?' but nothing after it splits into a single element, so content[1] is only
        // safe when a query follows.
        if (url.contains("?")) {
            String[] content = url.split("[?]");
            if (content.length > 1 && content[1].contains("&")) {
                String[] nameValue = content[1].split("[&]")[0].split("[=]");
                try {
                    themeCode = URLDecoder.decode(nameValue[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // A single-parameter query is decoded the same way, for example "…?theme=a%20b"
                // gives "a b".
                String[] nameValue = content[1].split("[=]");
                try {
                    themeCode = URLDecoder.decode(nameValue[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return themeCode;
    }

    private String getPetType(String url) {
        String type = null;
        if (url.contains("?")) {
            String[] content = url.split("[?]");
            if (content.length > 2 && content[2].contains("pet_type=")) {
                String[] petType = content[2].split("[=]");
                type = petType[1];
            } else if (content[1].contains("&")) {
                String[] petType = content[1].split("[&]")[1].split("[=]");
                type = petType[1];
            } else {
                String[] petType = content[1].split("[=]");
                if (petType.length == 1)
                    type = "1";
                else
                    type = petType[1];
            }
        }
        return type;
    }

    @Override
    public void onGetFile(int requestCode, int resultCode, Intent data) {
        // The live callbacks are fetched from HandledWebChromeClient, because the ones handed over
        // in buildWebView were null copies.
        mUploadMessageLollipop = HandledWebChromeClient.getmUploadMessageLollipop();
        mUploadMessage = HandledWebChromeClient.getmUploadMessage();
        // Lollipop and later use the Uri[] callback with FileChooserParams.parseResult. Older
        // versions use the single-Uri callback. Each path answers only its own request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                // With no pending callback there is no chooser waiting, so the result is dropped.
                if (mUploadMessageLollipop == null)
                    return;
                mUploadMessageLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mUploadMessageLollipop = null;
            }
        } else {
            if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                if (null == mUploadMessage)
                    return;
                Uri result = null;

                try {
                    // A cancelled or failed pick delivers null, which still ends the page's
                    // chooser request.
                    if (resultCode != Activity.RESULT_OK) {
                        result = null;
                    } else {
                        // retrieve from the private variable if the intent is null
                        result = data == null ? mCapturedImageURI : data.getData();
                    }
                } catch (Exception e) {
                    Log.d(SquareScreenHandler.class.getName(), "" + e);
                }

                mUploadMessage.onReceiveValue(result);
                // The local copy is cleared after delivery so the same result is not sent twice.
                mUploadMessage = null;
            }
        }
    }

    /**
     * Reloads the top page with the given pet type appended, for example "2" giving "…&pet_type=2"
     * when a user id was present. A null pet type is ignored.
     */
    public void openHirobaScreen(String petType) {
        if (petType != null)
            checkCurrentModeLoadUrl(HIROBA, LINK_HIROBA + petType);
    }

    /**
     * Below API 18 the deprecated clearView is used. Newer versions load about:blank, which starts
     * a page that matches no mode, so only the progress overlay reacts to it.
     */
    private void clearWebView(WebView webView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
    }

    @SuppressWarnings("deprecation")
    private void setTimelineTitle(String adopt, String groupId) {
        // The two characters taken from mTheme go to the service as adopt and group id. The result
        // arrives in HandlerGetListThemeByCategory.
        GetThemeByCategory getListThemeService = new GetThemeByCategory();
        getListThemeService.requestAPI(new HandlerGetListThemeByCategory(this),
                adopt, groupId);
    }

    /**
     * Inner class so the callback can reach mTitle, mTheme and mHandler of the handler that made
     * the request.
     */
    class HandlerGetListThemeByCategory extends BaseCallbackService {
        public HandlerGetListThemeByCategory(
                ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data)
                throws Exception {
            super.onFinishRequest(returnCode, data);

            // The list is applied through mHandler so the TextView update runs on the looper
            // thread that created this object.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Failed or empty responses leave the title unchanged.
                    if (returnCode == EStatusCode.StatusOk && data != null) {
                        ListTheme listTheme = (ListTheme) data;
                        for (ThemeInfo theme : listTheme.getListTheme()) {
                            // The list is compared with mTheme as it is when the response arrives,
                            // not when it was requested, and the first match sets the title.
                            if (theme.getAspId().equals(mTheme)) {
                                mTitle.setText(theme.getName());
                                break;
                            }
                        }
                        // The default title is used only when the title is still empty, which
                        // happens after POST_FORM cleared it and no theme matched.
                        if (mTitle.getText().toString().equals(""))
                            mTitle.setText(mainActivity.getResources().
                                    getString(R.string.fragment_community_title));
                    }
                }
            });
        }

        @Override
        public void onErroRequest(Exception exception) {
            super.onErroRequest(exception);
        }
    }

    @Override
    public void onFinishRequest(EStatusCode returnCode, Object data)
            throws Exception {
    }

    @Override
    public void onErroRequest(Exception exception) {
    }

    @Override
    public void onCompleteRequest() {
    }

    @Override
    public void showProcessWating() {
    }

    @Override
    public void hideProcessWating() {
    }

    public void setDisplayTutorial(TutorialPopup.OptionTutorial optionTutorial) {
        // A tutorial is shown only while the first-open flag stored for that option is false;
        // other options are ignored.
        if (checkOpenDialogTutorial(optionTutorial)) {
            FragmentManager fm = mainActivity.getFragmentManager();
            TutorialPopup newDialog = new TutorialPopup(this, this,
                    optionTutorial);
            newDialog.show(fm, "");
        }
    }

    /**
     * Each option maps to its own first-open flag in Utils, so each tutorial is checked
     * separately.
     */
    private boolean checkOpenDialogTutorial(TutorialPopup.OptionTutorial optionTutorial) {
        return (optionTutorial == TutorialPopup.OptionTutorial.WebView && !Utils
                .getFirstOpenSquare(mainActivity))
                || (optionTutorial == TutorialPopup.OptionTutorial.TimeLine && !Utils
                .getFirstOpenTimeline(mainActivity))
                || (optionTutorial == TutorialPopup.OptionTutorial.TouchPet && !Utils
                .getFirstOpenTouchPet(mainActivity));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDismiss(DialogFragment dialog, boolean isNeedRefresh,
                          Object data) {
        // A PetInfo from the selection popup starts the post form for that pet. A null result goes
        // back as if the back button were pressed, and any other object is ignored.
        if (data != null) {
            if (data instanceof PetInfo) {
                mPetSelect = (PetInfo) data;
                checkCurrentModeLoadUrl(POST_FORM, LINK_POST_FORM);
                checkCurrentModeViewLayout(POST_FORM);
            }
        } else if (data == null)
            onBackButtonClick();
    }

    /**
     * Hands the URL to any activity that can view it through ACTION_VIEW.
     */
    private void openBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        mainActivity.startActivity(browserIntent);
    }

    private void displayPopupSelectPep() {
        UserInfo userInfo = UserInfo.getUserProfile(mainActivity);
        // The popup appears only when the user has two or more pets. With one pet or none, the
        // form opens at once and checkCurrentModeLoadUrl picks the default.
        if (userInfo != null && userInfo.getPetInfoList() != null
                && userInfo.getPetInfoList().size() > 1) {
            FragmentManager fm = mainActivity
                    .getFragmentManager();
            SelectPepPopup newDialog = new SelectPepPopup(this, this);
            newDialog.show(fm, "");
        } else {
            checkCurrentModeViewLayout(POST_FORM);
            checkCurrentModeLoadUrl(POST_FORM, LINK_POST_FORM);
        }
    }

    /**
     * The second argument serves as the Apsalar event name and label and as the first EventInfo
     * field. The first argument becomes the last EventInfo field, and callers pass the category
     * resource first.
     */
    private void trackingEvent(String screen, String category) {
        try {
            JSONObject args = new JSONObject();
            args.put("action", mainActivity.getResources().getString(R.string.ga_action_click));
            args.put("label", category);
            args.put("value", -1);
            // A failure while building or sending the Apsalar event is only printed, so the Google
            // Analytics event below is still recorded.
            Apsalar.eventJSON(category, args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The event is built with an empty label and -1 as its value.
        EventInfo eventInfo = new EventInfo(category,
                mainActivity.getResources().getString(R.string.ga_action_click),
                "", -1L,
                screen);
        GoogleAnalyticHandler.trackEvent(eventInfo, mainActivity);
    }

    /**
     * A share is recorded only when it is triggered while the timeline view is visible.
     */
    private void shareTrackingEvent() {
        if (mWebViewTimeline.getVisibility() == View.VISIBLE) {
            trackingEvent(mainActivity.getResources().getString(
                            R.string.ga_category_timeline_share),
                    mainActivity.getResources().getString(R.string.ga_label_timeline_share));
        }
    }

    /**
     * Runs for every intercepted URL that is not a my_post URL, before routing. The first matching
     * substring decides the single event sent, and URLs matching none send nothing.
     */
    private void timelineTrackingEvent(String url) {
        if (url.indexOf("post_form_community?theme_id=1102") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_newcomer_post), mainActivity
                    .getResources().getString(R.string.ga_label_newcomer_post));
        } else if (url.indexOf("post_form_community?theme_id=1213") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_season_post), mainActivity
                    .getResources().getString(R.string.ga_label_season_post));
        } else if (url.indexOf("themebycategory?id=1&pet_type=1") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_dog_first_time_experience), mainActivity
                    .getResources()
                    .getString(R.string.ga_label_dog_first_time_experience));
        } else if (url.indexOf("themebycategory?id=2&pet_type=1") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_dog_good_event), mainActivity
                    .getResources().getString(R.string.ga_label_dog_good_event));
        } else if (url.indexOf("themebycategory?id=3&pet_type=1") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_dog_play_event), mainActivity
                    .getResources().getString(R.string.ga_label_dog_play_event));
        } else if (url.indexOf("themebycategory?id=4&pet_type=1") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_dog_expression), mainActivity
                    .getResources().getString(R.string.ga_label_dog_expression));
        } else if (url.indexOf("themebycategory?id=5&pet_type=1") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_dog_show_off), mainActivity
                    .getResources().getString(R.string.ga_label_dog_show_off));
        } else if (url.indexOf("themebycategory?id=1&pet_type=2") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                            R.string.ga_category_cat_first_time_experience),
                    mainActivity
                            .getResources()
                            .getString(
                                    R.string.ga_label_cat_first_time_experience));
        } else if (url.indexOf("themebycategory?id=2&pet_type=2") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_cat_good_event), mainActivity
                    .getResources().getString(R.string.ga_label_cat_good_event));
        } else if (url.indexOf("themebycategory?id=3&pet_type=2") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_cat_cute_action), mainActivity
                    .getResources().getString(R.string.ga_label_cat_cute_action));
        } else if (url.indexOf("themebycategory?id=4&pet_type=2") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_cat_costume), mainActivity
                    .getResources().getString(R.string.ga_label_cat_costume));
        } else if (url.indexOf("themebycategory?id=5&pet_type=2") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_cat_show_off), mainActivity
                    .getResources().getString(R.string.ga_label_cat_show_off));
        } else if (url.indexOf("post_form_community?theme_id=1220") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_birthday_post), mainActivity
                    .getResources().getString(R.string.ga_label_birthday_post));
        }
    }

    private boolean trackingMypost(String url) {
        boolean tracked = false;
        if (url.indexOf("track://my_post") != -1) {
            trackingEvent(mainActivity.getResources().getString(
                    R.string.ga_category_my_post), mainActivity.getResources()
                    .getString(R.string.ga_label_my_post));
            tracked = true;
        }

        return tracked;
    }
}
