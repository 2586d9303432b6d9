/*
 * Shows one theme of a pet's themed photo album at a time, with its title, description and photo,
 * and lets the user page through themes and add, view or delete a theme photo. onStart reads the
 * pet and theme from the arguments, or from MainActivity when no theme argument is left.
 * prepareLoadApi then builds the group's storage directory and requests that group's theme list.
 * The response handler stores the list, matches saved image files to themes in syncListTheme and
 * renders with initThemeData. Paging moves mPosition within the list, and at either end changes
 * mGroupThemeId, clears mThemeInfo and reloads, so syncListTheme picks the theme by position.
 */
package jp.co.norvivel.pet.ui.fragment.hometabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;

import java.io.File;
import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.GetThemeByCategory;
import jp.co.norvivel.pet.service.entity.EventInfo;
import jp.co.norvivel.pet.service.entity.ListTheme;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.ui.activity.CameraCropActivity;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.fragment.squaretabs.TimeLineFragment;
import jp.co.norvivel.pet.ui.popup.GetImagePopup;
import jp.co.norvivel.pet.util.BitmapUtils;
import jp.co.norvivel.pet.util.Defines;
import jp.co.norvivel.pet.util.ImageUtils;
import jp.co.norvivel.pet.util.StorageUtils;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;

import org.json.JSONObject;

/**
 * Class about theme info
 */
public class ThemeDetailFragment extends BaseFragment implements
        View.OnClickListener, GetImagePopup.EventListenner {
    /**
     * Placeholder shown while the current theme has no usable image; a click on it opens the photo
     * popup, and setSizeImage gives it the same height as mImageTheme.
     */
    private LinearLayout mLayoutAddImage;
    private ImageView mImageTheme;
    private ImageView mImgState;
    private ImageView mImgOpenASP;

    private TextView mTextNumberTitle;
    private TextView mTextDescription;
    private TextView mTextTitle;
    /**
     * Hidden in initNavigationbar on each start.
     */
    private FrameLayout mFrameDivider;
    private ImageView mBtnBack;
    private TextView mTextFragmentTitle;

    /**
     * Argument keys; BUNDLE_BITMAP, together with the "BUNDLE_URI" key, carries a photo that is
     * saved once the theme list has loaded.
     */
    public static final String BUNDLE_PET_INFO = "PET_INFO";
    public static final String BUNDLE_THEME_INFO = "THEME_INFO";
    public static final String BUNDLE_BITMAP = "BUNDLE_BITMAP";
    /**
     * Keys for the bundle handed to TimeLineFragment in openTimeLine.
     */
    private String BUNDLE_THEME_ID = "Theme id";
    private String BUNDLE_THEME_NAME = "Theme name";
    /**
     * Null until the first successful list response; onStart uses that to choose between
     * requesting the list and only re-syncing it with storage.
     */
    private ArrayList<ThemeInfo> mListThemeInfo;
    /**
     * Index of mThemeInfo in mListThemeInfo; briefly -1 after moving back to the previous group,
     * meaning "last theme".
     */
    private int mPosition;
    /**
     * Image URI from the gallery or camera result, passed on to the crop screen; after a save it
     * is read back from the arguments and its file is deleted.
     */
    private Uri mImageCaptureUri;
    /**
     * Group being shown, parsed from the theme's group id; nextTheme stops advancing at 5 and
     * previousTheme stops at 1.
     */
    private int mGroupThemeId;
    private PetInfo mPetInfo;
    private ThemeInfo mThemeInfo;
    /**
     * Per pet and group directory name built in prepareLoadApi, e.g. the directory constant
     * followed by "_7_3" for pet 7, group 3.
     */
    private String mThemeDirecoty ;

    /*
     * (non-Javadoc)
     *
     * @see
     * jp.quademex.fragment.BaseFragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContainView = inflater.inflate(R.layout.fragment_theme_detail,
                container, false);
        // Views are looked up before buildEvents because it attaches listeners through these
        // fields.
        getMandatoryViews();
        buildEvents();
        return mContainView;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // On a later start with the list already held, no request is made; re-syncing picks up
        // images saved to storage in the meantime.
        if (mListThemeInfo == null) {
            // get data from arguments
            if (getArguments() != null) {
                this.mPetInfo = (PetInfo) getArguments().getSerializable(
                        BUNDLE_PET_INFO);
                mThemeInfo = (ThemeInfo) getArguments().getSerializable(
                        BUNDLE_THEME_INFO);
                if (mThemeInfo != null) {
                    // Removing the argument makes a later first load fall back to the theme
                    // MainActivity kept in onPause instead of the originally passed one.
                    getArguments().remove(BUNDLE_THEME_INFO);
                } else {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mThemeInfo = mainActivity.mThemeInfoOfThemeDetailFragment;
                }

            }
            // Needs a theme by this point and a numeric group id, or this line throws.
            mGroupThemeId = Integer.parseInt(mThemeInfo.getGroupId());
            prepareLoadApi();
        } else {
            syncListTheme();
            initThemeData();
        }
        initNavigationbar();
        setSizeImage();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_item_list_theme:
                // Opens the popup only when the theme has no image path; disabling mImageTheme
                // blocks a second popup until onButtonPopUpClick re-enables it.
                if (mThemeInfo.getImage().equals("") && mImageTheme.isEnabled()) {
                    mImageTheme.setEnabled(false);
                    GetImagePopup getImagePopup = new GetImagePopup(getContext(),
                            this);
                    getImagePopup.show();
                }
                break;
            case R.id.image_theme:
                // With an image present, the popup is built with the extra true argument rather
                // than the two-argument form used above.
                if (!mThemeInfo.getImage().isEmpty()) {
                    GetImagePopup getImagePopup = new GetImagePopup(getContext(),
                            this, true);
                    getImagePopup.show();
                }

                break;
            case R.id.layout_previous_theme:
                previousTheme();
                break;
            case R.id.layout_next_theme:
                // Next theme
                nextTheme();
                break;
            case R.id.img_open_extra:
                openASPForm();
                break;
            case R.id.img_time_line:
                // The analytics event is sent before the fragment is replaced by the time line.
                trackingEvent(getResources().getString(
                        R.string.ga_category_watch_post), getResources()
                        .getString(R.string.ga_label_watch_post));
                // Open Time Line
                openTimeLine();
                break;
            case R.id.img_left_button:
                // The back button asks the base fragment callback to pop this fragment.
                sendMessagePop(mBaseFragmentCallback);
                break;

            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see jp.co.norvivel.pet.ui.popup.GetImagePopup.EventListenner#onButtonPopUpClick(int)
     */
    @Override
    public void onButtonPopUpClick(int mode) {
        // Popup modes: 0 is camera, 1 is gallery, 3 is delete; any other mode only re-enables the
        // view.
        mImageTheme.setEnabled(true);
        switch (mode) {
            case GetImagePopup.CAMERA_BUTTON:
                cameraIntent();
                break;
            case GetImagePopup.GALLERY_BUTTON:
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.galleryIntent(SELECT_FILE);
                break;
            case GetImagePopup.DELETE_PHOTO:
                deletePhoto();
                break;
            default:
                break;
        }
    }

    /**
     * Request code for the gallery pick started by MainActivity.galleryIntent; onActivityResult
     * matches it, as it does REQUEST_CAMERA.
     */
    private static int SELECT_FILE = 113;

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both known request codes take the returned data URI and go to cropping; any other code
        // is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // no result data when the user cancelled
        if (data == null) {
            return;
        }
        if (requestCode == SELECT_FILE) {
            mImageCaptureUri = data.getData();
            cropImage();
        } else if (requestCode == REQUEST_CAMERA) {
            mImageCaptureUri = data.getData();
            cropImage();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        // Keeps the current theme on the activity so onStart can restore it once the theme
        // argument has been removed.
        super.onPause();
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.mThemeInfoOfThemeDetailFragment = mThemeInfo;
    }

    // ====================================================================================================
    // PRIVATE METHODS
    // ====================================================================================================

    /*
     * CHANGE STATE VIEW OF THEME
     */
    private void setGroupTheme() {
        // Colours the state marker by group id: "1" orange, "2" red, "3" blue, "4" purple, and any
        // other value, such as "5", green.
        if (mThemeInfo.getGroupId().equals("1")) {
            mImgState.setImageResource(R.drawable.shape_head_omoide_orange);
        } else if (mThemeInfo.getGroupId().equals("2")) {
            mImgState.setImageResource(R.drawable.shape_head_omoide_red);
        } else if (mThemeInfo.getGroupId().equals("3")) {
            mImgState.setImageResource(R.drawable.shape_head_omoide_blue);
        } else if (mThemeInfo.getGroupId().equals("4")) {
            mImgState.setImageResource(R.drawable.shape_head_omoide_purple);
        } else {
            mImgState.setImageResource(R.drawable.shape_head_omoide_green);
        }
    }

    /**
     * Must run after mContainView is inflated, since every lookup goes through it.
     */
    private void getMandatoryViews() {
        this.mFrameDivider = (FrameLayout) mContainView
                .findViewById(R.id.frame_divider);
        this.mBtnBack = (ImageView) mContainView
                .findViewById(R.id.img_left_button);
        this.mTextFragmentTitle = (TextView) mContainView.findViewById(R.id.text_title);
        this.mTextNumberTitle = (TextView) mContainView
                .findViewById(R.id.text_theme_number_title);
        this.mTextDescription = (TextView) mContainView
                .findViewById(R.id.text_theme_description);
        this.mTextTitle = (TextView) mContainView
                .findViewById(R.id.text_theme_title);
        this.mLayoutAddImage = (LinearLayout) mContainView
                .findViewById(R.id.linear_item_list_theme);
        this.mImageTheme = (ImageView) mContainView
                .findViewById(R.id.image_theme);
        this.mImgState = (ImageView) mContainView.findViewById(R.id.img_state);
        this.mImgOpenASP = (ImageView) mContainView
                .findViewById(R.id.img_open_extra);
    }

    @SuppressWarnings("deprecation")
    private void setSizeImage() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        mLayoutAddImage.getLayoutParams().height = size.x;
        mImageTheme.getLayoutParams().height = size.x;
    }

    /**
     * Every click is routed to onClick, which switches on the view id.
     */
    private void buildEvents() {

        this.mBtnBack.setOnClickListener(this);
        this.mImageTheme.setOnClickListener(this);
        this.mLayoutAddImage.setOnClickListener(this);
        mContainView.findViewById(R.id.img_time_line).setOnClickListener(this);
        mContainView.findViewById(R.id.layout_next_theme).setOnClickListener(
                this);
        mContainView.findViewById(R.id.layout_previous_theme)
                .setOnClickListener(this);
        this.mImgOpenASP.setOnClickListener(this);
    }

    /*
     * Hides the divider and shows the back button
     */
    private void initNavigationbar() {
        this.mFrameDivider.setVisibility(View.GONE);
        this.mBtnBack.setVisibility(View.VISIBLE);
    }

    /*
     * SET DATA OBJECT ADDED TO VIEW
     */
    private void initThemeData() {
        // Theme name fills both the number title and the main title; the fragment title shows the
        // group name at size 19 in bold. addImage then sets the photo area and the state colour.
        if (mThemeInfo != null) {
            this.mTextFragmentTitle.setText(mThemeInfo.getGroupName());
            this.mTextFragmentTitle.setTextSize(19);
            this.mTextFragmentTitle.setTypeface(null, Typeface.BOLD);
            this.mTextNumberTitle.setText(mThemeInfo.getName());
            this.mTextDescription.setText(mThemeInfo.getDescription());
            this.mTextTitle.setText(mThemeInfo.getName());
            addImage();
        }
    }

    /*
     * cameraIntent open Camera
     *
     * @method void
     */
    private void cameraIntent() {
        // The camera screen is started from the activity, not the fragment, with REQUEST_CAMERA as
        // the request code.
        Intent intent = new Intent(getActivity(), CameraCropActivity.class);
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    /*
     * Image show on space Add Image
     *
     * @method void
     */
    private void saveImage(Bitmap photo) {
        // Stores the bitmap under the theme id in the group directory, then re-scans so mThemeInfo
        // gets the new file path before addImage shows it. Finally, the source file at
        // mImageCaptureUri is deleted if it exists, so the URI must be set before this call.
        StorageUtils.getInstance().saveBitmapToInternalStorage(photo,
                mThemeInfo.getId(), mThemeDirecoty, 0, getActivity());
        syncListTheme();
        addImage();
        ThemeInfo.addListNewTheme(mThemeInfo, mPetInfo.getPetId(),
                getActivity());
        File f = new File(mImageCaptureUri.getPath());
        if (f.exists())
            f.delete();
    }

    /*
     * ACTION ADDED IMAGE FOR PHOTO
     */
    private void addImage() {
        // A null bitmap or one of height 0 counts as no image: the placeholder shows and the entry
        // button uses its off image, matching the check in openASPForm.
        Bitmap bitmap = BitmapUtils.getBitmapFromPath(mThemeInfo.getImage());
        mImageTheme.setImageBitmap(bitmap);
        if (bitmap == null || bitmap.getHeight() == 0) {
            mImageTheme.setVisibility(View.GONE);
            mLayoutAddImage.setVisibility(View.VISIBLE);
            mImgOpenASP.setImageResource(R.drawable.btn_entry_off);
        } else {
            mLayoutAddImage.setVisibility(View.GONE);
            mImageTheme.setVisibility(View.VISIBLE);
            mImgOpenASP.setImageResource(R.drawable.btn_entry);
        }
        setGroupTheme();
    }

    /*
     * next theme
     *
     * @method void
     */
    private void nextTheme() {
        // Example: in group 2 with 10 themes at position 9, the next tap moves to group 3,
        // position 0, and reloads; at the end of group 5 nothing happens. Without a list yet, the
        // current group is requested again.
        if (mListThemeInfo != null) {

            if (mPosition < mListThemeInfo.size() - 1) {
                mPosition++;
                mThemeInfo = mListThemeInfo.get(mPosition);
                initThemeData();
            } else if (mPosition == mListThemeInfo.size() - 1
                    && mGroupThemeId != 5
                    && !mThemeInfo.equals(mGroupThemeId)) {
                mGroupThemeId++;
                mPosition = 0;
                // Clearing the theme makes syncListTheme choose it by mPosition when the new list
                // arrives.
                mThemeInfo = null;
                prepareLoadApi();

            }
        } else {
            prepareLoadApi();
        }
    }

    /*
     * back theme
     *
     * @method void
     */
    private void previousTheme() {
        // Example: in group 3 at position 0, the tap moves to group 2 and, once its list arrives,
        // to its last theme; at position 0 of group 1 nothing happens.
        if (mListThemeInfo != null) {
            if (mPosition > 0) {
                mPosition--;
                mThemeInfo = mListThemeInfo.get(mPosition);
                initThemeData();
            } else if (mPosition == 0 && mGroupThemeId != 1
                    && !mThemeInfo.equals(mGroupThemeId)) {
                mGroupThemeId--;
                // Lands on the last of the previous group's themes: -1 makes syncListTheme take
                // the last index of the list once it arrives.
                mPosition = -1;
                mThemeInfo = null;
                prepareLoadApi();
            }
        } else {
            prepareLoadApi();
        }
    }

    /*
     * delete image
     *
     * @method void
     */
    private void deletePhoto() {
        // The path comes from the list entry at mPosition, which syncListTheme keeps equal to
        // mThemeInfo. The cache entry is dropped first; the theme record is removed and the image
        // cleared only when the file deletion reports success, so otherwise the view stays as it
        // was.
        String filePath = mListThemeInfo.get(mPosition).getImage();
        ImageUtils.getInstance(getContext());
        ImageUtils.deleteCache(filePath);

        // delete image on directory
        if (StorageUtils.getInstance().deletefile(filePath)) {
            ThemeInfo.deleteTheme(mThemeInfo, mPetInfo.getPetId(),
                    getContext());
            mThemeInfo.setImage("");
            mListThemeInfo.set(mPosition, mThemeInfo);
            mLayoutAddImage.setVisibility(View.VISIBLE);
            mImageTheme.setVisibility(View.GONE);
            mImgOpenASP.setImageResource(R.drawable.btn_entry_off);
        }
    }

    /**
     * Request code for CameraCropActivity, checked in onActivityResult.
     */
    private static int REQUEST_CAMERA = 110;

    /*
     * crop Image
     *
     * @method void
     */
    private void cropImage() {
        // The URI goes under "BUNDLE_URI", the same key the list handler later reads back from the
        // arguments, and CropImageFragment replaces this fragment.
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_URI", mImageCaptureUri);
        sendMessageReplace(mBaseFragmentCallback, CropImageFragment.class,
                bundle);
    }

    /* ########## COMMANDS ########## */

    /*
     * syncListTheme
     *
     * @method void
     * @param
     */
    private void syncListTheme() {
        // Each theme whose id equals a file name up to its first dot gets that file's path, e.g.
        // "12.png" matches theme id "12". Only the first 20 themes are scanned, and the scan also
        // sets mPosition to the index of the current theme.
        ArrayList<File> listFile = StorageUtils.getInstance()
                .getListFileFromInternalStorge(mThemeDirecoty, getActivity());
        for (int i = 0; i < mListThemeInfo.size() && i < 20; i++) {
            ThemeInfo themeInfo = mListThemeInfo.get(i);
            for (File file : listFile) {
                String fileName = file.getName();
                if (fileName.substring(0, fileName.indexOf(".")).equals(themeInfo.getId())) {
                    themeInfo.setImage(file.getPath());
                    mListThemeInfo.set(mListThemeInfo.indexOf(themeInfo), themeInfo);
                    break;
                }
            }
            if (mThemeInfo != null && themeInfo.getId().equals(mThemeInfo.getId())) {
                mThemeInfo = themeInfo;
                mPosition = i;
            }
        }
        // A group change leaves mThemeInfo null, so the theme is picked by mPosition: 0 after
        // nextTheme, and -1 after previousTheme, which stands for the list's last theme.
        if (mThemeInfo == null) {
            if (mPosition < 0) {
                mPosition = mListThemeInfo.size() - 1;
            }
            mThemeInfo = mListThemeInfo.get(mPosition);
        }

    }

    /**
     * Sets the image directory of the current group and requests its theme list.
     */
    private void prepareLoadApi() {
        // Needs mPetInfo; the directory name depends on both the pet and the group, so it is
        // rebuilt for every group change.
        mThemeDirecoty = Defines.DEFAULT_INTERNAL_STORAGE_THEME_IMAGE_DIRECTORY
                + "_" + mPetInfo.getPetId() + "_" + mGroupThemeId;

        requestListThemeByCategory(String.valueOf(mGroupThemeId));
    }

    /**
     * OpenTimeLine
     *
     * @method void
     */
    private void openTimeLine() {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_THEME_ID, mThemeInfo.getAspId());
        bundle.putString(BUNDLE_THEME_NAME, mThemeInfo.getName());
        bundle.putSerializable(BUNDLE_PET_INFO, mPetInfo);
        sendMessageReplace(mBaseFragmentCallback, TimeLineFragment.class,
                bundle);
    }

    /**
     * OpenASPForm
     * <p/>
     *
     * @method void
     */
    private void openASPForm() {
        Bitmap bitmap = mThemeInfo != null
                ? BitmapUtils.getBitmapFromPath(mThemeInfo.getImage()) : null;
        if (mThemeInfo != null && bitmap != null && bitmap.getHeight() != 0) {
            trackingEvent(
                    getResources().getString(R.string.ga_category_plaza_post),
                    getResources().getString(R.string.ga_label_plaza_post));
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_THEME_INFO, mThemeInfo);
            bundle.putSerializable(BUNDLE_PET_INFO, mPetInfo);

            sendMessageReplace(mBaseFragmentCallback, ASPWagayaFragment.class,
                    bundle);
        }
    }

    // ====================================================================================================
    // SERVICE REQUEST & RESPONSE
    // ====================================================================================================

    /*
     * requestListThemeByCategory
     *
     * @method void
     */
    private void requestListThemeByCategory(String groudThemeId) {
        // Sends the pet's breeding status as a string along with the group id; the reply arrives
        // in HandlerGetListThemeByCategory.
        GetThemeByCategory getListThemeService = new GetThemeByCategory();
        getListThemeService.requestAPI(new HandlerGetListThemeByCategory(this),
                mPetInfo.getBreedingStatus() + "", groudThemeId);
    }

    /*
     * Class Response by GetListThemeByCagegory
     */
    class HandlerGetListThemeByCategory extends BaseCallbackService {

        /**
         * Instantiates a new handler for the theme list request.
         *
         * @param parentCallbackService the parent
         */
        public HandlerGetListThemeByCategory(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        /**
         * Call this method when server returns data and not error.
         *
         * @see jp.quademex.util.BaseCallbackService#onFinishRequest(java.lang.Enum,
         * java.lang.Object)
         */
        @Override
        public void onFinishRequest(EStatusCode returnCode, Object data)
                throws Exception {
            super.onFinishRequest(returnCode, data);
            // Posts to the fragment's handler so the list and the views are updated on that
            // handler's thread.
            ThemeDetailFragment.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // check return code of api and data from server
                    if (returnCode == EStatusCode.StatusOk && data != null) {
                        ListTheme listTheme = (ListTheme) data;
                        mListThemeInfo = listTheme.getListTheme();
                        syncListTheme();
                        initThemeData();
                        // The handler runs on every list load, paging included, so the photo keys
                        // are removed after saving to keep the same photo from being saved again.
                        if (getArguments() != null) {
                            Bitmap bitmapPhoto = getArguments().getParcelable(
                                    BUNDLE_BITMAP);
                            mImageCaptureUri = getArguments().getParcelable(
                                    "BUNDLE_URI");
                            if (bitmapPhoto != null) {
                                saveImage(bitmapPhoto);
                                getArguments().remove(BUNDLE_BITMAP);
                                getArguments().remove("BUNDLE_URI");
                                popupRegisterSuccess();
                            }

                        }
                    }
                }
            });
        }

        /**
         * Call this method when server is error and not return data.
         *
         * @see jp.quademex.util.BaseCallbackService#onErroRequest(java.lang.Exception)
         */
        @Override
        public void onErroRequest(Exception exception) {
            // Only the base handling runs; the list is not changed, so paging with no list
            // requests it again.
            super.onErroRequest(exception);
        }
    }

    /*
     * ===================================================================================================
     * POPUP
     * ===================================================================================================
     */

    /*
    * popupRegisterSuccess
    * @method void
    */

    private void popupRegisterSuccess() {

        // The OK button only closes the dialog, and touching outside does not dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(
                R.string.add_image_theme_success));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // The message view is looked up after show(), since the dialog's views exist only once
        // shown, and is centred.
        TextView messageText = (TextView) dialog
                .findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /*
     * trackingEvent
     *
     * @method void
     * @param category
     */
    private void trackingEvent(String screen, String category) {
        // The screen parameter receives an event category string and the category parameter a
        // label string; both are sent with the click action and the value -1.
        try {
            JSONObject args = new JSONObject();
            args.put("action",
                    getResources().getString(R.string.ga_action_click));
            args.put("label", category);
            args.put("value", -1);
            Apsalar.eventJSON(category, args);
        } catch (Exception ex) {
            // A failure building or sending the JSON event is only logged, so the second tracking
            // call below still runs.
            ex.printStackTrace();
        }
        // The second tracker gets the category argument as its category, the click action, an
        // empty label, -1 and the screen argument.
        EventInfo eventInfo = new EventInfo(category, getResources()
                .getString(R.string.ga_action_click), "", -1L, screen);
        GoogleAnalyticHandler.trackEvent(eventInfo, getActivity());

    }
}
