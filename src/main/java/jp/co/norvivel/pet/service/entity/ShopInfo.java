/*
 * Holds the summary of one shop with its near-expiry coupons and categories, each field tagged
 * with the key given in its JsonAnnotation. Name and description are passed through
 * Utils.convertHtmlToString when read. Coordinates are kept as text as received and converted to
 * and from Double at the accessors, with empty text read as 0.0.
 */
package jp.co.norvivel.pet.service.entity;

import java.util.ArrayList;

import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

/**
 * Information of shop
 */
public class ShopInfo extends BaseInfo {
	@JsonAnnotation(key = "id")
	private String mShopId = "";

	@JsonAnnotation(key = "name")
	private String mShopName = "";

	@JsonAnnotation(key = "description")
	private String mShopDescription = "";

	@JsonAnnotation(key = "type")
	private String mShopType = "";

	@JsonAnnotation(key = "longitude")
	private String mShopLongitude = "";

	@JsonAnnotation(key = "latitude")
	private String mShopLatitude = "";

	@JsonAnnotation(key = "expire_date")
	private String mExpireDate = "";

	@JsonAnnotation(key = "image")
	private String mShopImagePath = "";

	@JsonAnnotation(key = "update_coupon")
	private String mCouponUpdate = "";

	@JsonAnnotation(key = "update_blog")
	private String mBlogUpdate = "";

	/**
	 * Starts null, unlike the other string fields, and is returned without HTML conversion.
	 */
	@JsonAnnotation(key = "highlight")
	private String mShopHighlight;

	/**
	 * Filled under the key "coupons" and exposed through getCouponNearExpiry and
	 * setCouponNearExpiry. The getters for both lists return the stored list, not a copy.
	 */
	@JsonAnnotation(key = "coupons")
	private ArrayList<CouponNearExpiryInfo> mCoupon = new ArrayList<CouponNearExpiryInfo>();

	@JsonAnnotation(key = "category")
	private ArrayList<CategoryInfo> mShopCategory = new ArrayList<CategoryInfo>();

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

	/**
	 * Empty text yields 0.0; anything else goes to Double.parseDouble, so "139.7" returns 139.7,
	 * and text that is not a number throws NumberFormatException.
	 */
	public Double getShopLongitude() {
		if (mShopLongitude.equals("")) {
			return 0.0;
		} else {
			return Double.parseDouble(mShopLongitude);
		}
	}

	/**
	 * Stores the Double as text, so 35.5 becomes "35.5". A null argument is stored as "null",
	 * which getShopLongitude then cannot parse.
	 */
	public void setShopLongitude(Double mShopLongitude) {
		this.mShopLongitude = String.valueOf(mShopLongitude);
	}

	/**
	 * Same rule as getShopLongitude: empty text gives 0.0, and anything else must parse as a
	 * double.
	 */
	public Double getShopLatitude() {
		if (mShopLatitude.equals("")) {
			return 0.0;
		} else {
			return Double.parseDouble(mShopLatitude);
		}
	}

	/**
	 * Stores the value as text in the same way as setShopLongitude.
	 */
	public void setShopLatitude(Double mShopLatitude) {
		this.mShopLatitude = String.valueOf(mShopLatitude);
	}

	public String getExpireDate() {
		return mExpireDate;
	}

	public void setExpireDate(String mExpireDate) {
		this.mExpireDate = mExpireDate;
	}

	public String getShopImagePath() {
		return mShopImagePath;
	}

	public void setShopImagePath(String mShopImagePath) {
		this.mShopImagePath = mShopImagePath;
	}

	public String getCouponUpdate() {
		return mCouponUpdate;
	}

	public void setCouponUpdate(String mCouponUpdate) {
		this.mCouponUpdate = mCouponUpdate;
	}

	public String getBlogUpdate() {
		return mBlogUpdate;
	}

	public void setBlogUpdate(String mBlogUpdate) {
		this.mBlogUpdate = mBlogUpdate;
	}

	public String getShopHighlight() {
		return mShopHighlight;
	}

	public void setShopHighlight(String mShopHighlight) {
		this.mShopHighlight = mShopHighlight;
	}

	public ArrayList<CouponNearExpiryInfo> getCouponNearExpiry() {
		return mCoupon;
	}

	public void setCouponNearExpiry(ArrayList<CouponNearExpiryInfo> mCoupon) {
		this.mCoupon = mCoupon;
	}

	public ArrayList<CategoryInfo> getShopCategory() {
		return mShopCategory;
	}

	public void setShopCategory(ArrayList<CategoryInfo> mShopCategory) {
		this.mShopCategory = mShopCategory;
	}
}
