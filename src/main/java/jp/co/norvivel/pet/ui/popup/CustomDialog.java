/*
 * Wraps an AlertDialog.Builder in a DialogFragment so callers can set title, message, buttons and
 * single-choice items fluently and then show it as a fragment. getInstance hands out one shared
 * instance and gives it a fresh builder for the given context on every call. Builder settings from
 * an earlier use are therefore dropped, but the dismiss callback stays until it is replaced. Each
 * setter forwards to the builder and returns this for chaining. onCreateDialog builds the dialog
 * from the builder, and onDismiss notifies the optional DialogInteraction before the framework's
 * own handling.
 */
package jp.co.norvivel.pet.ui.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Popup view which show in center of the screen
 */
public class CustomDialog extends DialogFragment {

    /**
     * Replaced by every setContext call. All setters use it, so setContext or getInstance must
     * come before them.
     */
    private AlertDialog.Builder builder;
    private DialogInteraction mCallback;
    //Singletone design
    private static CustomDialog singleToneInstance;

    public static CustomDialog getInstance(Context mContext) {
        if (singleToneInstance == null) {
            singleToneInstance = new CustomDialog();
            singleToneInstance.setContext(mContext);
        } else {
            singleToneInstance.setContext(mContext);
        }
        return singleToneInstance;
    }

    /**
     * Creating a new builder drops any title, message, buttons or items set before.
     */
    public CustomDialog setContext(Context mContext) {
        this.builder = new AlertDialog.Builder(mContext);
        return this;
    }

    public CustomDialog setDialogCallback(DialogInteraction mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    public CustomDialog setTitle(String title) {
        this.builder.setTitle(title);
        return this;
    }

    public CustomDialog setTitle(int title_resId) {
        this.builder.setTitle(title_resId);
        return this;
    }

    public CustomDialog setMessage(String msg) {
        this.builder.setMessage(msg);
        return this;
    }

    public CustomDialog setMessage(int msg_resId) {
        this.builder.setMessage(msg_resId);
        return this;
    }

    public CustomDialog setPositiveButton(int buttonTitleId, DialogInterface.OnClickListener mPosCallback) {
        this.builder.setPositiveButton(buttonTitleId, mPosCallback);
        return this;
    }

    public CustomDialog setPositiveButton(String buttonTitle, DialogInterface.OnClickListener mPosCallback) {
        this.builder.setPositiveButton(buttonTitle, mPosCallback);
        return this;
    }

    public CustomDialog setNegativeButton(int buttonTitleId, DialogInterface.OnClickListener mNeCallback) {
        this.builder.setNegativeButton(buttonTitleId, mNeCallback);
        return this;
    }

    public CustomDialog setNegativeButton(String buttonTitleId, DialogInterface.OnClickListener mNeCallback) {
        this.builder.setNegativeButton(buttonTitleId, mNeCallback);
        return this;
    }

    /**
     * checkedItem is the index checked at first, or -1 for none, as in AlertDialog.Builder. The
     * listener fires on each item tap.
     */
    public CustomDialog setSingleChoiceItem(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener mNeCallback) {
        this.builder.setSingleChoiceItems(items, checkedItem, mNeCallback);
        return this;
    }

    public CustomDialog setSingleChoiceItem(ListAdapter listAdapter, int checkedItem, DialogInterface.OnClickListener mNeCallback) {
        this.builder.setSingleChoiceItems(listAdapter, checkedItem, mNeCallback);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder is null if setContext was never called, or when the framework recreated this
        // fragment (e.g. on rotation) without it; then there is nothing to show and it goes.
        if (this.builder != null)
            return this.builder.create();
        // Turning off showsDialog stops the fragment from trying to attach and show the null
        // dialog.
        setShowsDialog(false);
        dismiss();
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inv = super.onCreateView(inflater, container, savedInstanceState);
        // Not cancelable, so back presses and outside touches do not dismiss it; only buttons or
        // code close it.
        setCancelable(false);
        return inv;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback runs before the framework's dismiss handling. With no callback set,
        // dismissal goes ahead with no notification.
        if (mCallback != null)
            mCallback.OnDismiss();
        super.onDismiss(dialog);
    }

    /**
     * Callback to CustomDialog object
     */
    public interface DialogInteraction {
        void OnDismiss();
    }


}
