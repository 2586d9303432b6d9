/*
 * Holds only the numeric ID of a YouTube stream format, either parsed from a slash-separated
 * string or given directly, and compares formats by that ID alone.
 */
package jp.co.norvivel.pet.common.youtube;

/**
 * YouTube動画のフォーマットを表す基底クラス。<br>
 * <br>
 * YouTube動画のフォーマットを表すクラスの基底クラスです。<br>
 * YouTube動画のストリームURLを取得することを目的としているので、<br>
 * ストリームURLの取得で必要な情報のみを簡易的に保持します。
 */
public class Format {

	// ------------------------
	// Followings are variables.
	// ------------------------

	/** フォーマットID */
	protected int mId;

	// ---------------------
	// Followings are methods.
	// ---------------------

	/**
	 * コンストラクタ。<br>
	 * YouTube動画から取得した<tt>.../.../....</tt>形式のフォーマットIDからフォーマットを作成します。
	 * 
	 * @param pFormatString
	 *            <tt>.../.../....</tt>形式のフォーマットID
	 */
	public Format(String pFormatString) {
		// Only the part before the first slash is kept, so "5/a/b" gives ID 5; a non-numeric first
		// part makes parseInt throw NumberFormatException.
		String[] stringId = pFormatString.split("/");
		mId = Integer.parseInt(stringId[0]);
	}

	/**
	 * コンストラクタ。<br>
	 * フォーマットIDからフォーマットを作成します。
	 * 
	 * @param pId
	 *            フォーマットID
	 */
	public Format(int pId) {
		mId = pId;
	}

	public int getId() {
		return mId;
	}

	@Override
	public boolean equals(Object pObject) {
		boolean equals = false;
		if (pObject instanceof Format && ((Format) pObject).mId == mId) {
			equals = true;
		}
		return equals;
	}
}
