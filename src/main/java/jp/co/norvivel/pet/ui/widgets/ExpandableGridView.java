/*
 * GridView with a switch: setExpanded stores the flag and requests a new layout. onMeasure then
 * replaces the height constraint while the flag is on and passes it through otherwise.
 */
package jp.co.norvivel.pet.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, once expanded, measures to the full height of all its rows instead of scrolling,
 * so it can sit inside a ScrollView.
 */
public class ExpandableGridView extends GridView {

    /**
     * Off by default, so the grid scrolls like a normal GridView until setExpanded(true) is
     * called.
     */
    private boolean mExpanded = false;

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        // Without a new layout, the change would take effect only at the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mExpanded) {
            // AT_MOST with the largest size a MeasureSpec holds lets the grid take the height of
            // every row.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
