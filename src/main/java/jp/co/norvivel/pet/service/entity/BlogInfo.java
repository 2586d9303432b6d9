/*
 * Holds one blog entry keyed by JSON names, with every field starting as an empty string. The
 * title, description and link text getters pass through Utils.convertHtmlToString. The ids, link
 * URL and image path come back raw. mType has no annotation, so it changes only through setType.
 */
package jp.co.norvivel.pet.service.entity;

import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class BlogInfo extends BaseInfo{
	
	/**
	 * Public and static but not final, so any code can reassign this key.
	 */
	public static String KEY_BLOG_TYPE = "type_blog";
	
	@JsonAnnotation(key = "category_id")
	private String mCategoryId = "";
	
	@JsonAnnotation(key = "title")
	private String mTitle = "";
	
	/**
	 * The body key fills mDescription, which is read back through getDescription.
	 */
	@JsonAnnotation(key = "body")
	private String mDescription = "";
	
	@JsonAnnotation(key = "shop_id")
	private String mShopId = "";
	
	/**
	 * Exposed as getDescriptionUrl and setDescriptionUrl rather than under a link name.
	 */
	@JsonAnnotation(key = "link_url")
	private String mLinkUrl = "";
	
	@JsonAnnotation(key = "link_text")
	private String mLinkText = "";
	
	@JsonAnnotation(key = "image")
	private String mImagePath = "";
	
	@JsonAnnotation(key = "id")
	private String mBlogId = "";
	
	/**
	 * Has no JSON key, so it keeps "" until setType is called.
	 */
	private String mType = "";
	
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
		return mLinkUrl;
	}

	public void setDescriptionUrl(String linkUrl) {
		this.mLinkUrl = linkUrl;
	}

	public String getLinkText() {
		return Utils.convertHtmlToString(mLinkText);
	}

	public void setLinkText(String mLinkText) {
		this.mLinkText = mLinkText;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}

	public String getBlogId() {
		return mBlogId;
	}

	public void setBlogId(String mBlogId) {
		this.mBlogId = mBlogId;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public String getType() {
		return mType;
	}

}
