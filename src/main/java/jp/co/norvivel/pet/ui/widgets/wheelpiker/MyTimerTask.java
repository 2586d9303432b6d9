/*
 * Scrolls a LoopView smoothly to targetIndex. The first run sets the distance to the index
 * difference times lineSpacingMultiplier times maxTextHeight. Each run then moves 10 px toward the
 * target, or only the remainder when less is left, and sends 1000 to redraw, then sends 2000 once
 * under 1 px remains.
 */
package jp.co.norvivel.pet.ui.widgets.wheelpiker;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
	final LoopView loopView;
	final Timer timer;
	float remainingDistance;
	float speed;
	final int targetIndex;

	MyTimerTask(LoopView loopview, int targetIndex, Timer timer) {
		loopView = loopview;
		this.targetIndex = targetIndex;
		this.timer = timer;
		// sentinel: distance not yet initialised
		this.remainingDistance = Integer.MAX_VALUE;
		this.speed = 0.0F;
	}

	@Override
	public final void run() {
		if (remainingDistance == Integer.MAX_VALUE) {
			
			// Example: from index 1 to index 3 with a product of 40 gives 80 px, which takes eight
			// 10 px steps.
			remainingDistance = (targetIndex - LoopView.getSelectItem(loopView)) * loopView.lineSpacingMultiplier * loopView.maxTextHeight;
			if(targetIndex > LoopView.getSelectItem(loopView)){
				speed = -1000f;
			}else{
				speed = 1000f;
			}
		}

		if (Math.abs(remainingDistance) < 1.0F) {
			timer.cancel();
			loopView.handler.sendEmptyMessage(2000);
		} else {
			int step = (int)((speed * 10F) / 1000F);
			int move;
			if (Math.abs(remainingDistance) < Math.abs(step)) {
				move = (int)(-remainingDistance);
			} else {
				move = step;
			}
			
			loopView.totalScrollY -= move;
			remainingDistance += move;
			loopView.handler.sendEmptyMessage(1000);
		}
	}
}
