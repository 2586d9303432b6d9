/*
 * Handles push messages delivered through Google Cloud Messaging. The IntentService receives each
 * intent on a worker thread and reads its message type. For ordinary messages it shows a
 * notification whose text is the "message" extra, while send-error and deleted types are only
 * logged. After handling, GCMBroadcastReceiver.completeWakefulIntent is called with the same
 * intent, whatever the type or extras.
 */
package jp.co.norvivel.pet.common.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.ui.activity.SplashActivity;

/**
 * プッシュサービスの通知先を処理するためのサービスクラス。
 */
public class GCMIntentService extends IntentService {

	private static final String TAG = "GCMIntentService";

	/**
	 * The system creates the service through this public no-argument constructor; the name only
	 * labels the worker thread.
	 */
	public GCMIntentService(){
		super(GCMIntentService.class.getName());
	}

	public GCMIntentService(String name){
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging  gcm = GoogleCloudMessaging.getInstance(this);

        // Google Cloud Message タイプ取得
        String messageType = gcm.getMessageType(intent);
        // Empty extras skip all handling, but the completion call below still runs. An unknown
        // message type is ignored.
        if(!extras.isEmpty()){
	        if(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)){
	        	Log.d(GCMIntentService.TAG,"messageType: " + messageType + ",send error:" + extras.toString());
	        }else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)){
	        	Log.d(GCMIntentService.TAG,"messageType: " + messageType + ",message deleted:" + extras.toString());
	        }else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)){
	        	Log.d(GCMIntentService.TAG,"messageType: " + messageType + ",received message:" + extras.toString());
	        	// A missing "message" extra gives null, which then becomes the ticker and body
	        	// text.
	        	onNotifyMessage(getApplicationContext(), extras.getString("message"));
	        }
        }

        // 受信したインテントの完了
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}

	//   PUSHメッセージで通知の表示
    private static void onNotifyMessage(Context context, String message) {
        int icon = R.drawable.icon_new;
        long when = System.currentTimeMillis();
        String title = context.getString(R.string.app_name);

        // Tapping the notification opens SplashActivity, with flags that clear the activities
        // above it and the existing task.
        Intent i = new Intent(context, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
        		Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With request code 0 and no flags, an existing matching PendingIntent is reused as it is.
        PendingIntent pIintent = PendingIntent.getActivity(context, 0, i, 0);

        // The custom layout carries the icon, title and text; the builder's own title and text are
        // set as well.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.push_notification);
        contentView.setImageViewResource(R.id.notification_icon, icon);
        contentView.setTextViewText(R.id.notification_title, title);
        contentView.setTextViewText(R.id.notification_text, message);

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        
        builder.setSmallIcon(icon)
        		.setTicker(message)
                .setContent(contentView)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(when)
                .setContentIntent(pIintent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);
        
        Notification notif = builder.build();
        
        // Notification id 0 is fixed, so each new push replaces the previous notification instead
        // of stacking.
        nm.notify(0, notif);
    }
}
