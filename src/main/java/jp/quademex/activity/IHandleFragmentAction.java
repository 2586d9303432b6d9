package jp.quademex.activity;

import android.os.Message;

/**
 * @discription Add fgm, replac fgm, remove fgm
 *
 */

public interface IHandleFragmentAction {
	/**
	 * Each method receives the Message describing the requested fragment change.
	 */
	public void onReplaceFragment(Message message);
	public void onAddFragment(Message message);
	public void onRemoveTopFragment(Message message);
}
