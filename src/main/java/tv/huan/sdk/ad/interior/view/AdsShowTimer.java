/*
 * Runnable that, when run, asks an AdManager to dismiss its ad view, holding the manager only
 * weakly so a pending timer does not keep it alive; if the manager is already gone it only logs an
 * error.
 */
package tv.huan.sdk.ad.interior.view;

import java.lang.ref.WeakReference;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.log.AdsLog;

/**
 * 广告显示时间定时器，到时关闭广告View<br/>
 */
public final class AdsShowTimer implements Runnable {

    private WeakReference<AdManager> mAdManagerRef;

    public AdsShowTimer(AdManager adManager) {
        mAdManagerRef = new WeakReference<AdManager>(adManager);
    }

    @Override
    public void run() {
        AdManager adManager = mAdManagerRef.get();
        if (adManager!=null) {
            adManager.dismissAdView();
        } else {
            AdsLog.errorLog("AdManager is null in AdsRefreshtimer.");
        }
    }

}
