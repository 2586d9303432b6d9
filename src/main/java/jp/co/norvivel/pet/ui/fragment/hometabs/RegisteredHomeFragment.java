/*
 * Runs the home screen for a registered user's pets: up to three pet tabs, the selected pet's
 * name, age, kind and round avatar, a cross-fading photo slider, and six rows of two themes. Each
 * onStart reads the pet list from UserProfileManager, restores the saved tab from
 * SharePreferenceUtils and selects it. Selecting a tab with a pet saves its position, fills the
 * pet's views and sends a theme request. Handler100Theme's reply merges the pet's stored themes
 * with the server's list into 12, feeds their image paths to the slider loop on mSliderHandler and
 * rebuilds the theme rows. When a request fails, mIsRecallThemeApi lets the next scroll end resend
 * it, and clicks replace this fragment with the register, theme list or theme detail screens.
 */
package jp.co.norvivel.pet.ui.fragment.hometabs;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.common.sharepreference.SharePreferenceUtils;
import jp.co.norvivel.pet.global.UserProfileManager;
import jp.co.norvivel.pet.service.GetThemeService;
import jp.co.norvivel.pet.service.entity.ListTheme;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.ui.adapter.ListThemeAdapter;
import jp.co.norvivel.pet.ui.customview.ObservableScrollView;
import jp.co.norvivel.pet.ui.customview.ScrollViewListener;
import jp.co.norvivel.pet.ui.popup.TutorialPopup;
import jp.co.norvivel.pet.util.BitmapUtils;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;
import jp.quademex.util.IDialogDismissCallback;

public class RegisteredHomeFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ScrollViewListener, IDialogDismissCallback {

    /**
     * One tab per pet position; setselectTab maps TAB_1, TAB_2 and TAB_3 to list positions 0, 1
     * and 2.
     */
    private enum Tab {
        TAB_1,
        TAB_2,
        TAB_3
    }

    /**
     * Key for the pet id, which initCurentPetData stores in mImageDirectory and gotoListTheme
     * passes on.
     */
    private static final String BUNDLE_KEY_IMAGE_DIRECTORY = "BUNDLE_KEY_IMAGE_DIRECTORY";
    private static final String BUNDLE_KEY_SELECT_TAB_DEFAULT = "BUNDLE_KEY_SELECT_TAB_DEFAULT";
    private static final String BUNDLE_KEY_PET_INFO = "BUNDLE_KEY_PET_INFO";

    private ObservableScrollView mScrollView;
    private TextView mTextTab1, mTextTab2, mTextTab3, mTextPetName, mTextPetAge, mTextPetType, mTvTutorialTheme;
    private LinearLayout mLayouTheme;
    private FrameLayout mFrameDivider1, mFrameDivider2, mFrameDivider3, mLayoutPetSecond;
    private ImageView mImgSlider1, mImgSlider2, mImagePet, mImgChangeAge, mBtnBack;
    private TextView mTopNavigationTitle;

    private Handler mSliderHandler;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;

    /**
     * Selected tab; onClick compares against it so tapping the current tab does not reload the
     * pet.
     */
    private Tab mTab = Tab.TAB_1;

    private String mImageDirectory;
    /**
     * Index of the next photo to fade in; it is reduced modulo the list size before each use, so
     * it may grow past the end between uses.
     */
    private int mCurrentSliderIndex;
    /**
     * Themes of the current pet, filled by setUpListNewTheme to at least 12 entries; the grid
     * shows the first 12.
     */
    private ArrayList<ThemeInfo> mListThemeInfo;
    private PetInfo mCurentPet;
    private ArrayList<PetInfo> mArrayListPet;

    private int mCurentPetPosition;
    /**
     * Image paths for the slider; null until the first successful theme reply, then cleared on
     * each new request.
     */
    private ArrayList<String> mListPhotoStream;
    /**
     * True while a scroll end may resend the theme request; it starts true, is set false on
     * success or when the retry is sent, and set true again on any failure.
     */
    private boolean mIsRecallThemeApi = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only views and listeners are set up here; pet data and the theme request wait for
        // onStart, so they are refreshed each time the screen becomes visible.
        mContainView = inflater.inflate(R.layout.fragment_registered_home, container, false);
        getMandatoryViews();
        buildEvents();
        return mContainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initTabPet selects a tab and, through initPageData, sends the theme request before
        // initImageSlider runs; the reply's code uses mSliderHandler and the animations that
        // initImageSlider creates.
        initTabPet();
        initNavigationbar();
        initImageSlider();

        // Both calls return the scroll view to the top each time the screen starts.
        mScrollView.pageScroll(View.FOCUS_UP);
        mScrollView.scrollTo(0, 0);
        // The tutorial popup opens only while Utils.getFirstOpenHome returns false.
        setDisplayTutorial();
    }

    /**
     * Ends the slide loop; the theme reply of the next onStart starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        mSliderHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For gridview_list_theme, position indexes mListThemeInfo directly; the per-row grids
        // built in getItemTheme use their own listener instead.
        switch (parent.getId()) {
            case R.id.gridview_list_theme:
                goToThemeDetail(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click with no pet at that position still updates mTab, and initPageData then opens
        // the register screen instead of loading a pet.
        switch (v.getId()) {
            case R.id.text_pet_name_1:
                if (mTab != Tab.TAB_1) {
                    mTab = Tab.TAB_1;
                    setselectTab(mTab);
                }
                break;
            case R.id.text_pet_name_2:
                if (mTab != Tab.TAB_2) {
                    mTab = Tab.TAB_2;
                    setselectTab(mTab);
                }
                break;
            case R.id.text_pet_name_3:
                if (mTab != Tab.TAB_3) {
                    mTab = Tab.TAB_3;
                    setselectTab(mTab);
                }
                break;
            case R.id.image_change_pet_age:
                changeAgeOfPet();
                break;
            // The current pet goes under RegisterOrEditFragment.BUNDLE_PET, unlike the empty-tab
            // path in initPageData, which sends a null bundle.
            case R.id.image_edit_profile:
                Bundle bundle = new Bundle();
                bundle.putSerializable(RegisterOrEditFragment.BUNDLE_PET, mCurentPet);
                sendMessageReplace(mBaseFragmentCallback, RegisterOrEditFragment.class, bundle);
                break;
            case R.id.open_theme:
                gotoListTheme();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Sends at most one retry per failure: the flag drops to false here and only a failed
        // reply sets it back to true.
        if(mIsRecallThemeApi){
            mIsRecallThemeApi = false;
            request100Theme();
        }
    }

    /**
     * Nothing happens when the tutorial popup closes.
     */
    @Override
    public void onDismiss(DialogFragment dialog, boolean isNeedRefresh, Object data) {

    }

    private void getMandatoryViews() {
        mScrollView = (ObservableScrollView) mContainView.findViewById(R.id.scroll_home);
        mTextTab1 = (TextView) mContainView.findViewById(R.id.text_pet_name_1);
        mTextTab2 = (TextView) mContainView.findViewById(R.id.text_pet_name_2);
        mTextTab3 = (TextView) mContainView.findViewById(R.id.text_pet_name_3);
        mFrameDivider1 = (FrameLayout) mContainView.findViewById(R.id.frame_divider_1);
        mFrameDivider2 = (FrameLayout) mContainView.findViewById(R.id.frame_divider_2);
        mFrameDivider3 = (FrameLayout) mContainView.findViewById(R.id.frame_divider_3);
        mLayoutPetSecond = (FrameLayout) mContainView.findViewById(R.id.layout_pet_second);
        mImgChangeAge = (ImageView) mContainView.findViewById(R.id.image_change_pet_age);
        mTvTutorialTheme = (TextView) mContainView.findViewById(R.id.text_tutorial_theme);

        mTopNavigationTitle = (TextView) mContainView.findViewById(R.id.text_title);
        mBtnBack = (ImageView) mContainView.findViewById(R.id.img_left_button);

        mImgSlider1 = (ImageView) mContainView.findViewById(R.id.img_slider1);
        mImgSlider2 = (ImageView) mContainView.findViewById(R.id.img_slider2);
        // The slider starts with img_slider1 shown and img_slider2 hidden; slideAutomatically
        // picks the incoming view from img_slider1's visibility.
        mImgSlider1.setVisibility(View.VISIBLE);
        mImgSlider2.setVisibility(View.GONE);
        mTextPetName = (TextView) mContainView.findViewById(R.id.text_pet_name);
        mTextPetAge = (TextView) mContainView.findViewById(R.id.text_pet_age);
        mTextPetType = (TextView) mContainView.findViewById(R.id.text_pet_type);
        mImagePet = (ImageView) mContainView.findViewById(R.id.image_pet);
        mLayouTheme = (LinearLayout) mContainView.findViewById(R.id.layout_item_theme);
    }

    private void buildEvents() {
        mTextTab1.setOnClickListener(this);
        mTextTab2.setOnClickListener(this);
        mTextTab3.setOnClickListener(this);

        mScrollView.setScrollViewListener(this);
        mImgChangeAge.setOnClickListener(this);
        mContainView.findViewById(R.id.image_edit_profile).setOnClickListener(this);
        mContainView.findViewById(R.id.image_go_to_album).setOnClickListener(this);
        mContainView.findViewById(R.id.open_theme).setOnClickListener(this);
    }

    /**
     * Each branch clears every tab's highlight and the old theme rows, colors the chosen tab blue,
     * shows its divider and loads the pet at that tab's position.
     */
    private void setselectTab(Tab tab) {
        switch (tab) {
            case TAB_1:
                unSelectAllTab();
                mTextTab1.setTextColor(getResources().getColor(R.color.blue));
                mFrameDivider1.setVisibility(View.VISIBLE);
                initPageData(0);
                break;
            case TAB_2:
                unSelectAllTab();
                mTextTab2.setTextColor(getResources().getColor(R.color.blue));
                mFrameDivider2.setVisibility(View.VISIBLE);
                initPageData(1);
                break;
            case TAB_3:
                unSelectAllTab();
                mTextTab3.setTextColor(getResources().getColor(R.color.blue));
                mFrameDivider3.setVisibility(View.VISIBLE);
                initPageData(2);
                break;
            default:
                break;
        }
    }

    private void unSelectAllTab() {
        mTextTab1.setTextColor(getResources().getColor(R.color.gray));
        mTextTab2.setTextColor(getResources().getColor(R.color.gray));
        mTextTab3.setTextColor(getResources().getColor(R.color.gray));
        mFrameDivider1.setVisibility(View.INVISIBLE);
        mFrameDivider2.setVisibility(View.INVISIBLE);
        mFrameDivider3.setVisibility(View.INVISIBLE);

        // Removing the rows here keeps the previous pet's themes off screen while the new request
        // is pending.
        mLayouTheme.removeAllViews();
    }

    private void initTabPet() {
        // setCurrentTab runs before the labels are set, so the selected pet loads first; tabs
        // beyond the list size keep their layout text.
        mArrayListPet = UserProfileManager.getInstance().getUserInfo().getPetInfoList();
        setCurrentTab();

        if (mArrayListPet.size() >= 1)
            mTextTab1.setText(mArrayListPet.get(0).getPetName());
        if (mArrayListPet.size() >= 2)
            mTextTab2.setText(mArrayListPet.get(1).getPetName());
        if (mArrayListPet.size() == 3)
            mTextTab3.setText(mArrayListPet.get(2).getPetName());

        // With fewer than two pets, layout_pet_second is hidden.
        if (mArrayListPet.size() < 2) {
            mLayoutPetSecond.setVisibility(View.GONE);
        }
    }

    private void setCurrentTab() {
        // The saved position is clamped to the last pet index; for example, saved position 2 with
        // two pets becomes 1 and selects TAB_2. With no pets it becomes -1, falls to TAB_3, and
        // initPageData(2) then sees 2 > -1 and opens the register screen.
        mCurentPetPosition = SharePreferenceUtils.getsInstance().getValue(SharePreferenceUtils.CURRENT_POSITON_PET, 0);
        if (mCurentPetPosition >= mArrayListPet.size()) {
            mCurentPetPosition = mArrayListPet.size() - 1;
        }
        if (mCurentPetPosition == 0) {
            mTab = Tab.TAB_1;
        } else if (mCurentPetPosition == 1) {
            mTab = Tab.TAB_2;
        } else {
            mTab = Tab.TAB_3;
        }
        setselectTab(mTab);
    }

    private void initNavigationbar() {
        // The title uses the album title string and the back button is hidden on this screen.
        mTopNavigationTitle.setText(getActivity().getResources().getString(R.string.fragment_album_title));
        mBtnBack.setVisibility(View.GONE);
    }

    private void initPageData(int position) {
        // Example: with two pets, position 2 exceeds the last index 1, so the register screen
        // opens and the saved position is left unchanged.
        if (position > mArrayListPet.size() - 1) {
            sendMessageReplace(mBaseFragmentCallback, RegisterOrEditFragment.class, null);
        } else {
            // The position is saved before initCurentPetData, which reads the pet back from this
            // same preference.
            SharePreferenceUtils.getsInstance().setValue(SharePreferenceUtils.CURRENT_POSITON_PET, position);
            initCurentPetData();
            request100Theme();
        }
    }

    private void initImageSlider() {
        // A new Handler is created on every onStart; onStop clears the one in use before it is
        // replaced.
        mSliderHandler = new Handler();
        mFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        mFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
    }

    private void slideAutomatically(final boolean isFadeIn) {
        // Reset each call because the empty-list branch switches img_slider1 to FIT_CENTER.
        mImgSlider1.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final ImageView fadeInView, outgoingView;
        // When img_slider1 is visible, img_slider2 is the incoming view and img_slider1 the
        // outgoing one; otherwise the roles are reversed.
        if (mImgSlider1.getVisibility() == View.VISIBLE) {
            fadeInView = mImgSlider2;
            outgoingView = mImgSlider1;
        } else {
            fadeInView = mImgSlider1;
            outgoingView = mImgSlider2;
        }

        // Both shared Animation objects get new listeners on every call, so the listeners always
        // act on this call's views.
        mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The next fade-out is posted 3000 ms after a fade-in ends, on mSliderHandler, so
                // onStop and a new theme reply can cancel it.
                mSliderHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideAutomatically(false);
                    }
                }, 3 * 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The faded view is hidden before the next fade-in is posted, so that call sees
                // the new visibility when it picks its views.
                outgoingView.setVisibility(View.GONE);
                mSliderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        slideAutomatically(true);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Only with two or more photos does the loop animate; a single photo is set on img_slider1
        // with no animation, which ends the loop, and an empty list shows the placeholder.
        if (mListPhotoStream.size() > 0) {
            Bitmap bitmap;

            if(mListPhotoStream.size() > 1){
                if (isFadeIn) {
                    // Wrapping before use keeps the index valid after the list shrinks: index 5
                    // with 5 photos gives 0, and index 7 with 3 photos gives 1.
                    mCurrentSliderIndex = mCurrentSliderIndex % mListPhotoStream.size();
                    bitmap = BitmapUtils.getBitmapFromPath(mListPhotoStream.get(mCurrentSliderIndex));
                    fadeInView.setImageBitmap(bitmap);
                    mCurrentSliderIndex++;
                    fadeInView.clearAnimation();
                    fadeInView.startAnimation(mFadeInAnimation);
                    fadeInView.setVisibility(View.VISIBLE);
                } else {
                    // Fade out image
                    outgoingView.clearAnimation();
                    outgoingView.startAnimation(mFadeOutAnimation);
                }
            } else {
                bitmap = BitmapUtils.getBitmapFromPath(mListPhotoStream.get(0));
                mImgSlider1.setImageBitmap(bitmap);
            }

        } else {
            // The dog check comes first; when neither status matches, img_slider1 keeps its
            // previous drawable but still switches to FIT_CENTER.
            if (mCurentPet.getBreedingDog() == PetInfo.EBreedingStatus.Dog) {
                mImgSlider1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.shape_slide_empty_dog));
            } else if (mCurentPet.getBreedingCat() == PetInfo.EBreedingStatus.Cat) {
                mImgSlider1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.shape_slide_empty_cat));
            }
            mImgSlider1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImgSlider2.setImageBitmap(null);
        }

    }

    /**
     * Toggles mTextPetAge between the pet's own age and its converted human-age range, choosing by
     * whether the current text contains the year suffix.
     */
    private void changeAgeOfPet() {
        String agePet = mCurentPet.getYearAge() + getResources().getString(R.string.article_header_year)
                + mCurentPet.getMonthAge() + getResources().getString(R.string.article_header_month)
                + mCurentPet.getDayAge() + getResources().getString(R.string.article_header_day);
        // A fixed label wrapped in a font tag so that Html.fromHtml draws it in that color before
        // the human-age range.
        String textSpecical = "<font color='#31B5D1'>人年齢</font>";
        String agePerson = getResources().getString(R.string.article_header_converted_about) + mCurentPet.getMinAge()
                + getResources().getString(R.string.article_header_converted_tlide) + mCurentPet.getMaxAge()
                + getResources().getString(R.string.article_header_converted_age);

        // Empty text, or text without the year suffix, means the human age is showing or nothing
        // is, so the pet's own age is shown next; initCurentPetData clears the text, so loading a
        // pet always shows its own age first.
        if(mTextPetAge.getText() == null || mTextPetAge.getText().toString().isEmpty()
                || mTextPetAge.getText().toString().indexOf(getResources().getString(R.string.article_header_year)) == -1){

            Spannable span = new SpannableString(agePet);

            // The three numbers are drawn 1.5 times larger; the year suffix is taken as one
            // character.
            int start = 0, end = String.valueOf(mCurentPet.getYearAge()).length();
            span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Example: year 3, month 10 and day 5 give spans over offsets 0 to 1, 2 to 4 and 6 to
            // 7.
            start = end + 1;
            end = start + String.valueOf(mCurentPet.getMonthAge()).length();
            span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // the month suffix takes two characters
            start = end + 2;
            end = start + String.valueOf(mCurentPet.getDayAge()).length();
            span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTextPetAge.setText(span);

        } else {
            mTextPetAge.setText(Html.fromHtml(textSpecical + " " + agePerson));
        }
    }

    private void gotoListTheme() {
        Bundle bundleTheme = new Bundle();
        bundleTheme.putString(BUNDLE_KEY_IMAGE_DIRECTORY, mImageDirectory);
        // The pet goes in as a Parcelable here but as a Serializable in other bundles, so PetInfo
        // has to implement both.
        bundleTheme.putParcelable(BUNDLE_KEY_PET_INFO, mCurentPet);
        bundleTheme.putBoolean(BUNDLE_KEY_SELECT_TAB_DEFAULT, true);
        sendMessageReplace(mBaseFragmentCallback, ListThemeFragment.class, bundleTheme);
    }

    /**
     * Called from the per-row grids, which already hold the ThemeInfo of the tapped cell.
     */
    private void goToThemeDetail(ThemeInfo themeInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ThemeDetailFragment.BUNDLE_THEME_INFO, themeInfo);
        bundle.putSerializable(ThemeDetailFragment.BUNDLE_PET_INFO, mCurentPet);
        sendMessageReplace(mBaseFragmentCallback, ThemeDetailFragment.class, bundle);
    }

    /**
     * Indexes mListThemeInfo by grid position, so it needs a loaded theme list.
     */
    private void goToThemeDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ThemeDetailFragment.BUNDLE_THEME_INFO, mListThemeInfo.get(position));
        bundle.putSerializable(ThemeDetailFragment.BUNDLE_PET_INFO, mCurentPet);
        sendMessageReplace(mBaseFragmentCallback, ThemeDetailFragment.class, bundle);
    }

    private void initCurentPetData() {
        mCurentPetPosition = SharePreferenceUtils.getsInstance().getValue(SharePreferenceUtils.CURRENT_POSITON_PET, 0);
        // get can succeed here only because initPageData checks the position against the list size
        // before saving it.
        mCurentPet = mArrayListPet.get(mCurentPetPosition);
        mImageDirectory = mCurentPet.getPetId();
        // Cleared so that changeAgeOfPet below shows the pet's own age.
        mTextPetAge.setText("");
        mImgChangeAge.setVisibility(View.VISIBLE);

        mTextPetName.setText(mCurentPet.getPetName());

        changeAgeOfPet();

        // The kind name appears in parentheses; without one, the age toggle is hidden when
        // breeding status is 1.
        if (!TextUtils.isEmpty(mCurentPet.getPetKindName())) {
            String petKind = "(" + mCurentPet.getPetKindName() + ")";
            mTextPetType.setText(petKind);
            mTextPetType.setVisibility(View.VISIBLE);
        } else {
            if (mCurentPet.getBreedingStatus() == 1) {
                mImgChangeAge.setVisibility(View.GONE);
            }
            mTextPetType.setVisibility(View.GONE);
        }
        String tutorialTheme;
        // Breeding status 1 selects the dog text, sample icon and later the dog themes; any other
        // value selects the cat ones.
        if (mCurentPet.getBreedingStatus() == 1) {
            tutorialTheme = getResources().getString(R.string.dog) + getResources().getString(R.string.fragment_home_theme_description);
        } else {
            tutorialTheme = getResources().getString(R.string.cat) + getResources().getString(R.string.fragment_home_theme_description);
        }
        mTvTutorialTheme.setText(tutorialTheme);

        Bitmap avatarBitmap = null;
        // The avatar comes from the stored file path only when the file exists; otherwise the dog
        // or cat sample icon is used, then cropped to a circle.
        if(!TextUtils.isEmpty(mCurentPet.getmPetImage())){
            File avatarFile = new File(mCurentPet.getmPetImage());
            if(avatarFile.exists()){
                avatarBitmap = Utils.getBitmapFromFile(getActivity(), avatarFile);
            }
        }

        if(avatarBitmap == null){
            if (mCurentPet.getBreedingStatus() == 1) {
                avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_dog_sampleicon);
            } else {
                avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_cat_sampleicon);
            }
        }

        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), avatarBitmap);
        drawable.setCircular(true);
        mImagePet.setImageDrawable(drawable);

    }

    /**
     * Builds 6 rows of two themes each, using indexes 0 to 11, so mListThemeInfo must hold at
     * least 12 entries. The rows of an earlier reply are removed first, so two replies to
     * requests sent close together do not stack two sets.
     */
    private void initGridViewListTheme() {
        mLayouTheme.removeAllViews();
        int index = 0;
        // Each row is its own two-cell GridView; the outer loop stops after six rows.
        for (int i = 0; i < 6 && index < 12; i++) {

            ArrayList<ThemeInfo> listTheme = new ArrayList<>();
            listTheme.add(mListThemeInfo.get(index++));
            listTheme.add(mListThemeInfo.get(index++));

            mLayouTheme.addView(getItemTheme(listTheme));
        }

    }

    private View getItemTheme(final ArrayList<ThemeInfo> listTheme) {
        // Inflated with no parent because it is added to mLayouTheme by the caller.
        GridView gridView = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.row_theme, null);
        ListThemeAdapter adapter = new ListThemeAdapter(getContext(), listTheme, mCurentPet.getBreedingStatus());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts only within this row, so it is 0 or 1 and indexes the row's
                // two-entry list.
                goToThemeDetail(listTheme.get(position));
            }
        });
        return gridView;
    }

    /**
     * Starts from the themes stored on the device for this pet, then appends server themes in
     * order until there are 12, skipping any whose id and group id both match an entry already
     * present. If 12 or more are stored, no server themes are added. The server list must hold
     * enough distinct entries to reach 12, since index i grows with no bound check. Example: 4
     * stored themes and a first server entry equal to one of them: that entry is skipped and the
     * next 8 are added.
     */
    private void setUpListNewTheme(ArrayList<ThemeInfo> listThemRaw) {
        mListThemeInfo = (ArrayList<ThemeInfo>) ThemeInfo.getListTheme(mCurentPet.getPetId(), getActivity());
        if (mListThemeInfo == null) {
            mListThemeInfo = new ArrayList<>();
        }
        int i = 0;
        while (mListThemeInfo.size() < 12) {
            boolean isAdd = true;
            ThemeInfo themeInfo = listThemRaw.get(i);
            for (int j = 0; j < mListThemeInfo.size(); j++) {
                if (mListThemeInfo.get(j).getId().equals(themeInfo.getId()) && mListThemeInfo.get(j).getGroupId().equals(themeInfo.getGroupId())) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                mListThemeInfo.add(themeInfo);
            }
            i++;
        }
    }

    private void setDisplayTutorial() {
        // The popup passes this fragment as its dismiss callback, which is onDismiss above.
        boolean isOpenHome = Utils.getFirstOpenHome(getActivity());
        if (!isOpenHome) {
            FragmentManager fm = getActivity().getFragmentManager();
            TutorialPopup tutorialPopup = new TutorialPopup(this, this, TutorialPopup.OptionTutorial.HomePet);
            tutorialPopup.show(fm, "");
        }
    }

    private void request100Theme(){
        GetThemeService getListThemeService = new GetThemeService();
        // The pet's breeding status, sent as text, chooses the theme list; the reply arrives in
        // Handler100Theme.
        getListThemeService.requestAPI(new Handler100Theme(this), mCurentPet.getBreedingStatus() + "");

        if (mListPhotoStream != null) {
            // Clearing the paths at once means a slide step that runs before the reply shows the
            // empty placeholder instead of the last pet's photos.
            mListPhotoStream.clear();
        }
    }

    /**
     * Inner class so the reply can write the fragment's fields; the fragment is also passed to the
     * base callback.
     */
    class Handler100Theme extends BaseCallbackService{

        public Handler100Theme(ICallBackService callBack) {
            super(callBack);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);

            // All reply handling is posted to mHandler and applied only when the status is OK,
            // data is present and the fragment still has an activity.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (returnCode == EStatusCode.StatusOk && data != null && getActivity() != null) {
                        mIsRecallThemeApi = false;
                        // Xu ly danh sach gom 100 theme
                        ListTheme listTheme = (ListTheme)data;
                        setUpListNewTheme(listTheme.getListTheme());

                        if (mListPhotoStream == null) {
                            mListPhotoStream = new ArrayList<>();
                        }
                        mListPhotoStream.clear();

                        // Paths are taken from every merged theme, so the slider can include
                        // themes beyond the 12 shown in the grid.
                        for (ThemeInfo theme : mListThemeInfo) {
                            if(!TextUtils.isEmpty(theme.getImage())){
                                mListPhotoStream.add(theme.getImage());
                            }
                        }
                        // Drops any step still pending from an earlier loop, so only one loop runs
                        // after the restart from a fade-out.
                        mSliderHandler.removeCallbacksAndMessages(null);
                        slideAutomatically(false);

                        initGridViewListTheme();
                    } else {
                        // A reply that is not OK, has no data or arrives after detach allows the
                        // next scroll end to resend the request.
                        mIsRecallThemeApi = true;
                    }
                }
            });

        }

        @Override
        public void onErroRequest(Exception error) {
            super.onErroRequest(error);
            // A failed request also allows the next scroll end to resend it.
            mIsRecallThemeApi = true;
        }
    }
}
