package jp.co.norvivel.pet.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.norvivel.pet.util.BitmapUtils;

/**
 * This class used to create a cropping component and returns the cropped image in bitmap
 *
 *
 * First, add CropImageLayout as a component to layout.xml
 *
 * <jp.co.norvivel.pet.ui.widgets.CropImageLayout
 *      android:id="@+id/cropImageLayout"
 *      android:layout_width="fill_parent"
 *      android:layout_height="fill_parent"  />
 *
 *
 * Next, set the image to crop (return: Uri of the image)
 *
 * CropImageLayout cropImageLayout = (CropImageLayout)findViewById(R.id.cropImageLayout);
 * cropImageLayout.setBackgroundCrop(Uri.fromFile(new File(getFilePath())));
 *
 *
 * Finally, to allow zoom, setting zoom (default no zoom) and call start
 * cropImageLayout.hasZoomPicker(true);
 * cropImageLayout.startCrop();
 *
 * Optional: change the size of the frame (default 300px: 300px). Use setSizeCropDp (if necessary)
 * cropImageLayout.setSizeCropPx(500);
 *
 *
 * To get crop image
 * cropImageLayout.getCroppedImage();
 */
public class CropImageLayout extends FrameLayout {

    /**
     * Child 0 of this layout; startCrop passes getChildAt(0) as the picker's bounding image, so it
     * must stay the first view added.
     */
    private ImageView mImageViewBackground;
    private SingleFingerView mSingleFingerView;
    private Boolean mHasZoomPicker = false;
    private float mWidthPicker = 300;
    private float mHeightPicker = 300;

    public CropImageLayout(Context context){
        super(context);
        init(context);
    }

    public CropImageLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    /**
     * Init
     * @param context
     */
    private void init(Context context){
        mImageViewBackground = new ImageView(context);
        mImageViewBackground.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mImageViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageViewBackground);
    }

    /**
     * Set path of image (via bitmap)
     * @param file Uri
     */
    public void setBackgroundCrop(Uri file){
        // If decoding returns null, the ImageView loads the Uri itself.
        Bitmap bitmap = BitmapUtils.decodeLargeImage(getContext(), file);
        if(bitmap == null){
            mImageViewBackground.setImageURI(file);
        }
        else {
            mImageViewBackground.setImageBitmap(bitmap);
        }
    }

    /**
     * Start crop
     */
    public void startCrop(){
        // Only the first call builds the picker. Size and zoom settings changed after that do not
        // reach it, so set them before calling this.
        if(mSingleFingerView == null) {
            // Added after the background, so the picker overlay draws on top of it.
            mSingleFingerView = new SingleFingerView(getContext(), (ImageView) getChildAt(0));
            mSingleFingerView.getViewPicker().getLayoutParams().height = (int) mHeightPicker;
            mSingleFingerView.getViewPicker().getLayoutParams().width = (int) mWidthPicker;
            mSingleFingerView.hasZoomPicker(mHasZoomPicker);
            addView(mSingleFingerView);
        }
    }

    /**
     * Has zoom picker option
     * @param pHasZoomPicker
     */
    public void hasZoomPicker(boolean pHasZoomPicker){
        mHasZoomPicker = pHasZoomPicker;
    }

    /**
     * Set size of crop picker in pixels
     * @param pSizeCrop
     */
    public void setSizeCropPx(float pSizeCrop){
        mWidthPicker = pSizeCrop;
        mHeightPicker = pSizeCrop;
    }

    /**
     * Set size of crop picker in dp
     * @param pSizeCrop
     */
    public void setSizeCropDp(float pSizeCrop){
        setSizeCropPx(dpToPx(pSizeCrop));
    }

    /**
     * Convert dp to px
     */
    private float dpToPx(float dp) {
        // For example, 100dp at density 2.0 gives 200px.
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Get bitmap after crop
     * @return Bitmap
     */
    public Bitmap getCroppedImage(){
        // Requires startCrop to have run first, since mSingleFingerView is null until then.
        Bitmap result = null;
        FrameLayout.LayoutParams viewLP = (LayoutParams) mSingleFingerView.getViewPicker().getLayoutParams();
        Bitmap bitmapBackground = getBitmapFromView(mImageViewBackground);
        // The crop is cut from a snapshot of the displayed ImageView, so it is in on-screen pixels
        // after CENTER_CROP scaling. The picker's margins serve as coordinates because both views
        // fill this layout. The width is used for both sides, so the region is square.
        result = Bitmap.createBitmap(bitmapBackground, viewLP.leftMargin, viewLP.topMargin, viewLP.width, viewLP.width);
        // Scales back to the configured size. A 450px zoomed region with a 300px setting gives a
        // 300x300 result.
        result = Bitmap.createScaledBitmap(result, (int)mWidthPicker, (int)mWidthPicker, true);
        return result;
    }

    /**
     * Convert view to bitmap
     * @param view View to convert
     * @return Bitmap Bitmap
     */
    public Bitmap getBitmapFromView(View view) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        view.draw(canvas);
        return returnedBitmap;
    }
}
