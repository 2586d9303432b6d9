/*
 * Sends screen views and events to Google Analytics. Each track method logs its entry, gets a
 * newly built Tracker from getTracker and sends one hit. It then calls dispatchLocalHits, so the
 * hit goes out at once instead of waiting for the periodic dispatch. getTracker configures the
 * shared GoogleAnalytics instance and overwrites the static mTracker on every call. An empty
 * screen name, or an empty category or action, sends nothing.
 */
package jp.quademex.util.googleanalytic;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import jp.co.norvivel.pet.service.entity.EventInfo;
import jp.quademex.util.LogDebug;
import jp.quademex.util.StackTraceInfo;

/**
 * This class use to handle google analytics
 *
 */
public class GoogleAnalyticHandler {

	// The following line should be changed to include the correct property id.
	private static final String PROPERTY_ID = "UA-00000000-0";
	private static Tracker mTracker;
	/**
	 * Passed to setLocalDispatchPeriod, which takes seconds, so queued hits flush every 300
	 * seconds unless they are dispatched sooner.
	 */
	private static final int DISPATCH_PERIOD = 300;
	
	/**
	 * Synchronized on the class so concurrent callers cannot interleave the reassignment of
	 * mTracker. Every call creates a new Tracker rather than reusing the stored one, and sets
	 * verbose SDK logging and advertising-ID collection.
	 */
	synchronized public static Tracker getTracker(Context mContext) {
		LogDebug.trackMethod(GoogleAnalyticHandler.class.getSimpleName(), StackTraceInfo.getCurrentMethodName());
	    GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
	    analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
	    analytics.setLocalDispatchPeriod(DISPATCH_PERIOD);
	    mTracker = analytics.newTracker(PROPERTY_ID);
	    mTracker.enableAdvertisingIdCollection(true);
	    
	    return mTracker;
	}

	/**
	 * Sends one app-view hit with custom dimension index 1 set to id and a new-session flag, so
	 * each call starts a new Analytics session. A null nameScreen throws NullPointerException at
	 * isEmpty.
	 */
	public static void trackDimension(Context mContext,String nameScreen,String id) {
		LogDebug.trackMethod(GoogleAnalyticHandler.class.getSimpleName(), StackTraceInfo.getCurrentMethodName() + "_" + nameScreen);
		if(!nameScreen.isEmpty()) {
			// set screen name.
			Tracker tracker = getTracker(mContext);
			tracker.setScreenName(nameScreen);
	
			// Send a screen view.
			tracker.send(new HitBuilders.AppViewBuilder()
					.setCustomDimension(1, id)
					.setNewSession()
					.build());
	
			GoogleAnalytics.getInstance(mContext).dispatchLocalHits();
			LogDebug.trackMethod(GoogleAnalyticHandler.class.getSimpleName(), StackTraceInfo.getCurrentMethodName() + "_" + id + "_OK");
	    }
	}

	public static void trackScreen(String nameScreen,Context mContext) {
		LogDebug.trackMethod(GoogleAnalyticHandler.class.getSimpleName(), StackTraceInfo.getCurrentMethodName() + "_" + nameScreen);
		if(!nameScreen.isEmpty()) {
			// set screen name.
			Tracker t = getTracker(mContext);
			t.setScreenName(nameScreen);
	
			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
	
			GoogleAnalytics.getInstance(mContext).dispatchLocalHits();
			LogDebug.trackMethod(GoogleAnalyticHandler.class.getSimpleName(), StackTraceInfo.getCurrentMethodName() + "_" + nameScreen + "_OK");
	    }
	}

	/**
	 * All four fields are read before the empty check, so a null category or action throws
	 * NullPointerException at isEmpty.
	 */
	public static void trackEvent(EventInfo eventInfo,Context mContext){
		String category = eventInfo.getmCategory();
		String action = eventInfo.getmAction();
		String label = eventInfo.getmLabel();
		long value = eventInfo.getmValue();

		LogDebug.trackMethod(GoogleAnalyticHandler.class.getSimpleName(), StackTraceInfo.getCurrentMethodName()+"_"+category+"_"+action+"_"+label);
		if(!category.isEmpty() && !action.isEmpty()){
			// set screen name.
			Tracker t = getTracker(mContext);
			// The screen name is applied only when it is non-null and non-empty. Otherwise none is
			// set on this fresh tracker.
			if(eventInfo.getScreenName() != null && !eventInfo.getScreenName().isEmpty()) {
				t.setScreenName(eventInfo.getScreenName());
			}

			// Build and send an Event.
			if (value != -1) {
				t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).
						setLabel(label).setValue(value).build());
			} else {
				t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).
						setLabel(label).build());
			}

			GoogleAnalytics.getInstance(mContext).dispatchLocalHits();
			LogDebug.trackMethod(GoogleAnalyticHandler.class.getSimpleName(), StackTraceInfo.getCurrentMethodName()+"_"+category+"_"+action+"_"+label+"_OK");
		}
	}
}
