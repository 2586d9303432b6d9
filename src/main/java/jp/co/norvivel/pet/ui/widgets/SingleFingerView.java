/*
 * Builds the crop overlay: a full-size transparent FrameLayout holding one red-bordered ImageView
 * used as the picker. The picker is 300 by 300 px unless its layout params are changed before the
 * first measure. On the first onMeasure that finds layout params, the picker is centred in the
 * measured area by setting its margins, and later measures leave it where touches have put it.
 * Dragging and pinching go through a ViewOnTouchListener bound to the background ImageView, whose
 * drawable bounds and measured size limit where the picker can go.
 */
package jp.co.norvivel.pet.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SingleFingerView extends FrameLayout {

    private Context mContext;
    private ImageView mImageViewPicker;
    private ImageView mImageViewBackground;
    private static final int PICKER_WIDTH = 300;
    private static final int PICKER_HEIGHT = 300;
    private boolean mHasSetParamsForView = false;
    private Boolean mHasZoom = false;


    public SingleFingerView(Context context, ImageView pImageViewBackground){
        super(context);
        this.mContext = context;
        mImageViewBackground = pImageViewBackground;
        initView();
    }

    /**
     * Builds no picker and keeps no background image, so getViewPicker returns null on instances
     * made this way; the picker methods rely on the two-argument constructor.
     */
    public SingleFingerView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public SingleFingerView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Get picker
     * @return ImageView
     */
    public View getViewPicker(){
        return mImageViewPicker;
    }

    /**
     * Has zoom function or not
     * @param pHasZoom has zoom or not
     */
    public void hasZoomPicker(boolean pHasZoom){
        mHasZoom = pHasZoom;
        // The zoom flag is copied into the listener when the listener is built, so a new listener
        // replaces the one from initView, which was made while mHasZoom was still false.
        mImageViewPicker.setOnTouchListener(new ViewOnTouchListener(mImageViewBackground, mHasZoom));
    }

    /**
     * Init view
     */
    private void initView(){
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        mImageViewPicker = new ImageView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(PICKER_WIDTH,PICKER_HEIGHT);
        mImageViewPicker.setLayoutParams(layoutParams);

        // The touch listener returns false for every event, so being clickable lets the
        // ImageView's own touch handling consume ACTION_DOWN, which keeps the rest of the gesture
        // coming to the listener.
        mImageViewPicker.setClickable(true);
        mImageViewPicker.setFocusable(true);
        mImageViewPicker.setFocusableInTouchMode(true);
        mImageViewPicker.setOnTouchListener(new ViewOnTouchListener(mImageViewBackground, mHasZoom));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(4, Color.parseColor("#FF0000"));
        gradientDrawable.setColor(Color.TRANSPARENT);
        mImageViewPicker.setBackgroundDrawable(gradientDrawable);

        addView(mImageViewPicker);
    }

    /**
     * Position crop view in the center of the given size
     */
    private void setViewToAttr(int pWidth, int pHeight){
        FrameLayout.LayoutParams viewLP = (FrameLayout.LayoutParams) mImageViewPicker.getLayoutParams();
        // Example: a 1080 by 1500 area with a 300 px square picker gives a left margin of 390 and
        // a top margin of 600.
        int left = pWidth / 2 - viewLP.width / 2;
        int top = pHeight / 2 - viewLP.height / 2;
        viewLP.leftMargin = left;
        viewLP.topMargin = top;
        mImageViewPicker.setLayoutParams(viewLP);
        mImageViewPicker.setPadding(4, 4, 4,4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setParamsForView(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set params for view (new instant view)
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    private void setParamsForView(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The flag makes the centring happen once; without it, each later measure, such as the one
        // a drag causes by resetting the picker's params, would snap the picker back to the
        // centre.
        if (layoutParams == null || mHasSetParamsForView) {
            return;
        }
        mHasSetParamsForView = true;
        int widthSize, heightSize;
        if (getLayoutParams().width == LayoutParams.FILL_PARENT) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            widthSize = getLayoutParams().width;
        }
        if (getLayoutParams().height == LayoutParams.FILL_PARENT) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            heightSize = getLayoutParams().height;
        }
        setViewToAttr(widthSize, heightSize);
    }

}
