/*
 * Sends a click log request in the background. The Builder takes a base URL and an AdManager, and
 * build() creates the instance at once. The constructor appends a page id to the URL and then
 * starts a new thread. That thread holds AdView.mylock while it calls
 * HttpConnection.getOnclickUrlLog, so it runs in turn with any other code that locks the same
 * object. Failures are only logged.
 */
package tv.huan.sdk.ad.interior.log;

import android.app.Activity;

import java.io.IOException;
import java.net.MalformedURLException;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.network.HttpConnection;
import tv.huan.sdk.ad.interior.utils.AdsUtils;
import tv.huan.sdk.ad.interior.view.AdView;

/**
 * 点击日志上传处理
 * 
 */
public final class AdsUploadClickLog {

	/**
	 * The manager of this upload's Builder.
	 */
	private AdManager adManager = null;
	private String mRequestString = null;

	private AdsUploadClickLog(Builder builder) {
		adManager = builder.adm;
		// A null URL returns false, so no thread starts and the object does nothing.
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
			// A pvurl of "U" with a page id of "P" gives the request string "U^$mz^r=P".
			sb.append("^$mz^r=");
			sb.append(AdsUtils.getAppPageID(adManager));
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

		public AdsUploadClickLog build() {
			return new AdsUploadClickLog(this);
		}
	}

	class Connection implements Runnable {

		public void run() {

			synchronized (AdView.mylock) {
				try {

					// Skips the request when the manager no longer has an Activity.
					Activity mActivity = adManager.getActivity();
					if (mActivity != null){
						HttpConnection.getOnclickUrlLog(mRequestString, mActivity);
					}

				} catch (MalformedURLException e) {
					// Error!
					AdsLog.errorLog("MalformedURLException " + e.getMessage());
				} catch (IOException e) {
					// Error!
					AdsLog.errorLog("IOException " + e.getMessage());
				}
			}
		}

	}

}
