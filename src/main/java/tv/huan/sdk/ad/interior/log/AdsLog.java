/*
 * Static helpers that send messages to Android's Log at debug, error and info level, all under one
 * shared tag.
 */
package tv.huan.sdk.ad.interior.log;

import android.util.Log;

public final class AdsLog {

	private static final String TAG = "Huan Ads";
	
	private AdsLog(){
		
	}
	
	public static void debugLog(String msg){
		Log.d(TAG,msg);
	}
	
	public static void errorLog(String msg){
		Log.e(TAG,msg);
	}
	
	public static void infoLog(String msg){
		Log.i(TAG,msg);
	}
}
