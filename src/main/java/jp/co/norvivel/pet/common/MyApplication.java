/*
 * Keeps the application context in a static field, set once in onCreate, so code without a context
 * can fetch it statically.
 */
package jp.co.norvivel.pet.common;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; keeps the application context for the classes that have none at hand.
 */
public class MyApplication extends Application {
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
	}

	public static Context getContext() {
		// Returns null until onCreate has run.
		return sContext;
	}
}
