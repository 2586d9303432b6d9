/*
 * Returns the name of the calling method from the current thread's stack trace, so log lines can
 * name where they come from.
 */
package jp.quademex.util;

/**
 * Gives the name of the method that is running, for the logs.
 */
public class StackTraceInfo {

	/**
	 * The name of the method that called this one; "" when the stack is too short to tell.
	 */
	public static String getCurrentMethodName() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// [0] getStackTrace, [1] this method, [2] its caller.
		return stack.length > 2 ? stack[2].getMethodName() : "";
	}
}
