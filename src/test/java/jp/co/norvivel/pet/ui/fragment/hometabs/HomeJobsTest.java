/*
 * Drives MainActivity under Robolectric through the Home tab as a user would: registering a first
 * pet through the form and its dialogs, editing and deleting pets, the album home with its theme
 * grids, the grouped theme list, theme detail with photos from the gallery or from
 * CameraCropActivity, and the three-column wheel popup. Every helper reads the shared `main`
 * field, so each test first sets it through openHome, homeWithPet or Screen.firstLaunch. Dialogs
 * are always taken as the latest one shown, so each step depends on the order in which the app
 * opens them. The pet list is read back from the UserProfileManager singleton rather than from the
 * screen.
 */
package jp.co.norvivel.pet.ui.fragment.hometabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.norvivel.pet.ApiServerRule;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.Screen;
import jp.co.norvivel.pet.global.UserProfileManager;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.ui.activity.CameraCropActivity;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.popup.ThreeColumnsPickerWheelPopup;
import jp.co.norvivel.pet.ui.widgets.wheelpiker.OnWheelPickerSelectedListener;
import jp.co.norvivel.pet.util.Defines;
import jp.co.norvivel.pet.util.Utils;
import jp.co.norvivel.pet.util.StorageUtils;

/** The Home tab as a user meets it: a first pet, its album, themes and photos. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * JUnit applies this rule around each test method, so it is in effect before any activity
	 * below is launched.
	 */
	@Rule
	public ApiServerRule api = new ApiServerRule();

	/**
	 * Set anew in each test by openHome or Screen.firstLaunch; every view lookup goes through it.
	 */
	private MainActivity main;

	/**
	 * findFragmentById returns null when nothing is in the container, and name() would then throw
	 * on it.
	 */
	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/**
	 * Looks the id up in the activity's current layout, so the right screen must already be
	 * showing; otherwise findViewById gives null and the click throws. The one-second settle lets
	 * the click's fragment changes and dialogs appear before the next lookup.
	 */
	private void tap(int id) {
		main.findViewById(id).performClick();
		Screen.settle(1000);
	}

	/**
	 * Dialog buttons get a shorter settle than activity taps; the id must belong to the dialog's
	 * own view tree.
	 */
	private static void tapIn(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		Screen.settle(500);
	}

	/** The first launch with the Home tab opened. */
	private void openHome() throws Exception {
		// The result is cast to MainActivity, so Screen.firstLaunch must return one; the following
		// tap moves from the launch screen to the Home tab.
		main = (MainActivity) Screen.firstLaunch(R.id.rb_like_dog);
		tap(R.id.relative_tab_home);
	}

	/** A small PNG in the app's cache, as the gallery would hand it back. */
	private Intent pickedImage() throws Exception {
		// The file goes into the app's cache dir, so the app can read it back through the file URI
		// placed in the result intent below.
		File png = new File(main.getCacheDir(), "picked.png");
		// A 40 by 30 bitmap filled with a single color; only its existence as a readable image
		// matters to the flows.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect; the stream is closed
		// before returning so the file is complete when the app decodes it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new Intent().setData(Uri.fromFile(png));
	}

	/** Answers the activity the app started for a result last. */
	private void answer(Intent data) {
		// Consumes the oldest pending start-for-result from the shadow, so the app must have just
		// started one; without one this yields null and throws. Passing that same intent back lets
		// the shadow match it to the request code the app used.
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, data);
		Screen.settle(500);
	}

	/** Fills the new-pet form: name, birthday a year ago, dog or cat, the second kind, male. */
	private void fillForm(String name, boolean cat) throws Exception {
		((EditText) main.findViewById(R.id.edit_pet_name)).setText(name);
		// Only the cat case needs a tap; the form is left on dog otherwise.
		if (cat) {
			tap(R.id.radio_button_cat);
		}
		// The birthday dialog is held in a variable before the date picker opens over it, because
		// afterwards getLatestDialog returns the picker, and the submit button is still needed.
		tap(R.id.layout_brithday);
		Dialog birthday = ShadowDialog.getLatestDialog();
		tapIn(birthday, R.id.text_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// The picker must not allow future dates.
		assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
		// Picks the first day of the current month one year back; for example, any day in a given
		// month yields day 1 of that month a year earlier, which is why petAlbumHome expects an
		// age beginning with 1.
		picker.updateDate(c.get(Calendar.YEAR) - 1, c.get(Calendar.MONTH), 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle(200);
		tapIn(birthday, R.id.btn_submit);

		// The extra settle after the type dialog opens gives its kind list time to fill before it
		// is read.
		tap(R.id.layout_type);
		Dialog type = ShadowDialog.getLatestDialog();
		Screen.settle(1000);
		ListView kinds = (ListView) type.findViewById(R.id.listview_pet_type);
		// At least two kinds must be listed, since the second row, index 1, is the one chosen.
		assertTrue(kinds.getCount() > 1);
		shadowOf(kinds).performItemClick(1);
		tapIn(type, R.id.text_ok);

		// Male is chosen here, which registerAPet later reads back as sex value 1.
		tap(R.id.layout_sex);
		Dialog sex = ShadowDialog.getLatestDialog();
		tapIn(sex, R.id.radio_button_male);
		tapIn(sex, R.id.text_ok);
	}

	/** Registers a pet through the form shown now and answers the "saved" alert. */
	private void register(String name, boolean cat) throws Exception {
		// Expects the form to be on screen already; the register tap must bring up an AlertDialog,
		// whose positive button dismisses it before the last settle.
		fillForm(name, cat);
		tap(R.id.img_register_pet);
		Screen.settle(1000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle(1500);
	}

	/** The first launch, the Home tab, and a dog registered from it. */
	private PetInfo homeWithPet(String name) throws Exception {
		// pets().get(0) is the first pet in the stored profile, which is the dog just registered.
		openHome();
		tap(R.id.btn_register_first_pet);
		register(name, false);
		return pets().get(0);
	}

	/**
	 * May return null before any pet exists; formWithoutNameSendsNothing accepts both null and
	 * empty.
	 */
	private static java.util.List<PetInfo> pets() {
		return UserProfileManager.getInstance().getUserInfo().getPetInfoList();
	}

	/**
	 * Comparing simple class names lets assertions name fragment classes not imported here.
	 */
	private String name() {
		return shown().getClass().getSimpleName();
	}

	/**
	 * The string form of the collected texts serves both as the assertion message and as the text
	 * searched with contains.
	 */
	private String texts() {
		return Screen.texts(main.findViewById(R.id.main_content)).toString();
	}

	@Test
	public void noPetHomeOpensTheRegistration() throws Exception {
		// With no pet registered, Home shows HomeFragment, whose first-pet button opens the
		// registration form.
		openHome();
		assertEquals("HomeFragment", name());
		tap(R.id.btn_register_first_pet);
		assertEquals("RegisterOrEditFragment", name());
	}

	@Test
	public void registerAPet() throws Exception {
		openHome();
		tap(R.id.btn_register_first_pet);
		fillForm("Pochi", false);
		assertTrue(texts(), texts().contains("Pochi"));

		// The profile image comes from the gallery choice of the source dialog; answer hands back
		// the PNG as that activity's result.
		tap(R.id.btn_change_profile_image);
		tapIn(ShadowDialog.getLatestDialog(), R.id.text_gallery);
		answer(pickedImage());

		tap(R.id.img_register_pet);
		Screen.settle(1000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle(1500);
		assertEquals("RegisteredHomeFragment", name());
		PetInfo pet = pets().get(0);
		assertEquals("Pochi", pet.getPetName());
		assertEquals(1, pet.getmPetSex());
		assertTrue(pet.getPetKindName().length() > 0);
		// The stored image path must point to a real file, not just be set.
		assertTrue(new File(pet.getmPetImage()).exists());

		// The Top tab's layout also shows the new pet's name.
		tap(R.id.relative_tab_top);
		assertTrue(Screen.texts(main.findViewById(R.id.layout_top)).toString().contains("Pochi"));
	}

	@Test
	public void formWithoutNameSendsNothing() throws Exception {
		openHome();
		tap(R.id.btn_register_first_pet);
		// Every field but the name is filled, so the empty name alone is what keeps the form from
		// submitting.
		fillForm("", false);
		tap(R.id.img_register_pet);
		Screen.settle(1000);
		assertEquals("RegisterOrEditFragment", name());
		// No pet was stored, whether the list exists yet or not.
		assertTrue(pets() == null || pets().isEmpty());
		// nothing worth keeping, so Back leaves without asking
		tap(R.id.img_left_button);
		assertEquals("HomeFragment", name());
	}

	@Test
	public void editAndDeleteAPet() throws Exception {
		PetInfo pochi = homeWithPet("Pochi");
		// The third pet-name slot on the registered home opens the form for another pet.
		tap(R.id.text_pet_name_3);
		assertEquals("RegisterOrEditFragment", name());
		register("Tama", true);
		assertEquals(2, pets().size());
		// The second stored pet, the cat, must carry breeding status 2 as the app sets it.
		assertEquals(2, pets().get(1).getBreedingStatus());

		// The edit form opens on the pet shown, still Pochi after the second registration.
		tap(R.id.image_edit_profile);
		EditText name = (EditText) main.findViewById(R.id.edit_pet_name);
		assertEquals("Pochi", name.getText().toString());
		tap(R.id.layout_type);
		Dialog type = ShadowDialog.getLatestDialog();
		Screen.settle(1000);
		ListView kinds = (ListView) type.findViewById(R.id.listview_pet_type);
		// Row 1, the kind chosen at registration, has a background when built by the adapter,
		// which marks the current kind; cancel leaves it unchanged.
		assertNotNull(kinds.getAdapter().getView(1, null, kinds).getBackground());
		tapIn(type, R.id.text_cancel);
		name.setText("Pochiko");
		// After the name is changed, Back raises a warning instead of leaving; the neutral button,
		// then the positive button of the next alert, ends on the home with the new name.
		tap(R.id.img_left_button);
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		warning.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screen.settle(1000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle(1500);
		assertEquals("RegisteredHomeFragment", name());
		assertEquals("Pochiko", ((TextView) main.findViewById(R.id.text_pet_name)).getText().toString());

		// a photo of the pet's first theme, as the theme detail stores it
		String folder = Defines.DEFAULT_INTERNAL_STORAGE_THEME_IMAGE_DIRECTORY + "_" + pochi.getPetId() + "_1";
		// A photo named 101 goes in the folder for this pet and group 1, the same folder pattern
		// the theme detail uses (see themeDetailWithAPhoto).
		StorageUtils.getInstance().saveBitmapToInternalStorage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "101", folder, 0, main);
		ThemeInfo theme = new ThemeInfo();
		theme.setId("101");
		// The group id is written by reflection because no setter is called for it here.
		ReflectionHelpers.setField(theme, "mGroupId", "1");
		ThemeInfo.addListNewTheme(theme, pochi.getPetId(), main);

		// Deleting Pochi must remove its theme records and its photo folder, checked below, and
		// leave only Tama.
		tap(R.id.image_edit_profile);
		tap(R.id.img_delete_pet);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle(1500);
		assertEquals("RegisteredHomeFragment", name());
		assertEquals(1, pets().size());
		assertEquals("Tama", pets().get(0).getPetName());
		assertTrue(ThemeInfo.getListTheme(pochi.getPetId(), main) == null || ThemeInfo.getListTheme(pochi.getPetId(), main).isEmpty());
		assertTrue(StorageUtils.getInstance().getListFileFromInternalStorge(folder, main).isEmpty());
	}

	private GridView row(int i) {
		// Each child of the theme layout is expected to be a GridView holding one row of themes.
		return (GridView) ((ViewGroup) main.findViewById(R.id.layout_item_theme)).getChildAt(i);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void petAlbumHome() throws Exception {
		PetInfo pochi = homeWithPet("Pochi");
		// The tutorial lives in the framework fragment manager, not the support one, under the tag
		// shown; closing it records the first-open flag that the next line checks.
		android.app.Fragment tutorial = main.getFragmentManager().findFragmentByTag("");
		tutorial.getView().findViewById(R.id.img_cancel).performClick();
		Screen.settle(500);
		assertTrue(Utils.getFirstOpenHome(main));

		assertEquals("Pochi", text(R.id.text_pet_name));
		// The kind appears in parentheses after the name.
		assertEquals("(" + pochi.getPetKindName() + ")", text(R.id.text_pet_type));
		assertTrue(text(R.id.text_pet_age), text(R.id.text_pet_age).startsWith("1"));
		// The age toggle switches the age text to the alternate form checked by its marker string.
		tap(R.id.image_change_pet_age);
		assertTrue(text(R.id.text_pet_age), text(R.id.text_pet_age).contains("人年齢"));
		assertNotNull(((ImageView) main.findViewById(R.id.img_slider1)).getDrawable());

		// Six rows of two themes each; the group and id are joined in one key so that 12 distinct
		// keys prove no theme repeats across the 12 cells.
		assertEquals(6, ((ViewGroup) main.findViewById(R.id.layout_item_theme)).getChildCount());
		java.util.Set<String> themes = new java.util.HashSet<String>();
		for (int i = 0; i < 6; i++) {
			assertEquals(2, row(i).getAdapter().getCount());
			for (int j = 0; j < 2; j++) {
				ThemeInfo theme = (ThemeInfo) row(i).getAdapter().getItem(j);
				themes.add(theme.getGroupId() + "/" + theme.getId());
			}
		}
		assertEquals(12, themes.size());

		tap(R.id.text_pet_name_3);
		register("Tama", true);
		// a quick switch: both pets' themes are on their way at once
		main.findViewById(R.id.text_pet_name_2).performClick();
		tap(R.id.text_pet_name_1);
		assertEquals(6, ((ViewGroup) main.findViewById(R.id.layout_item_theme)).getChildCount());
		tap(R.id.text_pet_name_2);
		assertEquals("Tama", text(R.id.text_pet_name));
		// Leaving for the Menu tab and coming back keeps the pet last chosen.
		tap(R.id.relative_tab_menu);
		tap(R.id.relative_tab_home);
		assertEquals("Tama", text(R.id.text_pet_name));
	}

	@Test
	public void themeListByGroup() throws Exception {
		PetInfo pochi = homeWithPet("Pochi");
		tap(R.id.open_theme);
		assertEquals("ListThemeFragment", name());
		// The pet in its arguments keeps its kind through a parcel, as when Android saves the screen.
		Parcel parcel = Parcel.obtain();
		// The parcel's read position is reset to 0 before reading, or the read would start at the
		// end of the data just written.
		shown().getArguments().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle saved = Bundle.CREATOR.createFromParcel(parcel);
		// The class loader must be set before getParcelable, or the bundle cannot rebuild the
		// PetInfo it holds.
		saved.setClassLoader(PetInfo.class.getClassLoader());
		assertEquals(pochi.getPetKindName(), ((PetInfo) saved.getParcelable("BUNDLE_KEY_PET_INFO")).getPetKindName());
		// The grid is looked up again after each tab tap, so the checks read whatever grid the
		// layout holds at that moment.
		GridView grid = (GridView) main.findViewById(R.id.gridview_list_theme);
		assertEquals("1", ((ThemeInfo) grid.getAdapter().getItem(0)).getGroupId());
		tap(R.id.text_tab_2);
		grid = (GridView) main.findViewById(R.id.gridview_list_theme);
		ThemeInfo theme = (ThemeInfo) grid.getAdapter().getItem(0);
		assertEquals("2", theme.getGroupId());

		// The chosen theme from tab 2 opens its detail; Back must return to the list still on
		// group 2.
		shadowOf(grid).performItemClick(0);
		Screen.settle(1000);
		assertEquals("ThemeDetailFragment", name());
		assertTrue(texts(), texts().contains(theme.getDescription()));
		tap(R.id.img_left_button);
		assertEquals("ListThemeFragment", name());
		grid = (GridView) main.findViewById(R.id.gridview_list_theme);
		assertEquals("2", ((ThemeInfo) grid.getAdapter().getItem(0)).getGroupId());
	}

	@Test
	public void themeDetailWithAPhoto() throws Exception {
		PetInfo pochi = homeWithPet("Pochi");
		// The first cell of the first home row is the theme whose detail is opened.
		ThemeInfo theme = (ThemeInfo) row(0).getAdapter().getItem(0);
		shadowOf(row(0)).performItemClick(0);
		Screen.settle(1000);
		assertEquals("ThemeDetailFragment", name());
		assertEquals(theme.getName(), text(R.id.text_theme_number_title));
		assertEquals(theme.getDescription(), text(R.id.text_theme_description));

		// The empty photo slot opens a source dialog; the gallery answer leads to the crop screen,
		// and cropping returns to the detail with an alert.
		tap(R.id.linear_item_list_theme);
		tapIn(ShadowDialog.getLatestDialog(), R.id.text_gallery);
		answer(pickedImage());
		assertEquals("CropImageFragment", name());
		tap(R.id.btn_crop_image);
		Screen.settle(1000);
		assertEquals("ThemeDetailFragment", name());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.image_theme).getVisibility());
		// Photos are stored per pet and per group, and are named by theme id with a .jpg suffix.
		String folder = Defines.DEFAULT_INTERNAL_STORAGE_THEME_IMAGE_DIRECTORY + "_" + pochi.getPetId() + "_" + theme.getGroupId();
		assertEquals(theme.getId() + ".jpg", StorageUtils.getInstance().getListFileFromInternalStorge(folder, main).get(0).getName());
		// The theme with a new photo heads the pet's stored theme list.
		assertEquals(theme.getId(), ThemeInfo.getListTheme(pochi.getPetId(), main).get(0).getId());

		tap(R.id.img_open_extra);
		assertEquals("ASPWagayaFragment", name());
		tap(R.id.img_left_button);
		tap(R.id.img_time_line);
		assertEquals("TimeLineFragment", name());
		// From the time line, the system Back goes straight to the theme detail.
		main.onBackPressed();
		Screen.settle(1000);
		assertEquals("ThemeDetailFragment", name());

		// Next and previous step through numbered themes; twenty steps forward end on No.1 under
		// another group title, so stepping past a group's last theme enters the next group, and
		// one step back returns to the first group.
		tap(R.id.layout_next_theme);
		assertEquals("No.2", text(R.id.text_theme_number_title));
		tap(R.id.layout_previous_theme);
		assertEquals(theme.getName(), text(R.id.text_theme_number_title));
		String group = text(R.id.text_title);
		for (int i = 0; i < 20; i++) {
			tap(R.id.layout_next_theme);
		}
		assertEquals("No.1", text(R.id.text_theme_number_title));
		assertTrue(!group.equals(text(R.id.text_title)));
		tap(R.id.layout_previous_theme);
		assertEquals(group, text(R.id.text_title));

		tap(R.id.img_left_button);
		assertEquals("RegisteredHomeFragment", name());
		// Back on the home, the first cell now carries the theme with the photo, whose image path
		// ends in its file name, and the slider shows a bitmap.
		ThemeInfo first = (ThemeInfo) row(0).getAdapter().getItem(0);
		assertEquals(theme.getId(), first.getId());
		assertTrue(first.getImage().endsWith(theme.getId() + ".jpg"));
		assertTrue(((ImageView) main.findViewById(R.id.img_slider1)).getDrawable() instanceof BitmapDrawable);
	}

	private static int shownResource(Activity activity, int id) {
		// Returns the resource id Robolectric recorded when the drawable was made, which tells the
		// flash icons apart.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void tapIn(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Activity taps here settle for 300 ms, shorter than tap.
		Screen.settle(300);
	}

	/** The theme photo taken with the app's camera: preview, switch, flash, shutter, retake, save; then cancel. */
	@Test
	public void cameraPhotoForATheme() throws Exception {
		// Two cameras are registered, back as id 0 and front as id 1, before the app runs, so the
		// switch button has a second camera to open.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		PetInfo pochi = homeWithPet("Pochi");
		shadowOf(row(0)).performItemClick(0);
		Screen.settle(1000);
		tap(R.id.linear_item_list_theme);
		tapIn(ShadowDialog.getLatestDialog(), R.id.text_camera);
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		// Robolectric does not launch the started activity itself, so it is built from the app's
		// own intent; setup runs it through create, start and resume.
		CameraCropActivity camera = Robolectric.buildActivity(CameraCropActivity.class, started).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surfaceView);
		// The fake surface holder never creates a surface on its own, so each registered callback
		// is called by hand; only then does the preview start.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		assertTrue(shadowOf((Camera) ReflectionHelpers.getField(camera, "mCamera")).isPreviewing());
		tapIn(camera, R.id.btn_rotate_camera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// Each flash tap moves the icon one step: off, then on, then automatic.
		assertEquals(R.drawable.off, shownResource(camera, R.id.img_flash));
		tapIn(camera, R.id.btn_flash);
		assertEquals(R.drawable.on, shownResource(camera, R.id.img_flash));
		tapIn(camera, R.id.btn_flash);
		assertEquals(R.drawable.automatic, shownResource(camera, R.id.img_flash));
		// The shutter swaps the controls for the retake layout; refresh brings the controls back
		// before the second shot is saved.
		tapIn(camera, R.id.btn_open_camera);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.layout_refresh_camera).getVisibility());
		tapIn(camera, R.id.btn_refresh);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.layout_control_camera).getVisibility());
		tapIn(camera, R.id.btn_open_camera);
		tapIn(camera, R.id.btn_save);
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		// The result intent carries the saved file's path, which must lie in the Postcard folder
		// under the app's files dir.
		File photo = new File(shadowOf(camera).getResultIntent().getData().getPath());
		assertTrue(photo.exists());
		assertEquals(new File(main.getFilesDir(), "Postcard"), photo.getParentFile());

		// The camera's result is handed to the main activity by hand, against the same intent it
		// started.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		Screen.settle(500);
		assertEquals("CropImageFragment", name());
		tap(R.id.btn_crop_image);
		Screen.settle(1000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.image_theme).getVisibility());
		// After cropping, the camera's temporary file no longer exists.
		assertTrue(!photo.exists());

		// two more themes get photos; the photo's popup offers delete, the slot is empty again and
		// the others stay newest first
		for (String id : new String[] { "901", "902" }) {
			ThemeInfo other = new ThemeInfo();
			other.setId(id);
			ReflectionHelpers.setField(other, "mGroupId", "9");
			ThemeInfo.addListNewTheme(other, pochi.getPetId(), main);
		}
		tap(R.id.image_theme);
		// Delete empties the slot again and removes only this theme; of the two added after it,
		// the one added last, 902, comes first.
		tapIn(ShadowDialog.getLatestDialog(), R.id.tv_delete_photo);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_item_list_theme).getVisibility());
		assertEquals(2, ThemeInfo.getListTheme(pochi.getPetId(), main).size());
		assertEquals("902", ThemeInfo.getListTheme(pochi.getPetId(), main).get(0).getId());

		tap(R.id.linear_item_list_theme);
		tapIn(ShadowDialog.getLatestDialog(), R.id.text_camera);
		// A second camera launch is built from the next pending intent, and cancel ends it with
		// RESULT_CANCELED.
		camera = Robolectric.buildActivity(CameraCropActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		tapIn(camera, R.id.tv_cancel);
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
	}

	/** A camera whose picture and preview sizes share none, and that has no continuous focus, still previews. */
	@Test
	public void cameraWithoutACommonSizePreviews() throws Exception {
		// A single camera with default info; its preview sizes are set to one value through a
		// separate open, which is released so the activity can open camera 0 itself.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Camera device = Camera.open(0);
		device.getParameters().set("preview-size-values", "176x144");
		device.release();
		// Built with no intent, as this check needs none.
		CameraCropActivity camera = Robolectric.buildActivity(CameraCropActivity.class).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surfaceView);
		// Only the first surface callback is invoked, which is enough to start the preview here.
		shadowOf(surface).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceCreated(surface.getHolder());
		Camera opened = (Camera) ReflectionHelpers.getField(camera, "mCamera");
		assertTrue(shadowOf(opened).isPreviewing());
		// With no continuous focus on offer, the focus mode ends as auto.
		assertEquals("auto", opened.getParameters().getFocusMode());
	}

	@Test
	public void wheelPopupReportsTheChosenIndexes() throws Exception {
		main = (MainActivity) Screen.firstLaunch(R.id.rb_like_dog);
		// An array, not a local int, so the anonymous listener can write the three indexes back
		// out.
		final int[] chosen = new int[3];
		ThreeColumnsPickerWheelPopup popup = new ThreeColumnsPickerWheelPopup(main, new OnWheelPickerSelectedListener() {
			@Override
			public void OnWheelPickerSelected(int left, int center, int right) {
				chosen[0] = left;
				chosen[1] = center;
				chosen[2] = right;
			}
		});
		popup.show();
		Screen.settle(200);
		drag(popup.findViewById(R.id.loop_view_left), 2);
		drag(popup.findViewById(R.id.loop_view_center), 1);
		// Forty rows is past the end of the day column; February's 29 days have indexes 0 to 28,
		// so the wheel stops at 28.
		drag(popup.findViewById(R.id.loop_view_right), 40);
		popup.findViewById(R.id.btn_submit).performClick();
		// 1992, February, and the last of February's 29 days
		assertEquals(2, chosen[0]);
		assertEquals(1, chosen[1]);
		assertEquals(28, chosen[2]);
	}

	/** A slow upward drag of a wheel by this many rows. */
	private static void drag(View wheel, int rows) {
		// One row is 2 times 18 times the scaled density; at density 1 that is 36 pixels.
		float row = 2 * 18 * wheel.getResources().getDisplayMetrics().scaledDensity;
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f;
		// The gesture starts at the wheel's center; each move is 500 ms after the last and one row
		// higher, so rows = 2 gives moves at y-36 and y-72 and the release at y-72 at t = 1500.
		long t = 0;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= rows; i++) {
			t += 500;
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, x, y - i * row, 0));
		}
		t += 500;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_UP, x, y - rows * row, 0));
		Screen.settle(300);
	}
}
