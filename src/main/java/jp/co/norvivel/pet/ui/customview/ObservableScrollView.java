/*
 * ScrollView that checks after every scroll change whether the last child's bottom edge is in view
 * and, if a listener is set, calls onScrollEnded with the new and old scroll positions.
 */
package jp.co.norvivel.pet.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its ScrollViewListener each time a scroll reaches the bottom end.
 */
public class ObservableScrollView extends ScrollView {
	private ScrollViewListener mScrollViewListener;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The bottom is reached when the content's bottom edge is at or above the visible bottom.
		View content = getChildAt(getChildCount() - 1);
		// This fires on every scroll change while the bottom stays reached, not just once.
		// Example: content bottom 1500, height 800, scrollY 700 gives 0, so it fires.
		if (mScrollViewListener != null && content != null
				&& content.getBottom() - (getHeight() + getScrollY()) <= 0) {
			mScrollViewListener.onScrollEnded(this, l, t, oldl, oldt);
		}
	}
}
