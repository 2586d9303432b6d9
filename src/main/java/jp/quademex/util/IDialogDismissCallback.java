/*
 * Called when a dialog is dismissed, with the dialog, an isNeedRequest flag and data.
 */
package jp.quademex.util;

import android.app.DialogFragment;

public interface IDialogDismissCallback {

	void onDismiss(DialogFragment dialog, boolean isNeedRequest, Object data);

}
