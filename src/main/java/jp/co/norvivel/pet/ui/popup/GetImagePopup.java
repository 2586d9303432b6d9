/*
 * Shows a borderless dialog with a transparent background that offers camera, gallery, cancel and
 * an optional delete-photo action, and reports the choice through EventListenner. A tap only
 * records a mode code in mMode and closes the dialog. The overridden dismiss() then passes that
 * code to the listener before the window goes away. Closing without tapping a button reports
 * DISMISS_DIALOG, mMode's starting value.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.norvivel.pet.R;

public class GetImagePopup extends Dialog implements View.OnClickListener {

    private EventListenner mEventListenner;

    private TextView mTextCamera;

    private TextView mTextGallery;

    private TextView mTextCancel;

    private LinearLayout mLayoutDeletePhoto;

    private boolean mIsOpenDeletePhoto;

    public static final int CAMERA_BUTTON = 0;

    public static final int GALLERY_BUTTON = 1;

    public static final int CANCEL_BUTTON = 2;

    public static final int DELETE_PHOTO = 3;

    public static final int DISMISS_DIALOG = 4;

    /**
     * Starts at DISMISS_DIALOG, so a close by back press or outside touch reports that value;
     * Dialog.cancel() also ends in dismiss().
     */
    private int mMode = DISMISS_DIALOG;

    public interface EventListenner {

        void onButtonPopUpClick(int mode);
    }

    private View mLayoutView;

    public GetImagePopup(Context context, int theme) {
        super(context, theme);
    }

    protected GetImagePopup(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public GetImagePopup(Context context, EventListenner eventListenner) {
        super(context);
        this.mEventListenner = eventListenner;
    }

    /**
     * Passing true makes the delete-photo row visible in onCreate; with false the row keeps the
     * visibility the layout gives it.
     */
    public GetImagePopup(Context context, EventListenner eventListenner, boolean isOpenDeletePhoto) {
        super(context);
        mEventListenner = eventListenner;
        this.mIsOpenDeletePhoto = isOpenDeletePhoto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // disable title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.popup_get_image, null);
        setContentView(mLayoutView);

        // Replaces the default dialog window background, so only the inflated layout's own drawing
        // is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews();

        if (mIsOpenDeletePhoto) {
            mLayoutDeletePhoto.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // An id not listed here leaves mMode unchanged, but the dialog still closes.
        switch (v.getId()) {
            case R.id.text_camera:
                mMode = CAMERA_BUTTON;
                break;
            case R.id.text_gallery:
                mMode = GALLERY_BUTTON;
                break;
            case R.id.text_cancel:
                mMode = CANCEL_BUTTON;
                break;
            case R.id.tv_delete_photo:
                mMode = DELETE_PHOTO;
                break;
        }
        dismiss();
    }

    private void initViews() {
        mTextCamera = (TextView) mLayoutView.findViewById(R.id.text_camera);
        mTextGallery = (TextView) mLayoutView.findViewById(R.id.text_gallery);
        mTextCancel = (TextView) mLayoutView.findViewById(R.id.text_cancel);
        mLayoutDeletePhoto = (LinearLayout) mLayoutView.findViewById(R.id.layout_delete_photo);
        setEvents();
    }

    private void setEvents() {
        mTextCamera.setOnClickListener(this);
        mTextGallery.setOnClickListener(this);
        mTextCancel.setOnClickListener(this);
        // The listener goes on the tv_delete_photo view rather than on mLayoutDeletePhoto, so that
        // view's id is the one onClick matches.
        mLayoutView.findViewById(R.id.tv_delete_photo).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // The listener gets the recorded mode first, and only then is the window closed.
        mEventListenner.onButtonPopUpClick(mMode);
        super.dismiss();
    }

}
