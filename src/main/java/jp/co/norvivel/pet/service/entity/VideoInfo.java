package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

/**
 * VideoInfo include the all information of video.
 * 
 * @param mId
 *            The id of video
 * @param mVideoLink
 *            The link of video
 * @param mPetType
 *            The type of pet
 * */

public class VideoInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Fields start as "", so getters return null only after a setter is given null.
	 */
	@JsonAnnotation(key = "id")
	private String mId = "";
	@JsonAnnotation(key = "pet_type")
	private String mPetType = "";
	@JsonAnnotation(key = "link")
	private String mVideoLink = "";
	/**
	 * The YouTube id is held apart from the video link.
	 */
	@JsonAnnotation(key = "youtube_id")
	private String mYoutubeID = "";

	/**
	 * The "image" key fills the thumbnail URL; accessor names keep the field's spelling.
	 */
	@JsonAnnotation(key = "image")
	private String mThumbnaiImagelUrl = "";

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * @return the id
	 */
	public String getmId() {
		return mId;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setmId(String id) {
		this.mId = id;
	}

	/**
	 * @return the videolink
	 */
	public String getmVideoLink() {
		return mVideoLink;
	}

	/**
	 * @param videolink
	 *            the videolink to set
	 */
	public void setmVideoLink(String videolink) {
		this.mVideoLink = videolink;
	}

	/**
	 * @return the type
	 */
	public String getmPetType() {
		return mPetType;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setmPetType(String type) {
		this.mPetType = type;
	}

	/**
	 * @return the mThumbnaiImagelUrl
	 */
	public String getmThumbnaiImagelUrl() {
		return mThumbnaiImagelUrl;
	}

	/**
	 * @param mThumbnaiImagelUrl
	 *            the mThumbnaiImagelUrl to set
	 */
	public void setmThumbnaiImagelUrl(String mThumbnaiImagelUrl) {
		this.mThumbnaiImagelUrl = mThumbnaiImagelUrl;
	}

	/**
	 * @return the mYoutubeID
	 */
	public String getmYoutubeID() {
		return mYoutubeID;
	}

	/**
	 * @param mYoutubeID
	 *            the mYoutubeID to set
	 */
	public void setmYoutubeID(String mYoutubeID) {
		this.mYoutubeID = mYoutubeID;
	}

}
