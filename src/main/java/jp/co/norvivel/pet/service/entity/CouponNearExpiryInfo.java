/*
 * Holds one coupon record whose fields are tagged with the JSON keys title, description,
 * expire_date, image, id and type, each starting as an empty string. Title and description are
 * stored raw and passed through Utils.convertHtmlToString every time they are read, while the
 * other getters return the stored text unchanged.
 */
package jp.co.norvivel.pet.service.entity;

import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class CouponNearExpiryInfo extends BaseInfo {
    @JsonAnnotation(key = "title")
    private String mTitle = "";
    @JsonAnnotation(key = "description")
    private String mDescription = "";
    @JsonAnnotation(key = "expire_date")
    private String mExpireDate = "";
    @JsonAnnotation(key = "image")
    private String mImagePath = "";
    @JsonAnnotation(key = "id")
    private String mCouponId = "";
    @JsonAnnotation(key = "type")
    private String mType = "";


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

    /**
     * Reads and writes mCouponId, the field tagged with key "id", so it is the coupon's id value
     * under this accessor name.
     */
    public String getCouponBlogId() {
        return mCouponId;
    }

    public void setCouponBlogId(String mCouponId) {
        this.mCouponId = mCouponId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }


}
