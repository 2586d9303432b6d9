/*
 * Holds one prefecture entry with state_code, state_name and count, each tagged with a JSON key
 * and kept as a string that defaults to empty.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class Prefecture extends BaseInfo {
	private static final long serialVersionUID = 1L;

	@JsonAnnotation(key = "state_code")
	private String mStateCode = "";

	@JsonAnnotation(key = "state_name")
	private String mStateName = "";

	@JsonAnnotation(key = "count")
	private String mDogCafeCount = "";

	/**
	 * Has no JSON key and stays false until setHasDogCafe is called; nothing here derives it from
	 * mDogCafeCount.
	 */
	private boolean hasDogCafe;

	public String getStateCode() {
		return mStateCode;
	}

	public void setStateCode(String mStateCode) {
		this.mStateCode = mStateCode;
	}

	public String getStateName() {
		return mStateName;
	}

	public void setStateName(String mStateName) {
		this.mStateName = mStateName;
	}

	public boolean isHasDogCafe() {
		return hasDogCafe;
	}

	public void setHasDogCafe(boolean hasDogCafe) {
		this.hasDogCafe = hasDogCafe;
	}

	public String getDogCafeCount() {
		return mDogCafeCount;
	}

	public void setDogCafeCount(String dogCafeCount) {
		this.mDogCafeCount = dogCafeCount;
	}
}
