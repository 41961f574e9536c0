/*
 * Thin wrappers over android.util.Log. The debug check always uses the tag "xy", even when a
 * caller passes another tag, while error lines are written unconditionally.
 */
package com.ralvinex.utils;

import android.util.Log;

/**
 * Logs under the tag "xy". Debug lines are written only when that tag is loggable at DEBUG
 * ({@code adb shell setprop log.tag.xy DEBUG}).
 */
public final class Logger {
	private static final String TAG = "xy";

	public static boolean isDebug() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug()) {
			Log.d(tag, msg);
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
