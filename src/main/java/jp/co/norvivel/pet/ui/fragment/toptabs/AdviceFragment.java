/*
 * Shows one advice entry for a pet. onCreateView reads a PetInfo and a BaseFitAdvice from the
 * fragment arguments, binds the views and registers this class as their click and key listener.
 * Each onStart then fills the header, age, advice text and images, and picks the title panel. The
 * onClick switch sends each tap to a toggle of the age text, video playback, the browser, a share
 * dialog or back navigation. mIsChangeAge is true until the first onPause, so only the first
 * onStart formats the age text; later starts keep whichever form the user last chose.
 */
package jp.co.norvivel.pet.ui.fragment.toptabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.common.SNSUtils;
import jp.co.norvivel.pet.service.entity.BaseFitAdvice;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.activity.VideoPlayer;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.GetImageService;

/**
 * This is class contains the pet advices screen
 */
public class AdviceFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    private ImageView mImageViewPetAvatar, mIconVideo; //pet image.

    private TextView mTextViewPetName;//pet's name

    private TextView mTextViewPetType;//pet's type Cat/Dog.

    private TextView mTextViewPetAge;//pet's age.

    private TextView mTextViewAdviceTitle, mTextViewAdviceContent, mTextViewAdviceLink;//advice's title,
    // content, link.

    private boolean mIsChangeAge = true;//check using for case 1: clicking change age, case 2: changing pet info.

    private ImageView mImgThumbnailVideo, mImgThumbnail, mImgOption;//video's image, advice's image, pet's option.

    private RelativeLayout mLayoutVideo;//layout contains video's image and video's icon.

    private PetInfo mPetInfo; //pet information.

    private TextView mTvTitleAdviceNext, mTvSuffix;//advice of the next day.

    /**
     * Holds the advice read from the arguments; buildContents, onShare, openBrowser and playVideo
     * all call its getters without null checks.
     */
    private BaseFitAdvice mBaseFitAdvice;//advice's data.

    private ImageView mImgBack, mImgChangeAge;//back button & change age button.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContainView is inherited from BaseFragment; every view lookup and the key listener go
        // through this root.
        mContainView = inflater.inflate(R.layout.fragment_advice, container, false);
        // Arguments must be read before onStart, because buildContents and setImagePetAdvice use
        // mPetInfo and mBaseFitAdvice without checking for null.
        getDataInBundle();
        getMandatoryViews();
        return mContainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Content is rebuilt on every start, and the title panel is picked afterwards against the
        // current date.
        buildContents();
        setImagePetAdvice();
    }

    @Override
    public void onClick(View view) {
        // Only the views registered in getMandatoryViews reach this switch; other ids fall to
        // default and do nothing.
        switch (view.getId()){

            case R.id.img_change_pet_age:
                changeAge();
                break;

            case R.id.img_video_play:
                playVideo();
                break;

            case R.id.text_link:
                openBrowser();
                break;

            case R.id.img_share:
                onShare();
                break;

            case R.id.img_left_button:
                backTop();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops the next onStart from calling changeAge, which would otherwise
        // flip the age text the user chose.
        mIsChangeAge = false;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // The Back key's ACTION_DOWN disables the back image so its tap cannot start a second
        // back. Returning false leaves the key event for normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Key pressed on device
            mImgBack.setEnabled(false);
        }
        return false;
    }

    /**getMandatoryViews
     * get main views
     */
    private void getMandatoryViews(){
        mImageViewPetAvatar = (ImageView) mContainView.findViewById(R.id.img_pet_avatar);
        mTextViewPetName = (TextView) mContainView.findViewById(R.id.text_pet_name);
        mTextViewPetType = (TextView) mContainView.findViewById(R.id.text_pet_type);
        mTextViewPetAge = (TextView) mContainView.findViewById(R.id.text_pet_age);
        mTextViewAdviceTitle = (TextView) mContainView.findViewById(R.id.text_title_advice);
        mTextViewAdviceContent = (TextView) mContainView.findViewById(R.id.text_content);
        mTextViewAdviceLink = (TextView) mContainView.findViewById(R.id.text_link);
        mImgThumbnailVideo = (ImageView) mContainView.findViewById(R.id.img_video_thumbnail);
        mImgThumbnail = (ImageView) mContainView.findViewById(R.id.img_thumbnail);
        mImgOption = (ImageView) mContainView.findViewById(R.id.img_advice_pet);
        mTvTitleAdviceNext = (TextView) mContainView.findViewById(R.id.tv_title_next_advice);
        mLayoutVideo = (RelativeLayout) mContainView.findViewById(R.id.group_image_video);
        mIconVideo = (ImageView) mContainView.findViewById(R.id.img_video_clip);
        mImgChangeAge = (ImageView) mContainView.findViewById(R.id.img_change_pet_age);
        //add Back button.
        mImgBack = (ImageView) mContainView.findViewById(R.id.img_left_button);
        mTvSuffix = (TextView) mContainView.findViewById(R.id.tv_suffix);
        mImgBack.setVisibility(View.VISIBLE);
        mImgBack.setOnClickListener(this);

        mTextViewAdviceLink.setOnClickListener(this);
        mImgChangeAge.setOnClickListener(this);
        mContainView.findViewById(R.id.img_share).setOnClickListener(this);
        mContainView.findViewById(R.id.img_video_play).setOnClickListener(this);

        //Handle Back key on device
        mContainView.setFocusableInTouchMode(true);
        // The root view takes focus in touch mode so that key events, including Back, reach onKey.
        mContainView.requestFocus();
        mContainView.setOnKeyListener(this);
    }

    /** buildContents
     * setContent to item views
     */
    private void buildContents(){
        TextView tvTitle = (TextView) mContainView.findViewById(R.id.text_title);
        tvTitle.setText(getResources().getString(R.string.fragment_advices));
        mTextViewPetName.setText(mPetInfo.getPetName());
        // On the first start the age view is still empty, so changeAge takes its else branch and
        // shows years, months and days.
        if (mIsChangeAge) {
            changeAge();
        }

        // getPetKindName must not return null here; an empty kind hides the type label instead of
        // showing "()".
        if (mPetInfo.getPetKindName().isEmpty()) {
            //pet kindsprofile without set name's species
            mTextViewPetType.setVisibility(View.GONE);
        } else {
            mTextViewPetType.setText("(" + mPetInfo.getPetKindName() + ")");
        }

        // hide change age button when there is no species code and breeding status is 1
        if ((mPetInfo == null || mPetInfo.getPetKindCode() == null || mPetInfo.getPetKindCode().isEmpty()) && mPetInfo.getBreedingStatus() == 1) {
            // The change-age button is hidden only when no kind code is set and breeding status is
            // 1.
            mImgChangeAge.setVisibility(View.GONE);
        }

        //set advices body, link, title.,,,
        mTextViewAdviceContent.setText(mBaseFitAdvice.getBody());
        // The underline spans the whole link text, from index 0 to its length.
        SpannableString content = new SpannableString(mBaseFitAdvice.getLinkText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mTextViewAdviceLink.setText(content);
        mTextViewAdviceTitle.setText(mBaseFitAdvice.getTitle());

        //set advice of the next day.
        if (mBaseFitAdvice.getTitleTomorrow().isEmpty() || mBaseFitAdvice.getTitleTomorrow().equals(getResources().getString(R.string.default_tomorrow))) {
            // An empty title, or one equal to the default text, shows the default alone so it is
            // not wrapped in the prefix and suffix.
            mTvTitleAdviceNext.setText(getResources().getString(R.string.default_tomorrow));
        }else {
            // Otherwise the line reads prefix + tomorrow's title + suffix, all from resources
            // except the title.
            mTvTitleAdviceNext.setText(getResources().getString(R.string.prefix_tomorrow)
                    + mBaseFitAdvice.getTitleTomorrow()
                    + getResources().getString(R.string.sufix_tomorrow));
        }

        //set suffix
        if(mBaseFitAdvice.getSuffixText() != null && !mBaseFitAdvice.getSuffixText().isEmpty()) {
            // With a null or empty suffix, the view keeps whatever text it already had.
            mTvSuffix.setText(mBaseFitAdvice.getSuffixText());
        }

        //set Logo image
        this.addAvatarPet(mPetInfo, mImageViewPetAvatar);

        //set image of advice to item advice.
        if(!mBaseFitAdvice.getImage().isEmpty())
           GetImageService.GetImage(getActivity(), mImgThumbnail,null,mBaseFitAdvice.getImage());
        else mImgThumbnail.setVisibility(View.GONE);
        // With no video thumbnail, both the video group and its icon are hidden, so the play
        // control disappears.
        if(!mBaseFitAdvice.getThumbnailVideo().isEmpty())
            GetImageService.GetImage(getActivity(), mImgThumbnailVideo,null,mBaseFitAdvice.getThumbnailVideo());
        else {
          mLayoutVideo.setVisibility(View.GONE);
            mIconVideo.setVisibility(View.GONE);
        }
    }


    /**addAvatarPet
     * add pet avatar to the image view
     * @param imageViewAvatar imageView to add avatar
     */
    private void addAvatarPet(PetInfo petInfo, ImageView imageViewAvatar){
        // Uses the pet's image file when the path is non-empty, the file exists and decoding gives
        // a bitmap. Otherwise it falls back to a sample icon: the dog icon for breeding status 1
        // and the cat icon for any other status.
        Bitmap bm = null;
        if (!TextUtils.isEmpty(petInfo.getmPetImage())) {
            File file = new File(petInfo.getmPetImage());
            if (file.exists()) {
                bm = Utils.getBitmapFromFile(getActivity(), file);
            }
        }
        if (bm == null) {
            if (petInfo.getBreedingStatus() == 1){
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.img_dog_sampleicon);
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.img_cat_sampleicon);
            }
        }
        // Wraps the bitmap in a circular drawable so the avatar is drawn round.
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bm);
        roundedBitmapDrawable.setCircular(true);
        imageViewAvatar.setImageDrawable(roundedBitmapDrawable);
    }

    /**getDataInBundle
     * get pet info and advice in bundle
     */
    private void getDataInBundle(){
        // With no arguments both fields stay null.
        if (getArguments() != null) {
            mPetInfo = (PetInfo) getArguments().getSerializable(PetInfo.BUNDLE_PET_INFO);
            mBaseFitAdvice = (BaseFitAdvice) getArguments().getSerializable(PetInfo.BUNDLE_ADVICE);
        }
    }

    /** onShare
     * show dialog and share advice.
     */
    private void onShare() {
        //show dialog and share advice.
        final CharSequence sharingOptions[] = new CharSequence[]{getResources().getString(R.string.popup_cancel), "ブラウザで開く", "Facebook", "Twitter", "LINE", "メールで送る"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        // The position passed to the listener matches the sharingOptions order: 0 cancel, 1
        // browser, 2 Facebook, 3 Twitter, 4 LINE, 5 mail.
        builder.setItems(sharingOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        break;

                    case 1:
                        openBrowser();
                        break;

                    case 2:
                        SNSUtils.onShareFacebook(getActivity(), mBaseFitAdvice.getLinkUrl());
                        break;

                    case 3:
                        SNSUtils.onShareTwitter(getActivity(), mBaseFitAdvice.getLinkUrl());
                        break;

                    case 4:
                        // LINE and mail get the advice title, cut by limitLenght, with an empty
                        // second argument and the link URL; Facebook and Twitter get only the URL.
                        SNSUtils.onShareLine(getActivity(), limitLenght(mBaseFitAdvice.getTitle()), "", mBaseFitAdvice.getLinkUrl());
                        break;

                    case 5:
                        SNSUtils.onShareEmail(getActivity(), limitLenght(mBaseFitAdvice.getTitle()), "", mBaseFitAdvice.getLinkUrl());
                        break;
                }
            }
        });
        builder.create().show();
    }

    /** limitLenght
     *  lenght of advice when shared
     */
    private String limitLenght(String title) {
        // A 200-character title returns its first 130 characters plus "...", 133 in all. Titles
        // that are null, empty or at most 130 characters come back unchanged.
        if (title != null && !title.isEmpty()) {
            if (title.length() > 130) {
                return title.substring(0, 130) + "...";
            }
        }
        return title;
    }

    /**openBrowser
     * open the advice link in the browser.
     */
    private void openBrowser(){
        // The advice link is opened with a generic ACTION_VIEW intent, so the system picks the
        // handling app.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBaseFitAdvice.getLinkUrl()));
        startActivity(browserIntent);
    } // end function openBrowser.

    /**changeAge():
     * this is function using for change age pet.
     *
     *case using: <b>Click clickable change age</b>
     */
    private void changeAge(){
        // Toggles between two texts. If the view already contains the year header, it switches to
        // the colored label plus the human-age range (min to max). Otherwise it shows the pet's
        // years, months and days with the numbers enlarged.
        String agePet = mPetInfo.getYearAge() + getResources().getString(R.string.article_header_year) + mPetInfo.getMonthAge() + getResources().getString(R.string.article_header_month) + mPetInfo.getDayAge() + getResources().getString(R.string.article_header_day);
        String textSpecical = "<font color='#31B5D1'>人年齢</font>";
        String agePerson = getResources().getString(R.string.article_header_converted_about) + mPetInfo.getMinAge() + getResources().getString(R.string.article_header_converted_tlide) + mPetInfo.getMaxAge() +getResources().getString(R.string.article_header_converted_age);
        //check and change the age pet.
        if(mTextViewPetAge.getText() != null && !mTextViewPetAge.getText().toString().isEmpty() && mTextViewPetAge.getText().toString().indexOf(getResources().getString(R.string.article_header_year)) != -1){
            mTextViewPetAge.setText(Html.fromHtml(textSpecical+ " " + agePerson ));
        }
        else{
            Spannable span = new SpannableString(agePet);
            int start = 0;
            // The span offsets assume a one-character year header and a two-character month
            // header. For 3 years, 11 months, 5 days: the year span is [0,1), the month span [2,4)
            // and the day span [6,7).
            int end = String.valueOf(mPetInfo.getYearAge()).length();
            span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end+1;
            end = end + String.valueOf(mPetInfo.getMonthAge()).length()+1;
            span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = start + String.valueOf(mPetInfo.getMonthAge()).length()+2;
            end = end+String.valueOf(mPetInfo.getDayAge()).length() + 2;
            span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewPetAge.setText(span);
        }
    }// end function changeAge.

    /**
     * go back to the previous screen.
     */
    private void backTop(){
        // The button is disabled first so further taps cannot run a second back while the pop is
        // in progress.
        mImgBack.setEnabled(false);
        // The host activity must be a MainActivity, or this cast fails.
        MainActivity mainActivity = ((MainActivity) getActivity());
        mainActivity.onBackPressed();
    }

    /**
     * play video associated with the advice.
     */
    private void playVideo(){
        String fullYouTubeUrl = mBaseFitAdvice.getVideo();
        Intent player = new Intent(getContext(), VideoPlayer.class);
        // The video address is handed to VideoPlayer under its own extra key; this fragment does
        // not parse it.
        player.putExtra(VideoPlayer.URL_VIDEO_LINK_KEY, fullYouTubeUrl);
        this.getActivity().startActivity(player);
     }// end function playVideo.

    /**setImagePetAdvice
    * set icon advice in advice's pet
    */
    private void setImagePetAdvice() {
        final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to compare it with the stored birthday
        // month. A year age of 0 never shows the birthday panel.
        if (mPetInfo.getYearAge() != 0 && mPetInfo.getmPetBirthdayMonth() == calendar.get(Calendar.MONTH) + 1
                && mPetInfo.getmPetBirthdayDate() == calendar.get(Calendar.DAY_OF_MONTH)){
            mImgOption.setImageResource(R.drawable.birthday_panel);
        } else if(mPetInfo.getBreedingDog() == PetInfo.EBreedingStatus.Dog) {
            mImgOption.setImageResource(R.drawable.advice_title_inu);
        } else if(mPetInfo.getBreedingCat() == PetInfo.EBreedingStatus.Cat) {
            mImgOption.setImageResource(R.drawable.advice_title_neko);
        }
    }

}
