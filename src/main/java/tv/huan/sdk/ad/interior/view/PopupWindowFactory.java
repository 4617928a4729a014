/*
 * Shows an ad image in a full-screen popup over an Activity while downloading the image at a URL.
 * The constructor shows a progress dialog on the calling thread, queues a handler message that
 * builds the popup from a bundled default image, and starts a thread that downloads the URL into
 * bm. A finished download posts REFRESH_ADVIEW, which swaps the bitmap into the popup's ImageView
 * and closes the dialog. Fields bm, iv, dialog, popupWindow and mErrorCode are shared by the
 * handler thread and the download thread, and failures are reported through getmErrorCode().
 */
package tv.huan.sdk.ad.interior.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.InputStream;

import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.network.FlushedInputStream;
import tv.huan.sdk.ad.interior.network.HttpConnection;
import tv.huan.sdk.ad.interior.utils.AdsUtils;

public class PopupWindowFactory {

	private Activity activity = null;

	private PopupWindow popupWindow;

	private ProgressDialog dialog = null;

	private Bitmap bm = null;

	private ImageView iv = null;

	private static final int REFRESH_ADVIEW = 0;

	private static final int DEFAULT_ADVIEW = 1;

	/**
	 * Stays null unless a step fails, then holds INTERNAL_ERROR.
	 */
	private AdRequest.ErrorCode mErrorCode = null; // 广告请求结果

	/**
	 * A Handler made with no arguments binds to the Looper of the thread that constructs this
	 * object, so that thread must have one; all view work from messages runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// DEFAULT_ADVIEW was queued first, so iv is normally already the popup's view and the
			// downloaded bitmap replaces the default image in place.
			case REFRESH_ADVIEW:
				if (iv == null) {
					iv = new ImageView(activity);
				}
				iv.setImageBitmap(bm);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case DEFAULT_ADVIEW:
				showAdsView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 
	 * @param activity
	 *            frontActivity
	 * @param url
	 *            广告地址
	 */
	public PopupWindowFactory(Activity activity, String url) {
		this.activity = activity;
		// Queued rather than called, so the popup is built only after the constructor returns and
		// the Looper handles the message.
		handler.sendEmptyMessage(DEFAULT_ADVIEW);
		// The ShowAdsView constructor runs here on the calling thread and shows the progress
		// dialog before the download thread starts.
		new Thread(new ShowAdsView(url)).start();
	}

	/**
	 * 关掉view
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 显示view
	 */
	public void showAdsView() {
		try {
			StringBuffer sb = new StringBuffer("tv/huan/ad/view/defaultads/");
			sb.append("IMGAE_BUFFER_ADS");
			sb.append(".jpg");
			// Null when the resource is not on the class path; the popup is then shown with an
			// empty ImageView.
			InputStream is = activity.getClassLoader().getResourceAsStream(sb.toString());

			// A fresh ImageView replaces any earlier one, so the popup always wraps the view the
			// refresh message will update.
			iv = new ImageView(activity);
			if (is != null) {
				bm = BitmapFactory.decodeStream(is);
				is.close();
				iv.setImageBitmap(bm);
			}
			// The final true makes the popup focusable so it receives key events.
			popupWindow = new PopupWindow(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			// 拿到window上面view，事实上就是FrameLayout
			ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
			// 设置监听，在dismiss的时候回收图片
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// The bitmap is recycled on dismiss, and activity is cleared only when a
					// bitmap existed.
					if (bm != null) {
						// 回收缓存图片
						bm.recycle();
						activity = null;
					}
				}
			});

			View parentView = null;
			// The popup anchors to the first child of the Activity's content frame.
			if (vg != null) {
				parentView = vg.getChildAt(0);
			}

			if (parentView != null) {
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				// 第一个参数：parent必须是window上面一个view
				popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
				popupWindow.update();
			} else {
				// With no content child to anchor to, no popup is shown; the error code is set and
				// a toast reports the failure.
				mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
				AdsUtils.showToast(activity, "获取图片失败！");
			}
		} catch (Exception e) {
			// Any exception while building the popup records INTERNAL_ERROR and is only logged.
			mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
			AdsLog.errorLog("Exception: " + e.getMessage());
		}
	}

	/**
	 * 取出广告请求结果<br/>
	 * 
	 * @return
	 */
	public AdRequest.ErrorCode getmErrorCode() {
		return mErrorCode;
	}

	final class ShowAdsView implements Runnable {

		private String url = null;

		public ShowAdsView(String url) {
			this.url = url;
			dialog = new ProgressDialog(activity);
			dialog.setCancelable(true);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back while the popup is showing dismisses the popup; returning false lets
					// the cancelable dialog handle Back and close as well.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					return false;
				}
			});
			dialog.setTitle("图片加载");
			dialog.setMessage("视图正在加载中.......");
			dialog.show();
		}

		@Override
		public void run() {
			// With a null url nothing is downloaded and the progress dialog stays until it is
			// cancelled.
			if (url != null) {
				try {
					InputStream in = HttpConnection.getInputStream(url);
					// A null stream posts no message, so the default image stays and the dialog
					// stays open.
					if (in != null) {
						bm = BitmapFactory.decodeStream(new FlushedInputStream(in));
						in.close();
						// bm is written on this worker thread before the message hands it to the
						// handler's thread.
						handler.sendEmptyMessage(REFRESH_ADVIEW);
					}
				} catch (Exception e) {
					// On failure the progress dialog is closed and INTERNAL_ERROR recorded; the
					// default image stays in the popup.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
					AdsLog.errorLog("Exception: " + e.getMessage());
				}
			}
		}
	}
}
