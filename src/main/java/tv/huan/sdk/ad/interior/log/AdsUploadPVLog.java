/*
 * Sends a page-view log request in the background. The Builder's URL gets a fixed suffix and a
 * page id, and then a new thread starts. While holding AdView.mylock, that thread fetches the
 * URL's cookies through HttpConnection and stores them with AdsUtils.setCookie. Any exception is
 * logged and reported to the AdManager as an INTERNAL_ERROR failure.
 */
package tv.huan.sdk.ad.interior.log;

import android.app.Activity;

import java.util.List;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.network.HttpConnection;
import tv.huan.sdk.ad.interior.utils.AdsUtils;
import tv.huan.sdk.ad.interior.view.AdView;

/**
 * pv日志上传处理
 * 
 */
public final class AdsUploadPVLog {

	private AdManager adManager = null;
	private String mRequestString = null;
	/**
	 * Set only in the failure path, just before the manager is notified.
	 */
	private AdRequest.ErrorCode mErrorCode;

	private AdsUploadPVLog(Builder builder) {
		adManager = builder.adm;
		if (createRequestString(builder)) {
			new Thread(new Connection()).start();
		}

	}

	private Boolean createRequestString(Builder builder) {

		Boolean b;

		if (builder.pvurl == null) {
			b = false;

		} else {
			StringBuffer sb = new StringBuffer(builder.pvurl);
			// Unlike the click log, an empty d= segment comes before r=, so a pvurl of "U" with a
			// page id of "P" gives "U^$mz^d=^r=P".
			sb.append("^$mz^d=");// 数据段
			sb.append("^r=");// r
			sb.append(AdsUtils.getAppPageID(adManager)); // url
			mRequestString = sb.toString();
			b = true;
		}

		return b;
	}

	/**
	 * 构建器
	 */
	public static class Builder {

		private String pvurl = null;
		private AdManager adm = null;

		public Builder(String url, AdManager adm) {
			this.pvurl = url;// Add to RequestUrl
			this.adm = adm;

		}

		public AdsUploadPVLog build() {
			return new AdsUploadPVLog(this);
		}
	}

	class Connection implements Runnable {

		public void run() {

			synchronized (AdView.mylock) {
				try {

					Activity mActivity = adManager.getActivity();
					if (mActivity != null) {
						List<String> cookie = HttpConnection.getUrlCookie(mActivity, mRequestString);
						// Runs only after the fetch returns; an exception from either call skips
						// the rest and goes to the failure path.
						AdsUtils.setCookie(mActivity, cookie, mRequestString);

					}

				} catch (Exception e) {
					// Error!
					AdsLog.errorLog("IOException " + e.getMessage());
					mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
					// The failure callback runs on this background thread while mylock is still
					// held.
					adManager.notifyAdFailedToReceiveAd(mErrorCode);// 调用执行失败的回调
				}
			}
		}

	}

}
