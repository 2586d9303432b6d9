/*
 * Default IHandleFragmentAction and IProcessbackPress whose handlers only log the method name
 * through LogDebug.trackMethod, for subclasses to override. The current fragment is whichever one
 * the activity's support FragmentManager holds in the container id passed to the constructor.
 */
package jp.quademex.util;

import android.os.Message;

import jp.quademex.activity.BaseActivity;
import jp.quademex.activity.IHandleFragmentAction;
import jp.quademex.activity.IProcessbackPress;
import jp.quademex.fragment.BaseFragment;

public class BaseHandleFragmentAction implements IHandleFragmentAction,
		IProcessbackPress {
	protected BaseActivity mBaseActivity;
	protected int mContainerId = -1;

	/**
	 * Returns null when the container is empty, and getCurrentFragmentTagName then throws
	 * NullPointerException. A fragment that is not a BaseFragment causes ClassCastException.
	 */
	public BaseFragment getCurrentFragment() {
		return (BaseFragment) mBaseActivity
				.getSupportFragmentManager().findFragmentById(mContainerId);
	}

	public String getCurrentFragmentTagName() {
		return getCurrentFragment().getTagName();
	}

	public BaseHandleFragmentAction(BaseActivity baseActivity, int containerId) {
		mContainerId = containerId;
		mBaseActivity = baseActivity;
	}

	@Override
	public void onProcessbackPress(
			jp.quademex.activity.BaseActivity.SaveStageObject saveStageObject) {
		LogDebug.trackMethod(getClass().getName(),
				StackTraceInfo.getCurrentMethodName());
	}

	@Override
	public void onReplaceFragment(Message message) {
		LogDebug.trackMethod(getClass().getName(),
				StackTraceInfo.getCurrentMethodName());
	}

	@Override
	public void onAddFragment(Message message) {
		LogDebug.trackMethod(getClass().getName(),
				StackTraceInfo.getCurrentMethodName());
	}

	@Override
	public void onRemoveTopFragment(Message message) {
		LogDebug.trackMethod(getClass().getName(),
				StackTraceInfo.getCurrentMethodName());
	}

}
