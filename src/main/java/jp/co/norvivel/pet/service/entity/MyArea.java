/*
 * Holds the user's state and city codes under the JSON keys "state_code" and "city_code". Both
 * start empty, and only the city code has a getter here.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

/**
 * MyArea is the state and city chosen as the user's area.
 */
public class MyArea extends BaseInfo {
	private static final long serialVersionUID = 1L;

	@JsonAnnotation(key = "state_code")
	private String mStateCode = "";
	@JsonAnnotation(key = "city_code")
	private String mCityCode = "";

	public void setStateCode(String value) {
		this.mStateCode = value;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public void setCityCode(String value) {
		this.mCityCode = value;
	}
}
