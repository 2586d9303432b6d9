/*
 * Holds one pet record as strings, including name, image, age, sex, kind, story, theme and two
 * amounts, each field tagged with the key given in its JsonAnnotation. Accessors only store and
 * return values, with no conversion. Most keep the m prefix in their names, such as getmKind and
 * setmGoalAmount, while those for pet type, theme id, state name and sex do not.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class SpecialPetInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	@JsonAnnotation(key = "nadenade_id")
	private String mNadenadeId = "";

	@JsonAnnotation(key = "pet_image")
	private String mPetImage = "";

	/**
	 * Goal and current amount are both kept as text, with empty text as the default, so a caller
	 * comparing them has to parse them to numbers first.
	 */
	@JsonAnnotation(key = "goal_amount")
	private String mGoalAmount = "";

	/**
	 * Read from the key "count", although the field and its accessors say amount.
	 */
	@JsonAnnotation(key = "count")
	private String mAmount = "";

	@JsonAnnotation(key = "description")
	private String mDescription = "";

	@JsonAnnotation(key = "story")
	private String mStory = "";

	@JsonAnnotation(key = "age")
	private String mAge = "";

	@JsonAnnotation(key = "pet_name")
	private String mPetName = "";

	@JsonAnnotation(key = "theme_name")
	private String mThemeName = "";

	@JsonAnnotation(key = "kind")
	private String mKind = "";

	@JsonAnnotation(key = "pet_type")
	private String mPetType = "";

	/**
	 * Theme id and state name start null, unlike the other fields, so their getters can return
	 * null.
	 */
	@JsonAnnotation(key = "theme_id")
	private String mThemeId;

	@JsonAnnotation(key = "state_name")
	private String mStateName;

	@JsonAnnotation(key = "sex")
	private String mSex = "";

	/**
	 * Gives static access to the serialVersionUID constant declared above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getmKind() {
		return mKind;
	}

	public void setmKind(String mKind) {
		this.mKind = mKind;
	}

	public String getmPetImage() {
		return mPetImage;
	}

	public void setmPetImage(String mPetImage) {
		this.mPetImage = mPetImage;
	}

	public String getmGoalAmount() {
		return mGoalAmount;
	}

	public void setmGoalAmount(String mGoalAmount) {
		this.mGoalAmount = mGoalAmount;
	}

	public String getmAmount() {
		return mAmount;
	}

	public void setmAmount(String mAmount) {
		this.mAmount = mAmount;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getmStory() {
		return mStory;
	}

	public void setmStory(String mStory) {
		this.mStory = mStory;
	}

	public String getmAge() {
		return mAge;
	}

	public void setmAge(String mAge) {
		this.mAge = mAge;
	}

	public String getmPetName() {
		return mPetName;
	}

	public void setmPetName(String mPetName) {
		this.mPetName = mPetName;
	}

	public String getmThemeName() {
		return mThemeName;
	}

	public void setmThemeName(String mThemeName) {
		this.mThemeName = mThemeName;
	}

	public String getmNadenadeId() {
		return mNadenadeId;
	}

	public void setmNadenadeId(String mNadenadeId) {
		this.mNadenadeId = mNadenadeId;
	}

	public String getPetType() {
		return mPetType;
	}

	public void setPetType(String mPetType) {
		this.mPetType = mPetType;
	}

	public String getThemeId() {
		return mThemeId;
	}

	public void setThemeId(String mThemeId) {
		this.mThemeId = mThemeId;
	}

	public String getStateName() {
		return mStateName;
	}

	public void setStateName(String mStateName) {
		this.mStateName = mStateName;
	}

	public String getSex() {
		return mSex;
	}

	public void setSex(String mSex) {
		this.mSex = mSex;
	}

}
