/*
 * Collects static helpers for the ad SDK: countdown text chosen by locale, parsing ad responses
 * from XML or JSON, decoding and scaling ad images, storing and reading cookies, and acting on ad
 * clicks. The cookie helpers share the static flag set by setPackegeInstallFlag. When it is true,
 * they read and write a content provider keyed by realm. When it is false, setCookie and
 * findAdsCookieNames use AdCookieManager instead, so setPackegeInstallFlag should run before any
 * cookie call. showClickView reads the ad held by an AdManager and opens a browser, popup, app,
 * store or video, then uploads a click log only when no step reported an error.
 */
package tv.huan.sdk.ad.interior.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.xml.sax.SAXException;

import tv.huan.sdk.ad.interior.cookie.AdCookieManager;
import tv.huan.sdk.ad.interior.dataprocessing.AdJson;
import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.dataprocessing.AdsXMLHandler;
import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.javabean.ClickUrlModel;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.log.AdsUploadClickLog;
import tv.huan.sdk.ad.interior.view.PopupWindowFactory;
import tv.huan.sdk.ad.interior.view.VideoDialog;

/**
 * 常规
 */
public class AdsUtils {
	
	public static final String TEXTLINKADS = "星辰公司 智能电视专家"; // 广告
	
	/**
	 * Cached server address; getAdsServerPath fills it with the built-in default while it is still
	 * null, and later calls reuse it.
	 */
	private static String mAdsServerPath = null;
	
	/**
	 * Countdown label and unit, chosen once by the static block from the default locale's
	 * language.
	 */
	private static String adsText1;
	private static String adsText2;
	/**
	 * True when setPackegeInstallFlag found the resource package; it selects the content-provider
	 * cookie store over AdCookieManager. It starts false, so cookie calls made earlier use
	 * AdCookieManager, return false, or do nothing.
	 */
	public static boolean flag=false;
	public static Boolean isPlayerVideoAds=true;


	static {
		// Only a language of "zh", in any case, gives the Chinese texts; every other language gets
		// English.
		String locale = Locale.getDefault().getLanguage();
		if ("zh".equalsIgnoreCase(locale)) {
			adsText1 = "广告倒计时";
			adsText2 = "秒";
		}
		else {
			adsText1 = "Advertising countdown";
			adsText2 = "second";
		}
	}
	
	public static String getAdsText1() {
		return adsText1;
	}
	public static String getAdsText2() {
		return adsText2;
	}
	
	/**
	 * 设置广告发行包判断
	 */
	public static void setPackegeInstallFlag(Context context){
	     // Re-running this refreshes flag, so a package installed or removed later is picked up on
	     // the next call.
	     PackageInfo info = getConfiguration(context,"huan.tv.resource"); //判断资源包是否已安装
	     if(info!=null){
	    	 flag=true;
	     }else{
	    	 flag=false;
	     }
	}
	
	/*
	 * 获取各个应用APP的版本号以及包名
	 */
	public static PackageInfo getConfiguration(Context context, String pkgName) {
		// A missing package is logged and reported as null rather than thrown, which
		// setPackegeInstallFlag relies on to clear flag.
		PackageInfo pf = null;
		try {
			pf = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			AdsLog.errorLog("NameNotFoundException " + e.getMessage());
		}
		return pf;
	}
	

	/**
	 * 获得广告服务器的地址
	 * 
	 * @param contentWrapper
	 * @return
	 */
	public static final String getAdsServerPath(ContextWrapper contentWrapper) {
		// The address is never read from contentWrapper; a null cache gets the built-in default.
		if (mAdsServerPath == null || mAdsServerPath.trim() == "false") {
			mAdsServerPath = "http://ads.adhost.example/a.gif";
		}

		return mAdsServerPath;
	}

	/**
	 * 处理广告的XML到java对象的转换工作
	 * 
	 * @return
	 */
	public static final AdsInformation parseXML(String xml) {
		// The handler builds the AdsInformation while Xml.parse walks the string; a SAX error
		// yields null, so callers must handle a null result.
		AdsXMLHandler handler = new AdsXMLHandler();
		try {
			Xml.parse(xml, handler);
		} catch (SAXException e) {
			AdsLog.errorLog("parseXML = " + e.getMessage());
			return null;
		}
		return handler.getAdsInformation();
	}

	public static final AdsInformation parseJSON(String result) {
		return AdJson.getInfor(result);
	}

	/**
	 * 获取URL路径中文件名称
	 * 
	 * @param path
	 * @return
	 */
	public final static String lastPathComponent(String path) {
		if (path == null || "".equals(path)) {
			return null;
		}
		String[] item = path.split("/");
		return item[item.length - 1];
	}

	/**
	 * 获取Drawable对象
	 * 
	 * @param in
	 * @return
	 */
	public final static BitmapDrawable getNewImage(InputStream in,
			int targetImageWidth, int targetImageHeight) {
		if (in == null) {
			return null;
		}
		return new BitmapDrawable(in);
	}

	/**
	 * 
	 * @param pathName
	 * @param targetImageWidth
	 * @param targetImageHeight
	 * @return
	 */
	public final static BitmapDrawable getNewImage(String pathName,
			int targetImageWidth, int targetImageHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only options.outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// Doubles the sample size until both reduced dimensions are at most twice the target.
		// Example: a 1920x1080 file with a 400x300 target tries 1 (1920>800), then 2 (960>800),
		// and stops at 4 (480<=800 and 270<=600).
		int initialSize = 1;
		for (; options.outWidth / initialSize > targetImageWidth * 2
				|| options.outHeight / initialSize > targetImageHeight * 2; initialSize *= 2)
			;
		// A fresh Options object clears inJustDecodeBounds, so the second decode returns real
		// pixels at the chosen sample size.
		options = new BitmapFactory.Options();
		options.inSampleSize = initialSize;
		Bitmap tempMap = BitmapFactory.decodeFile(pathName, options);
		// decodeFile returns null for a missing or unreadable file, and the method then returns
		// null.
		if (tempMap == null) {
			AdsLog.errorLog("Bitmap decode failed");
			return null;
		}
		int bitmapWidth = tempMap.getWidth();
		int bitmapHeight = tempMap.getHeight();

		// Width and height scale independently, so the result has exactly the target size and the
		// aspect ratio is not kept; continuing the example, 480x270 becomes 400x300 with factors
		// of about 0.83 and 1.11.
		float scaleWidth = (float) targetImageWidth / bitmapWidth;
		float scaleHeight = (float) targetImageHeight / bitmapHeight;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap retMap = Bitmap.createBitmap(tempMap, 0, 0, bitmapWidth,
				bitmapHeight, matrix, true);
		// createBitmap can return the source itself when no scaling is needed, so the source is
		// recycled only when a new bitmap was made and the returned one stays usable.
		if (tempMap != retMap) {
			tempMap.recycle();
			tempMap = null;
		}

		return new BitmapDrawable(retMap);
	}

	/**
	 * 
	 * @param parcelFileDescriptor
	 * @param targetImageWidth
	 * @param targetImageHeight
	 * @return
	 */
	public final static BitmapDrawable getNewImage(
			ParcelFileDescriptor parcelFileDescriptor, int targetImageWidth,
			int targetImageHeight) {

		BitmapDrawable result = null;
		// Uses the same two-pass decode and scale as the file version, but reads from the
		// descriptor; a null descriptor returns null.
		if (parcelFileDescriptor != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(
					parcelFileDescriptor.getFileDescriptor(), null, options);
			int initialSize = 1;
			for (; options.outWidth / initialSize > targetImageWidth * 2
					|| options.outHeight / initialSize > targetImageHeight * 2; initialSize *= 2)
				;
			options = new BitmapFactory.Options();
			options.inSampleSize = initialSize;
			Bitmap tempMap = BitmapFactory.decodeFileDescriptor(
					parcelFileDescriptor.getFileDescriptor(), null, options);
			// The descriptor is closed after both decodes and before the null check, so it is
			// released whether the decode succeeded or failed; a close error is only logged.
			try {
				parcelFileDescriptor.close();
			} catch (IOException e) {
				AdsLog.errorLog("close image ParcelFileDescriptor error");
			}
			if (tempMap == null) {
				AdsLog.errorLog("Bitmap decode failed");
				return null;
			}
			int bitmapWidth = tempMap.getWidth();
			int bitmapHeight = tempMap.getHeight();

			float scaleWidth = (float) targetImageWidth / bitmapWidth;
			float scaleHeight = (float) targetImageHeight / bitmapHeight;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap retMap = Bitmap.createBitmap(tempMap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, true);
			if (tempMap != retMap) {
				tempMap.recycle();
				tempMap = null;
			}
			result = new BitmapDrawable(retMap);
		}
		return result;
	}

	/**
	 * 同步方式更新Cookie
	 * 
	 * @param activity
	 * @param cookies
	 * @param urlpath
	 */
	public synchronized static void setCookie(Activity activity,
			List<String> cookies, String urlpath) throws MalformedURLException {
		// A null list leaves every store untouched. The URL is cut at the "?" and its authority
		// (host plus any port) becomes the realm that keys the stored rows.
		if (cookies != null) {
			String[] urlpat = splitString(urlpath, "[?]");
			URL url = new URL(urlpat[0]);
			String cookierealm = url.getAuthority();

			// Cookies are saved only when the activity is not finishing and is at the top of the
			// running task; otherwise the call does nothing.
			if (!activity.isFinishing() && isRootActivity(activity)) {
				if(flag){
				// A realm that already has rows gets them updated by cookie name; a new realm gets
				// each cookie inserted.
				if (findAdsCookieRealmName(activity,cookierealm)) {
					for (String newCookies : cookies) {
						ContentValues cv = new ContentValues();
						// Each cookie is split on ";". The first piece is name=value, and later
						// pieces are matched by trimmed, case-insensitive attribute name. Example:
						// "sid=42; Path=/; domain=x" stores COOKIENAME sid, COOKIEVALUE 42,
						// COOKIEPATH / and COOKIEDOMAIN x, and unknown attributes are skipped.
						String[] cook = splitString(newCookies, ";");
						for (int i = 0, leng = cook.length; i < leng; i++) {
							String[] attribute = splitString(cook[i], "=");
							if (i == 0) {
								cv.put("COOKIENAME", attribute[0]);
								cv.put("COOKIEVALUE", attribute[1]);
							} else if ("path".equalsIgnoreCase(attribute[0].trim())) {
								cv.put("COOKIEPATH", attribute[1]);
							} else if ("domain".equalsIgnoreCase(attribute[0].trim())) {
								cv.put("COOKIEDOMAIN", attribute[1]);
							} else if ("expires".equalsIgnoreCase(attribute[0].trim())) {
								cv.put("COOKIEEXPIRES", attribute[1]);
							}
							cv.put("COOKIEREALM", cookierealm);
							// The update runs inside the attribute loop, so the row for this name
							// is written once per piece, each time with the fields gathered so
							// far.
							updateAdsCookieName(activity, cv, cookierealm);
						}
					}
				} else {
					for (String newCookies : cookies) {
						ContentValues cv = new ContentValues();
						String[] cook = splitString(newCookies, ";");
						for (int i = 0, leng = cook.length; i < leng; i++) {
							String[] attribute = splitString(cook[i], "=");
							if (i == 0) {
								cv.put("COOKIENAME", attribute[0]);
								cv.put("COOKIEVALUE", attribute[1]);
							} else if ("path".equalsIgnoreCase(attribute[0].trim())) {
								cv.put("COOKIEPATH", attribute[1]);
							} else if ("domain".equalsIgnoreCase(attribute[0].trim())) {
								cv.put("COOKIEDOMAIN", attribute[1]);
							} else if ("expires".equalsIgnoreCase(attribute[0].trim())) {
								cv.put("COOKIEEXPIRES", attribute[1]);
							}
							cv.put("COOKIEREALM", cookierealm);
						}
						// In the insert path, the values are written once, after all pieces are
						// parsed.
						insertAdsCookieName(activity, cv);
					}
				}
			}else{
				// Without the provider, each raw cookie string goes to AdCookieManager under the
				// realm, unparsed.
				for (String newCookies : cookies) {
					AdCookieManager.getInstance(activity).setCookies(newCookies,
							cookierealm);
				}	
			}
			}
		}
	}

	/**
	 * 同步方式查询是否存在指定的域名
	 * 
	 * @param context
	 * @param cookierealm
	 * @return
	 */
	public synchronized static boolean findAdsCookieRealmName(Context context,
			String cookierealm) {
		// Returns true when at least one row exists for the realm; with flag false no query runs
		// and the result is false.
		boolean found = false;
		Cursor c = null;
		StringBuffer selection = new StringBuffer();
		selection.append("COOKIEREALM=?");
		String[] selectionArgs = new String[] { cookierealm };
		if(flag){
		Uri personUri = Uri
				.parse("content://cn.huan.cookie.providers.personprovider/COOKIE");
		ContentResolver cr = context.getContentResolver();
		c = cr.query(personUri, null, selection.toString(), selectionArgs, null);
		}
		if (c != null && c.moveToFirst()) {
			found = true;
		}
		if (c != null) {
			c.close();
		}
		return found;
	}

	/**
	 * 获得指定域名中的Cookie字符串
	 * 
	 * @param context
	 * @param cookierealm
	 * @return
	 */
	public synchronized static String findAdsCookieNames(Context context,
			String cookierealm) {
		String retCookie = null;
		// With the provider, each row for the realm is rebuilt as
		// name=value;path=...;domain=...;expires=..., and rows are joined by ",". Example: two
		// rows give "a=1;path=/;domain=d;expires=e,b=2;path=/;domain=d;expires=e".
		if(flag){
		StringBuffer selection = new StringBuffer();

		selection.append("COOKIEREALM=?");
		String[] selectionArgs = new String[] { cookierealm };

		Uri personUri = Uri
				.parse("content://cn.huan.cookie.providers.personprovider/COOKIE");

		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(personUri, null, selection.toString(), selectionArgs, null);

		StringBuffer sb = null;
		if (c != null) {
			sb = new StringBuffer();
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				sb.append(c.getString(c.getColumnIndex("COOKIENAME")));
				sb.append("=");
				sb.append(c.getString(c.getColumnIndex("COOKIEVALUE")));

				sb.append(";path=");
				sb.append(c.getString(c.getColumnIndex("COOKIEPATH")));

				sb.append(";domain=");
				sb.append(c.getString(c.getColumnIndex("COOKIEDOMAIN")));

				sb.append(";expires=");
				sb.append(c.getString(c.getColumnIndex("COOKIEEXPIRES")));
				sb.append(",");
			}
		}
		if (c != null) {
			c.close();
		}

		// The trailing "," is cut off; a null cursor or no rows gives null.
		if (sb == null || sb.length() == 0)
			retCookie = null;
		else
			retCookie = sb.substring(0, sb.length() - 1);
		}else{
			// Without the provider, the cookie string for the same realm comes from
			// AdCookieManager.
			retCookie = AdCookieManager.getInstance(context).getCookies(cookierealm);
		}
		return retCookie;
	}

	/**
	 * 通过Content，实现更新Cookie
	 * 
	 * @param context
	 * @param cv
	 * @param cookierealm
	 */
	public synchronized static void updateAdsCookieName(Context context,
			ContentValues cv, String cookierealm) {

		StringBuffer selection = new StringBuffer();
		selection.append("COOKIEREALM=?");
		selection.append(" and ");
		selection.append("COOKIENAME=?");
		// String.valueOf turns a missing COOKIENAME into the text "null" rather than failing.
		String[] selectionArgs = new String[] { cookierealm,
				String.valueOf(cv.get("COOKIENAME")) };
		if(flag){
		Uri personUri = Uri
				.parse("content://cn.huan.cookie.providers.personprovider/COOKIE");
		ContentResolver cr = context.getContentResolver();
		// A cookie name new to the realm has no row to update, so it is inserted.
		if (cr.update(personUri, cv, selection.toString(), selectionArgs) == 0) {
			cr.insert(personUri, cv);
		}
		}
	}

	/**
	 * The separator is a regular expression, which is why setCookie passes "[?]" for a literal
	 * question mark; a null string returns null.
	 */
	public static String[] splitString(String str, String flag) {
		if (str != null) {
			return str.split(flag);
		}
		return null;
	}

	/**
	 * 新增Cookie
	 * 
	 * @param context
	 * @param cv
	 */
	public synchronized static void insertAdsCookieName(Context context,
			ContentValues cv) {
		// With flag false, the insert is skipped silently.
		if(flag){
		Uri personUri = Uri
				.parse("content://cn.huan.cookie.providers.personprovider/COOKIE");
		ContentResolver cr = context.getContentResolver();
		cr.insert(personUri, cv);
		}
	}

	/**
	 * 获取Ad Cookie
	 * 
	 * @param activity
	 * @param realm
	 * @return
	 */
	public static String getCookie(Activity activity, String realm) {
		// Routes through findAdsCookieNames, so the cookie source follows flag.
		return findAdsCookieNames(activity, realm);
	}

	/**
	 * 获得APP包信息
	 * 
	 * @param activity
	 * @return
	 */
	public static PackageInfo getAppPacageInfo(Activity activity) {
		PackageInfo pf = null;
		try {
			pf = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			AdsLog.errorLog("NameNotFoundException " + e.getMessage());
		}
		return pf;
	}

	// C2^包名.类名
	public static String getAppPageID(AdManager adManager) {
		// Builds C2, "^", the package name, "." and the local class name. Example: C2 "home",
		// package com.a and activity ui.Main give "home^com.a.ui.Main". Returns null when package
		// info cannot be read.
		StringBuffer pagename = new StringBuffer(adManager.getSc().getC2());
		PackageInfo pf = getAppPacageInfo(adManager.getActivity());
		if (pf == null) {
			return null;
		} else {
			pagename.append("^");
			pagename.append(pf.packageName);
			pagename.append(".");
			pagename.append(adManager.getActivity().getLocalClassName());

			return pagename.toString();
		}
	}

	/**
	 * 获得用户浏览器的UA信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserAgentString(Context context) {
		StringBuffer UserAgent = new StringBuffer();
		// The WebView UA comes first and the SDK string is appended with no separator.
		UserAgent.append(AdManager.getWebViewUA());
		UserAgent.append(AdManager.getHuanUserAgentString());
		return UserAgent.toString();

	}

	/**
	 * InputStream 转为bytes[]
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static byte[] streamToBytes(InputStream is) throws Exception {
		// Copies until read returns -1 and holds the whole content in memory; the stream is left
		// open for the caller to close.
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[10240];
		int len;
		while ((len = is.read(buffer)) >= 0) {
			os.write(buffer, 0, len);
		}
		return os.toByteArray();
	}

	/**
	 * Opens a fixed store detail activity with the app ID as the "appid" extra; if that store is
	 * absent, the start exception goes to the caller.
	 */
	public static void startAppStore(String appid, Context a) throws Exception {
		Intent i = new Intent();
		i.putExtra("appid", appid);
		ComponentName cn = new ComponentName("com.tcl.appmarket2","com.tcl.appmarket2.ActivityDetail");
		i.setComponent(cn);
		i.setAction(Intent.ACTION_VIEW);
		a.startActivity(i);
	}

	/**
	 * Works like startAppStore but targets another store component and also passes "iconurl".
	 */
	public static void startJJDSAppStore(String appid, String res, Context a)
			throws Exception {
		Intent i = new Intent();
		i.putExtra("appid", appid);
		i.putExtra("iconurl", res);
		ComponentName cn = new ComponentName("com.tcl.appmarket",
				"com.tcl.appmarket.ui.AppDetailActivity");
		i.setComponent(cn);
		i.setAction(Intent.ACTION_VIEW);
		a.startActivity(i);
	}
	
    /**
     * Returns only the seconds field of a millisecond duration: 125000 ms is 125 s, which gives 5.
     * Negative input gives a non-positive result because % keeps the sign.
     */
    public static int toTime(int time) {

	    int i = time/1000;
	    int second = i%60;  
	    System.out.println(i);  
	    return  second;
	    
   }
       
   /**
    * Returns the same full-screen, title-less theme whatever the context; showClickView passes it
    * to VideoDialog.
    */
   public static int getResourcesId(Context context) {
		return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
	}
   
       /**
	 * 点击链接进行相应的行为
	 * 
	 * @param adManager
	 *            广告管理对象
	 */
	public static void showClickView(AdManager adManager) {
		// errorCode stays null only when no step fails, and that null is what allows the click log
		// upload at the end.
		AdRequest.ErrorCode errorCode=null;
		Activity activity = adManager.getActivity();
		if (activity != null) {
			AdsInformation adsInformation = adManager.getmAdsInformation();
			// A missing ad or link shows a toast and marks an error, so no click log is sent.
			if (adsInformation == null) {
				errorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
				showToast(activity, "获取广告资源失败！");
			} else {
				ClickUrlModel cm = adsInformation.getAdsLink();
				if (cm == null) {
					errorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
					showToast(activity, "获取广告资源失败！");
				} else {
					// Click types are compared with ordinals of AdManager.AdClickType, so the
					// stored type must equal that enum's position.
					int adClickType = adsInformation.getAdsClickType();
					String adLinkAddress = cm.getClickUrl();

					/** 客户端对广告的相应行为 */
					if (adClickType == AdManager.AdClickType.LAUNCH_BROWSER.ordinal()
							&& adLinkAddress != null) {
						Uri webUri = Uri.parse(adLinkAddress);
						Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
						try {
							activity.startActivity(intent);
						} catch (Exception e) {
							errorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
							AdsLog.errorLog("Launch broswer is error."
									+ e.getMessage());
						}
					} else if (adClickType == AdManager.AdClickType.ENLARGE_IMGAE
							.ordinal()
							&& adLinkAddress != null) {
						// The popup reports its own result, and its error code, which may be null,
						// becomes this click's result.
						PopupWindowFactory popupWindowFactory = new PopupWindowFactory(
								activity, adLinkAddress);
						errorCode = popupWindowFactory.getmErrorCode();

						// 启动应用程序
					} else if (adClickType == AdManager.AdClickType.LAUNCH_APPLICATION
							.ordinal()) {
						// 已安装则直接启动，否则跳转应用商店
						String packagename =cm.getPackagename();
						String activitymain = cm.getActivitymain();
						String appid = cm.getAppid();
						Log.v("AdView", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
						Log.v("AdView", "packagename " + packagename);
						Log.v("AdView", "activity " + activitymain);
						Log.v("AdView", "appid " + appid);
						Log.v("AdView", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
						// The package lookup chooses the path: if the package is not installed,
						// the store opens with appid; if it is installed, the given activity
						// starts directly.
						PackageInfo pf = null;
						try {
							pf = activity.getPackageManager().getPackageInfo(packagename, 0);
						} catch(PackageManager.NameNotFoundException e) {
							AdsLog.errorLog("NameNotFoundException " + e.getMessage());
						}
						if (pf == null) {
							try {
								startAppStore(appid, activity);
							} catch (Exception ex) {
								errorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
								AdsLog.errorLog("ActivityNotFoundException "
										+ ex.getMessage());
							}
						
						} else {
							try {
								Log.v("AdView","run app  ~~~~~~~~~~~~~~ activity " + activity);
								Intent i = new Intent();
								ComponentName cn = new ComponentName(packagename, activitymain);
								i.setComponent(cn);
								i.setAction(Intent.ACTION_VIEW);
								activity.startActivity(i);
							} catch (Exception ex) {
								errorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
								AdsLog.errorLog("ActivityNotFoundException "
										+ ex.getMessage());
							}
						}
						
						
						// 安装应用程序 skip to application store
					} else if (adClickType == AdManager.AdClickType.INSTALL_APPLICATION
							.ordinal()) {
						String id = cm.getAppid();
						// A null or empty app ID does nothing and leaves errorCode null, so the
						// click is still logged.
						if (id != null && !"".equals(id))
							try {
								startAppStore(id, activity);
							} catch (Exception ex) {
								errorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
								AdsLog.errorLog("ActivityNotFoundException "
										+ ex.getMessage());
							}

					} else if(adClickType == AdManager.AdClickType.PLAY_VIDEO.ordinal() && adLinkAddress != null){
						try {
							// The video dialog cannot be cancelled and its completion listener
							// does nothing; an exception while creating or showing it marks the
							// click failed.
							VideoDialog vd = new VideoDialog(activity,
									getResourcesId(activity),
									new AdManager.OnVideoCompletionListener() {

										@Override
										public void onCompletion() {
										}
									}, AdManager.getTextSize());

							vd.setCancelable(false);

							vd.show(adLinkAddress);
						} catch (Exception ex) {
							errorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
							AdsLog.errorLog("ActivityNotFoundException "+ex.getMessage());
						}

					}
					// Other click types, and types whose link is null, reach here with errorCode
					// null and are logged whenever clickm is set.
					String clickm = adsInformation.getContentsClickm();
					if (clickm != null && errorCode==null) {

						new AdsUploadClickLog.Builder(clickm, adManager).build();

					}
				}
			}
		}
	}
	
	public static void showToast(Activity activity, String msg) {
		
		// Shows a long toast centred on screen.
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}


	public static boolean isRootActivity(Activity activity) {

		// Compares only the class name of the top activity in the most recent task, so another
		// instance of the same class also counts as root.
		ActivityManager am = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (cn.getClassName().equals(activity.getComponentName().getClassName())) {
			return true;
		}
		return false;
	}

	/**
	 * 删除缓存所有文件
	 * 
	 * @param directoryFullPath
	 *            目录的全路径
	 */
	public final static void removeImageCacheDirectory(String directoryFullPath) {
		AdsLog.debugLog("removeImageCacheDirectory " + directoryFullPath);
		// Deletes only the direct children and then the directory itself; a SecurityException is
		// logged and the remaining steps are skipped.
		if (directoryFullPath != null) {
			try {
				File cacheDiretory = new File(directoryFullPath);
				if (cacheDiretory.exists()) {
					for (File deletebleFile : cacheDiretory.listFiles()) {
						deletebleFile.delete();
					}
					cacheDiretory.delete();
				}
			} catch (SecurityException e) {
				AdsLog.errorLog("removeImageCacheDirectory = "
						+ e.getMessage());
			}
		}

	}

	/**
	 * 获得应用数据目录下的广告缓存目录
	 * 
	 * @param context
	 * @return
	 */
	public final static String getApplicationCacheDirectory(Context context) {

		String dataDirectory = Environment.getDataDirectory().getPath();
      
		// Example: package com.a gives "/data/data/com.a/cache/ads" when the data directory is
		// "/data".
		String diretoryFullPath = dataDirectory + '/' + "data" + '/'
				+ context.getPackageName() + "/cache/ads";
		
		File fullPathFile = new File(diretoryFullPath);
		
		// An existing path is returned as is; a failed mkdirs or a SecurityException returns null,
		// so callers must check for null.
		if (!fullPathFile.exists()) {
			try {
				if (!fullPathFile.mkdirs()) {
					diretoryFullPath = null;
				}
			} catch (SecurityException e) {
				AdsLog.errorLog("create cache directory failed");
				diretoryFullPath = null;
			}
		}
		return diretoryFullPath;
	}

}
