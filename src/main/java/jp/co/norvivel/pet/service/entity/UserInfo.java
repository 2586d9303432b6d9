/*
 * Holds one user's profile, whose fields are tied to JSON keys by JsonAnnotation, and stores it on
 * the device. saveUserProfile writes the whole object as a single string under KEY_USER in a
 * private SharedPreferences file, using the inherited objectToString. getUserProfile reads that
 * string back with stringToObject, and deleteUserProfile wipes the file. getBreedingStatus loads
 * the saved profile and combines its pets' cat and dog statuses into one value. The location
 * accessors forward to two Prefecture/City pairs: one for where the user lives and one for the
 * area they chose.
 */
package jp.co.norvivel.pet.service.entity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import jp.co.norvivel.pet.service.entity.PetInfo.EBreedingStatus;
import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class UserInfo extends BaseInfo {
	/**
	 * Use to store and get User info from SharedPreferences
	 * */
	public static final String KEY_USER_FILE_NAME = "USER_FILE";
	/**
	 * Preference key that holds the whole serialized profile string.
	 */
	public static final String KEY_USER = "USER_STATUS";
	/**
	 * Default passed to getString when the key is absent. A stored string equal to "null" is
	 * therefore also read as no profile.
	 */
	public static final String KEY_GET_DEFAULT_VALUE = "null";
	private static final long serialVersionUID = 1111L;
	@JsonAnnotation(key = "app_version")
	private String mAppVersion;
	@JsonAnnotation(key = "id")
	private String mUserId = "";
	@JsonAnnotation(key = "state")
	private Prefecture mLivePrefecture = new Prefecture();
	@JsonAnnotation(key = "city")
	private City mLiveCity = new City();
	@JsonAnnotation(key = "my_area_state")
	private Prefecture mChoosedState = new Prefecture();
	@JsonAnnotation(key = "my_area_city")
	private City mChoosedCity = new City();
	@JsonAnnotation(key = "push_flag")
	private String mPushFlag = "";
	@JsonAnnotation(key = "device_token")
	private String mDeviceToken = "";
	@JsonAnnotation(key = "device_model")
	private String mDeviceModel = "";
	@JsonAnnotation(key = "uuid")
	private String mUUID = "";
	@JsonAnnotation(key = "os_flatform")
	private String mOsFlatForm = "";
	@JsonAnnotation(key = "os_version")
	private String mOsVersion = "";
	@JsonAnnotation(key = "interested")
	private String mInterested = "";
	@JsonAnnotation(key = "list_pet")
	private ArrayList<PetInfo> mListPets = new ArrayList<PetInfo>();
	@JsonAnnotation(key = "videos")
	private ArrayList<VideoInfo> mVideoList = new ArrayList<VideoInfo>();
	@JsonAnnotation(key = "special")
	private SpecialPetInfo mSpecialPetInfo = new SpecialPetInfo();
	@JsonAnnotation(key = "special2")
	private SpecialPetBirthdayInfo mSpecialPetBirthdayInfo = new SpecialPetBirthdayInfo();

	public enum Interested {
		LikeCat, LikeDog, LikeDogAndCat
	}
/**
 * Save profile user to sharedpreference
 * @param context: context of application
 * @param info: UserInfo object
 * */	
	public static void saveUserProfile(Context context, UserInfo info) {
		SharedPreferences shPreferencesSaveUser = context
				.getSharedPreferences(KEY_USER_FILE_NAME,
						Activity.MODE_PRIVATE);

		SharedPreferences.Editor editor = shPreferencesSaveUser.edit();
		// The profile is stored as one string, so every field is saved or replaced together.
		String userString = UserInfo.objectToString(info);
		editor.putString(KEY_USER, userString);
		// commit writes synchronously before returning.
		editor.commit();
	}
/**
 * Get profile user in sharedpreference
 * @param context: context of application
 * @return  UserInfo object
 * */
	public static UserInfo getUserProfile(Context context) {
		SharedPreferences shPreferencesSaveUser = context
				.getSharedPreferences(KEY_USER_FILE_NAME,
						Activity.MODE_PRIVATE);

		String userString = shPreferencesSaveUser.getString(KEY_USER,
				KEY_GET_DEFAULT_VALUE);
		// Returns null when nothing has been saved; otherwise the stored string is turned back
		// into an object and cast to UserInfo.
		return userString.equals(KEY_GET_DEFAULT_VALUE) ? null
				: (UserInfo) stringToObject(userString);

	}
/**
 * Delete profile user in sharedpreference
 * @param context: context of application
 * */
	public static void deleteUserProfile(Context context) {
		SharedPreferences shPreferencesSaveUser = context
				.getSharedPreferences(KEY_USER_FILE_NAME,
						Activity.MODE_PRIVATE);
		// clear removes every key in USER_FILE, not only KEY_USER.
		shPreferencesSaveUser.edit().clear().commit();
	}
/**
 * Get breeding status in sharedpreference 
 * @param context: context of application
 * @return  EBreedingStatus: enum of breeding status
 * */
	public static EBreedingStatus getBreedingStatus(Context context) {
		// Reads the stored profile rather than any in-memory instance, so unsaved changes are not
		// seen; with no saved profile the result is None.
		UserInfo userInfo = getUserProfile(context);
		if (userInfo != null) {
			ArrayList<PetInfo> listPetInfo = userInfo.getPetInfoList();
			EBreedingStatus breedingCat = EBreedingStatus.None;
			EBreedingStatus breedingDog = EBreedingStatus.None;
			// Scans pets in list order and keeps the first non-None cat status and the first
			// non-None dog status, stopping early once both are set.
			for (int i = 0; (!listPetInfo.isEmpty() && i < listPetInfo.size()); i++) {
				if (breedingCat == EBreedingStatus.None) {
					breedingCat = listPetInfo.get(i).getBreedingCat();
				}
				if (breedingDog == EBreedingStatus.None) {
					breedingDog = listPetInfo.get(i).getBreedingDog();
				}
				if (breedingCat != EBreedingStatus.None
						&& breedingDog != EBreedingStatus.None) {
					break;
				}
			}
			// Only Cat in the cat slot and Dog in the dog slot count. Example: pets [cat=Cat,
			// dog=None] and [cat=None, dog=Dog] give Cat after the first pet and Dog after the
			// second, so the result is CatDog.
			if (breedingCat.equals(EBreedingStatus.Cat)
					&& breedingDog.equals(EBreedingStatus.Dog)) {
				return EBreedingStatus.CatDog;
			} else {
				if (breedingCat.equals(EBreedingStatus.Cat)) {
					return EBreedingStatus.Cat;
				} else {
					if (breedingDog.equals(EBreedingStatus.Dog)) {
						return EBreedingStatus.Dog;
					}
				}
			}
		}
		// Reached with no profile, with no pets, or when neither slot holds Cat or Dog.
		return EBreedingStatus.None;

	}

	/**
	 * @return the mPushFlag
	 */
	public String isPushFlag() {
		// Despite its name, returns the raw flag string as stored, not a boolean.
		return mPushFlag;
	}

	/**
	 * @return the mUUID
	 */
	public String getUUID() {
		return mUUID;
	}

	/**
	 * @param mUUID
	 *            the mUUID to set
	 */
	public void setUUID(String mUUID) {
		this.mUUID = mUUID;
	}

	/**
	 * @return the mOsFlatForm
	 */
	public String getOsFlatForm() {
		return mOsFlatForm;
	}

	/**
	 * @param mOsFlatForm
	 *            the mOsFlatForm to set
	 */
	public void setOsFlatForm(String mOsFlatForm) {
		this.mOsFlatForm = mOsFlatForm;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	/**
	 * @param pushFlag
	 *            the mPushFlag to set
	 */
	public void setPushFlag(String pushFlag) {
		this.mPushFlag = pushFlag;
	}

	/**
	 * The state and city accessors below read and write the live-location objects in place.
	 */
	public String getStateCode() {
		return mLivePrefecture.getStateCode();
	}

	public void setStateCode(String mStateCode) {
		mLivePrefecture.setStateCode(mStateCode);
	}

	public String getStateName() {
		return mLivePrefecture.getStateName();
	}

	public void setStateName(String mStateName) {
		mLivePrefecture.setStateName(mStateName);
	}

	public String getCityCode() {
		return mLiveCity.getCityCode();
	}

	public void setCityCode(String mCityCode) {
		mLiveCity.setCityCode(mCityCode);
	}

	public String getCityName() {
		return mLiveCity.getCityName();
	}

	public void setCityName(String mCityName) {
		mLiveCity.setCityName(mCityName);
	}

	public String getCityLongitude() {
		return mLiveCity.getLongitude();
	}

	public void setCityLongitude(String mCityLongitude) {
		mLiveCity.setLongitude(mCityLongitude);
	}

	public String getCityLatitude() {
		return mLiveCity.getLatitude();
	}

	public void setCityLatitude(String mCityLatitude) {
		mLiveCity.setLatitude(mCityLatitude);
	}

	/**
	 * The MyArea accessors below read and write the chosen-area objects, leaving the live location
	 * untouched.
	 */
	public String getMyAreaStateCode() {
		return mChoosedState.getStateCode();
	}

	public void setMyAreaStateCode(String mMyAreaStateCode) {
		mChoosedState.setStateCode(mMyAreaStateCode);
	}

	public String getMyAreaStateName() {
		return mChoosedState.getStateName();
	}

	public void setMyAreaStateName(String mMyAreaStateName) {
		mChoosedState.setStateName(mMyAreaStateName);
	}

	public String getMyAreaCityCode() {
		return mChoosedCity.getCityCode();
	}

	public void setMyAreaCityCode(String mMyAreaCityCode) {
		mChoosedCity.setCityCode(mMyAreaCityCode);
	}

	public String getMyAreaCityName() {
		return mChoosedCity.getCityName();
	}

	public void setMyAreaCityName(String mMyAreaCityName) {
		mChoosedCity.setCityName(mMyAreaCityName);
	}

	public String getMyAreaCityLong() {
		return mChoosedCity.getLongitude();
	}

	public void setMyAreaCityLong(String mMyAreaCityLong) {
		mChoosedCity.setLongitude(mMyAreaCityLong);
	}

	public String getMyAreaCityLat() {
		return mChoosedCity.getLatitude();
	}

	public void setMyAreaCityLat(String mMyAreaCityLat) {
		mChoosedCity.setLatitude(mMyAreaCityLat);
	}

	public String getDeviceToken() {
		return mDeviceToken;
	}

	public void setDeviceToken(String mDeviceToken) {
		this.mDeviceToken = mDeviceToken;
	}

	public String getDeviceModel() {
		return mDeviceModel;
	}

	public void setDeviceModel(String mDeviceModel) {
		this.mDeviceModel = mDeviceModel;
	}

	public String getOsVersion() {
		return mOsVersion;
	}

	public void setOsVersion(String mOsVersion) {
		this.mOsVersion = mOsVersion;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public void setAppVersion(String appVersion) {
		this.mAppVersion = appVersion;
	}

	/**
	 * Returns the held list itself, so changes to it change this profile. getBreedingStatus calls
	 * isEmpty on it, so it is expected to be non-null.
	 */
	public ArrayList<PetInfo> getPetInfoList() {
		return mListPets;
	}

	public void setPetInfoList(ArrayList<PetInfo> mListPetInfoJson) {
		// Stores the given list reference as is; later changes to the caller's list show up here.
		this.mListPets = mListPetInfoJson;
	}

	public ArrayList<VideoInfo> getVideoList() {
		return mVideoList;
	}

	public void setVideoList(ArrayList<VideoInfo> mVideoList) {
		this.mVideoList = mVideoList;
	}

	public SpecialPetInfo getSpecialPetInfo() {
		return mSpecialPetInfo;
	}

	public void setSpecialPetInfo(SpecialPetInfo mSpecialPetInfo) {
		this.mSpecialPetInfo = mSpecialPetInfo;
	}

	public Interested getInterested() {
		// Maps "1" to LikeDog, "2" to LikeCat and "3" to LikeDogAndCat. Any other string,
		// including the empty default, yields null.
		return mInterested.equals("1") ? Interested.LikeDog : mInterested
				.equals("2") ? Interested.LikeCat : mInterested.equals("3") ? Interested.LikeDogAndCat
				: null;
	}

	/**
	 * Returns the undecoded code, for callers that need the stored string.
	 */
	public String getmInterestedRaw() {
		return mInterested;
	}

	public SpecialPetBirthdayInfo getSpecialPetBirthdayInfo() {
		return mSpecialPetBirthdayInfo;
	}

	public void setSpecialPetBirthdayInfo(
			SpecialPetBirthdayInfo mSpecialPetBirthdayInfo) {
		this.mSpecialPetBirthdayInfo = mSpecialPetBirthdayInfo;
	}

	/**
	 * Takes the raw code string that getInterested decodes, not an Interested value.
	 */
	public void setInterested(String mInterested) {
		this.mInterested = mInterested;
	}

}
