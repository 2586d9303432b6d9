/*
 * Gets a GCM registration token on a new thread, reusing the token stored in private
 * SharedPreferences. Registration runs only when the stored value is empty, and its result is
 * saved for later calls. The handler's onFinishGetDeviceToken runs on that background thread after
 * both success and a logged failure.
 */
package jp.quademex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class DeviceTokenHandler
{
	public static final String DEVITOKEN_FILE_NAME = "DEVITOKEN_FILE_NAME";
	public static final String KEY_DEVITOKEN = "KEY_DEVITOKEN";

	public static void requestDeviceToken(final Context context, final IHandleDeviceToken handleDeviceToken)
	{
		Thread threadRegistration = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					String deviceToken = DeviceTokenHandler.getDeviceToken(context);

					// getDeviceToken returns the empty string when nothing is saved, and that is
					// what triggers registration.
					if (deviceToken.isEmpty())
					{
						GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
						// register blocks on the network, which is why this runs on its own
						// thread.
						deviceToken = gcm.register("YOUR_GCM_SENDER_ID");

						DeviceTokenHandler.saveDeviceToken(context, deviceToken);
					}
					// the token itself is not logged
					Log.d("registDeviveToken", (deviceToken != null && !deviceToken.isEmpty()) ? "registered" : "");

				}
				catch (Exception e)
				{
					Log.e("requestDeviceToken", e.toString());
				}
				finally
				{
					handleDeviceToken.onFinishGetDeviceToken();
				}

			}
		});
		threadRegistration.start();
	}

	public static String getDeviceToken(final Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(DEVITOKEN_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_DEVITOKEN, "");
	}

	public static boolean saveDeviceToken(final Context context, String deviceToken)
	{
		SharedPreferences shPreferencesDivice = context.getSharedPreferences(DEVITOKEN_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shPreferencesDivice.edit();
		edit.putString(KEY_DEVITOKEN, deviceToken);

		// commit writes synchronously and returns whether the write succeeded.
		return edit.commit();
	}

	// getResult handle

	public interface IHandleDeviceToken
	{

		public void onFinishGetDeviceToken();

	}

}
