package tv.huan.sdk.ad.interior.dataprocessing;

import tv.huan.sdk.ad.interior.view.AdView;

/**
 * Callback from an AdView to its owner about request failures and view switching.
 */
public  interface AdViewListener {
	/**
	 * 广告View不能进行网络请求或者网络请求错误时被调用
	 * @param adView
	 */
	public void onConnectFailed(AdView adView);
	/**
	 * 顶层view切换到新的广告请求去调用
	 * @param adView
	 */
	void  onAdViewSwitchedAd(AdView adView);

	/**
	 * a lower level ad view removes itself when new request applied
	 * @param adView
	 */
	void removeView(AdView adView);
}
