/*
 * Drives one screen that either registers a new pet (no pet argument) or edits and deletes an
 * existing one (a PetInfo under BUNDLE_PET), keeping the form's values in string fields that the
 * views, popups and text watcher update. onCreateView finds the views, wires listeners, then
 * addData seeds the fields from the edited pet, lets restored saved-state values override them,
 * and draws the form. Every change calls updateStateImg, which compares the fields with the edited
 * pet to light or dim the register button. Register, update, delete and profile requests run
 * through service classes whose inner callback handlers post results through mHandler, save the
 * returned profile and move back to RegisteredHomeFragment. Timeouts set a flag so that the next
 * tap first fetches the profile to see whether the earlier request already went through.
 */
package jp.co.norvivel.pet.ui.fragment.hometabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.global.UserProfileManager;
import jp.co.norvivel.pet.service.DeleteUserPetService;
import jp.co.norvivel.pet.service.GetUserProfileService;
import jp.co.norvivel.pet.service.RegisterUserPetService;
import jp.co.norvivel.pet.service.UpdateUserPetService;
import jp.co.norvivel.pet.service.entity.EventInfo;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.activity.CameraCropActivity;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.popup.ChooseBirthDayPopup;
import jp.co.norvivel.pet.ui.popup.ChoosePetSexPopup;
import jp.co.norvivel.pet.ui.popup.ChoosePetTypePopup;
import jp.co.norvivel.pet.ui.popup.GetImagePopup;
import jp.co.norvivel.pet.util.StorageUtils;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.JsonAnnotation;
import jp.quademex.util.BaseCallbackService;
import jp.quademex.util.StackTraceInfo;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Also acts as the listener for its own clicks, popups, radio group, name field and keys, so every
 * callback reads and writes the same form fields.
 */
public class RegisterOrEditFragment extends BaseFragment implements View.OnClickListener,
        ChoosePetTypePopup.ChooseTypeListenner, ChoosePetSexPopup.ChooseSextListenner,
        ChooseBirthDayPopup.ChooseBirthdayListenner, RadioGroup.OnCheckedChangeListener, GetImagePopup.EventListenner,
        TextWatcher, View.OnKeyListener {

    /**
     * Arguments key for the PetInfo being edited; with no value under it the screen is in register
     * mode.
     */
    public final static String BUNDLE_PET = "petinfo";
    /**
     * Prefix of the argument keys that restoreObjectStage reads, built by getFieldTag.
     */
    private static String PREFIX_OBJECT_SAVE_STAGE = "PREFIX_OBJECT_SAVE_STAGE";
    private TextView mTopNavigationTitle;
    private ImageView mBtnBack;
    /**
     * The pet being edited, or null when registering a new one; most branches below switch on this
     * null check.
     */
    private PetInfo mPetInfo;
    private RadioButton mRBCat;
    private RadioButton mRBDog;
    private ImageView mImageAvatar;
    private ImageView mImgRegister;
    private ImageView mImgDeletePet;
    private EditText mETName;
    private TextView mTextBirthday;
    private TextView mTextType;
    private TextView mTextSex;
    private ImageView mImgChangeAvatar;
    /**
     * Last loaded or cropped avatar; setAvatarPetDefault keeps a previous value when no file is
     * found, so a freshly picked picture survives a species change.
     */
    private Bitmap mBitmap;
    /**
     * Set when the delete service answers StatusEmpty; the next delete then fetches the profile
     * instead of sending the delete again.
     */
    private boolean mDeleteTimeout;
    /**
     * Set when registration fails with a socket or connect timeout; the next register tap checks
     * the profile first so the pet is not registered twice.
     */
    private boolean mRegisterTimeout;

    /**
     * Breeding status as text: "2" when the cat radio is checked, "1" when the dog radio is
     * checked, with "1" as the starting value.
     */
    @JsonAnnotation(key = "adopt")
    private String mAdopt = "1";
    @JsonAnnotation(key = "name")
    private String mName = "";
    @JsonAnnotation(key = "birthday")
    private String mBirthday = "";
    /**
     * Kind code chosen in the type popup; cleared whenever the species changes because the popup
     * is opened with mAdopt.
     */
    @JsonAnnotation(key = "kind")
    private String mKind = "";
    @JsonAnnotation(key = "kindName")
    private String mKindName;
    /**
     * "1" is shown as male; buildSex shows "2" as female and leaves other values unshown.
     */
    @JsonAnnotation(key = "sex")
    private String mSex = "";
    @JsonAnnotation(key = "path")
    private String mImagePath = "";  // filepath

    /**
     * Request codes matched in onActivityResult; the gallery code is handed to
     * MainActivity.galleryIntent so that the result carries it back.
     */
    private int REQUEST_CAMERA = 215;
    private int SELECT_FILE = 333;
    /**
     * Values restored from the arguments; created only in restoreObjectStage and read by the build
     * methods and setAvatarPetDefault, so that call has to come before addData.
     */
    private PetInfo mPetInfoItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContainView must be set before getMandatoryViews and buildEvents, which look up every
        // view through it.
        mContainView = inflater.inflate(R.layout.fragment_register_or_edit_pet, container, false);
        getMandatoryViews();
        buildEvents();
        if (getArguments() != null) {
            // The pet is read after the listeners are attached, but addData runs next, so all
            // views are filled with the final values.
            mPetInfo = (PetInfo) getArguments().getSerializable(BUNDLE_PET);
        }
        addData();
        return mContainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title and back button sit in the navigation bar, so they are set each time the
        // fragment starts.
        initNavigationbar();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stays empty only if neither radio is checked; that still differs from mAdopt and resets
        // the kind.
        String newAdopt = "";
        if (mRBCat.isChecked()) {
            newAdopt = "2";
        }
        if (mRBDog.isChecked()) {
            newAdopt = "1";
        }
        // Only a real species change clears the kind, greys the type label back to the placeholder
        // and redraws the avatar, whose sample icon depends on mAdopt.
        if (!newAdopt.equals(mAdopt)) {
            mAdopt = newAdopt;
            mKind = "";
            mTextType.setTextColor(Color.GRAY);
            mTextType.setText(getResources().getString(R.string.setting_edit_placeholder_common));
            updateStateImg();
            setAvatarPetDefault();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_profile_image:
                GetImagePopup getImagePopup = new GetImagePopup(getContext(), this);
                getImagePopup.show();
                break;
            case R.id.layout_brithday:
                showChooseBirthday();
                break;
            case R.id.layout_sex:
                showSexDialog();
                break;
            case R.id.layout_type:
                showTypeDialog();
                break;
            case R.id.img_delete_pet:
                if (mPetInfo != null) {
                    popupDeletePet();
                }
                break;
            case R.id.img_register_pet:
                // Disables the register image for 100 ms before handling the tap, so a quick
                // double tap does not send two requests.
                clockButtonRegister();
                prepareRegister();
                break;
            case R.id.img_left_button:
                // With unsaved changes the back button asks first; otherwise the fragment is
                // popped at once.
                if (!checkShowDialogWarning()) {
                    sendMessagePop(mBaseFragmentCallback);
                } else {
                    hideKeyboard();
                    popupWarning();
                }
                break;
        }
    }

    @Override
    public void onSexChoosed(String sex) {
        mSex = sex;
        mTextSex.setTextColor(Color.BLACK);
        // Any value other than "1" is displayed as female here.
        if (mSex.equals("1")) {
            mTextSex.setText(getResources().getString(R.string.pet_sex_male));
        } else {
            mTextSex.setText(getResources().getString(R.string.pet_sex_female));
        }
        updateStateImg();
    }

    @Override
    public void onTypeChoosed(String type, String kind) {
        if (type != null) {
            mKind = type;
            mKindName = kind;
            mTextType.setTextColor(Color.BLACK);
            mTextType.setText(mKindName);
        } else {
            mKind = "";
            mKindName = null;
            mTextType.setTextColor(Color.GRAY);
            mTextType.setText(getResources().getString(R.string.setting_edit_placeholder_common));
        }
        updateStateImg();
    }

    @Override
    public void onBirthdaychoosed(int year, int monthOfYear, int dayOfMonth) {
        // Stored without zero padding, for example 2015, 3, 7 gives "2015-3-7"; showChooseBirthday
        // parses this back and treats the month as 1-based.
        mBirthday = year + "-" + monthOfYear + "-" + dayOfMonth;
        mTextBirthday.setTextColor(Color.BLACK);
        mTextBirthday.setText(year +
                getResources().getString(R.string.common_year) +
                monthOfYear +
                getResources().getString(R.string.common_month) +
                dayOfMonth +
                getResources().getString(R.string.common_date));
        updateStateImg();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results are handled the same: the image is read from the returned
        // content URI, then cropped and saved.
        if (requestCode == SELECT_FILE || requestCode == REQUEST_CAMERA) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        getActivity().getApplicationContext().getContentResolver(), data.getData());
                resultAddAvatarPet(bitmap);
            } catch (IOException e) {
                // On a read failure the avatar and mImagePath stay as they were.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onButtonPopUpClick(int mode) {
        switch (mode) {
            case GetImagePopup.CAMERA_BUTTON: //Request Camera
                cameraIntent();
                break;
            case GetImagePopup.GALLERY_BUTTON: //Request Gallery
                // The gallery is opened by the activity, passing SELECT_FILE so that
                // onActivityResult recognises the result.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.galleryIntent(SELECT_FILE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden before the views go away, since hideKeyboard needs the name
        // field's window token.
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stores the trimmed text and re-evaluates the register button on every keystroke;
        // buildName's setText also lands here.
        mName = s.toString().trim();
        updateStateImg();
    }

    @Override
    public void restoreObjectStage() {
        // Rebuilds saved state from the arguments: every field carrying JsonAnnotation is looked
        // up under getFieldTag, copied into mPetInfoItem and written back into the field itself.
        mPetInfoItem = new PetInfo();
        List<Field> fields = new ArrayList<Field>();
        fields.addAll(Arrays.asList(getClass().getDeclaredFields()));
        Bundle bundle = getArguments();
        for (Field field : fields) {
            JsonAnnotation anotation = field.getAnnotation(JsonAnnotation.class);
            if (anotation != null) {
                field.setAccessible(true);
                try {
                    Serializable object = bundle.getSerializable(getFieldTag(field));
                    if (object != null) {
                        // Field.toString ends with the declaring class and the field name, so the
                        // name is searched in that text; "mAdop" matches mAdopt.
                        if (field.toString().indexOf("mAdop") != -1) {
                            // Breeding status and sex are parsed as integers; a non-numeric value
                            // throws and is only logged below, so that field keeps its default.
                            mPetInfoItem.setBreedingStatus(Integer.parseInt(object.toString()));
                        } else if (field.toString().indexOf("mName") != -1) {
                            mPetInfoItem.setPetName(object.toString());
                        } else if (field.toString().indexOf("mBirthday") != -1) {
                            mPetInfoItem.setmPetBirthday(object.toString());
                        } else if (field.toString().indexOf("mSex") != -1) {
                            mPetInfoItem.setmPetSex(Integer.parseInt(object.toString()));
                        } else if (field.toString().endsWith(".mKind")) {
                            mPetInfoItem.setPetKindCode(object.toString());
                        } else if (field.toString().indexOf("mImagePath") != -1) {
                            mPetInfoItem.setmPetImage(object.toString());
                        } else if (field.toString().indexOf("mKindName") != -1) {
                            mPetInfoItem.setPetKindName(object.toString());
                        }
                        // Writes the restored Serializable into the field; a type mismatch throws
                        // and is caught below.
                        field.set(this, object);
                    }
                } catch (Exception e) {
                    // Failures are logged with the field and the loop moves on, so one bad value
                    // does not stop the others.
                    Log.e(StackTraceInfo.getCurrentMethodName(), field.toString());
                }
            }
        }
    }

    final private String getFieldTag(Field field) {
        // Key format example: "PREFIX_OBJECT_SAVE_STAGE_class
        // jp.co.norvivel.pet.ui.fragment.hometabs.RegisterOrEditFragment_mName", because
        // String.valueOf on a Class adds the "class " prefix. The save side has to build the same
        // string or nothing is restored.
        return PREFIX_OBJECT_SAVE_STAGE + "_" + String.valueOf(getClass()) + "_" + field.getName();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key down, so the Enter press hides the keyboard once rather than on both
        // down and up.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    hideKeyboard();
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the key to the EditText's own handling.
        return false;
    }

    @Override
    public void onDetach() {
        // Restores resize mode, undoing the adjust-nothing mode set in getMandatoryViews while
        // this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onDetach();
    }

    private void clockButtonRegister() {
        mImgRegister.setEnabled(false);
        // mHandler comes from BaseFragment; the delay is the 100 ms lock that absorbs repeated
        // taps.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImgRegister.setEnabled(true);
            }
        }, 100);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mETName.getWindowToken(), 0);
    }

    private void resultAddAvatarPet(Bitmap bitmap) {
        // The picture is cut to a centred square before saving, so the circular avatar is not
        // stretched.
        mBitmap = cropSquareBitmap(bitmap);
        mImagePath = createPath(mBitmap);
        File avatarFile = new File(mImagePath);
        if (avatarFile.exists()) {
            // The avatar is only redrawn when the save produced a file; the register button state
            // is refreshed either way because mImagePath changed.
            circleBitmap(mBitmap, mImageAvatar);
        }
        updateStateImg();
    }

    private void getMandatoryViews() {
        mTopNavigationTitle = (TextView) mContainView.findViewById(R.id.text_title);
        mBtnBack = (ImageView) mContainView.findViewById(R.id.img_left_button);
        mImageAvatar = (ImageView) mContainView.findViewById(R.id.image_avatar);
        mImgChangeAvatar = (ImageView) mContainView.findViewById(R.id.btn_change_profile_image);
        mETName = (EditText) mContainView.findViewById(R.id.edit_pet_name);
        mTextBirthday = (TextView) mContainView.findViewById(R.id.text_birthday);
        mTextType = (TextView) mContainView.findViewById(R.id.text_type);
        mTextSex = (TextView) mContainView.findViewById(R.id.text_sex);
        mImgRegister = (ImageView) mContainView.findViewById(R.id.img_register_pet);
        mRBCat = (RadioButton) mContainView.findViewById(R.id.radio_button_cat);
        mRBDog = (RadioButton) mContainView.findViewById(R.id.radio_button_dog);
        mImgDeletePet = (ImageView) mContainView.findViewById(R.id.img_delete_pet);
        // Adjust-nothing keeps the layout still when the keyboard opens; onDetach restores resize
        // mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    private void initNavigationbar() {
        mTopNavigationTitle.setText(getActivity().getResources().getString(R.string.partial_my_pet_register));
        mBtnBack.setVisibility(View.VISIBLE);
    }

    private void buildEvents() {
        mBtnBack.setOnClickListener(this);
        mImgRegister.setOnClickListener(this);
        mImgDeletePet.setOnClickListener(this);
        // The fragment watches the name text so that every edit updates mName and the register
        // button.
        mETName.addTextChangedListener(this);
        // The key listener lets Enter close the keyboard.
        mETName.setOnKeyListener(this);
        mImgChangeAvatar.setOnClickListener(this);

        RadioButton radioButtonDog = (RadioButton) mContainView.findViewById(R.id.radio_button_dog);
        radioButtonDog.setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) mContainView.findViewById(R.id.radio_group_adopt);
        // Species changes come through the group's checked listener, not through the click
        // handler.
        radioGroup.setOnCheckedChangeListener(this);

        mContainView.findViewById(R.id.layout_brithday).setOnClickListener(this);
        mContainView.findViewById(R.id.layout_sex).setOnClickListener(this);
        mContainView.findViewById(R.id.layout_type).setOnClickListener(this);
    }

    private void showChooseBirthday() {
        // Starting date: the chosen birthday string first, else the edited pet's birthday, else
        // the current date.
        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        if ((mBirthday != null) && (!mBirthday.isEmpty())) {
            String[] array = mBirthday.split("-");
            if ((array != null) && (array.length == 3)) {
                // Calendar months are zero-based, so the stored 1-based month is lowered by one:
                // "2015-3-7" becomes set(2015, 2, 7), which is March 7.
                calendar.set(Integer.parseInt(array[0]), Integer.parseInt(array[1]) - 1, Integer.parseInt(array[2]));
            }
        } else if (mPetInfo != null) {
            calendar.set(mPetInfo.getmPetBirthdayYear(), mPetInfo.getmPetBirthdayMonth() - 1,
                    mPetInfo.getmPetBirthdayDate());
        }
        ChooseBirthDayPopup chooseBirthDayPopup = new ChooseBirthDayPopup(getContext(), this, calendar);
        chooseBirthDayPopup.show();
    }

    private void showSexDialog() {
        ChoosePetSexPopup choosePetSexPopup = new ChoosePetSexPopup(getContext(), this, mSex);
        choosePetSexPopup.show();
    }

    private void showTypeDialog() {
        // Passes the species and the current kind so the popup can list kinds for that species and
        // mark the current one.
        ChoosePetTypePopup choosePetTypePopup = new ChoosePetTypePopup(getContext(), this, mAdopt, mKind);
        choosePetTypePopup.show();
    }

    private void cameraIntent() {
        openCamera();
    }

    private void openCamera() {
        Intent intent = new Intent(getActivity(), CameraCropActivity.class);
        // Started from the activity, so the result reaches the activity first, with REQUEST_CAMERA
        // as its code.
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void prepareRegister() {
        // Reads the field text as is, without the trim done in onTextChanged.
        mName = String.valueOf(mETName.getText());
        // Name and birthday are required; if either is empty the tap does nothing.
        if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mBirthday)) {
            // isBirthdayValidated returns true for today or earlier, so a date in the future leads
            // to the error popup.
            if (!isBirthdayValidated(mBirthday)) {
                popupError("未来時間が選択できません。再選択してください。");
            } else {
                if (mPetInfo == null) {
                    // After a timed-out register the profile is fetched first; checkNewUserProfile
                    // then decides whether to register again.
                    if (mRegisterTimeout) {
                        getUserProfile();
                    } else {
                        registerPet();
                    }
                } else {
                    // In edit mode a request is only sent when some field differs from the stored
                    // pet.
                    if (checkChangeDataPet()) {
                        updatePet();
                    }
                }
            }
        }
    }

    /**
     * Re-decodes the image at filepath, saves the decoded bitmap through createPath into the
     * avatar folder, points mImagePath at the new copy and deletes the old file.
     */
    private void moveFolderAvatarP2(String filepath) {
        try {
            File image = new File(filepath);
            // A missing file leaves mImagePath unchanged; any failure is only printed.
            if (image.exists()) {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
                mImagePath = createPath(bitmap);
                image.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildAdopt() {
        // Zero means no restored value, so the value from getDataPet or the default is kept.
        if (mPetInfoItem.getBreedingStatus() != 0) {
            mAdopt = String.valueOf(mPetInfoItem.getBreedingStatus());
        }
        // Only the cat case is set here; for any other value the radio buttons are left as they
        // are.
        if (mAdopt.equals("2")) {
            mRBCat.setChecked(true);
            mRBDog.setChecked(false);
        }
    }

    private void buildName() {
        // A restored non-empty name overrides the pet's name.
        if ((mPetInfoItem.getPetName() != null) && !(mPetInfoItem.getPetName().isEmpty())) {
            mName = mPetInfoItem.getPetName();
        }
        // setText fires the text watcher, so mName ends up trimmed and the register button is
        // refreshed.
        mETName.setText(mName);
    }

    private void buildBirthday() {
        if ((mPetInfoItem.getmPetBirthday() != null) && !(mPetInfoItem.getmPetBirthday().isEmpty())) {
            mBirthday = mPetInfoItem.getmPetBirthday();
        }
        // Only a three-part string is shown, for example "2015-3-7" becomes 2015 plus the year
        // suffix, 3 plus the month suffix and 7 plus the day suffix; an empty birthday splits into
        // one part and keeps the placeholder.
        String[] arrays = mBirthday.split("-");
        if ((arrays != null) && (arrays.length == 3)) {
            mTextBirthday.setTextColor(Color.BLACK);
            mTextBirthday.setText(arrays[0] +
                    getResources().getString(R.string.common_year) +
                    arrays[1] +
                    getResources().getString(R.string.common_month) +
                    arrays[2] + getResources().getString(R.string.common_date));
        }
    }

    private void buildSex() {
        // Zero means no restored sex; only "1" and "2" are drawn, anything else keeps the
        // placeholder.
        if (mPetInfoItem.getmPetSex() != 0) {
            mSex = String.valueOf(mPetInfoItem.getmPetSex());
        }
        if (mSex.equals("1")) {
            mTextSex.setText(getResources().getString(R.string.pet_sex_male));
            mTextSex.setTextColor(Color.BLACK);
        } else if (mSex.equals("2")) {
            mTextSex.setText(getResources().getString(R.string.pet_sex_female));
            mTextSex.setTextColor(Color.BLACK);
        }
    }

    private void buildKind() {
        // The restored kind code is taken only together with a non-empty restored kind name.
        if ((mPetInfoItem.getPetKindName() != null) && !(mPetInfoItem.getPetKindName().isEmpty())) {
            mKindName = mPetInfoItem.getPetKindName();
            mKind = mPetInfoItem.getPetKindCode();
        }
        if ((mKindName != null) && !(mKindName.isEmpty())) {
            mTextType.setText(mKindName);
            mTextType.setTextColor(Color.BLACK);
        }
    }

    private void buildButtonState() {
        // Only in edit mode: the delete button looks active when the profile has more than one
        // pet, and is disabled for the last pet, matching the size check in deletePet.
        if (mPetInfo != null) {
            if (UserProfileManager.getInstance().getUserInfo().getPetInfoList().size() > 1) {
                mImgDeletePet.setImageResource(R.drawable.btn_release_on);
            } else {
                mImgDeletePet.setEnabled(false);
            }
        }
        // Runs after the other build methods so the avatar and register button use the final
        // values.
        setAvatarPetDefault();
        updateStateImg();
    }

    /**
     * Edit mode only: copies every form value from the pet, rebuilding the birthday as
     * year-month-day without padding so it matches checkChangeDataPet.
     */
    private void getDataPet() {
        if (mPetInfo != null) {
            mAdopt = "" + mPetInfo.getBreedingStatus();
            mName = mPetInfo.getPetName();
            mBirthday = mPetInfo.getmPetBirthdayYear() + "-" + mPetInfo.getmPetBirthdayMonth() + "-" +
                    mPetInfo.getmPetBirthdayDate();
            mKind = mPetInfo.getPetKindCode();
            mKindName = mPetInfo.getPetKindName();
            mSex = String.valueOf(mPetInfo.getmPetSex());
            mImagePath = mPetInfo.getmPetImage();
        }
    }

    /**
     * getDataPet seeds the fields first, then each build method lets restored values override them
     * and draws its view.
     */
    private void addData() {
        getDataPet();
        buildAdopt();
        buildName();
        buildBirthday();
        buildSex();
        buildKind();
        buildButtonState();
        addImageChangeAvatar();
    }

    private void addImageChangeAvatar() {
        // The change-photo button is drawn from a bundled drawable cropped to a circle.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.btn_ph_change);
        circleBitmap(icon, mImgChangeAvatar);
    }

    private void circleBitmap(Bitmap bitmap, ImageView img) {
        // Wraps the bitmap in a circular drawable and sets it on the given view.
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        dr.setCircular(true);
        img.setImageDrawable(dr);
    }

    private void updateStateImg() {
        // Only the image changes here; the button stays clickable and prepareRegister repeats the
        // checks.
        if (checkChangeDataPet()) {
            mImgRegister.setImageResource(R.drawable.btn_registration_on);
        } else {
            mImgRegister.setImageResource(R.drawable.btn_registration_off);
        }
    }

    /**
     * Edit mode: true when any form value differs from the pet, with the birthday compared in the
     * same unpadded form that getDataPet builds. Register mode: true once name and birthday are
     * both non-empty.
     */
    private boolean checkChangeDataPet() {
        if (mPetInfo != null) {
            // Equal values return false, so an untouched edit form leaves the button dimmed and
            // blocks updatePet.
            if (!mAdopt.equals(String.valueOf(mPetInfo.getBreedingStatus())) || !mName.equals(mPetInfo.getPetName())) {
                return true;
            }
            String birthdayPet = mPetInfo.getmPetBirthdayYear() + "-" + mPetInfo.getmPetBirthdayMonth() + "-" +
                    mPetInfo.getmPetBirthdayDate();
            if (!mBirthday.equals(birthdayPet) ||
                    !mKind.equals(mPetInfo.getPetKindCode()) ||
                    !mSex.equals(String.valueOf(mPetInfo.getmPetSex())) ||
                    !mImagePath.equals(mPetInfo.getmPetImage())) {
                return true;
            }
        } else if (!mName.isEmpty() && !mBirthday.isEmpty()) {
            return true;
        }
        return false;
    }

    private void setAvatarPetDefault() {
        // A restored image path wins unless it is empty or equals "/_pet_icon.jpg".
        if ((mPetInfoItem.getmPetImage() != null) && !(mPetInfoItem.getmPetImage().isEmpty()) &&
                !(mPetInfoItem.getmPetImage().equals("/_pet_icon.jpg"))) {
            mImagePath = mPetInfoItem.getmPetImage();
        }

        File avatarFile = new File(mImagePath);
        if (avatarFile.exists()) {
            // Loads the avatar only when the file exists; otherwise mBitmap keeps its earlier
            // value.
            mBitmap = Utils.getBitmapFromFile(getActivity(), avatarFile);
        }
        if (mBitmap != null) {
            circleBitmap(mBitmap, mImageAvatar);
        } else {
            // With no bitmap at all, the sample icon for the current species is shown.
            setIconSample();
        }
    }

    private void setIconSample() {
        Bitmap icon;
        // "1" shows the dog sample icon; any other value shows the cat one.
        if (mAdopt.equals("1")) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_dog_sampleicon);
            circleBitmap(icon, mImageAvatar);
        } else {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_cat_sampleicon);
            circleBitmap(icon, mImageAvatar);
        }
    }

    private void popupRegisterSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.save_data));
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK handler checks getActivity because the fragment may be detached
                        // by the time the button is pressed.
                        if (getActivity() != null) {
                            MainActivity mainActivity = (MainActivity) getActivity();
                            mainActivity.onRefreshTop();
                            // Refreshes the top screen and replaces the back stack root with
                            // RegisteredHomeFragment.
                            sendMessageReplaceRoot(mBaseFragmentCallback, RegisteredHomeFragment.class, null);
                        }
                    }
                });
        AlertDialog dialog = builder.show();
        // Touching outside does not dismiss it, so the user has to press OK and go through the
        // navigation above.
        dialog.setCanceledOnTouchOutside(false);
        // The message view exists only after the dialog is shown, so centring is done after
        // builder.show.
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void saveNewData(UserInfo userInfo) {
        // Updates the in-memory profile before saving it and before checkDeleteImageTheme, which
        // reads that profile back.
        UserProfileManager.getInstance().setUserInfo(userInfo);
        UserInfo.saveUserProfile(getActivity(), userInfo);
        checkDeleteImageTheme();
    }

    /**
     * Edit mode only: the pet's stored themes and folder are removed when the pet no longer
     * appears in the new profile or its breeding status changed. Example: pet id "7" was status 1,
     * the profile now lists id "7" with status 2, so its themes are deleted.
     */
    private void checkDeleteImageTheme() {
        if (mPetInfo != null) {
            ArrayList<PetInfo> listPet = UserProfileManager.getInstance().getUserInfo().getPetInfoList();
            boolean isPetDeleted = true;
            // A null list skips the loop and leaves isPetDeleted true, so the pet's themes are
            // deleted.
            for (int i = 0; (listPet != null) && (i < listPet.size()); i++) {
                PetInfo petInfo = listPet.get(i);
                if (petInfo.getPetId().equals(mPetInfo.getPetId())) {
                    if (petInfo.getBreedingStatus() != mPetInfo.getBreedingStatus()) {
                        deleteImageTheme();
                    }
                    isPetDeleted = false;
                }
            }
            if (isPetDeleted) {
                deleteImageTheme();
            }
        }
    }

    private void deleteImageTheme() {
        // Both removals are keyed by the edited pet's id.
        ThemeInfo.deleteListNewTheme(mPetInfo.getPetId(), getActivity());
        StorageUtils.getInstance().deleteFolderByPet(mPetInfo.getPetId(), getActivity());
    }

    private void registerPet() {
        // The request is keyed by the UUID of the cached profile; RegisterUserPet handles the
        // reply.
        String uuid = UserProfileManager.getInstance().getUserInfo().getUUID();
        RegisterUserPetService registerUserPetService = new RegisterUserPetService();
        registerUserPetService.requestAPI(new RegisterUserPet(this), uuid, mAdopt, mName, mBirthday, mKind, mSex,
                mImagePath);
    }

    private void deletePet() {
        // Requires edit mode and refuses to delete when the cached profile holds exactly one pet.
        if ((mPetInfo != null) && (UserProfileManager.getInstance().getUserInfo().getPetInfoList().size() != 1)) {
            // After a StatusEmpty reply the profile is fetched first; checkNewUserProfile then
            // clears the flag and deletes again if the count has not changed.
            if (!mDeleteTimeout) {
                String uuid = UserProfileManager.getInstance().getUserInfo().getUUID();
                DeleteUserPetService deleteUserPetService = new DeleteUserPetService();
                deleteUserPetService.requestAPI(new HandlerDeleteUserPetService(this), uuid, mPetInfo.getPetId());
            } else {
                getUserProfile();
            }
        }
    }

    private void updatePet() {
        if (mPetInfo != null) {
            String uuid = UserProfileManager.getInstance().getUserInfo().getUUID();
            UpdateUserPetService updateUserPetService = new UpdateUserPetService();
            // Images whose path contains "app_imageDir" are copied into the avatar folder before
            // the update is sent, and mImagePath then holds the new path.
            if (!mImagePath.isEmpty() && (mImagePath.indexOf("app_imageDir") != -1)) {
                moveFolderAvatarP2(mImagePath);
            }
            updateUserPetService.requestAPI(new HandlerUpdateUserPet(this), uuid, mPetInfo.getPetId(), mAdopt, mName,
                    mBirthday, mKind, mSex, mImagePath);
        }
    }

    /**
     * Used only after a register timeout or a StatusEmpty delete, to compare the server's pet list
     * with the cached one.
     */
    private void getUserProfile() {
        GetUserProfileService service = new GetUserProfileService();
        service.requestAPI(new HandlerUserProfile(this),
                UserProfileManager.getInstance().getUserInfo().getUUID());
    }

    /**
     * A pet count that differs from the cached profile is taken as proof that the earlier register
     * went through. Example: 1 pet cached, 2 returned, so success is shown without sending again.
     * Equal counts with mRegisterTimeout set clear the flag and register again; with mDeleteTimeout
     * set, they clear that flag and delete again.
     */
    private void checkNewUserProfile(UserInfo newUser) {
        ArrayList<PetInfo> petList = UserProfileManager.getInstance().getUserInfo().getPetInfoList();
        // With no cached list, only a non-empty returned list counts as a change.
        if ((newUser.getPetInfoList() != null) && (((newUser.getPetInfoList().size() != 0) && (petList == null))
                || ((petList != null) && (newUser.getPetInfoList().size() != petList.size())))) {
            // The returned profile becomes the cache and is saved, and the register button stays
            // disabled while the success popup leads back home.
            UserProfileManager.getInstance().setUserInfo(newUser);
            UserInfo.saveUserProfile(getActivity(), newUser);
            mImgRegister.setEnabled(false);
            popupRegisterSuccess();
        } else if (mRegisterTimeout) {
            mRegisterTimeout = false;
            registerPet();
        } else if (mDeleteTimeout) {
            mDeleteTimeout = false;
            deletePet();
        }
    }

    /**
     * Callback for getUserProfile; both outcomes are posted through mHandler so the dialogs and
     * views are handled there rather than on the thread that delivers the reply.
     */
    class HandlerUserProfile extends BaseCallbackService {

        public HandlerUserProfile(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                    // A non-OK code or missing data shows the failure popup; the timeout flags
                    // stay set, so the next tap checks the profile again.
                    if ((returnCode == EStatusCode.StatusOk) && (data != null)) {
                        UserInfo userInfo = (UserInfo) data;
                        checkNewUserProfile(userInfo);
                    } else {
                        popupError(getActivity().getString(R.string.register_fail));
                    }
                }
            });
        }

        @Override
        public void onErroRequest(Exception exception) {
            super.onErroRequest(exception);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Network errors only show the connection popup; the flags are untouched.
                    Utils.showInternetPopup(getActivity());
                }
            });
        }
    }

    /**
     * Callback for registerPet; success records analytics, saves the profile and shows the success
     * popup.
     */
    class RegisterUserPet extends BaseCallbackService {

        public RegisterUserPet(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                    if ((returnCode == EStatusCode.StatusOk) && (data != null)) {
                        UserInfo userInfo = (UserInfo) data;
                        trackingEvent(userInfo);
                        // trackingEvent reads the returned list before saveNewData makes it the
                        // cached profile.
                        saveNewData(userInfo);
                        trackDimension();
                        // Disabling the button stops a second register while the success popup is
                        // open.
                        mImgRegister.setEnabled(false);
                        popupRegisterSuccess();
                    } else {
                        popupError(getActivity().getString(R.string.register_fail));
                    }
                }
            });
        }

        @Override
        public void onErroRequest(final Exception exception) {
            super.onErroRequest(exception);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only socket and connect timeout errors set mRegisterTimeout; other errors
                    // show the popup without it.
                    if ((exception instanceof SocketTimeoutException) || (exception instanceof SocketException) ||
                            (exception instanceof ConnectTimeoutException)) {
                        mRegisterTimeout = true;
                    }
                    Utils.showInternetPopup(getActivity());
                }
            });
        }

        /**
         * Sends one analytics event for the newest pet: the category depends on the list size, and
         * the label is that pet's breeding status. Example: two pets with the second at status 2
         * gives the second-pet category and label "2".
         */
        private void trackingEvent(UserInfo userInfo) {
            List<PetInfo> listPet = userInfo.getPetInfoList();
            if ((listPet != null) && !listPet.isEmpty()) {
                String category = "";
                String screen = getResources().getString(R.string.ga_category_second_pet_registration);
                // With more than three pets the category stays empty and the label stays 0.
                long label = 0;
                if (listPet.size() == 1) {
                    category = getResources().getString(R.string.ga_label_my_pet_registration);
                    label = listPet.get(0).getBreedingStatus();
                } else if (listPet.size() == 2) {
                    category = getResources().getString(R.string.ga_label_second_pet_registration);
                    label = listPet.get(1).getBreedingStatus();
                } else if (listPet.size() == 3) {
                    category = getResources().getString(R.string.ga_label_third_pet_registration);
                    label = listPet.get(2).getBreedingStatus();
                }
                // The value is fixed at -1 and the screen name is always the second-pet screen
                // string.
                EventInfo eventInfo = new EventInfo(category,
                        getResources().getString(R.string.ga_action_click),
                        String.valueOf(label), -1L, screen);
                GoogleAnalyticHandler.trackEvent(eventInfo, getActivity());

                try {
                    JSONObject args = new JSONObject();
                    args.put("action", getResources().getString(R.string.ga_action_click));
                    // The Apsalar event uses the category both as its name and as its label.
                    args.put("label", category);
                    args.put("value", label);
                    Apsalar.eventJSON(category, args);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the bitmap into the "petAvatar" internal folder under a name of the current
     * milliseconds plus the size, for example a 600 by 600 bitmap gives a name ending "_600x600",
     * and returns the path StorageUtils reports.
     */
    private String createPath(Bitmap originBitmap) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        String resizedImageName =
                (calendar.getTimeInMillis()) + "_" + originBitmap.getWidth() + "x" + originBitmap.getHeight();
        String resizeImagePath =
                StorageUtils.getInstance().saveBitmapToInternalStorage(originBitmap, resizedImageName, "petAvatar",
                        0, getActivity());
        return resizeImagePath;
    }

    /**
     * Returns true when the date is today or earlier, and false for a future date or an
     * unparseable string.
     */
    private boolean isBirthdayValidated(String birthday) {
        boolean invalidated = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // A single-digit month or day such as "2015-3-7" still parses with this pattern, since
            // parsing is lenient about digit counts.
            sdf.parse(birthday);
            Calendar cBirthday = sdf.getCalendar();
            int bYear = cBirthday.get(Calendar.YEAR);
            // Both calendars use zero-based months, so the comparison below is consistent.
            int bMonth = cBirthday.get(Calendar.MONTH);
            int bDay = cBirthday.get(Calendar.DAY_OF_MONTH);

            Calendar cToday = Calendar.getInstance(Locale.getDefault());
            int thisYear = cToday.get(Calendar.YEAR);
            int thisMonth = cToday.get(Calendar.MONTH);
            int today = cToday.get(Calendar.DAY_OF_MONTH);

            // Compares year, then month, then day: an earlier year returns true at once, and the
            // same year and month with a later day returns false.
            if (bYear < thisYear) {
                invalidated = true;
            } else if (bYear == thisYear) {
                if (bMonth < thisMonth) {
                    invalidated = true;
                } else if (bMonth == thisMonth) {
                    if (bDay <= today) {
                        invalidated = true;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return invalidated;
    }

    /**
     * Shows a message with one OK button that only closes the dialog, centred the same way as the
     * success popup.
     */
    private void popupError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Asks about unsaved changes when leaving with the back button; the title is a custom centred
     * TextView.
     */
    private void popupWarning() {
        String message = getResources().getString(R.string.popup_update_pet);
        TextView title = new TextView(getActivity());
        title.setText(getResources().getString(R.string.popup_title_warning));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setPadding(0, 30, 0, 30);
        title.setTextSize(18);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(title);
        builder.setMessage(message);
        // The positive button, labelled with the "no" string, leaves without saving by popping the
        // fragment.
        builder.setPositiveButton(R.string.popup_button_warning_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendMessagePop(mBaseFragmentCallback);
                dialog.dismiss();
            }
        });
        // The neutral button, labelled with the "yes" string, saves through updatePet in edit
        // mode; in register mode it only closes the dialog.
        builder.setNeutralButton(R.string.popup_button_warning_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mPetInfo != null) {
                    updatePet();
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.show();
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Same comparisons as checkChangeDataPet: any difference from the edited pet, or a name and
     * birthday in register mode, counts as unsaved.
     */
    private boolean checkShowDialogWarning() {
        if (mPetInfo != null) {
            if (!mAdopt.equals(String.valueOf(mPetInfo.getBreedingStatus())) || !mName.equals(mPetInfo.getPetName())) {
                return true;
            }
            String birthdayPet = mPetInfo.getmPetBirthdayYear() + "-" + mPetInfo.getmPetBirthdayMonth() + "-" +
                    mPetInfo.getmPetBirthdayDate();
            if (!mBirthday.equals(birthdayPet) ||
                    !mKind.equals(mPetInfo.getPetKindCode()) ||
                    !mSex.equals(String.valueOf(mPetInfo.getmPetSex())) ||
                    !mImagePath.equals(mPetInfo.getmPetImage())) {
                return true;
            }
        } else if (!mName.isEmpty() && !mBirthday.isEmpty()) {
            return true;
        }
        return false;
    }

    private void popupDeletePet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.popup_delete_pet_message);
        // Here the positive button is the confirming one, the reverse of the layout in
        // popupWarning.
        builder.setPositiveButton(R.string.popup_button_warning_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePet();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(R.string.popup_button_warning_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.show();
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Cuts the largest centred square. Example: 800 by 600 starts at x = 400 - 300 = 100 and keeps
     * 600 by 600; 600 by 800 starts at y = 100.
     */
    private Bitmap cropSquareBitmap(Bitmap bitmapOrgin) {
        Bitmap resultBitmap;
        if (bitmapOrgin.getWidth() >= (bitmapOrgin.getHeight())) {
            resultBitmap =
                    Bitmap.createBitmap(bitmapOrgin, bitmapOrgin.getWidth() / 2 - bitmapOrgin.getHeight() / 2, 0,
                            bitmapOrgin.getHeight(), bitmapOrgin.getHeight());
        } else {
            resultBitmap =
                    Bitmap.createBitmap(bitmapOrgin, 0, bitmapOrgin.getHeight() / 2 - bitmapOrgin.getWidth() / 2,
                            bitmapOrgin.getWidth(), bitmapOrgin.getWidth());
        }
        return resultBitmap;
    }

    /**
     * Callback for updatePet: success saves the profile, which may delete theme data, and shows
     * the success popup; failures show a popup only.
     */
    private class HandlerUpdateUserPet extends BaseCallbackService {

        public HandlerUpdateUserPet(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                    if ((returnCode == EStatusCode.StatusOk) && (data != null)) {
                        UserInfo userInfo = (UserInfo) data;
                        saveNewData(userInfo);
                        mImgRegister.setEnabled(false);
                        popupRegisterSuccess();
                    } else {
                        popupError(getActivity().getString(R.string.register_fail));
                    }
                }
            });
        }

        @Override
        public void onErroRequest(Exception exception) {
            super.onErroRequest(exception);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showInternetPopup(getActivity());
                }
            });
        }
    }

    /**
     * Callback for deletePet: success saves the profile, refreshes the top screen and returns home
     * at once without a success popup.
     */
    private class HandlerDeleteUserPetService extends BaseCallbackService {

        public HandlerDeleteUserPetService(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ((returnCode == EStatusCode.StatusOk) && (data != null)) {
                        UserInfo userInfo = (UserInfo) data;
                        saveNewData(userInfo);
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.onRefreshTop();
                        sendMessageReplaceRoot(mBaseFragmentCallback, RegisteredHomeFragment.class, null);
                    } else if (returnCode == EStatusCode.StatusEmpty) {
                        mDeleteTimeout = true;
                        popupError(getActivity().getString(R.string.register_fail));
                    }
                }
            });
        }

        @Override
        public void onErroRequest(Exception exception) {
            super.onErroRequest(exception);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showInternetPopup(getActivity());
                }
            });
        }

    }

}
