/*
 * Shows a community timeline and a post form in two stacked WebViews, and switches which one is
 * visible and what the title bar reads as the user moves between them. onCreateView reads the
 * theme, theme name and pet from the arguments, falling back to the user's special birthday theme,
 * then builds both WebViews and loads the timeline with the user and theme as query parameters.
 * Link taps are intercepted: app links open a browser, post-form links POST the user's and pet's
 * profile fields to the form page, and fb, twitter and line schema links are parsed into share
 * calls. Back walks from the form to the timeline and then out to MainActivity, and file-chooser
 * results are handed back to the WebView's pending upload callbacks.
 */
package jp.co.norvivel.pet.ui.fragment.squaretabs;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import java.util.Calendar;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.global.UserProfileManager;
import jp.co.norvivel.pet.service.GetThemeService;
import jp.co.norvivel.pet.service.entity.EventInfo;
import jp.co.norvivel.pet.service.entity.ListTheme;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.SpecialPetBirthdayInfo;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.popup.SelectPepPopup;
import jp.co.norvivel.pet.ui.popup.TutorialPopup;
import jp.co.norvivel.pet.util.Defines;
import jp.co.norvivel.pet.util.HandledWebChromeClient;
import jp.co.norvivel.pet.util.SNSUtils;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;
import jp.quademex.util.IDialogDismissCallback;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Square Screen for Community
 * 
 */

public class TimeLineFragment extends BaseFragment implements
		View.OnKeyListener, View.OnClickListener, IDialogDismissCallback {

	/**
	 * Created in createView and reused for every Facebook share, so it is null until onCreateView
	 * has run.
	 */
	private ShareDialog shareDialog;

	private View mRootView;
	
	public FrameLayout mLayoutSquare;

	private ImageView mLeftTopButton;

	private Button mRightTopButton;

	private TextView mTitle;

	/**
	 * Exactly one of these is VISIBLE at a time, and onBack reads that visibility as the current
	 * mode.
	 */
	private WebView mWebViewTimeline, mWebViewPostForm;

	// BUNDLE

	private String BUNDLE_THEME_ID = "Theme id";

	private String BUNDLE_THEME_NAME = "Theme name";

	/**
	 * Argument keys read in onCreateView; the pet arrives as a Serializable PetInfo.
	 */
	private static final String BUNDLE_PET_INFO = "PET_INFO";

	// LINK HANDLE EVENT ON WEBVIEW

	private String LINK_POST_FORM = Defines.URL_FORM_HIROBA;
	/**
	 * onCreateView appends user_id and theme to this base, and onPageStarted uses contains() on
	 * it, so any page whose URL includes this string switches the screen to timeline mode.
	 */
	private String LINK_TIMELINE = "http://timeline.example/phase3/api_new/web/timeline";

	// MODE WEB VIEW LAYOUT

	private final String TIMELINE = "4";

	/**
	 * Mode keys are compile-time constants so they can serve as switch cases; any other value
	 * falls to default and does nothing.
	 */
	private final String POST_FORM = "6";

	// DATA UPDATE COMMUNITY

	private String mThemeId, mThemeName;

	/**
	 * mPetInfo is the pet the post form describes and decides the title source; when it is null
	 * the form data and title come from the birthday fallback instead.
	 */
	private PetInfo mPetInfo, mPetSelect;

	/**
	 * Set only when no theme id argument was given; it supplies the theme id and the pet type sent
	 * by request100Theme.
	 */
	private SpecialPetBirthdayInfo mSpecialPetInfo;

	private FrameLayout mProgressDialog;

	// FOR HANDLE FILE UPLOAD FOR WEBVIEW

	private final int FILE_CHOOSER_RESULT_CODE = 1;

	/**
	 * Read from HandledWebChromeClient in onActivityResult and cleared after use, so each chooser
	 * request gets exactly one answer.
	 */
	private ValueCallback<Uri> mUploadMessage;

	private ValueCallback<Uri[]> mUploadMessageLollipop;

	/**
	 * Request code used on Lollipop and later; FILE_CHOOSER_RESULT_CODE is the pre-Lollipop path.
	 */
	private final int REQUEST_SELECT_FILE = 100;

	/**
	 * Returned as the chosen file on the pre-Lollipop path when the result intent carries no data.
	 */
	private Uri mCapturedImageURI = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_square, container,
				false);
		if (getArguments() != null) {
			mThemeId = getArguments().getString(BUNDLE_THEME_ID);
			mThemeName = getArguments().getString(BUNDLE_THEME_NAME);
			mPetInfo = (PetInfo) getArguments().getSerializable(BUNDLE_PET_INFO);

			// With no theme id argument, the theme comes from the logged-in user's special
			// birthday info; a non-null mSpecialPetInfo then marks the birthday flow that the post
			// form relies on later.
			if (mThemeId == null
					&& UserProfileManager.getInstance().getUserInfo() != null) {
				mSpecialPetInfo = UserProfileManager.getInstance()
						.getUserInfo().getSpecialPetBirthdayInfo();
				mThemeId = mSpecialPetInfo.getThemeId();
			}
		}
		// Views must be found before createView, which attaches listeners and loads the first URL.
		getMandatoryViews();
		createView();
		return mRootView;
	}
	
	@Override
	public void onStart () {
		super.onStart ();
		// Runs on every start, so the tutorial reappears until the first-open flag is set.
		setDisplayTutorial();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// event.getAction() is used to avoid calling listener twice
		// (Action_DOWN, Action_UP)
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Reached only because createView made the root view focusable and focused; handling
			// ACTION_DOWN alone gives one onBack per key press.
			onBack();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_top_navigation:
			onBack();
			break;
		case R.id.btn_right_top_navigation:
			// The pet picker is offered only when a theme exists, since the post form needs a
			// theme code.
			if (mThemeId != null)
				displayPopupSelectPep();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogFragment dialog, boolean isNeedRefresh,
			Object data) {
		// A PetInfo result replaces the current pet and opens the form; a null result is treated
		// as back; any other data is ignored.
		if (data instanceof PetInfo) {
			mPetSelect = (PetInfo) data;
			mPetInfo = mPetSelect;
			displayWebPost();
		} else if (data == null) {
			onBack();
		}
	}

	// HANDLE FILE UPLOAD ON WEBVIEW FORM POST

	@SuppressWarnings("static-access")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both request codes are accepted here; the SDK level then decides which callback kind
		// receives the result.
		if (requestCode == FILE_CHOOSER_RESULT_CODE || requestCode == REQUEST_SELECT_FILE) {

			mUploadMessageLollipop = HandledWebChromeClient
					.getmUploadMessageLollipop();
			mUploadMessage = HandledWebChromeClient.getmUploadMessage();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (requestCode == REQUEST_SELECT_FILE) {
					if (mUploadMessageLollipop == null)
						return;
					// parseResult turns the result code and intent into a Uri array, or null on
					// cancel, so the page's file input is always answered.
					mUploadMessageLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
					mUploadMessageLollipop = null;
				}
			} else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
				if (mUploadMessage == null)
					return;
				Uri result = null;
				// A cancelled pick sends null, which releases the WebView's pending chooser.
				if (resultCode != getActivity().RESULT_OK) {
					result = null;
				} else {
					// retrieve from the private variable if the intent is null
					try {
						// When the pick succeeds but the intent is null, the captured image URI is
						// returned instead.
						result = data == null ? mCapturedImageURI : data
								.getData();
					} catch (Exception e) {
						Log.d(SquareScreenHandler.class.getName(), "" + e);
					}
				}
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}

		}
	}

	private void displayWebPost() {
		if (mThemeId != null) {
			// The layout switch comes first; with no pet it also starts the asynchronous theme
			// title request before the form is posted.
			checkCurrentModeViewLayout(POST_FORM);
			checkCurrentModeLoadUrl(POST_FORM, LINK_POST_FORM);
		}
	}
	
	private void setDisplayTutorial () {
		// The popup gets this fragment as its dismiss callback, so closing it comes back through
		// onDismiss.
		if (Utils.getFirstOpenTimeline (getActivity()) == false) {
			FragmentManager fm = getActivity().getFragmentManager();
			TutorialPopup tutorialPopup = new TutorialPopup (this, this, TutorialPopup.OptionTutorial.TimeLine);
			tutorialPopup.show (fm, "");
		}
	}

	// CONTROLLER

	private void getMandatoryViews() {
		mLayoutSquare = (FrameLayout) mRootView
				.findViewById(R.id.layout_square);
		mTitle = (TextView) mRootView.findViewById(R.id.title_top_navigation);
		mLeftTopButton = (ImageView) mRootView
				.findViewById(R.id.img_left_top_navigation);
		mRightTopButton = (Button) mRootView
				.findViewById(R.id.btn_right_top_navigation);
		mWebViewTimeline = (WebView) mRootView
				.findViewById(R.id.wv_square_timeline);
		mWebViewPostForm = (WebView) mRootView
				.findViewById(R.id.wv_square_post_form);
		mProgressDialog = (FrameLayout) mRootView
				.findViewById(R.id.fl_progress_bar);
	}

	private void createView() {
		// The Facebook SDK must be initialized before the ShareDialog is constructed.
		FacebookSdk.sdkInitialize(getActivity());
		shareDialog = new ShareDialog(getActivity());
		buildWebView(mWebViewTimeline);
		buildWebView(mWebViewPostForm);
		// Example: user id 42 and theme 7 give the base URL plus "?user_id=42&theme=7"; with no
		// theme only user_id is sent.
		String url = LINK_TIMELINE + "?user_id="
				+ UserProfileManager.getInstance().getUserInfo().getUserId();
		if (mThemeId != null)
			url += "&theme=" + mThemeId;
		checkCurrentModeLoadUrl(TIMELINE, url);
		mRightTopButton.setOnClickListener(this);
		mLeftTopButton.setOnClickListener(this);
		// Focus on the root view is what lets onKey receive the back key.
		mRootView.setFocusableInTouchMode(true);
		mRootView.requestFocus();
		mRootView.setOnKeyListener(this);
	}

	// Configure WebView settings and clients
	private void buildWebView(WebView webView) {

		/* ENABLE DOM STORAGE | DATABASE */

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAllowContentAccess(true);

		/* HANDLE WEBVIEW CLIENT UPLOAD FORM */

		webView.setWebChromeClient(new HandledWebChromeClient((MainActivity) getActivity(),
				mUploadMessage, mUploadMessageLollipop));

		/* INTERCEPT SHARE SCHEMAS AND NAVIGATION */
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every tapped URL is tracked first and then routed; returning true means the
				// WebView never follows the link itself, so pages load only through the explicit
				// loadUrl or postUrl calls.
				timelineTrackingEvent(url);
				if (url.indexOf("http://pet.example/app_r/") != -1) {
					openBrowser(url);
				} else if (url.contains("post_form_community")) {
					// The form link's own URL is ignored; profile data is POSTed to
					// LINK_POST_FORM, and onPageStarted then switches the layout.
					checkCurrentModeLoadUrl(POST_FORM, LINK_POST_FORM);
				} else {
					catchSchemaShare(view, url);
				}
				hideKeyboard();
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("TAB COMMUNITY", "onPageFinished");
				// Both WebViews share this client, so the one overlay covers loads in either view:
				// onPageStarted shows it and this hides it.
				hideProgressBar();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e("TAB COMMUNITY", "onPageStarted");
				Log.e("TAB COMMUNITY", "redirect url = " + url);
				showProgressBar();

				// Choosing the mode from the URL that started loading keeps the visible WebView in
				// step with redirects; any other URL leaves the mode unchanged.
				if (url.contains(LINK_TIMELINE)) {
					checkCurrentModeViewLayout(TIMELINE);
				} else if (url.contains("post_form_community")) {
					checkCurrentModeViewLayout(POST_FORM);
				}

				hideKeyboard();
			}

		});

	}
	

	// FOR WEBVIEW 

	private void onBack() {
		hideKeyboard();
		// Back from the timeline blanks it, disables the button against repeated taps and hands
		// control to MainActivity; back from the form only swaps visibility, so the timeline page
		// stays loaded.
		if (mWebViewTimeline.getVisibility() == View.VISIBLE) {
			clearWebView(mWebViewTimeline);
			mLeftTopButton.setEnabled(false);
			((MainActivity) getActivity()).handlerBackTimeLine();
		} else if (mWebViewPostForm.getVisibility() == View.VISIBLE) {
			mWebViewPostForm.setVisibility(View.INVISIBLE);
			mWebViewTimeline.setVisibility(View.VISIBLE);
			mRightTopButton.setVisibility(View.VISIBLE);
			setTitleWeb();
		}
	}

	private void setTitleWeb() {
		// The theme name is the title only when a pet is known; otherwise the birthday string is
		// shown.
		if (mPetInfo != null) {
			mTitle.setText(mThemeName);
		} else {
			mTitle.setText(getResources().getString(
					R.string.fragment_community_birthday));
		}
	}

	private void hideKeyboard() {
		if (getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getActivity().getCurrentFocus();
			// With nothing focused, a fresh view is used so there is always a view to read a
			// window token from.
			if (view == null)
				view = new View(getActivity());
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// MODE VIEW LAYOUT

	private void checkCurrentModeViewLayout(String currentModeWeb) {
		switch (currentModeWeb) {
		case TIMELINE:
			setTitleWeb();
			mWebViewTimeline.setVisibility(View.VISIBLE);
			mWebViewPostForm.setVisibility(View.INVISIBLE);
			mLeftTopButton.setVisibility(View.VISIBLE);
			mRightTopButton.setVisibility(View.VISIBLE);
			break;

		case POST_FORM:

			// With no pet, the title arrives later from Handler100Theme; otherwise the theme name
			// is set at once.
			if (mPetInfo == null) {
				request100Theme();
			} else
				mTitle.setText(mThemeName);

			mWebViewTimeline.setVisibility(View.INVISIBLE);
			mWebViewPostForm.setVisibility(View.VISIBLE);
			mLeftTopButton.setVisibility(View.VISIBLE);
			mRightTopButton.setVisibility(View.INVISIBLE);

			break;
		default:
			break;
		}
	}

	// LOAD URL TIMELINE | POST FORM

	private void checkCurrentModeLoadUrl(String currentModeWeb, String url) {
		switch (currentModeWeb) {
		case TIMELINE:
			mWebViewTimeline.loadUrl(url);
			break;

		case POST_FORM:

			// The form is posted only when a stored profile exists; otherwise nothing loads.
			UserInfo userInfo = UserInfo.getUserProfile(getActivity());

			if (userInfo != null) {

				// The body is form-style key=value pairs joined by '&', always in this order:
				// user_id, pet_type, sex, pet_name, pet_kind, address, pic_age, birth_date,
				// comment, theme_code.
				String postData = "";

				postData += "user_id=" + userInfo.getUserId();

				String pet_type = "&pet_type=";

				String sex = "&sex=";

				String pet_name = "&pet_name=";

				String pet_kind = "&pet_kind=";

				String address = "&address=";

				String pic_age = "&pic_age=";

				String birth_date = "&birth_date=";

				String comment = "&comment=未設定";

				String theme_code = "&theme_code=" + mThemeId;

				// Set PetType

				if (userInfo.getPetInfoList() != null
						&& !userInfo.getPetInfoList().isEmpty()) {

					// Get first pet info list

					PetInfo tmp = userInfo.getPetInfoList().get(0);

					// The user's first pet fills the fields only in the birthday flow, where no
					// pet was chosen and special info exists; otherwise mPetInfo supplies every
					// field.
					if (mPetInfo == null && mSpecialPetInfo != null && tmp != null) {

						// Get breeding status

						pet_type += tmp.getBreedingStatus() == 0 ? "" : tmp
								.getBreedingStatus();

					} else {

						// A zero status is sent as an empty value: 0 gives "&pet_type=" and 2
						// gives "&pet_type=2". Sex below follows the same rule.
						pet_type += mPetInfo.getBreedingStatus() == 0 ? "" : ""
								+ mPetInfo.getBreedingStatus();

					}

					// Set Pet Sex

					if (mPetInfo == null && mSpecialPetInfo != null && tmp != null) {

						// Get Sex

						sex += tmp.getmPetSex() == 0 ? "" : tmp.getmPetSex();

					} else {

						sex += mPetInfo.getmPetSex() == 0 ? "" : mPetInfo
								.getmPetSex();

					}

					// Set pet name

					if (mPetInfo == null && mSpecialPetInfo != null && tmp != null) {

						// Get pet name

						pet_name += tmp.getPetName().isEmpty() ? "未設定" : tmp
								.getPetName();

					} else {

						pet_name += mPetInfo.getPetName();

					}

					// Set pet kind

					if (mPetInfo == null && mSpecialPetInfo != null && tmp != null) {

						// Get pet kind

						pet_kind += tmp.getPetKindName().isEmpty() ? "" : tmp
								.getPetKindCode();

					} else {

						pet_kind += mPetInfo.getPetKindCode();

					}

					// Set Birth date

					if (mPetInfo != null) {

						// Get birth date ( pet )

						birth_date += mPetInfo.getmPetBirthday().replace("-",
								"");

					} else if (mPetInfo == null && mSpecialPetInfo != null
							&& tmp != null) {

						// Get birth date (special)

						birth_date += tmp.getmPetBirthday().replace("-", "");

					}

					// Set Age 

					if (mPetInfo == null && mSpecialPetInfo != null && tmp != null) {

						// Get age (pet))

						pic_age += String.valueOf(tmp.getYearAge());

					} else {

						// Ages of zero or below are sent as "0".
						if (mPetInfo.getYearAge() > 0)

							pic_age += mPetInfo.getYearAge();
						else
							pic_age += "0";

					}

					// Account don't have pet

				} else {

					// With no pets, the form gets a placeholder name, today's date and age 0,
					// while pet_type, sex and pet_kind stay empty; this date keeps its dashes and
					// has no zero padding.
					pet_name += "未設定";

					Calendar calendar = Calendar.getInstance();

					// Calendar.MONTH is zero-based
					birth_date += calendar.get(Calendar.YEAR) + "-"
							+ (calendar.get(Calendar.MONTH) + 1) + "-"
							+ calendar.get(Calendar.DATE);

					pic_age += "0";

				}

				// An empty state name is replaced by the same placeholder used for names and the
				// comment.
				address += userInfo.getStateName().isEmpty() ? "未設定"
						: userInfo.getStateName();

				postData += pet_type + sex + pet_name + pet_kind + address
						+ pic_age + birth_date + comment + theme_code;

				// Every caller passes LINK_POST_FORM as url.
				mWebViewPostForm.postUrl(url,
						EncodingUtils.getBytes(postData, "BASE64"));
			}
			break;

		default:
			break;
		}
	}

	// Hanle to catch event share FB|TWITTER|LINE

	private void catchSchemaShare(WebView webView, String url) {

		if (url.contains("fb://")) { // FB

			shareTrackingEvent();

			url = url.replace("fb://post?message=", "");

			// The regex matches the literal text %0A, the encoded newline, so splitting happens
			// before URL decoding.
			String[] arrStrFB = url.split("(%0A)");

			String[] arrStrHashTag = arrStrFB[1].split("[#]");

			try {
				onShareSquareFacebook(
						URLDecoder.decode(arrStrFB[0], "UTF-8"),
						URLDecoder.decode(arrStrHashTag[1], "UTF-8"), null,
						URLDecoder.decode(arrStrFB[2], "UTF-8"),
						SNSUtils.KEY_SHARE_SQUARE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (url.contains("twitter://")) { // TWITTER

			shareTrackingEvent();

			url = url.replace("twitter://post?message=", "");

			String[] arrStrTwitter = url.split("(%0A)");

			// For Twitter and LINE, '#' is removed and the tags are split on spaces, so "#a #b"
			// gives ["a", "b"]; two tags are expected and passed as separate arguments.
			String[] arrStrHashTag = arrStrTwitter[1].replace("#", "").split(
					" ");
			try {
				SNSUtils.onShareTwitter(getActivity(),
						URLDecoder.decode(arrStrTwitter[0], "UTF-8"),
						URLDecoder.decode(arrStrTwitter[2], "UTF-8"),
						URLDecoder.decode(arrStrHashTag[0], "UTF-8"),
						URLDecoder.decode(arrStrHashTag[1], "UTF-8"),
						SNSUtils.KEY_SHARE_SQUARE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (url.contains("line://")) { // LINE

			shareTrackingEvent();

			url = url.replace("line://post?message=", "");

			String[] arrStrLine = url.split("(%0A)");

			String[] arrStrHashTag = arrStrLine[1].replace("#", "").split(" ");

			try {
				SNSUtils.onShareLine(getActivity(),
						URLDecoder.decode(arrStrLine[0], "UTF-8"), null,
						URLDecoder.decode(arrStrLine[2], "UTF-8"),
						URLDecoder.decode(arrStrHashTag[0], "UTF-8"),
						URLDecoder.decode(arrStrHashTag[1], "UTF-8"),
						SNSUtils.KEY_SHARE_SQUARE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Any other URL is loaded in the WebView that raised it.
			webView.loadUrl(url);
		}
	}

	// SHARE FACEBOOK SCHEMA

	private void onShareSquareFacebook(final String message,
			final String secondMessage, final String url,
			final String imageUrl, String tag) {
		// Sharing needs the Facebook app itself, checked by package name; without it the user sees
		// only a toast.
		final boolean isInstallFacebookApp = SNSUtils.isAppInstalled(
				getActivity(), "com.facebook.katana");
		if (!isInstallFacebookApp) {
			Toast.makeText(getActivity(),
					R.string.requiring_installed_facebook_app,
					Toast.LENGTH_SHORT).show();
		} else {
			// If the dialog cannot show link content, nothing happens.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				// The square tag adds the hashtag; this file always passes KEY_SHARE_SQUARE, and
				// the image URL becomes the content URL.
				if (tag.equals(SNSUtils.KEY_SHARE_SQUARE)) {

					ShareLinkContent linkContent = new ShareLinkContent.Builder()
							.setContentTitle(message)
							.setContentUrl(Uri.parse(imageUrl))
							.setShareHashtag(
									new ShareHashtag.Builder().setHashtag(
											"#" + secondMessage).build())
							.build();
					shareDialog.show(linkContent);

				} else {
					ShareLinkContent linkContent = new ShareLinkContent.Builder()
							.setContentTitle(message)
							.setContentUrl(Uri.parse(imageUrl)).build();

					shareDialog.show(linkContent);
				}
			}
		}
	}

	// PROGRESS BAR LOAD URL WEBVIEW

	private void showProgressBar() {
		mProgressDialog.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		mProgressDialog.setVisibility(View.INVISIBLE);
	}

	// CLEAR WEBVIEW DATA LOAD URL

	@SuppressWarnings("deprecation")
	private void clearWebView(WebView wv_square) {
		// Before JELLY_BEAN_MR2 clearView is used; later, about:blank is loaded instead, which
		// also passes through onPageStarted and shows the progress overlay.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			wv_square.clearView();
		} else {
			wv_square.loadUrl("about:blank");
		}
	}

	// Handle request 100th theme

	private void request100Theme() {
		// Requests the theme list for the special pet's type, so this needs mSpecialPetInfo to be
		// set.
		GetThemeService getListThemeService = new GetThemeService();
		getListThemeService.requestAPI(new Handler100Theme(this),
				mSpecialPetInfo.getPetType());
	}

	/**
	 * Sets the post-form title from the theme list, posting to mHandler so the view updates run on
	 * that handler's thread.
	 */
	class Handler100Theme extends BaseCallbackService {

		public Handler100Theme(ICallBackService parentCallbackService) {
			super(parentCallbackService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data)
				throws Exception {
			super.onFinishRequest(returnCode, data);
			TimeLineFragment.this.mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (returnCode == EStatusCode.StatusOk && data != null) {
						ListTheme listTheme = (ListTheme) data;
						for (ThemeInfo theme : listTheme.getListTheme()) {
							// The first theme whose aspId equals mThemeId names the title; the
							// default title is used only if the title is still empty afterwards.
							if (theme.getAspId().equals(mThemeId)) {
								mTitle.setText(theme.getName());
								break;
							}
						}

						if (mTitle.getText().toString().equals("")) {
							mTitle.setText(TimeLineFragment.this.getResources().getString(
									R.string.fragment_community_title));
						}
					}
				}
			});
		}

		@Override
		public void onErroRequest(final Exception exception) {
			super.onErroRequest(exception);
		}
	}

	private void openBrowser(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	// Handle show popup select pep

	private void displayPopupSelectPep() {
		UserInfo userInfo = UserInfo.getUserProfile(getActivity());
		// The picker appears only with more than one pet; otherwise the form opens with the
		// current mPetInfo.
		if (userInfo != null && userInfo.getPetInfoList() != null
				&& userInfo.getPetInfoList().size() > 1) {
			FragmentManager fm = getActivity().getFragmentManager();
			SelectPepPopup selectPepPopup = new SelectPepPopup(this, this);
			selectPepPopup.show(fm, "");
		} else {
			displayWebPost();
		}
	}

	/**
	 * Sends the same click event to Apsalar as JSON and to Google Analytics with value -1; an
	 * Apsalar failure is caught so the Analytics event is still sent.
	 */
	private void trackingEvent (String screen, String category) {
				try {
					JSONObject jo = new JSONObject ();
					jo.put ("action",  getResources().getString(R.string.ga_action_click));
					jo.put ("label",   category);
					jo.put ("value",   -1);
					Apsalar.eventJSON (category, jo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				EventInfo eventInfo = new EventInfo(category, getResources().getString(R.string.ga_action_click),
						"", -1L , screen);
				GoogleAnalyticHandler.trackEvent(eventInfo, getActivity());
	}
	
	// tracking share button
	
	private void shareTrackingEvent () {
		// Called once for each fb, twitter or line share link before it is parsed.
		trackingEvent(getResources().getString(R.string.ga_category_timeline_share), getResources().getString(R.string.ga_label_timeline_share));
	}

	private void timelineTrackingEvent(String url) {
		// Maps URL fragments to category and label pairs; the first match wins, and a URL matching
		// none sends nothing.
		if (url.indexOf("post_form_community?theme_id=1102") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_newcomer_post), getResources().getString(R.string.ga_label_newcomer_post));
		} else if (url.indexOf("post_form_community?theme_id=1213") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_season_post), getResources().getString(R.string.ga_label_season_post));
		} else if (url.indexOf("themebycategory?id=1&pet_type=1") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_dog_first_time_experience), getResources().getString(R.string.ga_label_dog_first_time_experience));
		} else if (url.indexOf("themebycategory?id=2&pet_type=1") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_dog_good_event), getResources().getString(R.string.ga_label_dog_good_event));
		} else if (url.indexOf("themebycategory?id=3&pet_type=1") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_dog_play_event), getResources().getString(R.string.ga_label_dog_play_event));
		} else if (url.indexOf("themebycategory?id=4&pet_type=1") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_dog_expression), getResources().getString(R.string.ga_label_dog_expression));
		} else if (url.indexOf("themebycategory?id=5&pet_type=1") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_dog_show_off), getResources().getString(R.string.ga_label_dog_show_off));
		} else if (url.indexOf("themebycategory?id=1&pet_type=2") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_cat_first_time_experience), getResources().getString(R.string.ga_label_cat_first_time_experience));
		} else if (url.indexOf("themebycategory?id=2&pet_type=2") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_cat_good_event), getResources().getString(R.string.ga_label_cat_good_event));
		} else if (url.indexOf("themebycategory?id=3&pet_type=2") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_cat_cute_action), getResources().getString(R.string.ga_label_cat_cute_action));
		} else if (url.indexOf("themebycategory?id=4&pet_type=2") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_cat_costume), getResources().getString(R.string.ga_label_cat_costume));
		} else if (url.indexOf("themebycategory?id=5&pet_type=2") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_cat_show_off), getResources().getString(R.string.ga_label_cat_show_off));
		} else if (url.indexOf("post_form_community?theme_id=1220") != -1) {
			trackingEvent(getResources().getString(R.string.ga_category_birthday_post), getResources().getString(R.string.ga_label_birthday_post));
		}
	}
}
