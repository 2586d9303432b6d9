/*
 * Loads the Square post form into a WebView by POSTing the user's and the pet's data, and serves
 * the theme photo to the form's file input. onCreateView reads ThemeInfo and PetInfo from the
 * arguments keyed by ThemeDetailFragment, then sets up the WebView in buildWebView and calls
 * postForm. The back arrow pops the screen.
 */
package jp.co.norvivel.pet.ui.fragment.hometabs;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.apache.http.util.EncodingUtils;

import java.io.File;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.util.Defines;
import jp.quademex.fragment.BaseFragment;

/**
 * Plaza post of a theme photo: the Square's post form (Defines.URL_FORM_HIROBA), posted with the
 * same fields as the Square does, for the pet of PET_INFO and with the theme's ASP id as
 * theme_code. The form's file input is answered with the theme photo.
 */
public class ASPWagayaFragment extends BaseFragment implements View.OnClickListener {

    private String LINK_POST_FORM = Defines.URL_FORM_HIROBA;

    private WebView mWebViewPostForm;
    private ThemeInfo mThemeInfo;
    private PetInfo mPetInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContainView = inflater.inflate(R.layout.fragment_asp_wagaya, container, false);
        // Both arguments are required: mThemeInfo is used right away for the title, and mPetInfo
        // is used by postForm.
        mThemeInfo = (ThemeInfo) getArguments().getSerializable(
                ThemeDetailFragment.BUNDLE_THEME_INFO);
        mPetInfo = (PetInfo) getArguments().getSerializable(
                ThemeDetailFragment.BUNDLE_PET_INFO);

        ((TextView) mContainView.findViewById(R.id.text_title)).setText(mThemeInfo.getName());
        View backButton = mContainView.findViewById(R.id.img_left_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        mWebViewPostForm = (WebView) mContainView.findViewById(R.id.wv_asp_post_form);
        // buildWebView must run before postForm, so that the clients and JavaScript are in place
        // when the form page loads.
        buildWebView();
        postForm();
        return mContainView;
    }

    /**
     * Only the back arrow is registered.
     */
    @Override
    public void onClick(View v) {
        // Pops this screen through the host callback.
        sendMessagePop(mBaseFragmentCallback);
    }

    private void buildWebView() {
        // JavaScript, DOM storage and databases are turned on so the form page can use them.
        mWebViewPostForm.getSettings().setJavaScriptEnabled(true);
        mWebViewPostForm.getSettings().setDomStorageEnabled(true);
        mWebViewPostForm.getSettings().setDatabaseEnabled(true);
        mWebViewPostForm.getSettings().setAllowContentAccess(true);
        // Pages after the post stay in this view.
        mWebViewPostForm.setWebViewClient(new WebViewClient());
        // The photo asked for by the form is the theme photo, so no chooser is opened.
        mWebViewPostForm.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true commits to calling the callback exactly once, which happens at
                // once here with the single theme photo.
                filePathCallback.onReceiveValue(new Uri[]{getThemePhotoUri()});
                return true;
            }

            // Chooser of the web views before API 21
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMsg.onReceiveValue(getThemePhotoUri());
            }
        });
    }

    private Uri getThemePhotoUri() {
        // The value of mThemeInfo.getImage is treated as a local file path, and the form receives
        // a file Uri to it.
        return Uri.fromFile(new File(mThemeInfo.getImage()));
    }

    /**
     * Posts the form the way SquareScreenHandler does, with this pet. Nothing is posted without a
     * user id.
     */
    private void postForm() {
        UserInfo userInfo = UserInfo.getUserProfile(getActivity());
        // Without a profile or a user id, postUrl is never called and the WebView stays empty.
        if (userInfo != null && userInfo.getUserId() != null) {
            String postData = "user_id=" + userInfo.getUserId();
            postData += "&comment=未設定"
                    + "&theme_code=" + mThemeInfo.getAspId();
            postData += "&pet_name=" + mPetInfo.getPetName();
            // Dashes are stripped from the birthday, so a value of the form yyyy-mm-dd becomes
            // yyyymmdd.
            postData += "&birth_date="
                    + mPetInfo.getmPetBirthday().replace("-", "");
            // A year age of 0 or less is sent as 0.
            if (mPetInfo.getYearAge() > 0) {
                postData += "&pic_age=" + mPetInfo.getYearAge();
            } else {
                postData += "&pic_age=0";
            }
            // Sex values above 0 pass through, and 0 or less is sent as 1.
            if (mPetInfo.getmPetSex() > 0) {
                postData += "&sex=" + mPetInfo.getmPetSex();
            } else {
                postData += "&sex=1";
            }
            // A null or empty kind code is sent as 1.
            if (mPetInfo.getPetKindCode() != null
                    && !mPetInfo.getPetKindCode().equals("")) {
                postData += "&pet_kind=" + mPetInfo.getPetKindCode();
            } else {
                postData += "&pet_kind=1";
            }
            // The breeding status is appended as it is, with no default.
            postData += "&pet_type=" + mPetInfo.getBreedingStatus();
            // A null or empty state name is replaced by the same fixed text used for the comment
            // field.
            if (userInfo.getStateName() != null
                    && !userInfo.getStateName().equals("")) {
                postData += "&address=" + userInfo.getStateName();
            } else {
                postData += "&address=未設定";
            }
            mWebViewPostForm.postUrl(LINK_POST_FORM,
                    EncodingUtils.getBytes(postData, "BASE64"));
        }
    }
}
