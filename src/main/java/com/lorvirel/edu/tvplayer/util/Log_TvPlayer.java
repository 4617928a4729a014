/*
 * Passes player messages to Android's info log under the caller's tag.
 */
package com.lorvirel.edu.tvplayer.util;

import android.util.Log;

/**
 * 播放器日志
 */
public class Log_TvPlayer {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
