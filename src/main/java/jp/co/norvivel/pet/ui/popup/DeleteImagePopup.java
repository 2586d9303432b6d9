/*
 * Shows a full-screen dialog with a transparent window, offering delete and cancel. Either tap
 * reports DELETE_BUTTON or CANCEL_BUTTON to the EventListenner and then closes the dialog.
 */
package jp.co.norvivel.pet.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jp.co.norvivel.pet.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class DeleteImagePopup extends Dialog implements View.OnClickListener {
    private View mLayoutView;
    private EventListenner mEventListenner;

    /**
     * The two codes delivered to onClickedPopUpDelete.
     */
    public static final int DELETE_BUTTON = 0;
    public static final int CANCEL_BUTTON = 2;

    private TextView mTextDelete;
    private TextView mTextCancel;

    /**
     * Only this constructor sets the listener that onClick calls.
     */
    public DeleteImagePopup(Context context, EventListenner eventListenner) {
        super(context);
        mEventListenner = eventListenner;
    }

    public DeleteImagePopup(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeleteImagePopup(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.popup_delete_image, null);
        setContentView(mLayoutView);

        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        // Unlike the white windows of the other popups, this window background is transparent, so
        // only the inflated layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                mEventListenner.onClickedPopUpDelete(CANCEL_BUTTON);
                dismiss();
                break;

            case R.id.text_delete:
                mEventListenner.onClickedPopUpDelete(DELETE_BUTTON);
                dismiss();
                break;
        }

    }

    private void initViews() {
        mTextDelete = (TextView) mLayoutView.findViewById(R.id.text_delete);
        mTextCancel = (TextView) mLayoutView.findViewById(R.id.text_cancel);

        setEvents();
    }

    private void setEvents() {
        mTextDelete.setOnClickListener(this);
        mTextCancel.setOnClickListener(this);
    }

    public interface EventListenner {
        void onClickedPopUpDelete(int buttonType);
    }

}
