/*
 * Runs the app's five-tab main screen: a bottom navigation bar, a fragment container driven per
 * tab by BaseActivity, and two overlay layouts, Top and Square, owned by TopScreenHandler and
 * SquareScreenHandler, whose visibility this class toggles. Tab taps and helper methods go through
 * onSwitchTab, which the base class pairs with getInitFragment to build a tab's root fragment,
 * while updateBottomNavigationBarStatus records the highlighted tab in the static
 * mCurrentBottomTabIndex. That index and the current fragment decide where onActivityResult
 * forwards results. onCreate must look up the views and create both handlers before the first
 * onSwitchTab, since most methods dereference them. Lifecycle hooks also load a targeted banner
 * ad, start analytics sessions and may show a rating prompt.
 */
package jp.co.norvivel.pet.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.Stack;

import jp.appAdForce.android.AnalyticsManager;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.global.UserProfileManager;
import jp.co.norvivel.pet.service.entity.EventInfo;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.fragment.hometabs.HomeFragment;
import jp.co.norvivel.pet.ui.fragment.hometabs.RegisterOrEditFragment;
import jp.co.norvivel.pet.ui.fragment.hometabs.RegisteredHomeFragment;
import jp.co.norvivel.pet.ui.fragment.hometabs.ThemeDetailFragment;
import jp.co.norvivel.pet.ui.fragment.maptabs.MapFragment;
import jp.co.norvivel.pet.ui.fragment.maptabs.MapShopDetailFragment;
import jp.co.norvivel.pet.ui.fragment.menutabs.MenuFragment;
import jp.co.norvivel.pet.ui.fragment.squaretabs.OnGetFileImageListener;
import jp.co.norvivel.pet.ui.fragment.squaretabs.SquareScreenHandler;
import jp.co.norvivel.pet.ui.fragment.squaretabs.TimeLineFragment;
import jp.co.norvivel.pet.ui.fragment.toptabs.CaressFragment;
import jp.co.norvivel.pet.ui.fragment.toptabs.TopScreenHandler;
import jp.co.norvivel.pet.ui.popup.TutorialPopup;
import jp.co.norvivel.pet.util.Defines;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;
import jp.quademex.util.googleanalytic.GoogleAnalyticIdGettter;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so the bottom bar is reached through the class; getMandatoryViews reassigns it on
	 * every onCreate.
	 */
	public static View mBotNavigationView;

	/**
	 * Last value passed to updateBottomNavigationBarStatus; onActivityResult reads it to send
	 * results to the Square file listener while Square is highlighted.
	 */
	public static int mCurrentBottomTabIndex;

	/**
	 * Static tab views filled by getMandatoryViews; each button holds the icon and label declared
	 * below it.
	 */
	private static RelativeLayout mTopTabButton;
	private static RelativeLayout mSquareTabButton;
	private static RelativeLayout mHomeTabButton;
	private static RelativeLayout mMapTabButton;
	private static RelativeLayout mMenuTabButton;

	private static ImageView mTopTabImage;
	private static ImageView mSquareTabImage;
	private static ImageView mHomeTabImage;
	private static ImageView mMapTabImage;
	private static ImageView mMenuTabImage;

	private static TextView mTopTabText;
	private static TextView mSquareTabText;
	private static TextView mHomeTabText;
	private static TextView mMapTabText;
	private static TextView mMenuTabText;

	/**
	 * Own the Top and Square overlay layouts; both are created in onCreate before the first
	 * onSwitchTab reads them.
	 */
	private TopScreenHandler mTopScreenHandler;

	private SquareScreenHandler mSquareScreenHandler;

	/**
	 * Chooses between the base class's transaction and a plain one in getFragmentTransaction.
	 */
	private boolean isAnimation = true;

	/**
	 * Receives activity results while the Square tab is highlighted, so it must be set through
	 * setOnGetFileListener before such a result arrives.
	 */
	private OnGetFileImageListener mOnGetFileListener;

	private PublisherAdView mPublisherAdView;

	/**
	 * Top tab
	 */
	public static int TAB_TOP = 1;

	/**
	 * Square tab
	 */
	public static int TAB_SQUARE = 2;

	/**
	 * Home tab
	 */
	public static int TAB_HOME = 3;

	/**
	 * Map tab
	 */
	public static int TAB_MAP = 4;

	/**
	 * Menu tab
	 */
	public static int TAB_MENU = 5;

	public ThemeInfo mThemeInfoOfThemeDetailFragment;

	private ProgressDialog mProDialog;
	/**
	 * Created on the thread that constructs the activity, so dialog work posted to it runs there.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The session is started on each create; onPause unregisters the Apsalar receiver.
		Apsalar.startSession(this, Defines.KEY_APSALAR,
				Defines.SERCERT_APSALAR);

		// Must follow setContentView, since the views are looked up in that layout, and precede
		// the listener and highlight calls below that use the static fields.
		getMandatoryViews();

		// Sets the base class's flow type to Tab and main_content as the container its fragment
		// replacements use.
		CONFIG_TYPE_FLOW = EConfig.Tab;
		mContainerId = R.id.main_content;

		mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);

		mTopTabButton.setOnClickListener(this);
		mSquareTabButton.setOnClickListener(this);
		mHomeTabButton.setOnClickListener(this);
		mMapTabButton.setOnClickListener(this);
		mMenuTabButton.setOnClickListener(this);

		// Highlights Top to match the First tab opened below.
		updateBottomNavigationBarStatus(TAB_TOP);

		mTopScreenHandler = new TopScreenHandler(this);
		mSquareScreenHandler = new SquareScreenHandler(this);

		// Both handlers must exist by now, because onSwitchTab reads their layouts and bundle.
		onSwitchTab(ETabBelong.First);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Built on each start, so the pet_category targeting reflects the breeding status at that
		// moment, for example "cat" for a cat-only user.
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
				.addCustomTargeting("pet_category",
						getBreedingStatus())
				.build();
		mPublisherAdView.loadAd(adRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsManager.sendStartSession(this);

		// Checked on every resume, so the rating popup appears whenever the stored start count
		// equals exactly 20 at that moment.
		checkNumberStartApp();

		// Reports the dimension only when the Top overlay is showing.
		checkTrackingResume();
	}

	@Override
	protected FragmentTransaction getFragmentTransaction(boolean isOnPop,
			boolean isOnSwitchTab, BaseFragment fragmentNeedReplace,
			Stack<SaveStageObject> stackStage) {

		// With isAnimation true the base class builds the transaction from the pop and switch
		// flags; otherwise a transaction is begun directly from the support fragment manager,
		// bypassing the base implementation.
		return this.isAnimation ? super.getFragmentTransaction(isOnPop,
				isOnSwitchTab, fragmentNeedReplace, stackStage)
				: getSupportFragmentManager().beginTransaction();
	}

	@Override
	protected SaveStageObject getInitFragment(ETabBelong tabBelong) {
		SaveStageObject saveStageObject = null;

		// First and Second both yield CaressFragment tagged as First with the Top handler's child
		// bundle, so Square has no root fragment of its own; any other value returns null.
		switch (tabBelong) {
		case First:
		case Second:
			BaseFragment fragmentTop = new CaressFragment();
			saveStageObject = new SaveStageObject(fragmentTop.getTagName(),
					mTopScreenHandler.mBundleChildTop,
					fragmentTop.getmActionFragment(), fragmentTop.getClass(),
					ETabBelong.First);
			break;
		case Third:
			// The profile is dereferenced without a null check, so it must already be loaded when
			// the Home tab is first built.
			UserInfo userInfo = UserProfileManager.getInstance()
					.getUserInfo();
			BaseFragment fragmentThird;
			// At least one pet gives RegisteredHomeFragment; a null or empty list gives
			// HomeFragment.
			if (userInfo.getPetInfoList() != null
					&& !userInfo.getPetInfoList().isEmpty()) {
				fragmentThird = new RegisteredHomeFragment();
			} else {
				fragmentThird = new HomeFragment();
			}
			saveStageObject = new SaveStageObject(fragmentThird.getTagName(),
					new Bundle(), fragmentThird.getmActionFragment(),
					fragmentThird.getClass(), ETabBelong.Third);
			break;
		case Fourth:
			BaseFragment fragmentFourth = new MapFragment();
			saveStageObject = new SaveStageObject(fragmentFourth.getTagName(),
					new Bundle(), fragmentFourth.getmActionFragment(),
					fragmentFourth.getClass(), ETabBelong.Fourth);
			break;
		case Fiveth:
			BaseFragment fragmentFiveth = new MenuFragment();
			saveStageObject = new SaveStageObject(fragmentFiveth.getTagName(),
					new Bundle(), fragmentFiveth.getmActionFragment(),
					fragmentFiveth.getClass(), ETabBelong.Fiveth);
			break;
		default:
			break;
		}

		return saveStageObject;
	}

	@Override
	public void onBackPressed() {
		// While the Square layout is showing, Back is
		// handled by the Square handler and never reaches the fragment stack.
		if (mSquareScreenHandler.mLayoutSquare.getVisibility() == View.VISIBLE) {
			mSquareScreenHandler.onBackButtonClick();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void displayTop() {
		super.displayTop();
		// Reaching the top while the Top overlay already shows closes the activity; otherwise the
		// overlay and bottom bar are restored with Top highlighted.
		if (this.mTopScreenHandler.mLayoutTop.getVisibility() == View.VISIBLE) {
			finish();
		} else {
			updateBottomNavigationBarStatus(TAB_TOP);

			this.mTopScreenHandler.mLayoutTop.setVisibility(View.VISIBLE);

			trackDimension();

			mBotNavigationView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected synchronized void onSwitchTab(ETabBelong tabBelong) {
		// If the Top handler holds a child bundle and the current fragment is a shop detail or
		// register/edit screen, or the extra flag is set, or the saved child is not a shop detail,
		// only Square is hidden and the flag reset; in every other case Top is shown and the
		// dimension tracked. The base switch runs afterwards either way.
		if (tabBelong == ETabBelong.First) {
			if ((mTopScreenHandler.mBundleChildTop != null)
					&& ((getCurrentFragment() instanceof MapShopDetailFragment)
							|| (getCurrentFragment() instanceof RegisterOrEditFragment)
							|| mTopScreenHandler.mIsFragmentExtra
							|| !(mTopScreenHandler.mFragmentChildTop instanceof MapShopDetailFragment))) {

				mSquareScreenHandler.mLayoutSquare.setVisibility(View.GONE);
				mTopScreenHandler.mIsFragmentExtra = false;
			} else {
				mTopScreenHandler.mLayoutTop.setVisibility(View.VISIBLE);

				trackDimension();
			}
			super.onSwitchTab(tabBelong);
		} else {
			// Leaving while Top shows discards its child bundle, so a later return to First takes
			// the show-Top branch; goToSquareTopScreen hides Top before switching, so its bundle
			// survives.
			if (mTopScreenHandler.mLayoutTop.getVisibility() == View.VISIBLE) {
				mTopScreenHandler.mBundleChildTop = null;
			}
			super.onSwitchTab(tabBelong);
		}
	}

	@Override
	protected void onPause() {
		Apsalar.unregisterApsalarReceiver();
		super.onPause();
		// Cleared after super.onPause; the flag comes from BaseActivity.
		isActive = false;
	}

	@Override
	public void replaceFragmentRoot(final int containerId,
			BaseFragment instance, boolean isOnPop,
			Stack<SaveStageObject> stackStage) {

		super.replaceFragmentRoot(containerId, instance, isOnPop, stackStage);

		// Both overlays are hidden 500 ms after the root replacement, on the base class's handler.
		mBaseHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mTopScreenHandler.mLayoutTop.setVisibility(View.GONE);

				mSquareScreenHandler.mLayoutSquare.setVisibility(View.GONE);

			}
		}, 500);

	}

	@Override
	public void replaceFragment(int containerId, BaseFragment instance,
			boolean isOnPop, Stack<SaveStageObject> stackStage,
			boolean isOnSwitchTab) {

		super.replaceFragment(containerId, instance, isOnPop, stackStage,
				isOnSwitchTab);

		// The tab is read when the runnable runs, 100 ms later: only on Home, Map or Menu are both
		// overlays hidden, so Top and Square keep their overlays during replacements within their
		// own stack.
		mBaseHandler.postDelayed(new Runnable() {
			public void run() {
				if (mCurrentTab == ETabBelong.Third
						|| mCurrentTab == ETabBelong.Fourth
						|| mCurrentTab == ETabBelong.Fiveth) {

					mTopScreenHandler.mLayoutTop.setVisibility(View.GONE);

					mSquareScreenHandler.mLayoutSquare.setVisibility(View.GONE);

				}
			}
		}, 100);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_tab_top:
			// isOnSwitchTab comes from the base class; taps while it is true are ignored, so tab
			// switches do not overlap.
			if (!isOnSwitchTab) {
				onSwitchTab(ETabBelong.First);
				mSquareScreenHandler.mLayoutSquare.setVisibility(View.GONE);
				updateBottomNavigationBarStatus(TAB_TOP);
			}
			break;
		case R.id.relative_tab_square:
			if (!isOnSwitchTab) {
				// onSwitchTab runs while Top may still be visible, so the Top child bundle is
				// cleared before Top is hidden below; Square then opens with no pet type.
				onSwitchTab(ETabBelong.Second);

				mSquareScreenHandler.mLayoutSquare.setVisibility(View.VISIBLE);
				mSquareScreenHandler
						.setDisplayTutorial(TutorialPopup.OptionTutorial.WebView);
				mTopScreenHandler.mLayoutTop.setVisibility(View.GONE);

				mSquareScreenHandler.openHirobaScreen(null);
				updateBottomNavigationBarStatus(TAB_SQUARE);
			}
			break;
		case R.id.relative_tab_home:
			if (!isOnSwitchTab) {
				// Home, Map and Menu go through checkChangeTab, which also decides whether Top is
				// hidden.
				checkChangeTab(ETabBelong.Third);
				updateBottomNavigationBarStatus(TAB_HOME);
			}

			break;
		case R.id.relative_tab_map:
			if (!isOnSwitchTab) {
				checkChangeTab(ETabBelong.Fourth);
				updateBottomNavigationBarStatus(TAB_MAP);
			}

			break;
		case R.id.relative_tab_menu:
			if (!isOnSwitchTab) {
				checkChangeTab(ETabBelong.Fiveth);
				updateBottomNavigationBarStatus(TAB_MENU);
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Order matters: while Square is highlighted the listener gets every result; otherwise
		// TimeLineFragment gets any result code, ThemeDetailFragment and RegisterOrEditFragment
		// only RESULT_OK, and other results are not forwarded.
		if (mCurrentBottomTabIndex == TAB_SQUARE) {
			mOnGetFileListener.onGetFile(requestCode, resultCode, data);

		} else if (getCurrentFragment() instanceof TimeLineFragment) {
			TimeLineFragment timeLineFragment = (TimeLineFragment) getCurrentFragment();
			timeLineFragment.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK
				&& getCurrentFragment() instanceof ThemeDetailFragment) {
			ThemeDetailFragment themeDetailFragment = (ThemeDetailFragment) getCurrentFragment();
			themeDetailFragment.onActivityResult(requestCode, resultCode, data);
		}

		// add pet
		else if (resultCode == RESULT_OK
				&& getCurrentFragment() instanceof RegisterOrEditFragment) {
			RegisterOrEditFragment registerOrEditFragment = (RegisterOrEditFragment) getCurrentFragment();
			registerOrEditFragment.onActivityResult(requestCode, resultCode,
					data);
		}
	}

	/**
	 * Switch to the given tab; hides the Top layout unless the Top screen is
	 * showing on the first tab.
	 * 
	 * @param tab
	 *            tab to switch to
	 */
	private void checkChangeTab(ETabBelong tab) {
		// Top is left alone only when it already shows on the First tab; then onSwitchTab clears
		// its child bundle. Otherwise Top is hidden first, so the bundle is kept.
		if ((mTopScreenHandler.mLayoutTop.getVisibility() == View.VISIBLE)
				&& (mCurrentTab == ETabBelong.First)) {
			onSwitchTab(tab);
		} else {
			mTopScreenHandler.mLayoutTop.setVisibility(View.GONE);
			onSwitchTab(tab);
		}
	}

	private String getBreedingStatus() {
		// Maps the stored breeding status to the ad targeting value; anything other than CatDog,
		// Cat or Dog gives "none". status must be non-null, since equals is called on it.
		PetInfo.EBreedingStatus status = UserInfo
				.getBreedingStatus(getBaseContext());
		String breedingStatus;

		if (status.equals(PetInfo.EBreedingStatus.CatDog)) {
			breedingStatus = "cat dog";

		} else if (status.equals(PetInfo.EBreedingStatus.Cat)) {
			breedingStatus = "cat";

		} else if (status.equals(PetInfo.EBreedingStatus.Dog)) {
			breedingStatus = "dog";

		} else {
			breedingStatus = "none";
		}

		return breedingStatus;
	}

	public void getMandatoryViews() {
		// Each icon and label is looked up inside its own button, so it is taken from that
		// button's subtree.
		mBotNavigationView = findViewById(R.id.main_bottom_navigation);
		mTopTabButton = (RelativeLayout) findViewById(R.id.relative_tab_top);
		mTopTabImage = (ImageView) mTopTabButton
				.findViewById(R.id.img_tab_top);
		mTopTabText = (TextView) mTopTabButton.findViewById(R.id.text_top);

		mSquareTabButton = (RelativeLayout) findViewById(R.id.relative_tab_square);
		mSquareTabImage = (ImageView) mSquareTabButton
				.findViewById(R.id.img_tab_square);
		mSquareTabText = (TextView) mSquareTabButton
				.findViewById(R.id.text_square);

		mHomeTabButton = (RelativeLayout) findViewById(R.id.relative_tab_home);
		mHomeTabImage = (ImageView) mHomeTabButton
				.findViewById(R.id.img_tab_home);
		mHomeTabText = (TextView) mHomeTabButton.findViewById(R.id.text_home);

		mMapTabButton = (RelativeLayout) findViewById(R.id.relative_tab_map);
		mMapTabImage = (ImageView) mMapTabButton.findViewById(R.id.img_tab_map);
		mMapTabText = (TextView) mMapTabButton.findViewById(R.id.text_map);

		mMenuTabButton = (RelativeLayout) findViewById(R.id.relative_tab_menu);
		mMenuTabImage = (ImageView) mMenuTabButton
				.findViewById(R.id.img_tab_menu);
		mMenuTabText = (TextView) mMenuTabButton.findViewById(R.id.text_menu);

	}

	public void updateBottomNavigationBarStatus(int id) {
		// Update image and text of five tabs default
		mCurrentBottomTabIndex = id;
		mTopTabText.setTextColor(getResources().getColor(R.color.gray));
		mSquareTabText.setTextColor(getResources().getColor(R.color.gray));
		mHomeTabText.setTextColor(getResources().getColor(R.color.gray));
		mMapTabText.setTextColor(getResources().getColor(R.color.gray));
		mMenuTabText.setTextColor(getResources().getColor(R.color.gray));

		mTopTabImage.setImageResource(R.drawable.ic_top_tab_off);
		mSquareTabImage.setImageResource(R.drawable.ic_square_tab_off);
		mHomeTabImage.setImageResource(R.drawable.ic_home_tab_off);
		mMapTabImage.setImageResource(R.drawable.ic_map_tab_off);
		mMenuTabImage.setImageResource(R.drawable.ic_menu_tab_off);

		// Exactly one tab is highlighted; an id outside 1 to 5, for example 0, leaves all five
		// gray and off but is still stored as the current index.
		if (id == TAB_TOP) {
			mTopTabText.setTextColor(getResources().getColor(
					R.color.blue_green));
			mTopTabImage.setImageResource(R.drawable.ic_top_tab_on);
		} else if (id == TAB_SQUARE) {
			mSquareTabText.setTextColor(getResources().getColor(
					R.color.blue_green));
			mSquareTabImage.setImageResource(R.drawable.ic_square_tab_on);
		} else if (id == TAB_HOME) {
			mHomeTabText.setTextColor(getResources()
					.getColor(R.color.blue_green));
			mHomeTabImage.setImageResource(R.drawable.ic_home_tab_on);
		} else if (id == TAB_MAP) {
			mMapTabText.setTextColor(getResources()
					.getColor(R.color.blue_green));
			mMapTabImage.setImageResource(R.drawable.ic_map_tab_on);
		} else if (id == TAB_MENU) {
			mMenuTabText.setTextColor(getResources().getColor(
					R.color.blue_green));
			mMenuTabImage.setImageResource(R.drawable.ic_menu_tab_on);
		}
	}

	/**
	 * replace fragment
	 * 
	 * @param fragment
	 * @param bundle
	 */
	public void onChangeFragment(BaseFragment fragment, Bundle bundle) {
		// Hides Square, then passes only the fragment's class and the bundle to the base root
		// replacement message.
		mSquareScreenHandler.mLayoutSquare.setVisibility(View.GONE);
		sendMessageReplaceRoot(fragment.getClass(), bundle);
	}

	public void galleryIntent(int request) {
		// Opens a chooser for any image type; the pick comes back through onActivityResult with
		// request as its code.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select File"),
				request);
	}

	public void handlerBackTimeLine() {
		// On First, Back goes through onBackPressed, which routes to the Square handler when its
		// layout shows; on Third the stack is popped; other tabs do nothing.
		if (mCurrentTab == ETabBelong.First) {
			onBackPressed();
		} else if (mCurrentTab == ETabBelong.Third) {
			sendMessagePop();
		}
	}

	public void openTabThird() {
		// Switches the stack and highlight together like a Home tap, but without the Top-hiding
		// step of checkChangeTab.
		onSwitchTab(ETabBelong.Third);
		updateBottomNavigationBarStatus(TAB_HOME);
	}

	public void setOnGetFileListener(OnGetFileImageListener callback) {
		mOnGetFileListener = callback;
	}

	public void goToSquareTopScreen(String petType) {
		// Hiding Top before onSwitchTab keeps its child bundle, unlike a Square tab tap; petType
		// is passed to the Square screen, where the tab tap passes null.
		mTopScreenHandler.mLayoutTop.setVisibility(View.GONE);
		mSquareScreenHandler.mLayoutSquare.setVisibility(View.VISIBLE);
		mSquareScreenHandler.setDisplayTutorial(TutorialPopup.OptionTutorial.WebView);
		onSwitchTab(ETabBelong.Second);
		updateBottomNavigationBarStatus(TAB_SQUARE);
		mSquareScreenHandler.openHirobaScreen(petType);
	}

	public void onRefreshTop() {
		this.mTopScreenHandler.onRefresh();
	}

	/**
	 * This function shows progress dialog
	 */
	public void showProgressDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// One dialog is created lazily and reused, each call resetting its style and
				// message; Back or an outside touch can cancel it.
				if (mProDialog == null)
					mProDialog = new ProgressDialog(MainActivity.this);
				mProDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProDialog.setMessage(getString(R.string.dialog_loading));
				mProDialog.setCancelable(true);
				mProDialog.setIndeterminate(true);
				mProDialog.setCanceledOnTouchOutside(true);
				try {
					// show throws BadTokenException when the activity's window is no longer valid;
					// it is logged and the dialog stays hidden.
					mProDialog.show();
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * This function hides progress dialog
	 */
	public void hideProgressDialog() {
		// Dismissal is posted to the same handler as showing, straight from the calling thread,
		// so a show followed by a hide run in that order.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Nothing to dismiss if show never ran.
				if (mProDialog != null) {
					mProDialog.dismiss();
				}
			}
		});
	}

	private void checkNumberStartApp() {
		// Exact match, so counts of 19 or 21 show nothing.
		if (Utils.getNumberStartApp(getBaseContext()) == 20) {
			showPopup20NumberStartApp();
		}
	}

	private void showPopup20NumberStartApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage(getResources()
				.getString(R.string.rate_dialog_message));
		builder.setPositiveButton(
				getResources().getString(R.string.rate_dialog_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						trackEventReviewApp(getResources().getString(
								R.string.ga_action_review_ok));

						String appPackageName = getPackageName();

						try {
							// Tries the market scheme first and falls back to the web store
							// listing when no activity handles it.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id="
											+ appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id="
											+ appPackageName)));
						}
					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.rate_dialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						trackEventReviewApp(getResources().getString(
								R.string.ga_action_review_cancel));
					}
				});

		AlertDialog dialog = builder.show();
		// must call show() prior to fetching text view
		TextView messageView = (TextView) dialog
				.findViewById(android.R.id.message);
		// Centers the message text; outside touches no longer dismiss this dialog.
		messageView.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void trackEventReviewApp(String category) {

		try {
			// The event carries the review category, the chosen button's action, the versionName
			// as label and -1 as value; if the package lookup fails, no event is sent.
			String version = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			EventInfo ei = new EventInfo(getResources().getString(
					R.string.ga_category_review), category, version, -1L, null);
			GoogleAnalyticHandler.trackEvent(ei, getBaseContext());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void trackDimension() {
		String[] petBreedingStatusArray = getResources().getStringArray(
				R.array.breeding_status_array);
		// type indexes breeding_status_array, which needs at least five entries: no profile gives
		// 0; with no pets LikeCat gives 1, LikeDog 0, anything else 2; with pets, a first pet
		// whose breeding status is 1 gives 3, any other 4. A petless cat lover thus reports entry
		// 1.
		int type = 0;
		UserInfo userInfo = UserInfo.getUserProfile(getBaseContext());
		if (userInfo != null) {
			ArrayList<PetInfo> listPet = userInfo.getPetInfoList();
			if (listPet == null || listPet.isEmpty()) {
				if (userInfo.getInterested() == UserInfo.Interested.LikeCat) {
					type = 1;
				} else if (userInfo.getInterested() == UserInfo.Interested.LikeDog) {
					type = 0;
				} else {
					type = 2;
				}

			} else {
				if (listPet.get(0).getBreedingStatus() == 1) {
					type = 3;
				} else {
					type = 4;
				}

			}
		}

		// track google analytics
		String tracking = GoogleAnalyticIdGettter.getTrackingId(
				TopScreenHandler.class, false);

		// Reported under the tracking id looked up for TopScreenHandler, so it counts toward the
		// Top screen.
		GoogleAnalyticHandler.trackDimension(getBaseContext(), tracking,
				petBreedingStatusArray[type]);
	}

	private void checkTrackingResume() {
		// Matches displayTop and onSwitchTab, which also track only when Top is visible.
		if (this.mTopScreenHandler.mLayoutTop.getVisibility() == View.VISIBLE) {
			trackDimension();
		}
	}

}
