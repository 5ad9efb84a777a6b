/*
 * Wraps android.util.Log behind two static switches that callers set directly: nothing is written
 * while enabled is false, and debug also needs debugEnabled. log writes at verbose level.
 */
package kr.co.sysavan.sspatcher;

import android.util.Log;

/**
 * Logging to android.util.Log, silent until enabled; debug lines also need debugEnabled.
 */
public class Logger {
	public static boolean enabled = false;
	public static boolean debugEnabled = false;

	public static void info(String tag, String msg) {
		if (enabled) Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (enabled && debugEnabled) Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (enabled) Log.w(tag, msg);
	}

	public static void log(String tag, String msg) {
		if (enabled) Log.v(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (enabled) Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		if (enabled) Log.e(tag, msg, t);
	}
}
