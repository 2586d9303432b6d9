/*
 * Holds one campaign entry as strings keyed by JSON name, all starting empty. seen_type is turned
 * into the SeenType enum by getSeenType and back into a code by setSeenType, using the codes 0, 1
 * and 2. isHighLightFlag reads highlight_flag as a boolean. The other getters return values as
 * stored, with no HTML conversion.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class Compaign extends BaseInfo {

	public static String BUNDLE_CAMPAIGN = "bundle_campaign";

	@JsonAnnotation(key = "id")
	private String mId = "";

	@JsonAnnotation(key = "shop_id")
	private String mShopId = "";

	@JsonAnnotation(key = "title")
	private String mTitle = "";

	@JsonAnnotation(key = "body")
	private String mBody = "";

	@JsonAnnotation(key = "category_name")
	private String mCategoryName = "";

	@JsonAnnotation(key = "image")
	private String mImageUrl = "";

	@JsonAnnotation(key = "url")
	private String mCompaignUrl = "";

	@JsonAnnotation(key = "seen_type")
	private String mSeenType = "";

	@JsonAnnotation(key = "highlight_flag")
	private String mHighlightFlag = "";

	@JsonAnnotation(key = "blog_campaign_type")
	private String mBlogCampaignType = "";

	@JsonAnnotation(key = "type")
	private String mType = "";

	@JsonAnnotation(key = "is_new")
	private String mIsNew = "";

	/**
	 * Normal, New and Readed map to the codes "0", "1" and "2".
	 */
	public enum SeenType {
		Normal, New, Readed
	}

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getShopId() {
		return mShopId;
	}

	public void setShopId(String mShopId) {
		this.mShopId = mShopId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String mBody) {
		this.mBody = mBody;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public String getCompaignUrl() {
		return mCompaignUrl;
	}

	public void setCompaignUrl(String mCompaignUrl) {
		this.mCompaignUrl = mCompaignUrl;
	}

	/**
	 * "1" gives New and "2" gives Readed. "0", "" and any other value give Normal. mSeenType must
	 * not be null, because equals is called on it.
	 */
	public SeenType getSeenType() {
		return mSeenType.equals("0") ? SeenType.Normal : mSeenType.equals("1") ? SeenType.New : mSeenType
		        .equals("2") ? SeenType.Readed : SeenType.Normal;
	}

	/**
	 * A null argument matches no branch and leaves mSeenType unchanged. setSeenType(New) stores
	 * "1", so a later getSeenType returns New.
	 */
	public void setSeenType(SeenType seenType) {
		if (seenType == SeenType.Normal) {
			mSeenType = "0";
		} else if (seenType == SeenType.New) {
			mSeenType = "1";
		} else if (seenType == SeenType.Readed) {
			mSeenType = "2";
		}
	}

	public String getHighlightFlag() {
		return mHighlightFlag;
	}

	public void setHighlightFlag(String mHighlightFlag) {
		this.mHighlightFlag = mHighlightFlag;
	}

	public String getBlogCampaignType() {
		return mBlogCampaignType;
	}

	public void setBlogCampaignType(String mBlogCampaignType) {
		this.mBlogCampaignType = mBlogCampaignType;
	}

	/**
	 * Only "1" is true; null, "" and "0" are false. getHighlightFlag still returns the raw string.
	 */
	public boolean isHighLightFlag() {
		return (mHighlightFlag != null && mHighlightFlag.equals("1"));
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public String getIsNew() {
		return mIsNew;
	}

	public void setIsNew(String mIsNew) {
		this.mIsNew = mIsNew;
	}
}
