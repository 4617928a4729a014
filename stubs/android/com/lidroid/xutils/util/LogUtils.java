/*
 * Stand-in for xUtils 2's LogUtils (com.lidroid.xutils, not served by any registry):
 * the three log calls the app makes, written to android.util.Log under one tag.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "xUtils";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
