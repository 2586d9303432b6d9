/*
 * Describes one theme and keeps a per-pet list of recently added themes, capped at 12 by
 * addListNewTheme, in the SharedPreferences file "list theme". The list is stored as one string
 * under "key theme" plus the pet id, built from each theme's objectToString form joined by
 * "_&&&_", and read back with stringToObject. addListNewTheme and deleteTheme load the list, edit
 * it and write it back through saveListTheme, and deleteListNewTheme drops a pet's whole entry.
 * Two themes count as the same when both id and group id are equal.
 */
package jp.co.norvivel.pet.service.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

@SuppressLint("ParcelCreator")
public class ThemeInfo extends BaseInfo {
	private static final String KEY_THEME_FILE_NAME = "list theme";
	private static final String KEY_THEME = "key theme";
	@JsonAnnotation(key = "id")
	private String mId = "";

	@JsonAnnotation(key = "name")
	private String mName = "";

	@JsonAnnotation(key = "title")
	private String mTitle = "";

	@JsonAnnotation(key = "description")
	private String mDescription = "";

	@JsonAnnotation(key = "image")
	private String mImage = "";

	@JsonAnnotation(key = "group_id")
	private String mGroupId = "";

	@JsonAnnotation(key = "group_name")
	private String mGroupName = "";

	@JsonAnnotation(key = "asp_id")
	private String mAspId = "";

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getAspId() {
		return mAspId;
	}

	public void setAspId(String mAspId) {
		this.mAspId = mAspId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String mImage) {
		this.mImage = mImage;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
	}

	public String getGroupId() {
		return mGroupId;
	}

	/**
	 * Prepends each item, so [A, B, C] is stored as C, B, A, each followed by the separator. A
	 * null list saves empty text, and commit writes the data before returning.
	 */
	private static void saveListTheme(List<ThemeInfo> listTheme,
			String petId,Context context) {
		SharedPreferences themePreferences = context
				.getSharedPreferences(KEY_THEME_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = themePreferences.edit();
		String value = "";
		for (int i = 0; listTheme != null && i < listTheme.size(); i++) {
			value = objectToString(listTheme.get(i)) +"_&&&_"+ value;
		}
		editor.putString(KEY_THEME + petId, value);
		editor.commit();
	}

	/**
	 * Returns themes in stored order, which is the reverse of the list last saved, so the newest
	 * comes first. A missing or empty entry gives an empty list, and empty pieces are skipped.
	 * Relies on no serialized item containing "_&&&_".
	 */
	public static List<ThemeInfo> getListTheme(String petId, Context context) {
		SharedPreferences themePreferences = context.getSharedPreferences(
				KEY_THEME_FILE_NAME, Context.MODE_PRIVATE);
		String value = themePreferences.getString(KEY_THEME + petId, "");
		List<ThemeInfo> listTheme = new ArrayList<ThemeInfo>() ;
		if (!value.isEmpty()) {
			String[] array = value.split("_&&&_");
			if (array != null && array.length != 0) {
				for (int i = 0; i < array.length; i++) {
					String item = array[i];
					if (item != null && !item.isEmpty()) {
						ThemeInfo themeInfo = (ThemeInfo) stringToObject(item);
						listTheme.add(themeInfo);
					}
				}
			}
		}
		return listTheme;
	}

	public static void addListNewTheme(ThemeInfo newThemeInfo,
			String petId, Context context) {
		List<ThemeInfo> listNewTheme = getListTheme(petId, context);
		// Turns the list back to oldest first. saveListTheme reverses it again, so the newest
		// theme still comes first when the list is read.
		Collections.reverse(listNewTheme);
		for (int i = 0; i < listNewTheme.size(); i++) {
			if (newThemeInfo.getId().equals(listNewTheme.get(i).getId())
					&& newThemeInfo.getGroupId().equals(
							listNewTheme.get(i).getGroupId())) {
				// A theme already present is moved to the newest end instead of being added twice.
				// equals is called on the new theme's id and group id, so neither may be null.
				listNewTheme.remove(i);
				listNewTheme.add(newThemeInfo);
				saveListTheme(listNewTheme,petId,context);
			return;
			}
		}
		// With 12 themes stored, the oldest one at index 0 is dropped before the new one is added,
		// so this path keeps at most 12.
		if (listNewTheme.size() >= 12) {
			listNewTheme.remove(0);
		}
		listNewTheme.add(newThemeInfo);
		saveListTheme(listNewTheme,petId,context);
	}
	public static void deleteTheme (ThemeInfo themeInfo, String petId, Context context){
		List<ThemeInfo> listTheme = getListTheme(petId, context);
		// Back to the saved order, oldest first, as addListNewTheme does before saving.
		Collections.reverse(listTheme);
		for (int i = 0; listTheme != null && i < listTheme.size(); i++) {
			if (themeInfo.getId().equals(listTheme.get(i).getId())
					&& themeInfo.getGroupId().equals(
							listTheme.get(i).getGroupId())) {
				// Only the first match is removed; if nothing matches, nothing is written.
				listTheme.remove(i);
				saveListTheme(listTheme,petId,context);
			break;
			}
		}
	}
	
	/**
	 * After this, getListTheme returns an empty list for the pet. apply writes in the background,
	 * unlike the commit in saveListTheme.
	 */
	public static void deleteListNewTheme(String petId, Context context) {
		SharedPreferences themePreferences = context.getSharedPreferences(
				KEY_THEME_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = themePreferences.edit();
		editor.remove(KEY_THEME + petId);
		editor.apply();
	}
}
