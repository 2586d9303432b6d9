package jp.co.norvivel.pet.service.entity;

import java.util.ArrayList;

import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

/**
 * Blog detail entity filled from JSON keys. The fields start as null. Title, body and link text
 * are HTML-converted on read, while the URL, image path, id and shop name are returned as stored.
 */
public class BlogDetail extends BaseInfo {

	/**
	 * Title
	 */
	@JsonAnnotation(key = "title")
	private String mTitle;

	/**
	 * Body
	 */
	@JsonAnnotation(key = "body")
	private String mBody;

	/**
	 * link url
	 */
	@JsonAnnotation(key = "link_url")
	private String mUrl;

	/**
	 * id
	 */
	@JsonAnnotation(key = "id")
	private String mBlogId;

	/**
	 * url title
	 */
	@JsonAnnotation(key = "link_text")
	private String urlTitle;

	/**
	 * list category info
	 */
	@JsonAnnotation(key = "category")
	private ArrayList<CategoryInfo> mCategoryInfo;

	/**
	 * image path
	 */
	@JsonAnnotation(key = "image")
	private String mImagePath;

	/**
	 * shop name
	 */
	@JsonAnnotation(key = "shop_name")
	private String mShopName;

	/**
	 * get title
	 * 
	 * @return the title
	 */
	public String getTitle() {
		return Utils.convertHtmlToString(mTitle);
	}

	/**
	 * set title
	 * 
	 * @param title the title to be set
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * get body
	 * 
	 * @return the body
	 */
	public String getBody() {
		return Utils.convertHtmlToString(mBody);

	}

	/**
	 * set body
	 * 
	 * @param body the body to be set
	 */
	public void setBody(String body) {
		this.mBody = body;
	}

	/**
	 * get image path
	 * 
	 * @return the image path
	 */
	public String getImagePath() {
		return mImagePath;
	}

	/**
	 * set imagepath
	 * 
	 * @param imagePath the imagePath to be set
	 */
	public void setImagePath(String imagePath) {
		this.mImagePath = imagePath;
	}

	/**
	 * get url
	 * 
	 * @return the url
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * set url
	 * 
	 * @param mUrl the mUrl to be set
	 */
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	/**
	 * get url title
	 * 
	 * @return the urlTitle
	 */
	public String getUrlTitle() {
		// Reads the "link_text" value.
		return Utils.convertHtmlToString(urlTitle);
	}

	/**
	 * set urlTitle
	 * 
	 * @param urlTitle the urlTitle to be set
	 */
	public void setUrlTitle(String urlTitle) {
		this.urlTitle = urlTitle;
	}

	/**
	 * get id
	 * 
	 * @return the mBlogId
	 */
	public String getBlogId() {
		return mBlogId;
	}

	/**
	 * set mBlogId
	 * 
	 * @param blogId the mBlogId to be set
	 */
	public void setBlogId(String blogId) {
		mBlogId = blogId;
	}

	/**
	 * get CategoryArray for blog detail screen
	 * 
	 * @return mCategoryInfo
	 */
	public ArrayList<CategoryInfo> getCategoryInfo() {
		// Returns the stored list itself, so changes made by the caller show up in this object.
		// The result is null until the list is set.
		return mCategoryInfo;
	}

	/**
	 * set CategoryArray
	 * 
	 * @param categoryInfo
	 */
	public void setCategoryInfo(ArrayList<CategoryInfo> categoryInfo) {
		// Keeps the given reference without copying it.
		mCategoryInfo = categoryInfo;
	}

	/**
	 * get shop name the blog come from
	 * 
	 * @return mShopName
	 */
	public String getShopName() {
		return mShopName;
	}

	/**
	 * set shop name the blog come from
	 * 
	 * @param shopName
	 */
	public void setShopName(String shopName) {
		mShopName = shopName;
	}

}
