/*
 * Holds the detail record of one shop: contact data, texts, coordinates and its lists of coupons,
 * blogs and categories, each field tagged with the key given in its JsonAnnotation. Setters store
 * values as given. The getters for name, address, opening, description and other text pass the
 * stored value through Utils.convertHtmlToString on every call, and the phone getter normalizes
 * the number before formatting it. Latitude and longitude stay raw strings here, while ShopInfo
 * parses them to Double. The list getters hand out the stored ArrayList itself, so changes a
 * caller makes show in this object.
 */
package jp.co.norvivel.pet.service.entity;

import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class ShopDetailInfo extends BaseInfo {
	@JsonAnnotation(key = "id")
	private String mShopId = "";

	@JsonAnnotation(key = "name")
	private String mShopName = "";

	@JsonAnnotation(key = "image")
	private String mShopImagePath;

	@JsonAnnotation(key = "phone")
	private String mShopPhone = "";

	@JsonAnnotation(key = "fax")
	private String mShopFax = "";

	@JsonAnnotation(key = "address")
	private String mShopAddress = "";

	@JsonAnnotation(key = "opening")
	private String mOpening = "";

	@JsonAnnotation(key = "url")
	private String mShopUrl = "";

	@JsonAnnotation(key = "description")
	private String mShopDescription = "";

	@JsonAnnotation(key = "type")
	private String mShopType = "";

	@JsonAnnotation(key = "facebook")
	private String mShopFacebook = "";

	@JsonAnnotation(key = "twitter")
	private String mShopTwitter = "";

	@JsonAnnotation(key = "other")
	private String mOther;

	@JsonAnnotation(key = "coupons")
	private ArrayList<CouponInfo> mCouponList = new ArrayList<CouponInfo>();

	@JsonAnnotation(key = "blogs")
	private ArrayList<BlogInfo> mBlogList = new ArrayList<BlogInfo>();

	@JsonAnnotation(key = "longitude")
	private String mShopLongitude;

	@JsonAnnotation(key = "latitude")
	private String mShopLatitude;

	@JsonAnnotation(key = "category")
	private ArrayList<CategoryInfo> mCategoryList = new ArrayList<CategoryInfo>();

	/**
	 * The key is spelled "hightlight" here and "highlight" in ShopInfo, so the two classes read
	 * different keys.
	 */
	@JsonAnnotation(key = "hightlight")
	private String mHighlight;

	public String getShopId() {
		return mShopId;
	}

	public void setShopId(String mShopId) {
		this.mShopId = mShopId;
	}

	public String getShopName() {
		return Utils.convertHtmlToString(mShopName);
	}

	public void setShopName(String mShopName) {
		this.mShopName = mShopName;
	}

	public String getShopImagePath() {
		return mShopImagePath;
	}

	public void setShopImagePath(String mShopImagePath) {
		this.mShopImagePath = mShopImagePath;
	}

	/**
	 * Trims the stored number and drops every hyphen before PhoneNumberUtils.formatNumber regroups
	 * it, so " 03-1234-5678 " is formatted from "0312345678". The stored value must be non-null,
	 * since trim is called on it.
	 */
	public String getShopPhone() {
		return PhoneNumberUtils
				.formatNumber(mShopPhone.trim().replace("-", ""));
	}

	public void setShopPhone(String mShopPhone) {
		this.mShopPhone = mShopPhone;
	}

	public String getShopFax() {
		return mShopFax;
	}

	public void setShopFax(String mShopFax) {
		this.mShopFax = mShopFax;
	}

	public String getShopAddress() {
		return Utils.convertHtmlToString(mShopAddress);
	}

	public void setShopAddress(String mShopAddress) {
		this.mShopAddress = mShopAddress;
	}

	public String getOpening() {
		return Utils.convertHtmlToString(mOpening);
	}

	public void setOpening(String mOpening) {
		this.mOpening = mOpening;
	}

	public String getShopUrl() {
		return mShopUrl;
	}

	public void setShopUrl(String mShopUrl) {
		this.mShopUrl = mShopUrl;
	}

	public String getShopDescription() {
		return Utils.convertHtmlToString(mShopDescription);
	}

	public void setShopDescription(String mShopDescription) {
		this.mShopDescription = mShopDescription;
	}

	public String getShopType() {
		return mShopType;
	}

	public void setShopType(String mShopType) {
		this.mShopType = mShopType;
	}

	public String getShopFacebook() {
		return mShopFacebook;
	}

	public void setShopFacebook(String mShopFacebook) {
		this.mShopFacebook = mShopFacebook;
	}

	public String getShopTwitter() {
		return mShopTwitter;
	}

	public void setShopTwitter(String mShopTwitter) {
		this.mShopTwitter = mShopTwitter;
	}

	public String getOther() {
		return Utils.convertHtmlToString(mOther);
	}

	public void setOther(String mOther) {
		this.mOther = mOther;
	}

	/**
	 * Returns the stored list, not a copy. A list passed to setCouponList replaces it, and a null
	 * passed there is kept as given.
	 */
	public ArrayList<CouponInfo> getCouponList() {
		return mCouponList;
	}

	public void setCouponList(ArrayList<CouponInfo> mCouponList) {
		this.mCouponList = mCouponList;
	}

	public ArrayList<BlogInfo> getBlogList() {
		return mBlogList;
	}

	public void setBlogList(ArrayList<BlogInfo> mBlogList) {
		this.mBlogList = mBlogList;
	}

	/**
	 * Returned as the raw string, with no parsing and no default for empty text, unlike
	 * ShopInfo.getShopLongitude.
	 */
	public String getShopLongitude() {
		return mShopLongitude;
	}

	public void setShopLongitude(String mShopLongitude) {
		this.mShopLongitude = mShopLongitude;
	}

	public String getShopLatitude() {
		return mShopLatitude;
	}

	public void setShopLatitude(String mShopLatitude) {
		this.mShopLatitude = mShopLatitude;
	}

	public ArrayList<CategoryInfo> getCategoryList() {
		return mCategoryList;
	}

	public void setCategoryList(ArrayList<CategoryInfo> mCategoryList) {
		this.mCategoryList = mCategoryList;
	}

	public String getHighlight() {
		return mHighlight;
	}

	public void setHighlight(String mHighlight) {
		this.mHighlight = mHighlight;
	}
}
