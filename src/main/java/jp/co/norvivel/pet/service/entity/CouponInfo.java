/*
 * Holds one coupon entry keyed by JSON names, with the annotated fields starting as empty strings.
 * The title and description getters pass through Utils.convertHtmlToString, while the other
 * getters return raw values. The id key is exposed as getCouponBlogId and setCouponBlogId. mType
 * has no annotation or default, so it stays null until setType.
 */
package jp.co.norvivel.pet.service.entity;

import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class CouponInfo extends BaseInfo{
	
	public static String KEY_COUPON_TYPE = "type_coupon";
	
	@JsonAnnotation(key = "category_id")
	private String mCategoryId = "";
	
	@JsonAnnotation(key = "title")
	private String mTitle = "";
	
	@JsonAnnotation(key = "description")
	private String mDescription = "";
	
	@JsonAnnotation(key = "shop_id")
	private String mShopId = "";
	
	@JsonAnnotation(key = "description_url")
	private String mDescriptionUrl = "";
	
	/**
	 * Kept as the raw string; no date parsing happens here.
	 */
	@JsonAnnotation(key = "expire_date")
	private String mExpireDate = "";
	
	@JsonAnnotation(key = "image")
	private String mImagePath = "";
	
	@JsonAnnotation(key = "id")
	private String mCouponId = "";
	
	/**
	 * Unlike the other fields it has no "" default, so getType returns null before setType is
	 * called.
	 */
	private String mType;
	
    public String getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	public String getTitle() {
		return Utils.convertHtmlToString(mTitle);
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getDescription() {
		return Utils.convertHtmlToString(mDescription);
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getShopId() {
		return mShopId;
	}

	public void setShopId(String mShopId) {
		this.mShopId = mShopId;
	}

	public String getDescriptionUrl() {
		return mDescriptionUrl;
	}

	public void setDescriptionUrl(String mDescriptionUrl) {
		this.mDescriptionUrl = mDescriptionUrl;
	}

	public String getExpireDate() {
		return mExpireDate;
	}

	public void setExpireDate(String mExpireDate) {
		this.mExpireDate = mExpireDate;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}

	public String getCouponBlogId() {
		return mCouponId;
	}

	public void setCouponBlogId(String mCouponId) {
		this.mCouponId = mCouponId;
	}

	public void setType(String mType) {
		this.mType = mType;
	}
	
	public String getType() {
		return mType;
	}
	
	
}
