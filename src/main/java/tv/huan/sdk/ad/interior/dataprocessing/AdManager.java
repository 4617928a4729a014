/*
 * Runs one ad slot on an Activity. It loads the configuration, asks the ad server for an ad of its
 * AdType, downloads the ad's media and shows it in a view chosen by that type. sendRequest starts
 * an AdServerConnectionTask that is given this manager; notifyAdReceived then builds the view in
 * createView, which starts ShowAds on a new thread to fetch the media. ShowAds posts
 * REFRESH_VIEW_UI to mHandler, and showAdView applies the media on the handler's thread, while
 * failures go through notifyAdFailedToReceiveAd and GET_ADS_ERROR to the listeners. The static
 * fields (activity reference, SysConfig, screen size, user-agent strings, text size) are shared by
 * every instance. The public setters call onLoadConfig first whenever pattern is still false.
 */
package tv.huan.sdk.ad.interior.dataprocessing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.javabean.AdRequest.ErrorCode;
import tv.huan.sdk.ad.interior.javabean.AdType;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.javabean.ClickUrlModel;
import tv.huan.sdk.ad.interior.javabean.ContentModel;
import tv.huan.sdk.ad.interior.javabean.SysConfig;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.log.AdsUploadPVLog;
import tv.huan.sdk.ad.interior.network.AdServerConnectionTask;
import tv.huan.sdk.ad.interior.network.FlushedInputStream;
import tv.huan.sdk.ad.interior.network.HttpConnection;
import tv.huan.sdk.ad.interior.utils.AdsUtils;
import tv.huan.sdk.ad.interior.view.AdImageView;
import tv.huan.sdk.ad.interior.view.AdTextView;
import tv.huan.sdk.ad.interior.view.AdView;
import tv.huan.sdk.ad.interior.view.AdsShowTimer;
import tv.huan.sdk.ad.interior.view.VideoDialog;
import tv.huan.sdk.ad.interior.view.gif.GifMovieView;
import tv.huan.sdk.auth.HuanUserAuth;
import tv.huan.sdk.auth.UserAuth;

public class AdManager {
	/**
	 * Told when a cover (IMGAE_BUFFER_ADS) ad ends: true from dismissAdView, and false from the
	 * GET_ADS_ERROR path.
	 */
	public interface OnCoverAdCompletionListener {
		/**
		 * 完成/回调
		 */
		void onAdCompletion(boolean flag);
	}

	/**
	 * Called on the GET_ADS_ERROR path of a video ad, and also handed to the VideoDialog built in
	 * setOnVideoCompletionListener.
	 */
	public interface OnVideoCompletionListener {
		/**
		 * onCompletion/回调
		 */
		void onCompletion();
	}

	/**
	 * Message codes handled by mHandler; REFRESH_VIEW_UI and REFRESH_LUNSHUA_VIEW_UI both end in
	 * showAdView.
	 */
	private static final int GET_ADS_ERROR = 4;
	private static final int REFRESH_ADVIEW_NUM = 1;
	private static final int REFRESH_LUNSHUA_VIEW_UI = 5;
	private static final int REFRESH_VIEW_UI = 3;
	/**
	 * Static, so every constructor and init call replaces it, and getActivity on any instance
	 * returns the most recently stored activity.
	 */
	private static WeakReference<Activity> mActivityRef;
	/**
	 * Set to true once init or onLoadConfig has built a SysConfig; the public setters use it to
	 * skip reloading the configuration.
	 */
	private static boolean pattern = false;
	private static SysConfig sc = null;
	/**
	 * Starts at 24 and is raised to 36 in getdevicesinfo when the screen is taller than 720 lines;
	 * the loading label and the video dialog use it.
	 */
	private static int textSize = 24;
	/**
	 * Also serves as the "device info already read" guard in getdevicesinfo, because it is set
	 * before the screen size is read.
	 */
	private static String WebViewUA = null;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static String HuanUserAgentString = null;
	/**
	 * Held weakly, so the caller's array can be reclaimed once the caller drops it; computeImage
	 * treats a cleared reference as an internal error.
	 */
	private WeakReference<Drawable[]> imageData;
	/* 广告请求对象 */
	private AdRequest mAdRequest = null;
	/* 广告类型对象 */
	private AdType mAdType;
	/* 广告请求返回的数据封装类 */
	private AdsInformation mAdsInformation;
	/**
	 * Minimum gap in milliseconds between carousel frames in computeImage.
	 */
	private final int timeLun = 15000;
	/**
	 * Nothing in this class resets it to null, so after the first failure showAdView stops marking
	 * ads loaded and stops uploading PV logs.
	 */
	private AdRequest.ErrorCode mErrorCode = null;
	private AdsShowTimer mTimer;
	/* 文字链广告字体大小 */
	private float wordsize = 18f;
	private String ads_TypeId720 = null;
	private String ads_TypeId1080 = null;
	private OnCoverAdCompletionListener onCoverAdCompletionListener;
	private OnVideoCompletionListener onVideoCompletionListener;
	/**
	 * new Handler() binds to the Looper of the thread that builds the manager; ShowAds posts here
	 * from its worker thread so that view changes happen on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_ADVIEW_NUM:
				// Re-posts itself every 10010 ms and does no other work.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(REFRESH_ADVIEW_NUM), 10010);
				break;
			case REFRESH_VIEW_UI:
				showAdView();
				break;
			case GET_ADS_ERROR:
				// A cover ad reports false to its listener; a video ad cancels its dialog and then
				// reports completion.
				if (mAdType == AdType.IMGAE_BUFFER_ADS) {
					onCoverAdCompletionListener.onAdCompletion(false);
				}
				if (mAdType == AdType.VIDEO_ADS) {
					if (vd != null) {
						vd.cancel();
						vd = null;
						System.gc();
					}
					onVideoCompletionListener.onCompletion();
				}
				break;
			case REFRESH_LUNSHUA_VIEW_UI:
				showAdView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	private View mAdInnerView;
	private View parentView;
	/* 判断广告数据是否下载且将要显示一个gif图片 */
	private Boolean isOrNotGif = false;
	/**
	 * Raw GIF bytes read back from the cache file by ShowAds and passed to the GifMovieView.
	 */
	private byte[] array;
	/**
	 * Background or cover image that ShowAds decodes and showAdView applies; a new reference
	 * replaces it on every download.
	 */
	private AtomicReference<Drawable> drawable;
	/**
	 * Decoded static image for banner-style ads; removeAllValue recycles it and drops the
	 * reference.
	 */
	private AtomicReference<Bitmap> bm;
	private AdServerConnectionTask mAdTask = null;
	private AdView adView;
	private VideoDialog vd = null;
	/**
	 * Carousel slot index and start time that computeImage uses to pick the frame and to time the
	 * next refresh.
	 */
	private int lunIndex = 0;
	private long nowTime = 0;
	private Boolean onload = false;

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException; the shared
	 * static activity reference is replaced.
	 */
	public AdManager(AdType adType, Context context) {
		mActivityRef = new WeakReference<Activity>((Activity) context);
		mAdType = adType;
	}

	/**
	 * The two type ids are only stored here and returned by their accessors.
	 */
	public AdManager(AdType adType, Context context, String adsTypeId720,
			String adsTypeId1080) {
		mActivityRef = new WeakReference<Activity>((Activity) context);
		mAdType = adType;
		ads_TypeId720 = adsTypeId720;
		ads_TypeId1080 = adsTypeId1080;
	}

	/**
	 * 获取广告请求返回的数据封装类
	 */
	public AdsInformation getmAdsInformation() {
		return mAdsInformation;
	}

	/**
	 * 设置广告请求返回的数据封装类
	 */
	public void setmAdsInformation(AdsInformation mAdsInformation) {
		this.mAdsInformation = mAdsInformation;
	}

	/**
	 * 获取广告类型对象
	 */
	public AdType getmAdType() {
		return mAdType;
	}

	public SysConfig getSc() {
		return sc;
	}

	public static boolean isPattern() {
		return pattern;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Reads device data once per process: double-checked locking on AdView.mylock, with WebViewUA
	 * as the guard. If there is no display it returns with WebViewUA already set, so later calls
	 * skip and the screen size stays 0.
	 */
	private static void getdevicesinfo(Context context) {
		if (WebViewUA == null) {
			synchronized (AdView.mylock) {
				if (WebViewUA == null) {
					WebViewUA = new WebView(context).getSettings()
							.getUserAgentString();
					Display display = ((Activity) context).getWindowManager()
							.getDefaultDisplay();
					if (display == null) {
						return;
					} else {
						screenWidth = display.getWidth();
						screenHeight = display.getHeight();
					}
					// The first test is covered by the second, so in effect any height above 720
					// gets 36; for example 1080 gives 36 and 720 keeps 24.
					if (screenHeight == 1080 || screenHeight > 720) {
						textSize = 36;
					}
					UserAuth userAuth = HuanUserAuth.getdevicesinfo(context,
							null);
					// The custom agent is built only when a non-empty device number exists:
					// "#2.0#", then slash-separated fields, then width*height, for example
					// 1920*1080, followed by the device and user ids and tokens in parentheses.
					if (userAuth.getDeviceNum() != null
							&& !userAuth.getDeviceNum().equalsIgnoreCase("")) {
						try {
							StringBuffer UserAgent = new StringBuffer();
							UserAgent.append("#2.0#");
							UserAgent.append(userAuth.getTM() + "/");
							UserAgent.append(userAuth.getDevModel() + "/");
							UserAgent.append(Build.MODEL + Build.VERSION.RELEASE
									+ "/");
							UserAgent.append("webkit1.0.2/");
							UserAgent.append(screenWidth + "*" + screenHeight
									+ "(");
							UserAgent.append(userAuth.getDeviceNum() + ","
									+ userAuth.getDidtoken() + ";");
							UserAgent.append(",");
							UserAgent.append(userAuth.getHuanId() + ","
									+ userAuth.getHuanToken() + ")");
							HuanUserAgentString = UserAgent.toString();

						} catch (Exception e) {
							AdsLog.errorLog(e.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * Explicit setup with a given secret; it sets pattern before building the SysConfig, and the
	 * context must be an Activity.
	 */
	public static void init(Context context, String app_id,
			String mApp_Skr_Secret) {
		pattern = true;
		mActivityRef = new WeakReference<Activity>((Activity) context);
		sc = new SysConfig(context, app_id, mApp_Skr_Secret);
		getdevicesinfo(context);
		/**
		 * 判断是否安装权限
		 */
		AdsUtils.setPackegeInstallFlag(context);
	}

	/**
	 * Reads the app key from the manifest meta-data HUAN_AD_MY_APP_KEY. pattern is set to true
	 * once the SysConfig is made, so a failed attempt is tried again on the next call.
	 */
	public synchronized final boolean onLoadConfig() {
		// Holds both this instance's monitor and AdView.mylock; calling getdevicesinfo inside is
		// allowed because that lock is reentrant for the same thread. It returns pattern, which
		// may already be true from init.
		synchronized (AdView.mylock) {
			if (!pattern) {
				ApplicationInfo appInfo = null;
				Activity mContext = getActivity();
				if (mContext == null) {
					return false;
				}
				try {
					appInfo = mContext
							.getPackageManager()
							.getApplicationInfo(mContext.getPackageName(),
									PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					AdsLog.errorLog("NameNotFoundException:没有找到该包名的系统配置文件！");
					return false;
				}
				if (appInfo == null) {
					AdsLog.errorLog("广告初始化失败！");
					return false;
				}
				Bundle metaData = appInfo.metaData;
				if (metaData == null) {
					AdsLog.errorLog("广告初始化失败！");
					return false;
				}
				Object appIdKey = metaData.get("HUAN_AD_MY_APP_KEY");
				if (appIdKey == null) {
					AdsLog.errorLog("广告初始化失败！");
					return false;
				}
				String app_id = appIdKey.toString();
				// The configuration built from the manifest gets an empty secret, unlike init,
				// which takes one from the caller.
				sc = new SysConfig(mActivityRef.get(), app_id, "");
				pattern = true;
				getdevicesinfo(mContext);
				/**
				 * 判断是否安装权限
				 */
				AdsUtils.setPackegeInstallFlag(mContext);
			}
		}
		return pattern;
	}

	/**
	 * A request goes out only while the activity is running and is the root activity; otherwise
	 * any showing video dialog is closed and only an error is logged.
	 */
	public final void sendRequest(AdRequest adRequest, final AdView adView) {
		Activity activity = getActivity();
		if (activity.isFinishing() || !AdsUtils.isRootActivity(activity)) {
			if (mAdType == AdType.VIDEO_ADS && vd != null && vd.isShowing()) {
				vd.dismiss();
			}
			AdsLog.errorLog("Send advertising request failed！ ");
		} else {
			if (mAdType == null) {
				if (mAdType == AdType.VIDEO_ADS && vd != null && vd.isShowing()) {
					vd.dismiss();
				}
				AdsLog.errorLog("Advertising id cannot be the null");
			} else {
				AdsLog.errorLog("The height of the equipment is " + screenHeight);
				// For screens taller than 720 lines, five types get a 1080 type id and the others
				// keep theirs. AdType values are enum constants, so the id set here is seen by
				// every later use of that type.
				if (screenHeight == 1080 || screenHeight > 720) {
					String type = null;
					if (mAdType == AdType.BOTTOM_BANNER_ADS) {// LB
						type = "HUAN-SDK-DBTLGGX-1080";
					} else if (mAdType == AdType.BACKGROUND_ADS) {// BJ
						type = "HUAN-SDK-BJGG-1080";
					} else if (mAdType == AdType.BUTTON_ADS) {// BUTTON
						type = "HUAN-SDK-ANGG-1080";
					} else if (mAdType == AdType.IMGAE_BUFFER_ADS) {// FM
						type = "HUAN-SDK-FMGG-1080";
					} else if (mAdType == AdType.TOP_ADS) {// TOP
						type = "HUAN-SDK-DBTLGGS-1080";
					}

					if (type != null) {
						mAdType.setADS_TYPE_ID(type);
					}
				}
				// Sets a 4 MiB minimum heap and a 0.75 target utilization through VMRuntime before
				// the download work starts.
				final int newSize = 4 * 1024 * 1024;// starting set heap size
				VMRuntime.getRuntime().setMinimumHeapSize(newSize);//保留内存大小
				VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);//内存重新分配阈值（0-1之间），量化的数字被保留给外部空间达到增长的堆。  
	
				// A new task runs for each call and is kept so stopAdServerConnectionTask can
				// cancel it; adView is kept for notifyAdReceived to pass to createView.
				mAdTask = new AdServerConnectionTask(this);
				mAdTask.execute(adRequest);
				this.adView = adView;
			}
		}
	}

	/**
	 * Cancels with interruption and clears the reference, so a second call does nothing.
	 */
	public synchronized void stopAdServerConnectionTask() {
		if (mAdTask != null && !mAdTask.isCancelled()) {
			AdsLog.debugLog("thread is stop !");
			mAdTask.cancel(true);
			mAdTask = null;
		}
	}

	/**
	 * Cancels any request, deletes the image cache directory, and recycles the bitmap only if it
	 * has not been recycled already.
	 */
	public synchronized void removeAllValue() {
		System.gc();
		stopAdServerConnectionTask();
		AdsUtils.removeImageCacheDirectory(AdsUtils
				.getApplicationCacheDirectory(getActivity()));
		if (bm != null) {
			if (bm.get() != null) {
				if (!bm.get().isRecycled()) {
					bm.get().recycle();
				}
			}
			bm = null;
		}
	}

	public final synchronized Activity getActivity() {
		return mActivityRef.get();
	}

	/**
	 * A showing video dialog is always dismissed first. A null errorCode stops there; otherwise,
	 * while the page is live, the ad info is cleared and GET_ADS_ERROR is posted so the listeners
	 * run on the handler's thread.
	 */
	public synchronized void notifyAdFailedToReceiveAd(ErrorCode errorCode) {
		Activity activity = getActivity();
		if (mAdType == AdType.VIDEO_ADS && vd != null && vd.isShowing()) {
			vd.dismiss();
		}
		if (activity == null || activity.isFinishing() || !AdsUtils.isRootActivity(activity)) {
			AdsLog.errorLog("The AD showed page has been shut down !");
		} else {
			if (errorCode != null) {
				AdsLog.errorLog("Advertising for failure!" + errorCode);
				setmAdsInformation(null);
				mHandler.sendEmptyMessage(GET_ADS_ERROR);
			}
		}
	}

	/**
	 * Builds the view only while the page is still live and is the root activity.
	 */
	public synchronized void notifyAdReceived() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing() || !AdsUtils.isRootActivity(activity)) {
			AdsLog.errorLog("In the refresh the AD showed that when advertising has been shut down the page!");
		} else {
			createView(adView);
		}
	}

	/**
	 * Picks the inner view by type. Text links get an AdTextView; video gets no new inner view;
	 * cover and background take the first child of the content root as parentView; other types get
	 * a GifMovieView when the path ends in ".gif" (case-sensitive) and an AdImageView otherwise.
	 */
	private final synchronized void createView(AdView adView) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		switch (mAdType) {
		case VIDEO_ADS:
		case TEXT_LINK_ADS:
			if (mAdType == AdType.TEXT_LINK_ADS) {
				mAdInnerView = new AdTextView(activity, this, wordsize);
			}
			break;

		case IMGAE_BUFFER_ADS:
			ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
			if (vg == null) {
				mErrorCode = ErrorCode.INTERNAL_ERROR;
				notifyAdFailedToReceiveAd(mErrorCode);
				break;
			}
			parentView = vg.getChildAt(0);
			break;

		case BACKGROUND_ADS:
			ViewGroup viewg = (ViewGroup) activity.findViewById(android.R.id.content);
			if (viewg == null) {
				mErrorCode = ErrorCode.INTERNAL_ERROR;
				notifyAdFailedToReceiveAd(mErrorCode);
				break;
			}
			parentView = viewg.getChildAt(0);
			break;
		default:
			String path = mAdsInformation.getAdsPath();
			if (path != null && path.endsWith(".gif")) {
				isOrNotGif = true;
				mAdInnerView = new GifMovieView(activity, this);
			} else {
				mAdInnerView = new AdImageView(activity, mAdType, this);
			}
			break;
		}

		// The cover view scales its width from 0 to 1 around its centre over 1000 ms. A GIF view
		// is not added here; showAdView adds it once its bytes are set.
		if (adView != null && mAdInnerView != null) {
			if (mAdType == AdType.IMGAE_BUFFER_ADS) {
				AnimationSet animationSet = new AnimationSet(true);
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f,
						1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(1000);
				animationSet.addAnimation(scaleAnimation);
				mAdInnerView.startAnimation(animationSet);
			}
			if (!isOrNotGif) {
				adView.addView(mAdInnerView);
			}
		}

		// The media download runs on its own thread, and ShowAds reports back through mHandler.
		new Thread(new ShowAds()).start();
	}

	public static String getHuanUserAgentString() {
		return HuanUserAgentString;
	}

	public static String getWebViewUA() {
		return WebViewUA;
	}

	/**
	 * A cover ad reports true to its listener and drops its inner view; a bottom banner clears the
	 * AdView; other types are left as they are.
	 */
	public final synchronized void dismissAdView() {
		if (mAdType == AdType.IMGAE_BUFFER_ADS) {
			onCoverAdCompletionListener.onAdCompletion(true);

			mAdInnerView = null;
		}

		if (adView != null && mAdType == AdType.BOTTOM_BANNER_ADS) {
			adView.removeAllViews();
		}
	}

	/**
	 * Sends the two page-view URLs from the ad info; each Builder's build does the upload.
	 */
	private final void uploadPVLog() {
		new AdsUploadPVLog.Builder(mAdsInformation.getSpotPvm(), this)
				.build();
		new AdsUploadPVLog.Builder(mAdsInformation.getSpotPvtpm(), this)
				.build();
	}

	public Boolean getIsOrNotGif() {
		return isOrNotGif;
	}

	/**
	 * Loads the current carousel frame if it is not cached, then schedules a refresh: slot 0 at
	 * once, later slots no sooner than timeLun after nowTime. For example, 4000 ms elapsed gives a
	 * delay of 11000 ms.
	 */
	private void computeImage() {
		ArrayList<ContentModel> list = mAdsInformation.getAdLunModel()
				.getContent();
		if (list == null || list.size() <= 0) {
			return;
		}
		if (imageData == null) {
			mErrorCode = ErrorCode.INTERNAL_ERROR;
			notifyAdFailedToReceiveAd(mErrorCode);
			return;
		}
		Drawable[] drawables = imageData.get();

		if (drawables == null) {
			mErrorCode = ErrorCode.INTERNAL_ERROR;
			notifyAdFailedToReceiveAd(mErrorCode);
			return;
		}
		if (drawables[lunIndex] == null) {
			String url = list.get(lunIndex).getSrc();
			try {
				InputStream in = HttpConnection.getInputStream(url);
				if (in == null) {
					throw new Exception();
				}
				Drawable drawableImage = Drawable.createFromStream(in, "lunbo");
				Log.e("mine", "set Drawable is " + drawableImage);
				drawables[lunIndex] = drawableImage;
				if (lunIndex == 0) {
					mHandler.sendEmptyMessage(REFRESH_LUNSHUA_VIEW_UI);
				} else {
					long expendTime = System.currentTimeMillis() - nowTime;
					if (expendTime > timeLun) {
						mHandler.sendEmptyMessage(REFRESH_LUNSHUA_VIEW_UI);
					} else {
						mHandler.sendEmptyMessageDelayed(
								REFRESH_LUNSHUA_VIEW_UI, timeLun - expendTime);
					}
				}
			} catch (SocketTimeoutException e) {
				mErrorCode = ErrorCode.INTERNAL_ERROR;
				notifyAdFailedToReceiveAd(mErrorCode);
				AdsLog.errorLog("Exception" + e.getMessage());
			} catch (Exception e) {
				if (lunIndex == 0) {
					mErrorCode = ErrorCode.INTERNAL_ERROR;
					notifyAdFailedToReceiveAd(mErrorCode);
					AdsLog.errorLog("Exception" + e.getMessage());
				} else {
					return;
				}
			}
		} else {
			mHandler.sendEmptyMessage(REFRESH_LUNSHUA_VIEW_UI);
		}
	}

	/**
	 * Runs on the handler's thread and returns early if the page has closed.
	 */
	private final synchronized void showAdView() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		if (activity.isFinishing() || !AdsUtils.isRootActivity(activity)) {
			
				AdsLog.errorLog("Advertising pages in display advertising is closed!");
			
			return;
		}
		switch (mAdType) {
		case TEXT_LINK_ADS:
			((AdTextView) mAdInnerView).setGravity(Gravity.CENTER);
			((AdTextView) mAdInnerView).showLinkedText(mAdsInformation
					.getAdsText());
			break;

		case VIDEO_ADS:
			startVideoAds(activity);
			break;
		case IMGAE_BUFFER_ADS:
			if (drawable == null) {
				mErrorCode = ErrorCode.INTERNAL_ERROR;
				notifyAdFailedToReceiveAd(mErrorCode);
				AdsLog.errorLog("Cover advertising for failure !");
				return;
			}
			if (drawable.get() == null) {
				AdsLog.errorLog("Cover advertising for failure !");
				mErrorCode = ErrorCode.INTERNAL_ERROR;
				notifyAdFailedToReceiveAd(mErrorCode);
				return;
			}
			if (parentView != null) {
				// setBackgroundDrawable keeps the view's own reference, so the posted runnable can
				// drop this manager's copy without removing the background.
				parentView.setBackgroundDrawable(drawable.get());
				parentView.post(new Runnable() {
					@Override
					public void run() {
						System.gc();
						if (drawable != null) {
							drawable.set(null);
							drawable = null;
						}
					}
				});
			}
			break;
		case BACKGROUND_ADS:
			if (drawable == null) {
				mErrorCode = ErrorCode.INTERNAL_ERROR;
				notifyAdFailedToReceiveAd(mErrorCode);
				return;
			}
			if (drawable.get() == null) {
				mErrorCode = ErrorCode.INTERNAL_ERROR;
				notifyAdFailedToReceiveAd(mErrorCode);
				return;
			}
			if (parentView != null) {
				parentView.setBackgroundDrawable(drawable.get());
				parentView.post(new Runnable() {
					@Override
					public void run() {
						System.gc();
						if (drawable != null) {
							drawable.set(null);
							drawable = null;
						}
					}
				});
			}
			break;
		default:
			// A GIF gets the raw bytes; any other image needs a decoded, non-null bitmap, or the
			// ad fails.
			if (isOrNotGif) {
				((GifMovieView) mAdInnerView).setGifImage(array);
			} else {
				if (bm == null) {
					mErrorCode = ErrorCode.INTERNAL_ERROR;
					notifyAdFailedToReceiveAd(mErrorCode);
					return;
				}
				if (bm.get() == null) {
					mErrorCode = ErrorCode.INTERNAL_ERROR;
					notifyAdFailedToReceiveAd(mErrorCode);
					return;
				}
				((AdImageView) mAdInnerView).setImageBitmap(bm.get());
			}
			break;
		}
		// The GIF view is added only now that its bytes are set, and the flag is cleared so the
		// next ad starts as non-GIF.
		if (isOrNotGif) {
			isOrNotGif = !isOrNotGif;
			if (adView != null && mAdInnerView != null) {
				adView.addView(mAdInnerView);
			}
		}
		// Only cover ads get a timer: for example, a showTime of 5 posts AdsShowTimer after 5000
		// ms; zero or less posts nothing.
		int showTime = mAdsInformation.getAdsShowTime();
		if (getmAdType() == AdType.IMGAE_BUFFER_ADS && showTime > 0) {
			mTimer = new AdsShowTimer(this);
			mHandler.postDelayed(mTimer, (long) showTime * 1000);
		}
		// Marks the ad loaded and uploads page views only if no error has been recorded on this
		// manager.
		if (mErrorCode == null) {
			mAdsInformation.setHasLoaded(true);
			uploadPVLog();
		}

	}

	/**
	 * Stores the carousel drawables weakly for computeImage.
	 */
	public void setImageData(Drawable[] data) {
		imageData = new WeakReference<Drawable[]>(data);
	}

	/**
	 * The listener is stored first so that a later failure can reach it. If the configuration
	 * cannot be loaded, the method returns without running r.
	 */
	public void setOnCoverAdCompletionListener(OnCoverAdCompletionListener cdl,
			Runnable r) {
		this.onCoverAdCompletionListener = cdl;
		if (!pattern) {
			if (!onLoadConfig()) {
				return;
			}
		}
		if (mAdRequest == null) {
			mAdRequest = new AdRequest();
		}
		// For a cover ad, a translucent bold "加载中......" label is added to the root child, placed
		// according to its layout class. Under AbsoluteLayout it sits at x = screenWidth - 220,
		// for example 1700 on a 1920-wide screen, and y = 20. Any other layout gets no label.
		if (mAdType == AdType.IMGAE_BUFFER_ADS) {
			ViewGroup vg = (ViewGroup) getActivity().findViewById(
					android.R.id.content);
			if (vg != null) {
				parentView = vg.getChildAt(0);
				if (parentView instanceof LinearLayout) {
					((LinearLayout) parentView).setOrientation(LinearLayout.HORIZONTAL);
					((LinearLayout) parentView).setGravity(Gravity.RIGHT);

					TextView loadingText = new TextView(getActivity());
					loadingText.setPadding(0, 20, 45, 0);
					loadingText.setGravity(Gravity.CENTER);
					loadingText.setTextColor(Color.argb(150, 255, 255, 255));
					loadingText.setTextSize(textSize);
					loadingText.setText(Html.fromHtml("<B>加载中......</B>"));
					((LinearLayout) parentView).addView(loadingText);
				} else if (parentView instanceof FrameLayout) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.RIGHT;
					TextView loadingText = new TextView(getActivity());
					loadingText.setGravity(Gravity.CENTER);
					loadingText.setTextColor(Color.argb(150, 255, 255, 255));
					loadingText.setPadding(0, 20, 45, 0);
					loadingText.setTextSize(textSize);
					loadingText.setText(Html.fromHtml("<B>加载中......</B>"));
					((FrameLayout) parentView).addView(loadingText, params);
				} else if (parentView instanceof AbsoluteLayout) {
					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							screenWidth - 220, 20);
					TextView loadingText = new TextView(getActivity());
					loadingText.setGravity(Gravity.CENTER);
					loadingText.setTextColor(Color.argb(150, 255, 255, 255));
					loadingText.setTextSize(textSize);
					loadingText.setText(Html.fromHtml("<B>加载中......</B>"));
					((AbsoluteLayout) parentView).addView(loadingText, params);
				} else if (parentView instanceof RelativeLayout) {
					((RelativeLayout) parentView).setGravity(Gravity.RIGHT);
					TextView loadingText = new TextView(getActivity());
					loadingText.setGravity(Gravity.CENTER);
					loadingText.setPadding(0, 20, 45, 0);
					loadingText.setTextColor(Color.argb(150, 255, 255, 255));
					loadingText.setTextSize(textSize);
					loadingText.setText(Html.fromHtml("<B>加载中......</B>"));
					((RelativeLayout) parentView).addView(loadingText);
				}
			}
			sendRequest(mAdRequest, null);
		}
		// r is started on a new thread for every ad type once the configuration has loaded.
		new Thread(r).start();
	}

	public void setOnVideoCompletionListener(OnVideoCompletionListener l) {
		this.onVideoCompletionListener = l;
		if (!pattern) {
			if (!onLoadConfig()) {
				return;
			}
		}
		if (mAdRequest == null) {
			mAdRequest = new AdRequest();
		}
		// The global flag is cleared before the dialog opens, so no other manager opens a video
		// dialog until it is set again. The dialog is shown with no URL before the request is
		// sent.
		if (mAdType == AdType.VIDEO_ADS && AdsUtils.isPlayerVideoAds) {
			AdsUtils.isPlayerVideoAds = false;
			vd = new VideoDialog(mActivityRef.get(),
					AdsUtils.getResourcesId(mActivityRef.get()),
					onVideoCompletionListener, textSize);
			vd.show(null);
			sendRequest(mAdRequest, null);
		}
	}

	private void startVideoAds(Activity activity) {
		String url = null;
		if (mAdType == AdType.VIDEO_ADS) {
			url = mAdsInformation.getAdsPath();
		} else {
			ClickUrlModel clickurlmodel = mAdsInformation.getAdsLink();
			if (clickurlmodel == null) {
				return;
			}
			url = clickurlmodel.getClickUrl();
		}
		if (url != null && url.startsWith("http://")) {
			vd.setCancelable(false);
			vd.show(url);
		} else {
			if (mAdType == AdType.VIDEO_ADS && vd != null && vd.isShowing()) {
				vd.dismiss();
			}
		}

	}

	/**
	 * Sends a request only for BACKGROUND_ADS, after making sure the configuration is loaded.
	 */
	public final synchronized void setBackground() {
		if (!pattern) {
			if (!onLoadConfig()) {
				return;
			}
		}
		if (mAdRequest == null) {
			mAdRequest = new AdRequest();
		}
		if (mAdType == AdType.BACKGROUND_ADS) {
			sendRequest(mAdRequest, null);
		}
	}

	/**
	 * Applies only to text links. Sizes from 18 to 48 are used as given, sizes below 18 are
	 * ignored, and sizes above 48 become 48; for example 60 gives 48 and 10 leaves the size
	 * unchanged.
	 */
	public void setAdsTextSize(float size) {
		if (mAdType != AdType.TEXT_LINK_ADS) {
			return;
		}
		if (18 <= size && size <= 48) {
			wordsize = size;
		}
		if (size < 18) {
			return;
		}
		if (size > 48) {
			wordsize = 48;
		}
		if (mAdInnerView != null) {
			((AdTextView) mAdInnerView).setTextSize(wordsize);
		}
	}

	public String getAds_TypeId720() {
		return ads_TypeId720;
	}

	public void setAds_TypeId720(String ads_TypeId720) {
		this.ads_TypeId720 = ads_TypeId720;
	}

	public String getAds_TypeId1080() {
		return ads_TypeId1080;
	}

	public void setAds_TypeId1080(String ads_TypeId1080) {
		this.ads_TypeId1080 = ads_TypeId1080;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getTextSize() {
		return textSize;
	}

	/**
	 * 类型广告 点击方式
	 * 1：广告大图浮现 2：点击打开其它应用   3：点击打开浏览器  4：点击安装应用程序  5：点击播放视频
	 */
	public enum AdClickType {
		/**
		 * NO_ACTION has ordinal 0, so the numbers 1 to 5 in the note above match the ordinals of
		 * the other five values.
		 */
		NO_ACTION, ENLARGE_IMGAE, LAUNCH_APPLICATION, LAUNCH_BROWSER, INSTALL_APPLICATION, PLAY_VIDEO
	}

	/**
	 * Runs on a worker thread under AdView.mylock, so it never overlaps onLoadConfig or
	 * getdevicesinfo. Video and text links go straight to the UI; background and cover decode a
	 * Drawable from the network stream; the other types go through a cache file.
	 */
	private final class ShowAds implements Runnable {
		@Override
		public void run() {
			synchronized (AdView.mylock) {
				AdType adType = getmAdType();
				// Ad info is cleared by notifyAdFailedToReceiveAd, so a failure reported earlier
				// leads here to a second failure.
				if (mAdsInformation == null) {
					mErrorCode = ErrorCode.INTERNAL_ERROR;
					notifyAdFailedToReceiveAd(mErrorCode);
					return;
				}
				switch (adType) {
				case VIDEO_ADS:
					mHandler.sendEmptyMessage(REFRESH_VIEW_UI);
					break;
				case BACKGROUND_ADS:
					InputStream stream = null;
					try {
						// FlushedInputStream wraps the raw network stream before
						// Drawable.createFromStream decodes it; the finally block closes the
						// stream in every case.
						stream = HttpConnection.getInputStream(mAdsInformation
								.getAdsPath());
						if (stream == null) {
							throw new Exception();
						}
						// The drawable is held until showAdView has applied it.
						drawable = new AtomicReference<Drawable>(
								Drawable.createFromStream(
										new FlushedInputStream(stream),
										"background.jpg"));
						mHandler.sendEmptyMessage(REFRESH_VIEW_UI);
					} catch (Exception e) {
						mErrorCode = ErrorCode.INTERNAL_ERROR;
						notifyAdFailedToReceiveAd(mErrorCode);
						AdsLog.errorLog("Exception:BACKGROUND_ADS "
								+ e.getMessage());
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case IMGAE_BUFFER_ADS:
					InputStream inStream = null;
					try {
						inStream = HttpConnection.getInputStream(mAdsInformation
								.getAdsPath());
						if (inStream == null) {
							throw new Exception();
						}
						// Cover ads decode the same way as backgrounds; showAdView then puts the
						// image into parentView's background.
						drawable = new AtomicReference<Drawable>(
								Drawable.createFromStream(
										new FlushedInputStream(inStream),
										"background.jpg"));
						mHandler.sendEmptyMessage(REFRESH_VIEW_UI);
					} catch (Exception e) {
						mErrorCode = ErrorCode.INTERNAL_ERROR;
						notifyAdFailedToReceiveAd(mErrorCode);
						AdsLog.errorLog("Exception:BACKGROUND_ADS "
								+ e.getMessage());
					} finally {
						if (inStream != null) {
							try {
								inStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case TEXT_LINK_ADS:
					mHandler.sendEmptyMessage(REFRESH_VIEW_UI);
					break;

				default:
					InputStream in = null;
					try {
						in = HttpConnection.getInputStream(mAdsInformation
								.getAdsPath());
						if (in == null) {
							throw new Exception();
						}
						// The cache file is named after the last path component of the ad URL and
						// placed in the application cache directory.
						String fileOutputPath = AdsUtils
								.getApplicationCacheDirectory(getActivity())
								+ "/"
								+ AdsUtils.lastPathComponent(mAdsInformation
										.getAdsPath());
						// Copies the response in chunks of up to 1024 bytes until read returns -1.
						byte[] buffer = new byte[1024];
						int offset;
						FileOutputStream fileOutput = new FileOutputStream(
								fileOutputPath);
						// The whole response is copied to the cache file first, so the GIF branch
						// below reads its bytes back from that file.
						while ((offset = in.read(buffer, 0, 1024)) != -1) {
							fileOutput.write(buffer, 0, offset);
						}
						fileOutput.close();
						if (isOrNotGif) {
							FileInputStream gifInput = new FileInputStream(fileOutputPath);
							array = AdsUtils.streamToBytes(gifInput);
							gifInput.close();
						} else {
							// If decoding returns null, decoding runs once more, provided the file
							// still exists.
							bm = new AtomicReference<Bitmap>(
									BitmapFactory.decodeFile(fileOutputPath));
							if (bm.get() == null) {
								File file = new File(fileOutputPath);
								if (file.exists()) {
									bm = new AtomicReference<Bitmap>(
											BitmapFactory
													.decodeFile(fileOutputPath));
								}
							}
						}
						// A GIF is checked by its bytes, since the GIF path never assigns bm.
						if (isOrNotGif ? array.length > 0 : bm.get() != null) {
							// The cache file is deleted only on success; after a failure it stays
							// until removeAllValue deletes the directory.
							File file = new File(fileOutputPath);
							if (file.exists()) {
								file.delete();
							}
							mHandler.sendEmptyMessage(REFRESH_VIEW_UI);
						} else {
							mErrorCode = ErrorCode.INTERNAL_ERROR;
							notifyAdFailedToReceiveAd(mErrorCode);
							AdsLog.errorLog("Exception: Advertising for failure");
						}
					} catch (Exception e) {
						mErrorCode = ErrorCode.INTERNAL_ERROR;
						notifyAdFailedToReceiveAd(mErrorCode);
						AdsLog.errorLog("Exception" + e.getMessage());
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				}
			}
		}
	}
}
