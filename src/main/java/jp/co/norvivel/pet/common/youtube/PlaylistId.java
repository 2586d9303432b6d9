/*
 * Marks a YouTube ID as a playlist ID; all storage and behaviour come from YouTubeId.
 */
package jp.co.norvivel.pet.common.youtube;

/**
 * YouTubeのプレイリストのIDを表すクラス。<br>
 * <br>
 * YouTubeのプレイリストのIDを保持します。
 *
 */
public class PlaylistId extends YouTubeId {

	/**
	 * コンストラクタ。
	 *
	 * @param pId
	 *            YouTubeから取得したプレイリストのID
	 */
	public PlaylistId(String pId) {
		super(pId);
	}
}
