/*
 * Shows a pet's profile header (name, age, kind, avatar) above five category tabs and a grid of
 * themes for the chosen category. onCreateView binds the views and listeners. onStart then reads
 * the image directory, the pet and a default-tab flag from the arguments before it styles the
 * tabs, picks the start tab and fills the header. Selecting a tab saves it in shared preferences,
 * builds a storage directory name and requests that category's themes. The reply is matched
 * against stored image files and shown in the grid, and tapping an item opens its detail screen.
 */
package jp.co.norvivel.pet.ui.fragment.hometabs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.common.sharepreference.SharePreferenceUtils;
import jp.co.norvivel.pet.service.GetThemeByCategory;
import jp.co.norvivel.pet.service.entity.ListTheme;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.ui.adapter.ListThemeAdapter;
import jp.co.norvivel.pet.ui.widgets.ExpandableGridView;
import jp.co.norvivel.pet.util.Defines;
import jp.co.norvivel.pet.util.StorageUtils;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;

public class ListThemeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Key for the pet, stored as a Parcelable and read in onStart.
     */
    private static final String                BUNDLE_KEY_PET_INFO                    = "BUNDLE_KEY_PET_INFO";
    /** KEY TO GET DATA STRING FROM BUNDLE */
    private static final String                BUNDLE_KEY_IMAGE_DIRECTORY             = "BUNDLE_KEY_IMAGE_DIRECTORY";
    /**
     * Key for a boolean. onStart removes it after reading it as true, so only that start forces
     * tab 1 and later starts restore the saved tab.
     */
    private static final String                BUNDLE_KEY_SELECT_TAB_DEFAULT          = "BUNDLE_KEY_SELECT_TAB_DEFAULT";

    /** CATEGORY THEME SELECTED*/
    private String                             mCurentCategory                        = Tab.TAB_1;

    /** CURENT PET */
    private PetInfo                            mCurentPet;
    /** IMAGE DIRECTORY */
    private String                             mImageDirectory;

    /**
     * Set in selectTab as the storage prefix, then "_", the image directory, "_" and the category.
     * With image directory "a" and tab 3 this gives prefix_a_3. syncListTheme reads its files from
     * there.
     */
    private String mThemeDirectory;

    /** THIS FRAGMENT WANT DEFAULT SELCTED TAB? */
    private boolean                            mIsSelectTabDefault;

    /** COLLECTION OF OBJECT THEME IN A CATEGORY */
    private ArrayList<ThemeInfo>               mListThemeInfo;

    /** OBJECT TO PARSER RESULTS FROM REQUEST API */
    private ListTheme                          mListTheme;

    /** TAB IDS AND TAB HEIGHTS */
    private static class Tab {

        /** TAB WITH A CATEGORY */
        public static final String TAB_1  = "1";
        /**
         * Tab ids double as the category value sent to the API and the value saved in preferences.
         */
        public static final String TAB_2  = "2";
        public static final String TAB_3  = "3";
        public static final String TAB_4  = "4";
        public static final String TAB_5  = "5";

        /**
         * These are dimension resource ids, not pixels. setTabHeight resolves them, giving the
         * selected tab the taller height and the others the normal one.
         */
        public static final int HEIGHT = R.dimen.positive_35dp;
        public static final int HEIGHT_ACTIVE = R.dimen.positive_42dp;
    }

    /** CURRENT TAB SELECTION */
    private String                             mCurrentTab;

    /** TAB WITH PHOTO OF THEME COLLECTIONS BELONG TO A CATEGORY */
    private View                               mTab1, mTab2, mTab3, mTab4, mTab5;

    /**
     * mImgChangeAge toggles the age text between its two forms. initPetData hides it for a dog
     * with no kind code.
     */
    private ImageView                          mImagePet,mImgChangeAge;

    /** TAB DIVIDER COLOR */
    private FrameLayout                        mFrameTabDivider;

    /** TEXT NAME PET */
    private TextView                           mTextName;
    /** TEXT AGE OF PET */
    private TextView                           mTextAge;
    /** TEXT TYPE OF PET */
    private TextView                           mTextType;

    /** THUMNAIL THEME COLLECTIONS */
    private ExpandableGridView                 mGvListTheme;

    /** TUTORIAL TEXT GUIDE SELECT THEME */
    private TextView                           mTextTutorial;

    /** THIS VARIABLE TO DETECT PET ONPAUSE */
    private boolean                            mIsChangeAge                     = true;

    // THIS VARIABLE IS FOR NAVIGATION BAR
    private TextView                           mTopNavigationTitle;
    /**
     * Made visible in initNavigationbar; a click pops this fragment.
     */
    private ImageView                          mBtnBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound here before buildEvents adds listeners, and before onStart fills
        // them.
        mContainView = inflater.inflate(R.layout.fragment_list_theme, container, false);
        getMandatoryViews();
        buildEvents();
        return mContainView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // With no arguments the fields keep whatever values they already held.
        if (getArguments() != null) {
            mImageDirectory = getArguments().getString(BUNDLE_KEY_IMAGE_DIRECTORY);
            mCurentPet = getArguments().getParcelable(BUNDLE_KEY_PET_INFO);
            mIsSelectTabDefault = getArguments().getBoolean(BUNDLE_KEY_SELECT_TAB_DEFAULT);
            if (mIsSelectTabDefault) {
                // Removing the flag means a later onStart, for example after coming back from the
                // detail screen, reads false and restores the saved tab.
                getArguments().remove(BUNDLE_KEY_SELECT_TAB_DEFAULT);
            }
        }
        // The arguments must be read first. initTab leads to selectTab, which uses mImageDirectory
        // for the directory name and the pet's breeding status for the request.
        checkTabBlueCat();
        initTab();
        initPetData();
        initNavigationbar();
    }

    private void initNavigationbar(){
        mTopNavigationTitle.setText(getActivity().getResources().getString(R.string.fragment_home_title));
        mBtnBack.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the pet's photo when the path is non-empty, the file exists and decoding gives a
     * bitmap. Otherwise it uses the bundled sample icon for the breeding status: 1 picks the dog
     * icon and any other value the cat icon.
     */
    private void addAvatarPet(PetInfo currentPet, ImageView petAvatarView) {

        Bitmap petBitmap = null;

        if (!TextUtils.isEmpty(currentPet.getmPetImage())) {
            File imageFile = new File(currentPet.getmPetImage());
            if (imageFile.exists()) {
                petBitmap = Utils.getBitmapFromFile(getActivity(), imageFile);
            }
        }

        // Covers an empty path, a missing file and a decode that returned null.
        if (petBitmap == null) {

            // if DOG = 1 else if CAT = 2
            if(mCurentPet.getBreedingStatus() == 1){
                petBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_dog_sampleicon);
            }else{
                petBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_cat_sampleicon);
            }
        }

        // setCircular(true) clips the square bitmap to a circle for the avatar.
        RoundedBitmapDrawable roundPetAvatar = RoundedBitmapDrawableFactory.create(getResources(), petBitmap);
        roundPetAvatar.setCircular(true);
        mImagePet.setImageDrawable(roundPetAvatar);
    }

    private void getMandatoryViews() {
        mTab1 = mContainView.findViewById(R.id.text_tab_1);
        mTab2 = mContainView.findViewById(R.id.text_tab_2);
        mTab3 = mContainView.findViewById(R.id.text_tab_3);
        mTab4 = mContainView.findViewById(R.id.text_tab_4);
        mTab5 = mContainView.findViewById(R.id.text_tab_5);

        mFrameTabDivider = ((FrameLayout) mContainView.findViewById(R.id.frame_tab_divider));

        mImagePet = (ImageView) mContainView.findViewById(R.id.image_pet);

        mTextName = (TextView) mContainView.findViewById(R.id.text_name);

        mTextAge = (TextView) mContainView.findViewById(R.id.text_age);

        mTextType = (TextView) mContainView.findViewById(R.id.text_type);

        mTextTutorial = (TextView) mContainView.findViewById(R.id.text);

        mTopNavigationTitle = (TextView) mContainView.findViewById(R.id.text_title);

        mBtnBack = (ImageView) mContainView.findViewById(R.id.img_left_button);

        mGvListTheme = (ExpandableGridView) mContainView.findViewById(R.id.gridview_list_theme);

        mImgChangeAge = (ImageView) mContainView.findViewById(R.id.image_change_pet_age);
    }

    /**
     * The tabs, back, change-age and edit-profile buttons all go to onClick; grid taps go to
     * onItemClick.
     */
    private void buildEvents() {

        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mTab3.setOnClickListener(this);
        mTab4.setOnClickListener(this);
        mTab5.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);


        mImgChangeAge.setOnClickListener(this);
        mContainView.findViewById(R.id.image_edit_profile).setOnClickListener(this);
        mGvListTheme.setOnItemClickListener(this);
    }

    /**
     * Resets every tab to the normal height, raises the chosen one, colours the divider for it and
     * records the category. An id that matches no case changes neither, but is still saved and
     * requested. The request sends mCurrentTab, not the parameter, so callers set mCurrentTab
     * first, as initTab and onClick do.
     */
    private void selectTab(String tab) {

        switch (tab) {
        case Tab.TAB_1:
            unselectTab();
            setTabHeight(mTab1, Tab.HEIGHT_ACTIVE);
            mFrameTabDivider.setBackgroundResource(R.drawable.shape_line_active_orange);
            mCurentCategory = Tab.TAB_1;

            break;
        case Tab.TAB_2:
            unselectTab();
            setTabHeight(mTab2, Tab.HEIGHT_ACTIVE);
            mFrameTabDivider.setBackgroundResource(R.drawable.shape_line_active_red);
            mCurentCategory = Tab.TAB_2;

            break;
        case Tab.TAB_3:
            unselectTab();
            setTabHeight(mTab3, Tab.HEIGHT_ACTIVE);
            mFrameTabDivider.setBackgroundResource(R.drawable.shape_line_active_blue);
            mCurentCategory = Tab.TAB_3;
            break;
        case Tab.TAB_4:
            unselectTab();
            setTabHeight(mTab4, Tab.HEIGHT_ACTIVE);
            mFrameTabDivider.setBackgroundResource(R.drawable.shape_line_active_purple);
            mCurentCategory = Tab.TAB_4;
            break;
        case Tab.TAB_5:
            unselectTab();
            setTabHeight(mTab5, Tab.HEIGHT_ACTIVE);
            mFrameTabDivider.setBackgroundResource(R.drawable.shape_line_active_green);
            mCurentCategory = Tab.TAB_5;
            break;
        }

        // Saved so the next start without the default flag reopens this tab.
        SharePreferenceUtils.getsInstance().setValue(SharePreferenceUtils.CURRENT_TAB_THEME, tab);

        mThemeDirectory = Defines.DEFAULT_INTERNAL_STORAGE_THEME_IMAGE_DIRECTORY + "_"
                + mImageDirectory + "_" + mCurentCategory;
        requestListThemeByCategory();
    }

    private void unselectTab() {
        setTabHeight(mTab1, Tab.HEIGHT);
        setTabHeight(mTab2, Tab.HEIGHT);
        setTabHeight(mTab3, Tab.HEIGHT);
        setTabHeight(mTab4, Tab.HEIGHT);
        setTabHeight(mTab5, Tab.HEIGHT);

    }

    /**
     * Changes the view's existing layout params and sets them again so the new height takes
     * effect. This needs the view to already have params, as inflated views do.
     */
    private void setTabHeight(View view, int heightRes) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(heightRes);
        view.setLayoutParams(params);
    }

    /**
     * Chooses the start tab: tab 1 when the default flag is set (also saved), otherwise the saved
     * tab.
     */
    private void initTab() {
        if (mIsSelectTabDefault) {
            mCurrentTab = Tab.TAB_1;
            SharePreferenceUtils.getsInstance().setValue(SharePreferenceUtils.CURRENT_TAB_THEME, mCurrentTab);
        } else {
            // Falls back to tab 1 when no tab has been saved yet.
            mCurrentTab = SharePreferenceUtils.getsInstance().getValue(SharePreferenceUtils.CURRENT_TAB_THEME, Tab.TAB_1);
        }
        selectTab(mCurrentTab);
    }

    // DOG : 1  //CAT : 2
    private void checkTabBlueCat(){
        // Breeding status 2 gives the third tab a different background for cats.
        if(mCurentPet.getBreedingStatus() == 2){
            mTab3.setBackgroundResource(R.drawable.shape_base_active_blue_cat);
        }
    }

    /**
     * Toggles the age text. If the text contains the year label it switches to the converted age;
     * if it is empty or in converted form it shows years, months and days with the numbers
     * enlarged.
     */
    private void changeAgeOfPet() {

            /** DATA YEAR, MONTH AND DAY CURENT OF PET */
            String agePet = mCurentPet.getYearAge() + getResources().getString(R.string.article_header_year)
                    + mCurentPet.getMonthAge() + getResources().getString(R.string.article_header_month)
                    + mCurentPet.getDayAge() + getResources().getString(R.string.article_header_day);

            /** HEADER AGE CONVERSION OF PET */
            String textSpecical = "<font color='#31B5D1'>"
                    + "\u4EBA\u5E74\u9F62"
                    + "</font>";

            /** DATA AGE CURENT TO FOR AGE OF MAN */
            String agePerson = getResources().getString(R.string.article_header_converted_about)
                    + mCurentPet.getMinAge()
                    + getResources().getString(R.string.article_header_converted_tlide)
                    + mCurentPet.getMaxAge()
                    + getResources().getString(R.string.article_header_converted_age);

            //CHANGE PET AGE YY:MM:DD OR AGE MIN ~ AGE MAX
            if (mTextAge.getText() != null
                    && !mTextAge.getText().toString().isEmpty()
                    && mTextAge.getText().toString().indexOf(getResources().getString(R.string.article_header_year)) != -1) {

                // Rendered as HTML so the coloured header shows, followed by the
                // about/min/~/max/age text from resources.
                mTextAge.setText(Html.fromHtml(textSpecical + " " + agePerson));
            } else {

                Spannable spanSysRoot = new SpannableString(agePet);

                // The offsets assume a one-character year label and a two-character month label.
                // For 3 years, 10 months and 5 days the spans are [0,1), [2,4) and [6,7), so
                // changing those strings shifts the enlarged ranges.
                spanSysRoot.setSpan(new RelativeSizeSpan(1.5f),
                        0, // start
                        String.valueOf(mCurentPet.getYearAge()).length(), // end
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanSysRoot.setSpan(new RelativeSizeSpan(1.5f),
                        String.valueOf(mCurentPet.getYearAge()).length() + 1, // start
                        String.valueOf(mCurentPet.getYearAge()).length() + 1 + String.valueOf(mCurentPet.getMonthAge()).length(), // end
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanSysRoot.setSpan(new RelativeSizeSpan(1.5f), String.valueOf(mCurentPet.getYearAge()).length() + 1
                        + String.valueOf(mCurentPet.getMonthAge()).length() + 2, // start
                        String.valueOf(mCurentPet.getYearAge()).length() + 1 + String.valueOf(mCurentPet.getMonthAge()).length()
                                + String.valueOf(mCurentPet.getDayAge()).length() + 2, // end
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                mTextAge.setText(spanSysRoot);
            }


    }

    /**
     * The whole header is skipped when no pet was passed.
     */
    private void initPetData() {
        if (mCurentPet != null) {
            mTextName.setText(mCurentPet.getPetName());

            // The age is filled only until the first onPause. Once onPause has run, later starts
            // skip this call.
            if(mIsChangeAge) changeAgeOfPet();

            // Hidden only for a dog (status 1) whose kind code is null or empty.
            if ( (mCurentPet.getPetKindCode() == null || mCurentPet.getPetKindCode().isEmpty()) && mCurentPet.getBreedingStatus() == 1){
                mImgChangeAge.setVisibility(View.GONE);
            }

                // GET TYPE PET IF TYPE PET IS EMPTY HIDE TYPE
            if (mCurentPet.getPetKindName().isEmpty()) {
                mTextType.setVisibility(View.GONE);
            } else {
                mTextType.setText("(" + mCurentPet.getPetKindName() + ")");
            }

            addAvatarPet(mCurentPet, mImagePet);

            String strTutorial;

            // The tutorial text starts with the dog string for status 1 and the cat string
            // otherwise.
            if(mCurentPet.getBreedingStatus() == 1) {
                strTutorial = getResources().getString(R.string.dog)
                        + getResources().getString(R.string.fragment_hone_partial_theme_description);
            }else{
                strTutorial = getResources().getString(R.string.cat)
                        + getResources().getString(R.string.fragment_hone_partial_theme_description);
            }

            mTextTutorial.setText(strTutorial);

        }

    }

    /**
     * A new adapter is built on each reply from the current list and breeding status;
     * setExpanded(true) is applied to the grid.
     */
    private void initGridViewListTheme(){
        ListThemeAdapter listThemeAdapter = new ListThemeAdapter(getContext(), mListThemeInfo, mCurentPet.getBreedingStatus());
        mGvListTheme.setAdapter(listThemeAdapter);
        mGvListTheme.setExpanded(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.text_tab_1:
            // Tapping the tab that is already active does nothing, so it sends no repeat request.
            if (mCurrentTab != Tab.TAB_1) {
                mCurrentTab = Tab.TAB_1;
                selectTab(mCurrentTab);
            }
            break;
        case R.id.text_tab_2:
            if (mCurrentTab != Tab.TAB_2) {
                mCurrentTab = Tab.TAB_2;
                selectTab(mCurrentTab);

            }
            break;
        case R.id.text_tab_3:
            if (mCurrentTab != Tab.TAB_3) {
                mCurrentTab = Tab.TAB_3;
                selectTab(mCurrentTab);

            }
            break;
        case R.id.text_tab_4:
            if (mCurrentTab != Tab.TAB_4) {
                mCurrentTab = Tab.TAB_4;
                selectTab(mCurrentTab);

            }
            break;
        case R.id.text_tab_5:
            if (mCurrentTab != Tab.TAB_5) {
                mCurrentTab = Tab.TAB_5;
                selectTab(mCurrentTab);

            }
            break;
            case R.id.img_left_button:
                sendMessagePop(mBaseFragmentCallback);
                break;
        case R.id.image_edit_profile:
            // Passes the pet, serialized, to the edit screen, which replaces this fragment.
            Bundle bundle = new Bundle();
            bundle.putSerializable(RegisterOrEditFragment.BUNDLE_PET, mCurentPet);
            sendMessageReplace(mBaseFragmentCallback, RegisterOrEditFragment.class, bundle);
            break;

        case R.id.image_change_pet_age:
            // Same toggle as on first display, so each tap flips between the two age forms.
            changeAgeOfPet();
            break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        goToThemeDetail(position);
    }

    /**
     * The position indexes mListThemeInfo, the same list the grid's adapter was built from. That
     * list is only set after a successful reply.
     */
    private void goToThemeDetail(int posistion) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ThemeDetailFragment.BUNDLE_THEME_INFO, mListThemeInfo.get(posistion));
        bundle.putSerializable(ThemeDetailFragment.BUNDLE_PET_INFO, mCurentPet);
        sendMessageReplace(mBaseFragmentCallback, ThemeDetailFragment.class, bundle);
    }

    @Override
    public void onPause() {
        // Setting mIsChangeAge to false here makes later onStart calls skip refilling the age.
        super.onPause();
        // THIS VARIABLE TO DETECT PET ONPAUSE TO RESET VALUE AGE AGAIN
        mIsChangeAge = false;
    }

    /**
     * For at most the first 20 themes, looks for a stored file whose name before the first dot
     * equals the theme id and uses its path as the theme image. For example "12.png" matches id
     * "12". Themes with no match keep their image from the reply. Then rebuilds the grid.
     */
    private void syncListTheme(){
        ArrayList<File> listFile = StorageUtils.getInstance().getListFileFromInternalStorge(mThemeDirectory, getActivity());

        for(int i = 0; i < mListThemeInfo.size() && i < 20; i++){
            ThemeInfo theme = mListThemeInfo.get(i);
            for (File file : listFile){
                String name = file.getName();
                if(name.substring(0, name.indexOf(".")).equals(theme.getId())){
                    theme.setImage(file.getPath());
                    mListThemeInfo.set(mListThemeInfo.indexOf(theme), theme);
                    // Only the first matching file is used for each theme.
                    break;
                }
            }
        }

        initGridViewListTheme();
    }

    private void requestListThemeByCategory(){
        GetThemeByCategory getListThemeService = new GetThemeByCategory();
        // Sends the breeding status as a string and the current tab as the category. The handler
        // gets this fragment as its parent callback.
        getListThemeService.requestAPI(new HandlerGetListThemeByCategory(this), mCurentPet.getBreedingStatus() + "", mCurrentTab);
    }

    /**
     * An inner, non-static class, so it can read the fragment's current tab and update its list
     * and grid.
     */
    class HandlerGetListThemeByCategory extends BaseCallbackService {

        // The tab this request was sent for; a reply for a tab left since is dropped.
        private final String mTab = mCurrentTab;

        public HandlerGetListThemeByCategory(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);

            // The list and grid are updated in a Runnable posted to mHandler, not on the thread
            // that delivered the reply.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Needs an OK status, non-null data and an unchanged tab. For example, if the
                    // user taps tab 2 and then tab 3, a late reply for tab 2 is dropped. On any
                    // other result the previous list and grid stay as they were.
                    if (returnCode == EStatusCode.StatusOk && data != null && mTab.equals(mCurrentTab)) {
                        mListTheme = (ListTheme) data;
                        mListThemeInfo = mListTheme.getListTheme();
                        syncListTheme();
                    }
                }
            });
        }

        @Override
        public void onErroRequest(Exception exception) {
            super.onErroRequest(exception);
        }
    }
}
