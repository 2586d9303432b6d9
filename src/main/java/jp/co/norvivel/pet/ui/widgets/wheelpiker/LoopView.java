/*
 * All position state is positon plus totalScrollY. onDraw, getCurrentItem and clampScroll derive
 * rows from them with the same item height, while the gesture listener changes only totalScrollY
 * or hands the motion to a timer task. Finishing goes through messages to handler: 2000 when a
 * drag is released, and 3000 after onScrollFinished snaps the scroll.
 */
package jp.co.norvivel.pet.ui.widgets.wheelpiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Timer;

/**
 * Wheel picker drawing arrayList as rows, the selected one in the centre between two lines.
 * totalScrollY is the scroll in pixels from the item positon; one item is lineSpacingMultiplier *
 * maxTextHeight pixels high, and a positive scroll brings later items to the centre. A drag moves
 * the wheel directly, a fling runs LoopTimerTask, a tap on a row runs MyTimerTask to that row, and
 * at the end of each the wheel settles on the nearest item and reports it to the LoopListener.
 */
public class LoopView extends View {

	/** Rows drawn above and below the centre row. */
	private static final int HALF_VISIBLE_ITEMS = 3;

	Handler handler;
	private LoopListener loopListener;
	private GestureDetector gestureDetector;
	/**
	 * At most one timer runs, because each new fling or tap cancels the previous one first.
	 */
	private Timer timer;

	List<String> arrayList;
	boolean isLoop = true;
	/**
	 * Index at which totalScrollY is 0; setCurrentItem moves it and resets the scroll.
	 */
	int positon;
	int totalScrollY;
	/**
	 * Example: 18 sp at scaledDensity 2 gives a maxTextHeight of 36 and an item height of 72 px.
	 */
	float lineSpacingMultiplier = 2.0F;
	int maxTextHeight;

	private Paint paintOuterText;
	private Paint paintCenterText;
	private Paint paintIndicator;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new MessageHandler(this);
		gestureDetector = new GestureDetector(context, new LoopGestureListener());
		gestureDetector.setIsLongpressEnabled(false);

		// The text size in pixels is taken as the text height.
		maxTextHeight = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
		paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintOuterText.setColor(0xFFAFAFAF);
		paintOuterText.setTextSize(maxTextHeight);
		paintOuterText.setTextAlign(Paint.Align.CENTER);
		paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintCenterText.setColor(0xFF313131);
		paintCenterText.setTextSize(maxTextHeight);
		paintCenterText.setTextAlign(Paint.Align.CENTER);
		paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintIndicator.setColor(0xFFC5C5C5);
	}

	/**
	 * The list is kept by reference and must be non-empty before getCurrentItem or a tap runs,
	 * because both use its size.
	 */
	public final void setArrayList(List<String> list) {
		arrayList = list;
		// A shorter list may leave the scroll past its last item.
		clampScroll();
		invalidate();
	}

	public final void setCurrentItem(int item) {
		positon = item;
		// Resetting the scroll makes item the exact centre row.
		totalScrollY = 0;
		invalidate();
	}

	public final void setNotLoop() {
		isLoop = false;
		clampScroll();
		invalidate();
	}

	public final void setListener(LoopListener listener) {
		loopListener = listener;
	}

	/**
	 * Index of the item nearest the centre: wrapped around the list when looping, else kept
	 * inside it.
	 */
	public final int getCurrentItem() {
		int size = arrayList.size();
		// Example: positon 2, scroll -150 px and item height 72 give round(-2.08) = -2, so item 0.
		// When looping over 5 items, 7 wraps to 2 and -1 wraps to 4.
		int item = positon + Math.round(totalScrollY / (lineSpacingMultiplier * maxTextHeight));
		if (isLoop) {
			item = item % size;
			if (item < 0) {
				item += size;
			}
		} else if (item < 0) {
			item = 0;
		} else if (item > size - 1) {
			item = size - 1;
		}
		return item;
	}

	static int getSelectItem(LoopView loopview) {
		return loopview.getCurrentItem();
	}

	/**
	 * Settles the wheel on the nearest item, then posts 3000 so the selection is reported.
	 */
	static void onScrollFinished(LoopView loopview) {
		float itemHeight = loopview.lineSpacingMultiplier * loopview.maxTextHeight;
		// Rounds to a whole item height. Example: with 72 px items, 100 snaps to 72 and 110 snaps
		// to 144.
		loopview.totalScrollY = (int) (Math.round(loopview.totalScrollY / itemHeight) * itemHeight);
		loopview.invalidate();
		loopview.handler.sendEmptyMessage(3000);
	}

	void notifyItemSelected() {
		// Nothing is reported until setListener has been called.
		if (loopListener != null) {
			loopListener.onItemSelect(getCurrentItem());
		}
	}

	/**
	 * Without looping, keeps the scroll between the first and the last item.
	 */
	private void clampScroll() {
		if (!isLoop && arrayList != null) {
			int itemHeight = (int) (lineSpacingMultiplier * maxTextHeight);
			// Example: positon 2, 5 items and item height 72 keep the scroll between -144 and 144.
			int top = -positon * itemHeight;
			int bottom = (arrayList.size() - 1 - positon) * itemHeight;
			if (totalScrollY < top) {
				totalScrollY = top;
			} else if (totalScrollY > bottom) {
				totalScrollY = bottom;
			}
		}
	}

	private void cancelTimer() {
		if (timer != null) {
			// A cancelled Timer cannot be reused, so it is dropped and a new one is made for the
			// next task.
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Seven rows tall. Example: an item height of 72 gives 504 px, which resolveSize reduces
		// if the parent allows less.
		int height = (int) ((HALF_VISIBLE_ITEMS * 2 + 1) * lineSpacingMultiplier * maxTextHeight);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (arrayList == null || arrayList.isEmpty()) {
			return;
		}
		int size = arrayList.size();
		float itemHeight = lineSpacingMultiplier * maxTextHeight;
		// Whole items scrolled, and the pixels left over within the next one.
		int change = (int) (totalScrollY / itemHeight);
		float offset = totalScrollY - change * itemHeight;
		float centerY = getHeight() / 2F;
		float centerX = getWidth() / 2F;

		// One extra row on each side fills the gap while a row scrolls partly in or out.
		for (int i = -HALF_VISIBLE_ITEMS - 1; i <= HALF_VISIBLE_ITEMS + 1; i++) {
			int index = positon + change + i;
			if (isLoop) {
				index = index % size;
				if (index < 0) {
					index += size;
				}
			} else if (index < 0 || index > size - 1) {
				// Without looping, rows past either end are left empty.
				continue;
			}
			// offset moves every row up as totalScrollY grows, so later items rise into the
			// centre.
			float rowY = centerY + i * itemHeight - offset;
			// Only the row within half an item of the centre gets the centre colour.
			Paint paint = Math.abs(rowY - centerY) < itemHeight / 2 ? paintCenterText : paintOuterText;
			// The baseline sits a third of the text height below the row centre.
			canvas.drawText(arrayList.get(index), centerX, rowY + maxTextHeight / 3F, paint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintIndicator);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintIndicator);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A drag released without a fling settles right away on the nearest item.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			handler.sendEmptyMessage(2000);
		}
		return true;
	}

	private final class LoopGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a running fling or scroll.
			cancelTimer();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is positive when the finger moves up, which scrolls toward later items.
			totalScrollY += (int) distanceY;
			clampScroll();
			invalidate();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			cancelTimer();
			timer = new Timer();
			// The task runs every 10 ms from now on the timer's own thread and is given the timer
			// as well.
			timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0L, 10L);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Rows above the centre are negative, rows below positive.
			int rows = Math.round((e.getY() - getHeight() / 2F) / (lineSpacingMultiplier * maxTextHeight));
			// When looping, the target is not wrapped, so it may lie past either end of the list.
			int target = getSelectItem(LoopView.this) + rows;
			if (!isLoop) {
				target = Math.max(0, Math.min(arrayList.size() - 1, target));
			}
			cancelTimer();
			timer = new Timer();
			timer.schedule(new MyTimerTask(LoopView.this, target, timer), 0L, 10L);
			return true;
		}
	}
}
