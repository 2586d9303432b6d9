/*
 * Models one pet that is filled from JSON keys, passed between components as a Parcelable, and
 * stored as one string per pet in the PET_INFO SharedPreferences file. The static helpers encode
 * each pet with BaseInfo.objectToString under "KEY_PET_ID_" plus its id and decode it with
 * stringToObject; saveListPet clears the file before writing. Numeric attributes are kept as
 * strings and parsed by getters, with empty meaning 0. The birthday is held both as one full
 * string and as year, month and day parts: setting a part rebuilds the full string, the getters
 * prefer the full string when it is non-empty, and the age methods compare the result with today's
 * Calendar.
 */
package jp.co.norvivel.pet.service.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class PetInfo extends BaseInfo implements Parcelable {
	
	public static final String BUNDLE_PET_INFO = "bundle_pet_info";

	public static final String BUNDLE_ADVICE = "bundle_is_base_advice";

	public static final int FLAG_ACTIVE = 0;

	public static final int FLAG_INACTIVE = 1;

	private static final long serialVersionUID = 1L;

	/**
	 * getBreedingDog and getBreedingCat each map mBreedingStatus to one of these values or to
	 * None.
	 */
	public static enum EBreedingStatus {
		Dog, Cat, CatDog, None,
	}

	@JsonAnnotation(key = "uuid")
	public String mUUID;

	@JsonAnnotation(key = "id")
	public String mPetId;

	@JsonAnnotation(key = "name")
	public String mPetName;

	@JsonAnnotation(key = "image")
	public String mPetImage;

	@JsonAnnotation(key = "cover_image")
	public String mPetCoverImage;

	/**
	 * Numeric string: getBreedingStatus parses it with empty read as 0, and the breeding getters
	 * treat "1" as Dog and "2" as Cat.
	 */
	@JsonAnnotation(key = "adopt")
	public String mBreedingStatus;

	@JsonAnnotation(key = "birthday")
	public String mPetBirthday;

	@JsonAnnotation(key = "number_of_date")
	public String mNumberOfDate;

	/**
	 * These three parts carry no JSON key; they are filled by the int setters and still travel in
	 * the Parcel.
	 */
	public String mPetBirthdayYear ;

	public String mPetBirthdayMonth;

	public String mPetBirthdayDate;

	@JsonAnnotation(key = "sex")
	public String mPetSex;

	/**
	 * Created in the default constructor so the kind code and name accessors can call into it
	 * without a null check; it is written with writeSerializable, so PetKind must be Serializable.
	 */
	@JsonAnnotation(key = "pet_kind")
	public PetKind mPetKind;

	@JsonAnnotation(key = "is_deleted")
	public String mDeleteFlag;

	@JsonAnnotation(key = "min_age")
	private String mMinAge;

	@JsonAnnotation(key = "max_age")
	private String mMaxAge;

	private Advices mAdvices;

	public static final String KEY_PET_ID = "KEY_PET_ID_";
	public static final String KEY_PET_FILE_NAME = "PET_INFO";
	/**
	 * The text "null" is both the lookup default and the "not stored" signal in getPetProfile.
	 */
	public static final String KEY_GET_DEFAULT_VALUE = "null";
	/**
	 * Counter key used by getImageNumber through the Utils preference helpers.
	 */
	public static final String KEY_PET_IMAGE_NUMBER = "KEY_PET_IMAGE_NUMBER";

	/**
	 * Every string except mMinAge and mMaxAge starts empty, so the equals("") checks in the
	 * getters never run on null; the two age bounds stay null, and their getters then return 0.
	 */
	public PetInfo() {
		mUUID = "";
		mPetId = "";
		mPetName = "";
		mPetImage = "";
		mPetCoverImage = "";
		mBreedingStatus = "";
		mPetBirthday = "";
		mNumberOfDate = "";
		mPetBirthdayYear = "";
		mPetBirthdayMonth = "";
		mPetBirthdayDate = "";
		mPetSex = "";
		mPetKind = new PetKind();
		mDeleteFlag = "";
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. mAdvices is not parceled, so it
	 * is null in the copy.
	 */
	protected PetInfo(Parcel in) {
		mUUID = in.readString();
		mPetId = in.readString();
		mBreedingStatus = in.readString();
		mPetName = in.readString();
		mPetBirthday = in.readString();
		mNumberOfDate = in.readString();
		mPetBirthdayYear = in.readString();
		mPetBirthdayMonth = in.readString();
		mPetBirthdayDate = in.readString();
		mPetSex = in.readString();
		mPetImage = in.readString();
		mPetCoverImage = in.readString();
		mDeleteFlag = in.readString();
		mMinAge = in.readString();
		mMaxAge = in.readString();
		mPetKind = (PetKind) in.readSerializable();
	}

	/**
	 * Saving a pet whose id is already stored overwrites that entry; an id of "12" is stored under
	 * "KEY_PET_ID_12". apply() writes asynchronously.
	 */
	public static void savePetProfile(Context context, PetInfo petinfo) {
		SharedPreferences petPreferences = context.getSharedPreferences(KEY_PET_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = petPreferences.edit();
		String key_name = KEY_PET_ID + petinfo.getPetId();
		String petString = BaseInfo.objectToString(petinfo);
		editor.putString(key_name, petString);
		editor.apply();
	}

	/**
	 * Returns null when no entry exists for the id; otherwise it returns the decoded object cast
	 * to PetInfo.
	 */
	public static PetInfo getPetProfile(Context context, String petid) {
		SharedPreferences petPreferences = context.getSharedPreferences(KEY_PET_FILE_NAME, Context.MODE_PRIVATE);
		String key_name = KEY_PET_ID + petid;
		PetInfo petInfor;
		String petString = petPreferences.getString(key_name, KEY_GET_DEFAULT_VALUE);

		if (petString.equals(KEY_GET_DEFAULT_VALUE)) {
			petInfor = null;
		} else {
			petInfor = (PetInfo) BaseInfo.stringToObject(petString);
		}
		return petInfor;
	}

	/**
	 * Returns null for a null context. Otherwise it decodes every entry in PET_INFO and sorts the
	 * list by numeric id.
	 */
	public static List<PetInfo> getAllPetProfile(Context context) {
		if (context != null) {
			List<PetInfo> list_pet = new ArrayList<PetInfo>();
			SharedPreferences petPreferences = context.getSharedPreferences(KEY_PET_FILE_NAME, Context.MODE_PRIVATE);
			Map<String, ?> allEntries = petPreferences.getAll();
			for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
				// A single entry that does not decode to a PetInfo makes the whole method return
				// null rather than a partial list; each entry is decoded twice, once for the check
				// and once for the list.
				if (BaseInfo.stringToObject(entry.getValue().toString()) instanceof PetInfo) {
					PetInfo petProfile = (PetInfo) BaseInfo.stringToObject(entry.getValue().toString());
					list_pet.add(petProfile);
					Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
				} else {
					return null;
				}
			}
			// Compares ids as longs, so "2" sorts before "10", where a string sort would put "10"
			// first; an id that is not a number makes Long.parseLong throw.
			Collections.sort(list_pet, new Comparator<PetInfo>() {
				@Override
				public int compare(PetInfo pet1, PetInfo pet2) {
					return Long.parseLong(pet1.getPetId()) > Long.parseLong(pet2.getPetId()) ? 1 : (Long.parseLong(pet1.getPetId()) < Long.parseLong(pet2.getPetId()) ? -1 : 0);
				}
			});
			return list_pet;
		} else {
			return null;
		}

	}

	/**
	 * The key is rebuilt from the long with Long.toString, so it matches only ids that were saved
	 * in that plain decimal form: 7 removes "KEY_PET_ID_7" but not an entry saved under id "007".
	 */
	public static void deletePetProfile(Context context, long petid) {
		SharedPreferences petPreferences = context.getSharedPreferences(KEY_PET_FILE_NAME, Context.MODE_PRIVATE);
		String key_name = KEY_PET_ID + Long.toString(petid);
		SharedPreferences.Editor editor = petPreferences.edit();
		editor.remove(key_name);
		editor.apply();
	}

	/**
	 * clear() removes every key in PET_INFO, not only the pet entries.
	 */
	public static void deleteListPet(Context context) {
		SharedPreferences petPreferences = context.getSharedPreferences(KEY_PET_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = petPreferences.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Clearing first means pets missing from listPets are dropped; if two pets share an id, the
	 * later one in the list wins.
	 */
	public static void saveListPet(Context context, ArrayList<PetInfo> listPets) {
		deleteListPet(context);
		for (PetInfo subpet : listPets) {
			PetInfo.savePetProfile(context, subpet);
		}
	}

	/**
	 * Increments the stored counter and returns the new value, so the first call returns 1
	 * (default 0 plus 1).
	 */
	public static long getImageNumber(Context context) {
		long imageNumber = Utils.getLongFromPreference(context, KEY_PET_IMAGE_NUMBER, 0L) + 1L;
		Utils.putLongToPreference(context, KEY_PET_IMAGE_NUMBER, imageNumber);
		return imageNumber;
	}

	public String getPetId() {
		return mPetId;
	}

	public void setPetId(String mPetId) {
		this.mPetId = mPetId;
	}

	public String getUUID() {
		return mUUID;
	}

	public void setUUID(String mUUID) {
		this.mUUID = mUUID;
	}

	public String getNumberOfDate() {
		return mNumberOfDate;
	}

	public void setNumberOfDate(String mNumberOfDate) {
		this.mNumberOfDate = mNumberOfDate;
	}

	public String getPetCoverImage() {
		return mPetCoverImage;
	}

	public void setPetCoverImage(String mPetCoverImage) {
		this.mPetCoverImage = mPetCoverImage;
	}

	/**
	 * Empty gives 0; any other text that is not an integer makes Integer.parseInt throw.
	 */
	public int getBreedingStatus() {
		return mBreedingStatus.equals("") ? 0 : Integer.parseInt(mBreedingStatus);
	}

	public void setBreedingStatus(int mBreedingStatus) {
		this.mBreedingStatus = String.valueOf(mBreedingStatus);
	}

	public String getPetName() {
		return mPetName;
	}

	/**
	 * The name is converted from HTML when it is set, so getPetName returns the stored, already
	 * converted text.
	 */
	public void setPetName(String mPetName) {
		this.mPetName = Utils.convertHtmlToString(mPetName);
	}

	public String getmPetBirthday() {
		return mPetBirthday;
	}

	/**
	 * A non-empty full birthday wins, and index 0 of Utils.parseBirthday is the year; otherwise
	 * the year part is parsed, or 0 if it is empty.
	 */
	public int getmPetBirthdayYear() {
		int year = 0;

		if (mPetBirthday.equals("")) {

			if (!mPetBirthdayYear.equals("")) {
				year = Integer.parseInt(mPetBirthdayYear);
			}
		} else {
			year = Utils.parseBirthday(mPetBirthday)[0];
		}

		return year;
	}

	/**
	 * Each part setter stores its value and then tries to rebuild mPetBirthday. Until all three
	 * parts hold numbers, the rebuild fails and mPetBirthday keeps its previous value, which the
	 * getters keep reading while it is non-empty.
	 */
	public void setmPetBirthdayYear(int mPetBirthdayYear) {
		this.mPetBirthdayYear = String.valueOf(mPetBirthdayYear);
		resetPetBirthday();
	}

	/**
	 * Same rule as the year getter, using index 1 of the parsed birthday.
	 */
	public int getmPetBirthdayMonth() {
		return mPetBirthday.equals("") ? ( mPetBirthdayMonth.equals("") ? 0 : Integer.parseInt(mPetBirthdayMonth) ) : Utils.parseBirthday(mPetBirthday)[1];
	}

	public void setmPetBirthdayMonth(int mPetBirthdayMonth) {
		this.mPetBirthdayMonth = String.valueOf(mPetBirthdayMonth);
		resetPetBirthday();
	}

	/**
	 * Same rule again, using index 2 of the parsed birthday.
	 */
	public int getmPetBirthdayDate() {
		return mPetBirthday.equals("") ? ( mPetBirthdayDate.equals("") ? 0 : Integer.parseInt(mPetBirthdayDate) ) :  Utils.parseBirthday(mPetBirthday)[2];
	}

	public void setmPetBirthdayDate(int mPetBirthdayDate) {
		this.mPetBirthdayDate = String.valueOf(mPetBirthdayDate);
		resetPetBirthday();
	}

	public String getPetKindCode() {
		return this.mPetKind.getId();
	}

	public void setPetKindCode(String mPetKindCode) {
		this.mPetKind.setId(mPetKindCode);
	}

	public String getPetKindName() {
		return this.mPetKind.getKind();
	}

	public void setPetKindName(String mPetKindName) {
		this.mPetKind.setKind(mPetKindName);
	}

	/**
	 * Empty text reads as 0, which matches setmPetSex storing 0 as empty.
	 */
	public int getmPetSex() {
		return mPetSex.equals("") ? 0 : Integer.parseInt(mPetSex);
	}

	/**
	 * Zero is stored as an empty string, so setting 0 and reading it back gives 0.
	 */
	public void setmPetSex(int mPetSex) {
		if (mPetSex == 0) {
			this.mPetSex = "";
		} else {
			this.mPetSex = String.valueOf(mPetSex);
		}
	}

	/**
	 * A path containing "app_petAvatar" is returned as is. A path containing "app_imageDir" is
	 * treated as a folder, so "x/app_imageDir" with pet id "5" becomes
	 * "x/app_imageDir/5_pet_icon.jpg". Anything else, including null, yields an empty string.
	 */
	public String getmPetImage() {
		if (mPetImage != null && !mPetImage.isEmpty()) {
			String photoPath = mPetImage.indexOf("app_petAvatar") != -1 ? mPetImage : mPetImage.indexOf("app_imageDir") != -1 ? mPetImage + "/" + getPetId() + "_pet_icon.jpg" : "";
			return photoPath;
		}
		return "";
	}

	public void setmPetImage(String mPetImage) {
		this.mPetImage = mPetImage;
	}

	/**
	 * Empty gives 0; other text is parsed as an integer.
	 */
	public int getmDeleteFlag() {
		return mDeleteFlag.equals("") ? 0 : Integer.parseInt(mDeleteFlag);
	}

	public void setmDeleteFlag(int mDeleteFlag) {
		this.mDeleteFlag = String.valueOf(mDeleteFlag);
	}

	/**
	 * A null, empty or non-numeric value prints a stack trace and returns 0; getMaxAge follows the
	 * same rule.
	 */
	public int getMinAge() {
		int min = 0;
		try {
			min = Integer.parseInt(mMinAge);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return min;
	}

	public void setMinAge(String minAge) {
		this.mMinAge = minAge;
	}

	public int getMaxAge() {
		int max = 0;
		try {
			max = Integer.parseInt(mMaxAge);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return max;
	}

	public void setMaxAge(String maxAge) {
		this.mMaxAge = maxAge;
	}

	public Advices getAdvices() {
		return mAdvices;
	}

	public void setAdvices(Advices Advices) {
		this.mAdvices = Advices;
	}

	/**
	 * For example, parts 2015, 4 and 9 give Utils.formatDate(2015, 4, 9, "-"). If any part is
	 * empty or not a number, the exception is caught and mPetBirthday is left unchanged.
	 */
	private void resetPetBirthday() {
		try {
			int year = Integer.parseInt(this.mPetBirthdayYear);
			int month = Integer.parseInt( this.mPetBirthdayMonth);
			int day = Integer.parseInt(this.mPetBirthdayDate);
			this.mPetBirthday = Utils.formatDate(year, month, day, "-");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calendar months are zero-based, hence the minus one. The raw year difference drops by one
	 * while this year's birthday is still ahead: born 2020-08-15 and checked on 2024-08-10 gives
	 * 4, then 3 because day 15 is after day 10.
	 */
	public int getYearAge() {
		Calendar today = Calendar.getInstance();
		Calendar brithday = Calendar.getInstance();
		brithday.set(getmPetBirthdayYear(), getmPetBirthdayMonth() - 1, getmPetBirthdayDate());
		int diff = today.get(Calendar.YEAR) - brithday.get(Calendar.YEAR);

		if (diff != 0 && brithday.get(Calendar.MONTH) >= today.get(Calendar.MONTH)) {
			if (brithday.get(Calendar.MONTH) > today.get(Calendar.MONTH)) diff--;
			else if (brithday.get(Calendar.DATE) > today.get(Calendar.DATE)) diff--;
		}
		return diff;
	}


	/**
	 * Counts whole months since the last month-day birthday, giving a value from 0 to 11. Born
	 * March 20 and checked on June 10: 5 - 2 = 3, then 2 because day 20 is after day 10. Born
	 * November 5 and checked on February 8: 12 - 10 + 1 = 3. In the same month with the day not
	 * yet reached, the result is 11.
	 */
	public int getMonthAge() {
		int differentMonth;
		Calendar today = Calendar.getInstance();
		Calendar brithday = Calendar.getInstance();
		brithday.set(getmPetBirthdayYear(), getmPetBirthdayMonth() - 1, getmPetBirthdayDate());
		differentMonth = today.get(Calendar.MONTH) - brithday.get(Calendar.MONTH);
		if (differentMonth == 0) {
			return brithday.get(Calendar.DATE) <= today.get(Calendar.DATE) ? differentMonth : (differentMonth = 11);
		} else if (differentMonth > 0) {
			return brithday.get(Calendar.DATE) <= today.get(Calendar.DATE) ? differentMonth : differentMonth - 1;
		} else {
			differentMonth = 12 - brithday.get(Calendar.MONTH) + today.get(Calendar.MONTH);
			return brithday.get(Calendar.DATE) <= today.get(Calendar.DATE) ? differentMonth : differentMonth - 1;
		}
	}

	/**
	 * When today's day number is lower than the birth day, the length of the birth month is added.
	 * Born on day 25 of a 30-day month and checked on day 10: 10 - (25 - 30) = 15.
	 */
	public int getDayAge() {
		int diff = 0;
		Calendar today = Calendar.getInstance();
		Calendar brithday = Calendar.getInstance();
		brithday.set(getmPetBirthdayYear(), getmPetBirthdayMonth() - 1, getmPetBirthdayDate());
		diff = today.get(Calendar.DATE) - brithday.get(Calendar.DATE);
		if (diff < 0) {
			diff = today.get(Calendar.DATE) - (brithday.get(Calendar.DATE) - brithday.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		return diff;
	}

	/**
	 * Returns Dog only when the stored text is exactly "1", and None for everything else.
	 */
	public EBreedingStatus getBreedingDog() {
		return this.mBreedingStatus.equals("1") ? EBreedingStatus.Dog : EBreedingStatus.None;
	}

	public EBreedingStatus getBreedingCat() {
		return this.mBreedingStatus.equals("2") ? EBreedingStatus.Cat : EBreedingStatus.None;
	}

	/**
	 * Sets the full string directly without touching the parts; while it is non-empty, it
	 * overrides them in every birthday getter.
	 */
	public void setmPetBirthday(String mPetBirthday) {
		this.mPetBirthday = mPetBirthday;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A new field must be written here and read in the Parcel constructor at the same position, or
	 * every value after it is read into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUUID);
		dest.writeString(mPetId);
		dest.writeString(mBreedingStatus);
		dest.writeString(mPetName);
		dest.writeString(mPetBirthday);
		dest.writeString(mNumberOfDate);
		dest.writeString(mPetBirthdayYear);
		dest.writeString(mPetBirthdayMonth);
		dest.writeString(mPetBirthdayDate);
		dest.writeString(mPetSex);
		dest.writeString(mPetImage);
		dest.writeString(mPetCoverImage);
		dest.writeString(mDeleteFlag);
		dest.writeString(mMinAge);
		dest.writeString(mMaxAge);
		dest.writeSerializable(mPetKind);
	}

	public static final Parcelable.Creator<PetInfo> CREATOR = new Parcelable.Creator<PetInfo>() {
		@Override
		public PetInfo createFromParcel(Parcel in) {
			return new PetInfo(in);
		}

		@Override
		public PetInfo[] newArray(int size) {
			return new PetInfo[size];
		}
	};
}
