/*
 * Plain holder of one YouTube id string, kept in a protected field so subclasses can read it.
 */
package jp.co.norvivel.pet.common.youtube;

/**
 * YouTubeのIDを表す基底クラス。<br>
 * <br>
 * YouTubeから取得したIDを保持します。
 */
public class YouTubeId {

	/** YouTubeから取得したID */
	protected String mId;

	/**
	 * コンストラクタ。
	 * 
	 * @param pId
	 *            YouTubeから取得したID
	 */
	public YouTubeId(String pId) {
		mId = pId;
	}
}
