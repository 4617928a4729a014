package com.lorvirel.edu.student.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局方法
 */
public class GlobalMethod {

	/**
	 * Every preference read and write goes through this one file.
	 */
	private static final String PREFERENCES_NAME = "student";
	/** 我的任务模块的包名 */
	private static final String TASK_PACKAGE = "com.lorvirel.edu.task";
	/** Channel marks in the order of the levels of collaborat_logo_list; level 0 is our own logo. */
	private static final String[] COLLBORAT_TAGS = { "", "7PO", "HDP", "XIAOMI" };
	/** Message that a cancelled progress dialog sends to its Handler. */
	private static final int MESSAGE_PROGRESS_CANCELLED = 5;

	/**
	 * Holds the screens until closeAllActivies removes them. The same screen added twice is listed
	 * twice.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * One loading dialog at a time; showProgressDialog reuses it while it is showing.
	 */
	private static Dialog progressDialog;

	public static String getPreferences(Context context, String key) {
		// A missing key reads as "", never null.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void savePreference(Context context, String key, String value) {
		// commit() stores the value before returning, on the calling thread.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static List<Activity> getActivities() {
		return activities;
	}

	/**
	 * Finishes the tracked screens: all of them when all is true, else every one but the main
	 * screen, which the user then sees.
	 */
	public static void closeAllActivies(boolean all) {
		// Iterates a copy because the loop removes from activities.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (all || !(activity instanceof MainActivity)) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}

	/** Decodes a drawable resource as RGB_565, half the memory of ARGB_8888. */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// -1 is below any real version code.
			return -1;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null; that counts as no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static Dialog setNetworkDialog(Context context) {
		return new AlertDialog.Builder(context).setTitle(R.string.network_not_available)
				.setMessage(R.string.network_setting_prompt)
				.setPositiveButton(R.string.btn_confirm, null).create();
	}

	/**
	 * Shows the loading dialog, or changes its message when it is already showing. When the user
	 * cancels it, the handler, if any, gets message 5.
	 */
	public static void showProgressDialog(Context context, final Handler handler, String message) {
		// A new dialog, with the new handler, is built only when none is showing. While one shows,
		// a later handler is ignored.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new Dialog(context, R.style.common_dialog);
			progressDialog.setContentView(R.layout.dialog_loading);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (handler != null) {
						handler.sendEmptyMessage(MESSAGE_PROGRESS_CANCELLED);
					}
				}
			});
			progressDialog.show();
		}
		((TextView) progressDialog.findViewById(R.id.progress_message)).setText(message);
	}

	public static void cancelProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when not showing, so the next show builds a fresh dialog on the new
		// Context.
		progressDialog = null;
	}

	/** The event poster dialog, showing the image at HOST + path. */
	public static Dialog getEventPlaningPoster(Activity activity, String path) {
		Dialog dialog = new Dialog(activity, R.style.common_dialog);
		dialog.setContentView(R.layout.dialog_welcome_poster);
		ImageView poster = (ImageView) dialog.findViewById(R.id.image_welcomePoster);
		AsyncImageLoader.getInstance(activity).loadDrawable(ConstantUtil.Url.HOST + path, poster);
		return dialog;
	}

	/** Fills datas with the screen's width, height, density and density DPI. */
	public static void getScreenWidthHeightDensityDensityDPI(Activity activity, float[] datas) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// datas needs room for four values; a shorter array throws ArrayIndexOutOfBoundsException.
		datas[0] = dm.widthPixels;
		datas[1] = dm.heightPixels;
		datas[2] = dm.density;
		datas[3] = dm.densityDpi;
	}

	public static boolean isInstalledApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static Object getMetaDataValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none.
			return info.metaData == null ? null : info.metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void chmodPath(String mode, String path) {
		try {
			// waitFor blocks the caller until chmod exits; exceptions are printed, not rethrown.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the partner logo from the channel tag and points the user centre's URLs at the
	 * education server.
	 */
	public static void initUpdateTagCollboratLogoIndext(Context context) {
		String tag = UpdateTagSingleton.getUPDATE_TAG(context);
		// Reset first so a tag with no mark falls back to level 0.
		ConstantUtil.COLLBORAT_LOGO_INDEXT = 0;
		// Starts at 1 because level 0 is the default set above. When a tag holds several marks,
		// the last one in the array wins.
		for (int i = 1; i < COLLBORAT_TAGS.length; i++) {
			if (tag.contains(COLLBORAT_TAGS[i])) {
				ConstantUtil.COLLBORAT_LOGO_INDEXT = i;
			}
		}
		ConstantUtil.updateHuanUCURL(ConstantUtil.Url.HOST + "/");
	}

	/** Whether this channel pays through the third-party (DOMY) cashier. */
	public static boolean isThridPay(Context context) {
		// Counts wherever DOMY appears in the tag.
		return UpdateTagSingleton.getUPDATE_TAG(context).contains("DOMY");
	}

	public static void startMyTask(Context context) {
		// null when the task module is not installed or has no launcher entry.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(TASK_PACKAGE);
		if (intent == null) {
			Toast.makeText(context, "我的任务未安装！！", Toast.LENGTH_LONG).show();
		} else {
			context.startActivity(intent);
		}
	}
}
