/*
 * Carries requests from timer threads to the thread that built the handler: 1000 redraws the
 * LoopView, 2000 calls onScrollFinished and 3000 calls notifyItemSelected.
 */
package jp.co.norvivel.pet.ui.widgets.wheelpiker;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	final LoopView loopView;
	
	MessageHandler(LoopView loopview) {
		loopView = loopview;
	}

	@Override
	public final void handleMessage(Message msg) {
		if(msg.what == 1000) {
			loopView.invalidate();
		}
		
		if (msg.what == 2000) {
			LoopView.onScrollFinished(loopView);
		} else if(msg.what == 3000) {
			loopView.notifyItemSelected();
		}
		super.handleMessage(msg);
	}
}
