/*
 * Holds one base or fit advice record, as carried inside Advices, with each string tied to a JSON
 * key. Every field starts as an empty string. The getters return values as stored, with no HTML
 * conversion, unlike the text getters of Advice. advice_type also stays a raw string here instead
 * of being mapped to an enum.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class BaseFitAdvice extends BaseInfo{
	/**
	 * The "" defaults let callers test isEmpty without a null check, as long as no setter is
	 * passed null.
	 */
	@JsonAnnotation(key = "id")
	private String mId = "";
	@JsonAnnotation(key = "advice_type")
	private String mAdviceType = "";
	@JsonAnnotation(key = "title")
	private String mTitle = "";
	@JsonAnnotation(key = "body")
	private String mBody = "";
	@JsonAnnotation(key = "link_url")
	private String mLinkUrl = "";
	@JsonAnnotation(key = "video")
	private String mVideo = "";
	@JsonAnnotation(key = "thumbnail_video")
	private String mThumbnailVideo = "";
	@JsonAnnotation(key = "image")
	private String mImage = "";
	/**
	 * This key appears in no other class shown and has no counterpart in Advice.
	 */
	@JsonAnnotation(key = "title_tomorrow")
	private String mTitleTomorrow = "";
	@JsonAnnotation(key = "link_text")
	private String mLinkText = "";
	@JsonAnnotation(key = "suffix_text")
	private String mSuffixText = "";
	/**
	 * Same key that Advice stores in mDay, kept here under its own name.
	 */
	@JsonAnnotation(key = "number_of_date")
	private String mNumberOfDate = "";
	public String getId() {
		return mId;
	}
	public void setId(String mId) {
		this.mId = mId;
	}
	public String getAdviceType() {
		return mAdviceType;
	}
	public void setAdviceType(String mAdviceType) {
		this.mAdviceType = mAdviceType;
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
	public String getLinkUrl() {
		return mLinkUrl;
	}
	public void setLinkUrl(String mLinkUrl) {
		this.mLinkUrl = mLinkUrl;
	}
	public String getThumbnailVideo() {
		return mThumbnailVideo;
	}
	public void setThumbnailVideo(String mThumbnailVideo) {
		this.mThumbnailVideo = mThumbnailVideo;
	}
	public String getVideo() {
		return mVideo;
	}
	public void setVideo(String mVideo) {
		this.mVideo = mVideo;
	}
	public String getImage() {
		return mImage;
	}
	public void setImage(String mImage) {
		this.mImage = mImage;
	}
	public String getTitleTomorrow() {
		return mTitleTomorrow;
	}
	public void setTitleTomorrow(String mTitleTomorrow) {
		this.mTitleTomorrow = mTitleTomorrow;
	}
	public String getLinkText() {
		return mLinkText;
	}
	public void setLinkText(String mLinkText) {
		this.mLinkText = mLinkText;
	}
	public String getSuffixText() {
		return mSuffixText;
	}
	public void setSuffixText(String mSuffixText) {
		this.mSuffixText = mSuffixText;
	}
	public String getNumberOfDate() {
		return mNumberOfDate;
	}
	public void setNumberOfDate(String mNumberOfDate) {
		this.mNumberOfDate = mNumberOfDate;
	}
}
