/*
 * Runs one fling step of a LoopView per call. The first run clamps the starting velocity to ±2000,
 * and each run then shifts totalScrollY by speed/100 px (20 px at full speed) and moves speed 20
 * closer to zero, sending 1000 to redraw. Once speed is within 20 of zero, it cancels the timer
 * and sends 2000.
 */
package jp.co.norvivel.pet.ui.widgets.wheelpiker;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
	final LoopView loopView;
	final float velocity;
	float speed;
	final Timer timer;
	
	LoopTimerTask(LoopView loopview, float velocity, Timer timer) {
		loopView = loopview;
		this.velocity = velocity;
		this.timer = timer;
		// sentinel: speed not yet initialised
		this.speed = Integer.MAX_VALUE;
	}

	@Override
	public final void run() {
		if (speed == Integer.MAX_VALUE) {
			if(Math.abs(velocity) > 2000f)  {
				if(velocity > 0.0f){
					speed = 2000f;
				}else{
					speed = -2000f;
				}
			} else {
				speed = velocity;
			}
		}

		if (Math.abs(speed) >= 0.0F && Math.abs(speed) <= 20f)  {
			this.timer.cancel();
			loopView.handler.sendEmptyMessage(2000);
		} else {
			int step = (int) ((speed * 10F) / 1000F);

			loopView.totalScrollY -= step;

			if (!loopView.isLoop) {
				if (loopView.totalScrollY <= (int) (-loopView.positon * (loopView.lineSpacingMultiplier * loopView.maxTextHeight))) {
					// Outside loop mode, reaching either end pins totalScrollY there and sets
					// speed to ±40, which the decay below cuts to ±20, so the next run stops.
					speed = 40f;
					loopView.totalScrollY = (int) (-loopView.positon * (loopView.lineSpacingMultiplier * loopView.maxTextHeight));
				} else if(loopView.totalScrollY >= (int) ((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.maxTextHeight))) {
					loopView.totalScrollY = (int) ((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.maxTextHeight));
					speed = -40f;
				}
			}
			
			if (speed < 0.0F)  {
				speed = speed + 20f;
			} else {
				speed = speed - 20f;
			}
			
			loopView.handler.sendEmptyMessage(1000);
		}
	}
}
