/*
 * Builds a user-agent string from device records and reports it with a user id through
 * OnUserIdListener. getUserAgentFor3 must run first, because it sets the static contentResolver,
 * cursor and screen size that both builders read. GetUserAgentCH reads the queried content
 * provider and getUserAgentTCL reads SqlCommon lookups. The builders share the static UserAgent,
 * huanId and countHuanId fields and set them as side effects. Retries sleep the calling thread for
 * 5 seconds each, at most twice, so the caller can block for about 10 seconds.
 */
package com.lorvirel.edu.student.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.tcl.xian.StartandroidService.SqlCommon;

public class UserAgentUtil {

  /**
   * Called with the id and user agent once an id is found or the retries run out.
   */
  public interface OnUserIdListener{
    /**
     * 刷新用户ID
     * @param userId
     * @param userAgent
     */
    void refreshUserId(String userId,String userAgent);
  }

	public static String TAG = "UserAgentUtilAll";
	/**
	 * 本地数据库互还ID查询
	 */
	private static ContentResolver contentResolver;
	private static Cursor cursor;
	/**
	 * Static, so it counts across calls; neither builder retries once it reaches 2.
	 */
	private static int countHuanId=0;// 互环ID获取次数
	private static Uri selectUri = Uri
			.parse("content://com.changhong.dmt.itv.userloginmanager.userinfo/userinfo");
  /**
   * 切换userAgent模式
   */
	private static int UA_MODE1 = 0;
	private static int UA_MODE2 = 1;

	private static int Current_ua_mode = UA_MODE2;

	/**
	 * TCL
	 */
	private static String TCL = "TCL";
	private static String CH = "changhong";
	private static String TM = TCL;

	/**
	 * 生成UserAgent
	 */
	private static String UserAgent = null;
	/**
	 * Written by whichever builder ran last, and read after they return to decide on retries and
	 * the callback.
	 */
	private static String huanId;

	private static int screenWidth = 0;
	private static int screenHeight = 0;

	/**
	 * 长虹方式无法取得设备信息时，以TCL方式生成UserAgent
	 */
	private static SqlCommon sqlcommon = new SqlCommon();

	/**
	 * Blocks the calling thread while it retries; call it off the UI thread if that matters.
	 */
	public static void getUserAgentFor3(Activity mContext,OnUserIdListener userIdListener) {

		WindowManager w = mContext.getWindowManager();
		Display d = w.getDefaultDisplay();

		// 获得内容提供者
		contentResolver = mContext.getContentResolver();

		// 获得屏幕宽度高度
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();

		// Rows come sorted by devid descending, and GetUserAgentCH keeps the values of the last
		// row read, so the row with the smallest devid wins.
		cursor = contentResolver.query(selectUri, null, null, null,
				"devid desc");

		// 长虹——》TCL
		UserAgent = GetUserAgentCH(Current_ua_mode);
		// Empty when the query gave no cursor or when neither islogin nor isactive is "1"; either
		// case falls back to getUserAgentTCL.
		if (TextUtils.isEmpty(UserAgent)) {
			UserAgent = getUserAgentTCLFor3();	
		} else {
			if (!TextUtils.isEmpty(UserAgent) && TextUtils.isEmpty(huanId)) {
				// A string with no id is retried: with count 0 it sleeps, sets 1 and runs again
				// with a new query; with count 1 it sets 2 and runs again; at 2 it falls through
				// to the checks below.
				if (countHuanId < 2) {		
					try {
						Thread.sleep(5 * 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					countHuanId++;
					// The recursive call calls the listener itself when it is due, so this frame
					// returns without calling it again.
					getUserAgentFor3(mContext,userIdListener);
					return;
				}		
			}
		}
		
		// If no source yields a string while the count is below 2, neither branch runs and the
		// listener is not called.
		if (!TextUtils.isEmpty(huanId)) {
			GlobalMethod.savePreference(mContext,"huanId", huanId);
			GlobalMethod.savePreference(mContext,"userAgent", UserAgent);
			userIdListener.refreshUserId(huanId,UserAgent);
		}else if(countHuanId==2){//判定执行次数过多了
			userIdListener.refreshUserId(huanId,UserAgent);
		}
	}

	// TCL
	private static String getUserAgentTCLFor3() {
		if (TextUtils.isEmpty(UserAgent)) {
			Log.d(TAG, "无法以长虹模式获取设备数据转由TCL模式获取");
			
			UserAgent = getUserAgentTCL();
			if (!TextUtils.isEmpty(UserAgent) && TextUtils.isEmpty(huanId)) {
				if (countHuanId < 2) {		
					try {	               
						Thread.sleep(5 * 1000);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					// Cleared so the guard at the top of the recursive call lets it run the lookup
					// again.
					UserAgent = null;
					countHuanId++;
					UserAgent = getUserAgentTCLFor3();
				}		
			}	
		}
		return UserAgent;
	}

	// 长虹
	private static String GetUserAgentCH(int mode) {
		String devModel = null;
		String devMac = null;
		String devToken = null;
		String devNum = null;
		String islogin = null;
		String isactive = null;
		String userToken = null;
		if (cursor != null) {
			// Each row overwrites the locals and huanId, so only the final row's values are used.
			while (cursor.moveToNext()) {
				devModel = cursor.getString(cursor
						.getColumnIndex("devModel"));// 设备型号
				devMac = cursor.getString(cursor.getColumnIndex("devMac"));// MAC地址
				devToken = cursor
						.getString(cursor.getColumnIndex("devToken"));// 设备Token
				huanId = cursor.getString(cursor.getColumnIndex("huanId"));// 互环ID
				devNum = cursor.getString(cursor.getColumnIndex("devNum"));
				islogin = cursor.getString(cursor.getColumnIndex("islogin"));//判断是否登陆成功
				isactive=cursor.getString(cursor.getColumnIndex("isactive"));// 判断设备是否已经绑定
				userToken=cursor.getString(cursor.getColumnIndex("userToken"));// 用户Token
				
			}
			// Closed after one pass, so each retry needs getUserAgentFor3 to query again.
			cursor.close();
		} else {
			Log.d(TAG, "无法通过长虹方式取得设备相关信息");
			return null;
		}

		StringBuffer UserAgent = new StringBuffer();
		
		// islogin is checked before isactive; both branches build the same string and differ only
		// in the log text.
		if ("1".equals(islogin)) {// 设备处于登录状态
			if (Current_ua_mode == UA_MODE1) {
				UserAgent.append("#");
				// With devModel "M1", SDK "19", huanId "H" and devToken "T", this branch gives
				// "#M1/19(H;webkit1.0.2;T)"; a null field is appended as the text "null".
				UserAgent.append(devModel + "/" + Build.VERSION.SDK + "(");
				UserAgent.append(huanId + ";");
				UserAgent.append("webkit1.0.2;");
				UserAgent.append(devToken + ")");
				
				Log.d(TAG, "设备正常登陆");
			} else if (Current_ua_mode == UA_MODE2) {
				UserAgent.append("#2.0#");
				UserAgent.append(CH + "/");
				UserAgent.append(devModel + "/");
				UserAgent.append(devMac + "/");
				UserAgent.append("webkit1.0.2/");
				UserAgent.append(screenWidth + "*" + screenHeight + "(");

				UserAgent.append(devNum + "," + devToken + ";");
				UserAgent.append(huanId + "," + userToken + ")");
				Log.d(TAG, "设备正常登陆");
			}
		} else if("1".equals(isactive)){// 设备未登录但已经绑定
				if (Current_ua_mode == UA_MODE1) {
					UserAgent.append("#");
					UserAgent.append(devModel + "/" + Build.VERSION.SDK + "(");
					UserAgent.append(huanId + ";");
					UserAgent.append("webkit1.0.2;");
					UserAgent.append(devToken + ")");
					Log.d(TAG, "设备已激活,但是未登录");
				} else if (Current_ua_mode == UA_MODE2) {
					UserAgent.append("#2.0#");
					UserAgent.append(CH + "/");
					UserAgent.append(devModel + "/");
					UserAgent.append(devMac + "/");
					UserAgent.append("webkit1.0.2/");
					UserAgent.append(screenWidth + "*" + screenHeight + "(");

					UserAgent.append(devNum + "," + devToken + ";");
					UserAgent.append(huanId + "," + userToken + ")");
					Log.d(TAG, "设备已激活,但是未登录");
		
			}

		}

		// Returns "" when neither flag is "1", which the caller treats as having no result.
		return UserAgent.toString();
	
	}

	// TCL
	private static String getUserAgentTCL() {
		String devModel;
		String deviceid = null;
		String devToken;
		String devNum;

		StringBuffer UserAgent = new StringBuffer();
		// All six lookups run before deviceid is checked, so huanId is updated even when this
		// returns null.
		deviceid = sqlcommon.getDeviceid(contentResolver);
		devNum = sqlcommon.getDum(contentResolver);
		devToken = sqlcommon.getDidtoken(contentResolver);//设备token
		String userToken=sqlcommon.getToken(contentResolver);//用户token
		huanId = sqlcommon.getHuanid(contentResolver);// 互环ID
		devModel = sqlcommon.getDeviceModel(contentResolver);// 设备型号
		// A deviceid of null, "" or "000" counts as having no device data.
		if (deviceid == null || deviceid.equals("") || deviceid.equals("000")) {
			Log.i(TAG, "无法从sqlcommon中获取任何信息");
			return null;
		} else {

			if (Current_ua_mode == UA_MODE1) {
				UserAgent.append("#");
				UserAgent.append(devModel + "/" + Build.VERSION.SDK + "(");
				UserAgent.append(huanId + ";");
				UserAgent.append("webkit1.0.2;");
				UserAgent.append(devToken + ")");
			} else if (Current_ua_mode == UA_MODE2) {
				UserAgent.append("#2.0#");
				UserAgent.append(TM + "/");
				UserAgent.append(devModel + "/");
				// In this format the SDK version takes the slot that the MAC address fills in
				// GetUserAgentCH.
				UserAgent.append(Build.VERSION.SDK + "/");
				UserAgent.append("webkit1.0.2/");
				UserAgent.append(screenWidth + "*" + screenHeight + "(");

				UserAgent.append(devNum + "," + devToken + ";");
				UserAgent.append(huanId + "," + userToken + ")");

			}
		}
		return UserAgent.toString();
	}
}
