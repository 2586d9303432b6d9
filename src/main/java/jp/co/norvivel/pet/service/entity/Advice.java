/*
 * Holds one advice entry as strings, each tied to a JSON key through @JsonAnnotation, with a
 * getter and setter per field. The title, body, suffix text and link text getters return the
 * stored value after Utils.convertHtmlToString. Ids, URLs, the day and the type come back exactly
 * as stored. getAdviceType reduces the raw advice_type string to the two-value AdviceType enum, so
 * callers never see the raw code.
 */
package jp.co.norvivel.pet.service.entity;

import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class Advice extends BaseInfo{
	/**
	 * Only two kinds exist, and the raw code chooses between them in getAdviceType.
	 */
	public enum AdviceType{
		BASE,FIT;
	}
	
	private static final long serialVersionUID = 1L;
	@JsonAnnotation(key = "advice_type")
	private String mAdviceType;
	@JsonAnnotation(key = "number_of_date")
	private String mDay;
	@JsonAnnotation(key = "type")
	private String mType;
	@JsonAnnotation(key = "title")
	private String mTitle;
	@JsonAnnotation(key = "body")
	private String mBody;
	@JsonAnnotation(key = "suffix_text")
	private String mSuffixText;
	@JsonAnnotation(key = "link_text")
	private String mLinkText;
	@JsonAnnotation(key = "link_url")
	private String mLinkUrl;
	/**
	 * The video key holds the video address, while thumbnail_video further down holds its preview
	 * image.
	 */
	@JsonAnnotation(key = "video")
	private String mVideoUrl;
	@JsonAnnotation(key = "id")
	private String mId;
	@JsonAnnotation(key = "image")
	private String mImageUrl;
	/**
	 * Kept as the raw string; nothing in this class reads it as a flag.
	 */
	@JsonAnnotation(key = "is_deleted")
	private String isDeleted;
    @JsonAnnotation(key = "thumbnail_video")
    private String mVideoImage;
	
	public String getDay() {
		return mDay;
	}
	public void setDay(String day) {
		this.mDay = day;
	}
	public String getType() {
		return mType;
	}
	public void setType(String type) {
		this.mType = type;
	}
	/**
	 * Conversion happens on every read and the field keeps its markup, so setTitle followed by
	 * getTitle need not return the same string.
	 */
	public String getTitle() {
		return Utils.convertHtmlToString(mTitle);
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public String getBody() {
		// mBody must be set before this call, because replace on null throws. A CRLF pair, and then
		// each lone carriage return, becomes one newline before conversion: "a\r\nb" gives "a\nb".
		return Utils.convertHtmlToString(mBody.replace("\r\n", "\n").replace("\r", "\n"));
	}
	public void setBody(String body) {
		this.mBody = body;
	}
	public String getSuffixText() {
		return Utils.convertHtmlToString(mSuffixText);
	}
	public void setSuffixText(String suffixText) {
		this.mSuffixText = suffixText;
	}
	public String getLinkText() {
		return Utils.convertHtmlToString(mLinkText);
	}
	public void setLinkText(String linkText) {
		this.mLinkText = linkText;
	}
	public String getLinkUrl() {
		return mLinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.mLinkUrl = linkUrl;
	}
	public String getVideoUrl() {
		return mVideoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.mVideoUrl = videoUrl;
	}
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	/**
	 * @return the isDeleted
	 */
	public String getIsDeleted() {
		return isDeleted;
	}
	/**
	 * @param isDeleted the isDeleted to set
	 */
	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}
	public String getImageUrl() {
		return mImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}
	
	/**
	 * Only the exact string "2" gives FIT. Null, "1", "02" or any other value falls back to BASE,
	 * so an entry with no advice_type reads as BASE.
	 */
	public AdviceType getAdviceType(){
		return mAdviceType != null && mAdviceType.equals("2")? AdviceType.FIT : AdviceType.BASE;
	}
	public void setAdviceType(String adviceType){
		mAdviceType = adviceType;
	}

    public String getVideoImage() {
        return mVideoImage;
    }

    public void setVideoImage(String mVideoImage) {
        this.mVideoImage = mVideoImage;
    }
}
