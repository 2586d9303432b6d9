/*
 * Base for dialog fragments that also act as request callbacks. It holds a dismiss callback and a
 * parent ICallBackService, and replaces either one with a placeholder when it is null. Each
 * placeholder method logs "Missing delegate" and the method name, so calls on them never hit null.
 * onCreateView inflates the layout from getIdLayout, which subclasses override. The dialog's own
 * ICallBackService methods are empty, so subclasses override only the ones they need.
 */
package jp.quademex.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.norvivel.pet.R;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;

/**
 * Lint is silenced because the only constructor takes arguments.
 */
@SuppressLint("ValidFragment")
public class BaseFragmentDialog extends DialogFragment implements
		ICallBackService {

	protected View mViewContain;

	protected IDialogDismissCallback mDialogDismissCallback;

	public BaseFragmentDialog(IDialogDismissCallback dialogDismissCallback,
			ICallBackService callbackService) {
		mDialogDismissCallback = dialogDismissCallback;
		mParentCallBackService = callbackService;
		// Must come after both assignments, because initCallback tests these fields for null.
		initCallback();
	}

	protected ICallBackService mParentCallBackService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogTheme);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With a null root, the layout parameters declared on the inflated root view are not
		// applied.
		mViewContain = inflater.inflate(getIdLayout(), null);
		return mViewContain;
	}

	protected int getIdLayout() {
		// Fallback layout for subclasses that do not override this method.
		return R.layout.abc_action_bar_view_list_nav_layout;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	private void initCallback() {
		if (mDialogDismissCallback == null) {
			mDialogDismissCallback = new IDialogDismissCallback() {

				@Override
				public void onDismiss(DialogFragment dialog,
						boolean isNeedRequest, Object data) {
					// Inside the placeholder, getClass() names the anonymous class, not the
					// dialog.
					LogDebug.e(getClass().getName(),
							"Missing delegate"
									+ StackTraceInfo.getCurrentMethodName());
				}
			};
		}
		if (mParentCallBackService == null) {
			mParentCallBackService = new ICallBackService() {

				@Override
				public void showProcessWating() {
					LogDebug.e(getClass().getName(),
							"Missing delegate"
									+ StackTraceInfo.getCurrentMethodName());
				}

				@Override
				public void onFinishRequest(EStatusCode statusCode, Object data)
						throws Exception {
					LogDebug.e(getClass().getName(),
							"Missing delegate"
									+ StackTraceInfo.getCurrentMethodName());
				}

				@Override
				public void onErroRequest(Exception e) {
					LogDebug.e(getClass().getName(),
							"Missing delegate"
									+ StackTraceInfo.getCurrentMethodName());
				}

				@Override
				public void onCompleteRequest() {
					LogDebug.e(getClass().getName(),
							"Missing delegate"
									+ StackTraceInfo.getCurrentMethodName());
				}

				@Override
				public void hideProcessWating() {
					LogDebug.e(getClass().getName(),
							"Missing delegate"
									+ StackTraceInfo.getCurrentMethodName());
				}
			};
		}
	}

	/**
	 * Uses getActivity(), so the fragment must be attached. The alert's single button only cancels
	 * it.
	 */
	public void showDialog(String title, String message) {

		new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						})
				.setIcon(android.R.drawable.ic_dialog_alert).show();

	}

	/**
	 * These methods do nothing and do not forward to mParentCallBackService; a subclass that needs
	 * the parent calls it itself.
	 */
	@Override
	public void onFinishRequest(EStatusCode statusCode, Object data)
			throws Exception {

	}

	@Override
	public void onErroRequest(Exception e) {

	}

	@Override
	public void onCompleteRequest() {

	}

	@Override
	public void showProcessWating() {

	}

	@Override
	public void hideProcessWating() {

	}
}
