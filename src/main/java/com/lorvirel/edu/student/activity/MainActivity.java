/*
 * Main home screen of the student app: the first launch redirects to a welcome page, and later
 * launches build the home layout and register a screen on/off receiver. Each resume resolves the
 * user's edu id, either from the stored value or by asking the user centre by MAC, then fetches a
 * recommended course package whose poster fills the recommend tile. A startup version check can
 * open an update dialog that downloads the APK with resume support, checks its package name and
 * signatures against the installed app, and hands it to the system installer. The single `dialog`
 * field is shared by the exit and update dialogs, so opening one cancels the other.
 */
package com.lorvirel.edu.student.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.bean.DetailPageInfos;
import com.lorvirel.edu.student.bean.MyApkInfo;
import com.lorvirel.edu.student.bean.SemesterBook;
import com.lorvirel.edu.student.util.AsyncImageLoader;
import com.lorvirel.edu.student.util.AsyncTaskUtil;
import com.lorvirel.edu.student.util.AsyncTaskUtil.Callback;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.lorvirel.edu.student.util.UpdateTagSingleton;
import com.lorvirel.edu.uc.HuanEduUC;
import com.lorvirel.edu.uc.HuanEduUC.UcCallback;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class MainActivity extends BaseActivity implements OnFocusChangeListener, OnClickListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Frame animation of the arrow currently shown next to a focused sync button; it is replaced
	 * on each focus gain and stopped on focus loss or destroy.
	 */
	AnimationDrawable animation;
	/**
	 * Holds whichever dialog was opened last; the exit and update dialogs both cancel a showing
	 * one before replacing it.
	 */
	private Dialog dialog;
	private ImageButton btnMo, btnXiao, btnGao, btnZhong, btnBuy;
	private ImageView ivAds, ivRecommend;
	private TextView huanId;
	private Activity mContext;
	private SemesterBook secondKillSemesterBook = null;
	private LinearLayout layoutAds, layoutRecommend;
	private ImageButton mytask;
	private DetailPageInfos recommendInfos;
	private ScreenActionReceiver screenActionReceiver = null;
	/**
	 * Stays true until the first successful package response has started the poster load, so later
	 * resumes refresh recommendInfos without reloading the image.
	 */
	boolean firstOnResume = true; // 推荐图是否尚未加载
	/**
	 * Non-null while an APK download is running; the update dialog buttons test it to block a
	 * second download and to stop the dialog closing mid-download.
	 */
	private HttpHandler downloadHttpHandler = null;
	private MyApkInfo myApkInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate...");
		// The preference is empty only before the first launch; that path opens the welcome page,
		// marks it done and finishes without building views, which leaves btnMo null for
		// onResume's guard.
		if (TextUtils.isEmpty(GlobalMethod.getPreferences(this, "welcomed"))) {
			Intent welcomeIntent = new Intent();
			welcomeIntent.setClassName(this, WelcomeActivity.class.getName());
			welcomeIntent.putExtra(WelcomeActivity.MAIN_ACTIVITY_URL, MainActivity.class.getName());
			startActivity(welcomeIntent);
			GlobalMethod.savePreference(this, "welcomed", "welcomed");
			this.finish();
		} else {
			setContentView(R.layout.activity_main);
			mContext = this;
			GlobalMethod.addActivity(this);
			GlobalMethod.initUpdateTagCollboratLogoIndext(mContext);
			HuanEduUC.getInstance().initUserNotes(this, ConstantUtil.Param.Value.CLIENTCODE_STUDENT);
			if(ConstantUtil.IS_CHECK_UPDATE){
				checkAppUpdate();
			}
			init();
			// ************注册解锁加锁广播*****************
			screenActionReceiver = new ScreenActionReceiver(this);
			screenActionReceiver.registerScreenActionReceiver();
			//***加载活动海报
			loadEventPlanningPoster();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume...");
		// 先判断视图是否被初始化
		if (btnMo != null) {
			// With no stored id the label shows a "logging in" text while the id is requested by
			// MAC; navigation and the recommended package are loaded only once an id arrives.
			if (TextUtils.isEmpty(eduId)) {
				huanId.setText(String.format(getString(R.string.huanId), "登录中..."));
				HuanEduUC.getInstance().getEduIdByMac(mContext, UpdateTagSingleton.getUPDATE_TAG(mContext), new UcCallback() {

					@Override
					public void postResult(int what, boolean isSucceed, String eduID) {
						if (isSucceed && !TextUtils.isEmpty(eduID)) {
							eduId = eduID;
							// The id is persisted so the next resume takes the else branch and
							// makes no request.
							GlobalMethod.savePreference(mContext, "eduId", eduId);
							initNavItemWithHuanID();
							loadSecondKillSemesterBook();
						} else {
							huanId.setText(String.format(getString(R.string.huanId), "登录失败！"));
							LogUtils.i("自动注册用户ID...失败！！！！");
						}

					}
				});
			} else {
				// Only the part before the first underscore is displayed, e.g. "12345_ab" shows
				// "12345"; because the test is > 0, an underscore at the very start shows the
				// whole id.
				if (eduId.indexOf("_") > 0) {
					huanId.setText(String.format(getString(R.string.huanId), eduId.substring(0, eduId.indexOf("_"))));
				} else {
					huanId.setText(String.format(getString(R.string.huanId), eduId));
				}
				initNavItemWithHuanID();
				loadSecondKillSemesterBook();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy...");
		// 注销广播
		if (screenActionReceiver != null) {
			screenActionReceiver.unRegisterScreenActionReceiver();
		}
		// 清理
		stopAnimation();
	}

	private void init() {
		initNavItemExceptHome();
		// The background bitmap is read through GlobalMethod instead of set as a resource in the
		// layout.
		BitmapDrawable d = new BitmapDrawable(GlobalMethod.readBitMap(mContext, R.drawable.index_bg));
		findViewById(R.id.main_layout).setBackgroundDrawable(d);
		String versionName = GlobalMethod.getVersionName(mContext);
		((TextView) findViewById(R.id.main_version)).setText("V" + versionName);
		btnMo = (ImageButton) findViewById(R.id.sync_mo);
		btnXiao = (ImageButton) findViewById(R.id.sync_xiao);
		btnGao = (ImageButton) findViewById(R.id.sync_gao);
		btnZhong = (ImageButton) findViewById(R.id.sync_zhong);
		btnBuy = (ImageButton) findViewById(R.id.semester_book);
		mytask = (ImageButton) findViewById(R.id.mytask);
		ivAds = (ImageView) findViewById(R.id.home_ads);
		huanId = (TextView) findViewById(R.id.huanId);
		ivRecommend = (ImageView) findViewById(R.id.home_recommend);
		BitmapDrawable d2 = new BitmapDrawable(GlobalMethod.readBitMap(mContext, R.drawable.img_default_500x300));
		ivRecommend.setBackgroundDrawable(d2);
		layoutRecommend = (LinearLayout) findViewById(R.id.home_layout_recommend);
		layoutAds = (LinearLayout) findViewById(R.id.home_ads_layout);
		// 控制是否开启
		if (ConstantUtil.IS_STOP_UMENG_APP_DOWNLOAD) {
			BitmapDrawable d3 = new BitmapDrawable(GlobalMethod.readBitMap(mContext, R.drawable.guang2));
			ivAds.setBackgroundDrawable(d3);
			layoutAds.setFocusable(false);
			layoutAds.setClickable(false);
		} else {
			BitmapDrawable d3 = new BitmapDrawable(GlobalMethod.readBitMap(mContext, R.drawable.guang));
			ivAds.setBackgroundDrawable(d3);
			layoutAds.setFocusable(true);
			layoutAds.setClickable(true);
		}
		btnMo.setOnFocusChangeListener(this);
		btnXiao.setOnFocusChangeListener(this);
		btnGao.setOnFocusChangeListener(this);
		btnZhong.setOnFocusChangeListener(this);
		btnBuy.setOnFocusChangeListener(this);
		ivAds.setOnFocusChangeListener(this);
		mytask.setOnClickListener(this);
		btnMo.setOnClickListener(this);
		btnXiao.setOnClickListener(this);
		btnGao.setOnClickListener(this);
		btnZhong.setOnClickListener(this);
		layoutAds.setOnClickListener(this);
		layoutRecommend.setOnClickListener(this);
	}

	
	
	/**
	 * 加载秒杀的推荐课包
	 */
	private void loadSecondKillSemesterBook() {
		// Without a network this shows the network dialog and returns; it runs on every resume, so
		// the dialog can appear again each time.
		if (!GlobalMethod.isNetworkAvailable(this)) {
			GlobalMethod.setNetworkDialog(this).show();
			return;
		} else {
			Bundle params = new Bundle();
			params.putString(ConstantUtil.Param.Key.PID, "3395");
			params.putString(ConstantUtil.Param.Key.HUAN_ID, eduId);
			params.putString(ConstantUtil.Param.Key.MEDIA_PROPERTY, ConstantUtil.Param.Value.MEDIA_PROPERTY_MOVIE);
			Log.i(TAG, "loadPackageById  url==" + ConstantUtil.Url.HOST + ConstantUtil.Url.QUERY_PACKAGE_DETAILS_BY_PID + "?pid=3395&huanId=" + eduId);
			AsyncTaskUtil.doGet(mContext, ConstantUtil.Url.HOST + ConstantUtil.Url.QUERY_PACKAGE_DETAILS_BY_PID, params, new Callback() {
				@Override
				public void postResult(String result) {
					Log.i(TAG, "	特价...result==" + result);
					// An empty body or one containing the server's error text is ignored, keeping
					// the earlier recommendInfos.
					if (TextUtils.isEmpty(result)||result.contains("访问出错")) {
						return;
					}
					// Parse errors and a missing package info are caught and only printed, so a
					// bad response leaves the tile on its default image.
					try {
						recommendInfos=JSON.parseObject(result, DetailPageInfos.class);
						if(firstOnResume){
							Log.i(TAG, "recommendImage=="+ConstantUtil.Url.HOST+recommendInfos.getPackageInfo().getPoster());
							AsyncImageLoader.getInstance(mContext).loadDrawable(ConstantUtil.Url.HOST+recommendInfos.getPackageInfo().getPoster(), ivRecommend, R.drawable.img_default_500x300, 1000);
							firstOnResume=false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}
	
	/** 加载活动通知海报 */
	private void loadEventPlanningPoster() {
		// Runs once from onCreate; with no network the poster is skipped silently and no dialog is
		// shown.
		if (!GlobalMethod.isNetworkAvailable(this)) {
			return;
		} else {
			
		    HttpUtils httpUtils = new HttpUtils();
			// POST with no parameters; an HTTP failure is ignored.
			httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtil.Url.HOST+"/student_queryPosterByPid.ws", new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i("Student poster="+responseInfo.result);
					String posterInfo = responseInfo.result;
					if (TextUtils.isEmpty(posterInfo)||posterInfo.contains("访问出错")) {
						return;
					}else{
						JSONObject json = JSON.parseObject(posterInfo);
						// A poster dialog appears only when the JSON has a non-empty "poster"
						// value.
						if(json.containsKey("poster")){
							String url = json.getString("poster");
							if (!TextUtils.isEmpty(url)) {
								GlobalMethod.getEventPlaningPoster(MainActivity.this, url).show();
							}	
						}
					}

				}
			});

		}
	}

	// ——————————————————————————————————————————————————————————
	/**
	 * 设置4个按钮的选中状态
	 */
	private void resetBtnSelected(boolean isSelected) {
		// All four sync buttons share one selected state; onFocusChange sets them all selected and
		// then clears it on the focused one.
		btnMo.setSelected(isSelected);
		btnXiao.setSelected(isSelected);
		btnGao.setSelected(isSelected);
		btnZhong.setSelected(isSelected);
	}

	/**
	 * The ImageView's background must be an AnimationDrawable, or the cast fails; the view and
	 * animation are kept in fields so stopAnimation can undo them.
	 */
	private void startAnimation(int imageViewID) {
		imageView = (ImageView) findViewById(imageViewID);
		animation = (AnimationDrawable) imageView.getBackground();
		imageView.setVisibility(View.VISIBLE);
		// 动画开始执行
		animation.start();
	}

	private void stopAnimation() {
		if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
			imageView.setVisibility(View.GONE);
		}
		if (animation != null && animation.isRunning()) {
			animation.stop();
		}
	}

	/**
	 * The arrow view last passed to startAnimation; only this one is hidden by stopAnimation.
	 */
	ImageView imageView;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Every focus change first marks all four buttons selected, so only the newly focused sync
		// button ends up unselected; views other than the four leave all of them selected.
		resetBtnSelected(true);
		switch (v.getId()) {
		case R.id.sync_mo:
			if (hasFocus) {
				btnMo.setSelected(false);
				startAnimation(R.id.sync_mo_arrow);
			} else {
				stopAnimation();
			}
			break;
		case R.id.sync_gao:
			if (hasFocus) {
				btnGao.setSelected(false);
				startAnimation(R.id.sync_gao_arrow);
			} else {
				stopAnimation();
			}
			break;
		case R.id.sync_xiao:
			if (hasFocus) {
				btnXiao.setSelected(false);
				startAnimation(R.id.sync_xiao_arrow);
			} else {
				stopAnimation();
			}
			break;
		case R.id.sync_zhong:
			if (hasFocus) {
				btnZhong.setSelected(false);
				startAnimation(R.id.sync_zhong_arrow);
			} else {
				stopAnimation();
			}
			break;
		default:
			resetBtnSelected(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// SecondLevelActivity is the default target: the four sync buttons pick a flag value,
		// while the ads tile, when enabled, falls through with flag -1.
		Intent intent = new Intent(mContext, SecondLevelActivity.class);
		int flag = -1;
		switch (v.getId()) {
		case R.id.sync_mo:
			flag = 80001;
			break;
		case R.id.sync_gao:
			flag = 80004;
			break;
		case R.id.sync_xiao:
			flag = 80002;
			break;
		case R.id.sync_zhong:
			flag = 80003;
			break;
		case R.id.mytask:
			// My task is started by GlobalMethod and returns before the shared extra and
			// startActivity lines.
			GlobalMethod.startMyTask(mContext);
			return;
		case R.id.home_layout_recommend:
			// The recommend tile swaps the target to SemesterBookActivity but still receives flag
			// -1.
			intent = new Intent(mContext, SemesterBookActivity.class);
			break;
		case R.id.home_ads_layout:
			// While ads are disabled the tile only shows a toast; the layout is also made
			// unclickable in init, so this check covers any remaining route here.
			if (ConstantUtil.IS_STOP_UMENG_APP_DOWNLOAD) {
				this.showToast("本栏目正在完善中...敬请期待！");
				return;
			}
		}
		intent.putExtra("flag", flag);
		startActivity(intent);
	}

	private void showDialogExit(boolean isUpdating) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_common_hint, null);
		// A dialog already showing, exit or update, is cancelled before the field is pointed at
		// the new one.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		dialog = new Dialog(mContext, R.style.common_dialog);
		dialog.setContentView(dialogView);
		TextView title = (TextView) dialogView.findViewById(R.id.dialog_common_hint_title);
		TextView content = (TextView) dialogView.findViewById(R.id.dialog_common_hint_content);
		Button btnConfirm = (Button) dialogView.findViewById(R.id.dialog_common_hint_btn1);
		Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_common_hint_btn2);
		title.setText("温馨提示");
		// Only the wording depends on isUpdating; both variants share the same buttons and
		// actions.
		if (isUpdating) {
			content.setText("当前应用程序正在为您下载更新包，退出应用程序将会取消更新下载！您确定继续退出本应用程序？");
			btnConfirm.setText("确  定");
			btnCancel.setText("返  回");
		} else {
			content.setText("亲，真的要走么？再看会儿吧！");
			content.setMinLines(2);
			btnConfirm.setText("稍后再来");
			btnCancel.setText("再看会儿");
		}
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming closes every activity tracked by GlobalMethod and then this one.
				GlobalMethod.closeAllActivies(true);
				MainActivity.this.finish();
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back and Escape both open the exit dialog; the key is then still passed to the
		// superclass.
		case KeyEvent.KEYCODE_BACK:// 返回键
		case KeyEvent.KEYCODE_ESCAPE:
			showDialogExit(false);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// When the ads tile is not focusable, a down press from the recommend tile is consumed
			// so focus does not move below it.
			if (layoutRecommend.hasFocus() &&
					!layoutAds.isFocusable()) {
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// --------------------------------------------------------------------------------------------
	// 应用升级相关
	// --------------------------------------------------------------------------------------------
	private void showUpdateDialog(final MyApkInfo apkInfo) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_common_hint, null);
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		dialog = new Dialog(mContext, R.style.common_dialog);
		dialog.setContentView(dialogView);
		TextView title = (TextView) dialogView.findViewById(R.id.dialog_common_hint_title);
		TextView content = (TextView) dialogView.findViewById(R.id.dialog_common_hint_content);
		Button btnConfirm = (Button) dialogView.findViewById(R.id.dialog_common_hint_btn1);
		Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_common_hint_btn2);
		title.setText("升级提示");
		content.setText("发现新版本V" + apkInfo.getVersionName() + " ,主要更新内容：" + apkInfo.getUpdteContent() + ",您现在是否需要更新升级？");
		content.setMinLines(2);
		btnConfirm.setText("立即升级");
		btnCancel.setText("稍后提醒");
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					// Cancel closes the dialog only when no download is running; during a download
					// it does nothing.
					if (downloadHttpHandler == null || downloadHttpHandler.isCancelled()) {
						dialog.cancel();
					}
				}
			}
		});
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A press while a download runs is ignored; after a failure or success the handler
				// is null again, so the same button retries.
				if (downloadHttpHandler == null || downloadHttpHandler.isCancelled()) {
					Log.i(TAG, "APK需要升级更新...准备DownLoadThread....");
					// Making the dialog non-cancelable stops back from dismissing it while the
					// download writes progress into it.
					dialog.setCancelable(false);
					downloadApk(apkInfo.getCdnaddress());
				}
			}
		});
		dialog.show();
	}

	/**
	 * 从服务器检查APK版本信息
	 */
	private void checkAppUpdate() {
		Bundle bundle = new Bundle();
		// The update tag from UpdateTagSingleton is sent as "versions" for the server to choose
		// the APK info to return.
		bundle.putString("versions", UpdateTagSingleton.getUPDATE_TAG(mContext));
		AsyncTaskUtil.doGet(mContext, ConstantUtil.Url.HOST + ConstantUtil.Url.CHECK_APK_UPDATE, bundle, new Callback() {

			
			@Override
			public void postResult(String result) {
				if (TextUtils.isEmpty(result)) {
					Log.e(TAG, "checkAppUpdate...postResult...result is null!!!!!");
					return;
				}
				Log.i(TAG, "checkAppUpdate...result=" + result);
				int versionCode = GlobalMethod.getVersionCode(mContext);
				String versionName = GlobalMethod.getVersionName(mContext);
				// A body that fails to parse is treated like a missing update by setting myApkInfo
				// to null.
				try {
					myApkInfo = JSON.parseObject(result, MyApkInfo.class);
				} catch (Exception e) {
					myApkInfo = null;
				}
				// The dialog opens only when the local version code is known and the server's is
				// strictly larger, e.g. local 12 and server 13 prompts, server 12 only logs.
				if (myApkInfo == null || versionCode == -1 || (myApkInfo.getVersionCode() <= versionCode)) {
					Log.e(TAG, "比对版本号失败！！！");

					if(myApkInfo==null){
						Log.e(TAG,"JSON.parseObject(result,MyApkInfo.class) 失败！！！");
					}else{
						Log.e(TAG, "now versionCode=" + versionCode +"  host versionCode="+myApkInfo.getVersionCode());
						Log.e(TAG, "now versionName=" + versionName +"  host versionName="+myApkInfo.getVersionName());
					}

				} else {
					// 需要更新
					showUpdateDialog(myApkInfo);
				}
			}
		});
	}

	private void downloadApk(String downUrl) {
		if (TextUtils.isEmpty(downUrl)) {
			this.showToast("下载失败，下载地址出错！！");
			return;
		}
		// The name keeps the leading slash from lastIndexOf, and the file is stored under the
		// app's private files directory in an "apkfile" folder.
		String fileName = downUrl.substring(downUrl.lastIndexOf("/"));
		final String filePath = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/apkfile/" + fileName;
		// 开启断点续传
		HttpUtils http = new HttpUtils();
		// The two true flags turn on resuming a partial download and renaming the file from the
		// response; the returned handler marks a download as running.
		downloadHttpHandler = http.download(downUrl, filePath, true, true, new RequestCallBack<File>() {
			long mTotal = 0;
			// These views are looked up once, in the update dialog showing when the download
			// starts, so the callbacks write into that dialog.
			ViewGroup progressLayout = (ViewGroup) dialog.findViewById(R.id.dialog_common_progress_layout);
			TextView progressText = (TextView) dialog.findViewById(R.id.dialog_common_progress_text);
			TextView downloadText = (TextView) dialog.findViewById(R.id.dialog_common_download_text);
			Button downloadButton = (Button) dialog.findViewById(R.id.dialog_common_hint_btn1);

			@Override
			public void onStart() {
				LogUtils.i("downloadApk onStart...");
				progressLayout.setVisibility(View.VISIBLE);
				downloadButton.setText("下载中...");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LogUtils.i("downloadApk onLoading...total=" + total + " current=" + current + " isUploading=" + isUploading);
				// 对话框不为空，且正在显示时才设置进度。
				if (dialog != null && dialog.isShowing()) {
					mTotal=total;
					// Multiplying before dividing keeps long integer maths from truncating to
					// zero, e.g. current 500000 of total 2000000 gives 100*500000/2000000 = 25,
					// shown as "25%".
					progressText.setText(100 * current / total + "%");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
			    progressText.setText("100%"); 
				File f = responseInfo.result;
				// Installs first; installUpdateApk also cancels the dialog, so the cancel below
				// then finds it closed.
				installUpdateApk(f);
				LogUtils.i("downloaded:" + responseInfo.result.getPath());
				dialog.setCancelable(true);
				dialog.cancel();
				// Clearing the handler lets the confirm button start a new download.
				downloadHttpHandler = null;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i(TAG + " download apk failure:::" + msg + "	" + " error code==" + error.getExceptionCode());
				// With resume enabled, a 416 carrying this exact message means the file is already
				// fully on disk, so it is installed from filePath rather than reported as an
				// error.
				if (error.getExceptionCode() == 416 && "maybe the file has downloaded completely".equals(msg)) {
					File apkFile = new File(filePath);
					installUpdateApk(apkFile);
				} else {
					Toast.makeText(mContext, "下载失败，请重新尝试下载。", Toast.LENGTH_SHORT).show();
					// On other failures the dialog switches to retry wording and becomes
					// cancelable again, and the cleared handler lets the same button restart.
					downloadText.setText("下载失败，请尝试重新下载。");
					downloadButton.setText("重新下载");
					dialog.setCancelable(true);
					downloadHttpHandler = null;
				}

			}

		});
	}

	private void installUpdateApk(File f) {
		LogUtils.e("升级apk绝对路径==" + f.getAbsolutePath());
		// A present file whose name or signatures differ from the installed app is deleted; a
		// missing file falls to the last branch without a signature check.
		if (f.exists() && !hasSameSignature(f)) {
			LogUtils.e("安装失败！！！apk签名与当前应用不一致！！！！");
			Toast.makeText(mContext, "安装失败！！！apk文件校验失败！！！！", Toast.LENGTH_SHORT).show();
			f.delete();
		} else if (f.exists()) {
			// The system installer runs as another app, so before it opens the file from private
			// storage GlobalMethod sets mode 644 on the APK and 755 on its folder.
			GlobalMethod.chmodPath("644", f.getPath());
			GlobalMethod.chmodPath("755", f.getParent());
			try {
				LogUtils.i("开始启动安装....");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// ACTION_VIEW with the package-archive MIME type hands a file URI to the system
				// installer; the new-task flag starts it as its own task.
				intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
				mContext.startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e("安装失败！！！启动安装时出错....");
				Toast.makeText(mContext, "安装失败！！！系统不支持第三方安装APK！！", Toast.LENGTH_SHORT).show();
			}
		} else {
			LogUtils.e("安装失败！！！apk文件不存在！！！！");
			Toast.makeText(mContext, "安装失败！！！apk文件不存在！！！！", Toast.LENGTH_SHORT).show();
		}
		// Every branch ends by closing the update dialog if it is still showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	/**
	 * True only when the archive parses, has signatures, carries this app's package name and has
	 * the same signature set as the installed package; any other result, or any exception, gives
	 * false.
	 */
	private boolean hasSameSignature(File f) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null) {
				return false;
			}
			return mContext.getPackageName().equals(archive.packageName)
					&& new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// --------------------------------------------------------------------------------------------
	/**

	 * 屏幕解锁加锁广播接收者

	 */

	public class ScreenActionReceiver extends BroadcastReceiver {

		/**
		 * Shadows the activity's TAG so the receiver's log lines carry their own tag.
		 */
		private String TAG = "ScreenActionReceiver";
		/**
		 * Guards against registering twice or unregistering when not registered;
		 * unregisterReceiver throws IllegalArgumentException for a receiver that is not
		 * registered.
		 */
		private boolean isRegisterReceiver = false;

		/**
		 * Set from the latest screen broadcast; it starts false, so it reads as screen on until
		 * the first SCREEN_OFF arrives.
		 */
		public boolean isScreenOff = false;

		private Activity mActivity = null;

		ScreenActionReceiver(Activity activity) {
			this.mActivity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two screen actions in the filter reach here; any other action leaves the
			// flag as it is.
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_ON)) {

				Log.i(TAG, "屏幕解锁广播...");
				isScreenOff = false;
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				Log.i(TAG, "屏幕加锁广播...");
				isScreenOff = true;
			}
		}

		/** 注册接收者 */
		public void registerScreenActionReceiver() {
			if (!isRegisterReceiver) {
				isRegisterReceiver = true;
				IntentFilter filter = new IntentFilter();

				filter.addAction(Intent.ACTION_SCREEN_OFF);

				filter.addAction(Intent.ACTION_SCREEN_ON);
				Log.i(TAG, "注册屏幕解锁、加锁广播接收者...");
				// Screen on/off broadcasts are delivered only to receivers registered at runtime,
				// so this cannot be declared in the manifest; it stays bound to the activity until
				// onDestroy.
				mActivity.registerReceiver(this, filter);
			}
		}

		/**
		 * 注销接收者
		 */

		public void unRegisterScreenActionReceiver() {

			if (isRegisterReceiver) {
				isRegisterReceiver = false;
				Log.i(TAG, "注销屏幕解锁、加锁广播接收者...");
				mActivity.unregisterReceiver(this);
			}
		}
	}

}
