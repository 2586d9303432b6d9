/*
 * Routes each incoming push intent to GCMIntentService in this package by rewriting its component,
 * then starts that service as a wakeful service.
 */
package jp.co.norvivel.pet.common.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM push and hands it to GCMIntentService, keeping the device awake until the
 * service calls completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An explicit component makes the same intent, extras included, start the service.
		intent.setComponent(new ComponentName(context.getPackageName(), GCMIntentService.class.getName()));
		startWakefulService(context, intent);
	}
}
