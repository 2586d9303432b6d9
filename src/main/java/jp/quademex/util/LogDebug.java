/*
 * Gates android.util.Log calls behind a static threshold. Each wrapper forwards only when LEVEL is
 * at or below that call's priority, so raising LEVEL through setLEVEL silences the lower-priority
 * messages.
 */
package jp.quademex.util;

import android.util.Log;

/**
 * This class use for writing log
 *
 */
public class LogDebug {
	/**
	 * Defaults to VERBOSE, the lowest Log priority, so every wrapper logs. Setting it to Log.WARN,
	 * for example, lets only w and e through.
	 */
	public static int LEVEL = Log.VERBOSE;

	public static void i(String pageName,String tagText){
		if(LEVEL<=Log.INFO){
			Log.i(pageName, tagText);
		}
	}

	public static void e(String pageName,String tagText){
		if(LEVEL<=Log.ERROR){
			Log.e(pageName, tagText);
		}
	}

	public static void d(String pageName,String tagText){
		if(LEVEL<=Log.DEBUG){
			Log.d(pageName, tagText);
		}
	}

	public static void v(String pageName,String tagText){
		if(LEVEL<=Log.VERBOSE){
			Log.v(pageName, tagText);
		}
	}

	public static void w(String tagName, String tagText){
		if(LEVEL<=Log.WARN){
			Log.w(tagName, tagText);
		}
	}

	/**
	 * Logs at verbose priority, so it is the first output dropped once LEVEL rises above VERBOSE.
	 */
	public static void trackMethod(String pageName,String methodName){
		v(pageName, methodName);
	}


	public static void setLEVEL(int lEVEL) {
		LEVEL = lEVEL;
	}

}
