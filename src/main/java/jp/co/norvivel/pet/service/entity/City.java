/*
 * Holds one city entry: state and city codes, name, id, coordinates and a count, all strings keyed
 * by JSON name and starting empty. hasDogCafe has no annotation and changes only through its
 * setter.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class City extends BaseInfo {

	private static final long serialVersionUID = -8114315825950031388L;
	
	@JsonAnnotation(key="state_code")
	private String mStateCode = "";
	
	@JsonAnnotation(key="city_code")
	private String mCityCode = "";
	
	@JsonAnnotation(key="city_name")
	private String mCityName = "";
	
	/**
	 * Defaults to false and has no JSON key.
	 */
	private boolean hasDogCafe;
	
	@JsonAnnotation(key = "id")
	private String mId = "";
	
	/**
	 * Latitude and longitude stay strings, so callers must parse them before doing any numeric
	 * work.
	 */
	@JsonAnnotation(key = "latitude")
	private String mLatitude = "";
	
	@JsonAnnotation(key = "longitude")
	private String mLongitude = "";
	
	/**
	 * The generic count key fills mDogCafeCount as a raw string, with no number check.
	 */
	@JsonAnnotation(key = "count")
	private String mDogCafeCount = "";
	
    public String getStateCode() {
		return mStateCode;
	}
	public void setStateCode(String mStateCode) {
		this.mStateCode = mStateCode;
	}
	public String getCityCode() {
		return mCityCode;
	}
	public void setCityCode(String code) {
		this.mCityCode = code;
	}
	public String getCityName() {
		return mCityName;
	}
	public void setCityName(String name) {
		this.mCityName = name;
	}
	public String getId() {
		return mId;
	}
	public void setId(String mId) {
		this.mId = mId;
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
	public String getLongitude() {
		return mLongitude;
	}
	public void setLongitude(String mLongitude) {
		this.mLongitude = mLongitude;
	}
	public String getLatitude() {
		return mLatitude;
	}
	public void setLatitude(String mLatitude) {
		this.mLatitude = mLatitude;
	}
	
}
