/*
 * Square layout: the parent's height constraint is ignored and replaced by the width constraint.
 */
package jp.co.norvivel.pet.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height always equals its width.
 */
public class CustomSquareRelativeLayout extends RelativeLayout {

	public CustomSquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Example: given EXACTLY 300 px wide and any height, the children are laid out in 300 by 300.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both sides, so the height follows the width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
