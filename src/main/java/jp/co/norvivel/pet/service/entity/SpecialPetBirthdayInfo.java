/*
 * Holds a pet type, an image and a theme id, each a String that defaults to empty text and is
 * tagged with the key given in its JsonAnnotation; the accessors only store and return these
 * values.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class SpecialPetBirthdayInfo extends BaseInfo {
	@JsonAnnotation(key = "pet_type")
	private String mPetType = "";

	@JsonAnnotation(key = "image")
	private String mImage = "";

	@JsonAnnotation(key = "theme_id")
	private String mThemeId = "";

	public String getPetType() {
		return mPetType;
	}

	public void setPetType(String mPetType) {
		this.mPetType = mPetType;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String mImage) {
		this.mImage = mImage;
	}

	public String getThemeId() {
		return mThemeId;
	}

	public void setThemeId(String mThemeId) {
		this.mThemeId = mThemeId;
	}
}
