/*
 * Moves the crop picker by touch and, when enabled, resizes it, writing new margins and a new size
 * into its FrameLayout params. One finger down starts a drag, measured in raw screen coordinates
 * from the picker's start margins. A second finger more than 10 px away switches to a pinch that
 * scales the start size about the picker's centre by the change in finger spacing. Results are
 * clamped to the background's drawable origin and measured size, and lifting any finger ends both
 * modes until the next first-finger down.
 */
package jp.co.norvivel.pet.ui.widgets;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ViewOnTouchListener implements View.OnTouchListener{
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    private Point pushPoint;
    /**
     * Cached from the first touched view and edited in place, so one listener serves one view;
     * setLayoutParams after each edit makes the change take effect.
     */
    private FrameLayout.LayoutParams viewLP;
    private int lastImgLeft, lastImgTop, lastImgWidth, lastImgHeight;
    private float oldDist = 1f;
    private ImageView mImageViewBackground;
    private Boolean mHasZoom;

    public ViewOnTouchListener(ImageView pImageViewBackground, boolean pHasZoom){
        mImageViewBackground = pImageViewBackground;
        mHasZoom = pHasZoom;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Masking drops the pointer index bits so that second-finger down and up events match
        // their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                if(viewLP == null) viewLP = (FrameLayout.LayoutParams) view.getLayoutParams();

                pushPoint = getRawPoint(event);
                lastImgLeft = viewLP.leftMargin;
                lastImgTop  = viewLP.topMargin;
                // Drag and zoom are computed from this start geometry, not step by step; a second
                // finger takes the zoom's start geometry again.
                lastImgWidth = viewLP.width;
                lastImgHeight = viewLP.height;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // The zoom starts from the picker as a drag or an earlier pinch has left it.
                lastImgLeft = viewLP.leftMargin;
                lastImgTop  = viewLP.topMargin;
                lastImgWidth = viewLP.width;
                lastImgHeight = viewLP.height;
                // A spacing of 10 px or less is too small a divisor for newDist / oldDist, so zoom
                // mode starts only beyond it.
                if (oldDist > 10f) {
                    mode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG){
                    drag(view, event);
                } else
                if (mode == ZOOM){
                    if(mHasZoom)
                        zoom(view, event);
                }
                break;
        }

        return false;
    }

    /**
     * Used to zoom picker view
     * @param view
     * @param event
     */
    private void zoom(View view, MotionEvent event) {
        float newDist = spacing(event);
        if (newDist > 10f) {
            // Example: a 300 px square at margins (100, 100), with fingers moving from 200 to 300
            // px apart, gives scale 1.5, size 450 and margins (25, 25), so the centre stays at
            // 250.
            float scale = newDist / oldDist;

            int newW = (int) (lastImgWidth * scale);
            int newH = (int) (lastImgHeight * scale);
            //the view stay center
            int newL = lastImgLeft - (newW - lastImgWidth) / 2;
            int newT = lastImgTop - (newH - lastImgHeight) / 2;

            Rect rect = mImageViewBackground.getDrawable().getBounds();

            int xLeft = rect.left;
            int xTop = rect.top;

            int xWidth = mImageViewBackground.getMeasuredWidth();
            int xHeight = mImageViewBackground.getMeasuredHeight();

            if(newL < xLeft) newL = xLeft;
            boolean isCheckTop = true;
            if(newL + newW > xWidth) {
                // When the picker is wider than the background, shifting it left is not enough. It
                // is then pinned to the left edge and made an xWidth square, its top is
                // re-centred, and the later height clamp is skipped so it stays square.
                newL = xWidth - newW;
                if(newL < xLeft) {
                    newL = xLeft;
                    newW = xWidth;
                    newH = xWidth;
                    newT = lastImgTop - (newH - lastImgHeight) / 2;
                    isCheckTop = false;
                }
            }

            if(newT < xTop) newT = xTop;
            if(newT + newH > xHeight) {
                newT = xHeight - newH;
                if(newT < xTop) {
                    newT = xTop;
                    if(isCheckTop) {
                        newH = xHeight;
                    }
                }
            }
            viewLP.leftMargin = newL;
            viewLP.topMargin = newT;

            viewLP.width = newW;
            viewLP.height = newH;

            view.setLayoutParams(viewLP);

        }
    }

    /**
     * Move picker
     * @param view
     * @param event
     */
    private void drag(View view, MotionEvent event) {
        // Raw screen coordinates are used because the view moves under the finger, and
        // view-relative coordinates would shift with each step.
        Point newPoint = getRawPoint(event);

        float moveX = (newPoint.x - pushPoint.x);
        float moveY = (newPoint.y - pushPoint.y);

        int newL = (int) (lastImgLeft + moveX);
        int newT = (int) (lastImgTop + moveY);

        Rect rect = mImageViewBackground.getDrawable().getBounds();

        int xLeft = rect.left;
        int xTop = rect.top;

        int xRight = mImageViewBackground.getMeasuredWidth();

        int xBottom = mImageViewBackground.getMeasuredHeight();

        // Lower bounds are applied first and the right and bottom checks after, so those win when
        // the picker is larger than the background. Example: with a 1080 px wide background and a
        // 300 px picker, a left of 900 becomes 780.
        if(newL < xLeft) newL = xLeft;
        if(newT < xTop) newT = xTop;
        if(newL + viewLP.width > xRight) newL = xRight - viewLP.width;
        if(newT + viewLP.width > xBottom) {
            newT = xBottom - viewLP.width;
        }

        viewLP.leftMargin = newL;
        viewLP.topMargin = newT;

        view.setLayoutParams(viewLP);
    }

    /**
     * Get raw point of touch
     * @param event MotionEvent
     * @return Point
     */
    private Point getRawPoint(MotionEvent event){
        return new Point((int)event.getRawX(), (int)event.getRawY());
    }

    /**
     * Distance between the first two pointers
     * @param event MotionEvent
     * @return float
     */
    private float spacing(MotionEvent event) {

        // Needs at least two pointers; it is called only on a second-finger down and in zoom mode,
        // which only that event sets.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
}
