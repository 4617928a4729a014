/*
 * Holds client identification for ad requests: an appid, a request type fixed at "1", two strings
 * c1 and c2, and a weak reference to the Activity. The Activity is needed only to read package
 * information when building a composite id.
 */
package tv.huan.sdk.ad.interior.javabean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.lang.ref.WeakReference;

import tv.huan.sdk.ad.interior.utils.AdsUtils;

public class SysConfig {

	private String appid = "";

	/**
	 * The class has no setter for this field and never assigns it, so it stays "1".
	 */
	private String requestType = "1";

	private String c1 = "";

	private String c2 = "";

	private WeakReference<Activity> mActivityRef;

	public SysConfig() {
	}

	public SysConfig(Context context, String app_id, String c1_id) {
		// The cast throws ClassCastException unless context is an Activity. The weak reference
		// lets the Activity be garbage-collected, so later get() calls may return null.
		mActivityRef = new WeakReference<Activity>((Activity) context);
		this.c2 = app_id;
		// A null c1_id keeps the empty-string default, while app_id is stored even when it is
		// null.
		if (c1_id != null) {
			this.c1 = c1_id;
		}
	}

	/**
	 * Joins the id, the app label and versionCode with ^, so app_id "42" with versionCode 7 gives
	 * "42^<label>^7". Returns null when AdsUtils finds no package info.
	 */
	private String getC2ID(String app_id) {
		PackageInfo pf = AdsUtils.getAppPacageInfo(mActivityRef.get());
		if (pf == null) {
			return null;
		} else {
			return app_id + "^" + pf.applicationInfo.loadLabel(mActivityRef.get().getPackageManager()) + "^" + pf.versionCode;
		}
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getRequestType() {
		return requestType;
	}

	public String getC1() {
		return c1;
	}

	public void setC1(String c1) {
		this.c1 = c1;
	}

	public String getC2() {
		return c2;
	}

	public void setC2(String c2) {
		this.c2 = c2;
	}
}
