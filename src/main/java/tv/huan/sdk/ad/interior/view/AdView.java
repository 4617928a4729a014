/*
 * Hosts an ad in a RelativeLayout and owns the AdManager built from the ad type, the host Activity
 * and, when both are given, two slot IDs. The context passed in must be an Activity. The first
 * layout pass sends exactly one ad request: outside pattern mode it loads the config first and
 * sends only if that succeeds; in pattern mode it sends only when the manager's getSc() is
 * non-null. With a null ad type no manager is created and request and text-size calls do nothing.
 */
package tv.huan.sdk.ad.interior.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.javabean.AdType;

/**
 * 顶层广告View<br/>
 */
public class AdView extends RelativeLayout {

    public static Object mylock = new Object();

    /**
     * 0 until the first onLayout, then 1, so the request is sent once per instance even though
     * layout runs many times.
     */
    private int layoutDone = 0;

    /**
     * Weak so this view does not keep the Activity alive; it is read only while initView builds
     * the manager.
     */
    private WeakReference<Activity> mActivityRef = null;

    private AdManager adManager = null;

    /**
     * 构造广告View
     * 
     * @param context
     *            上下文
     * @param aAdType
     *            广告样式
     */
    public AdView(Context context, AdType aAdType) {
        super(context);
        // The cast throws ClassCastException when the context is not an Activity.
        mActivityRef = new WeakReference<Activity>((Activity) context);
        initView(aAdType, null, null);
    }

    /**
     * 构造广告View
     * 
     * @param context
     *            上下文
     * @param aAdType
     *            广告样式
     * @param adsTypeId720
     *            720广告位ID
     * @param adsTypeId1080
     *            1080广告位ID
     */
    public AdView(Context context, AdType aAdType, String adsTypeId720, String adsTypeId1080) {
        super(context);
        mActivityRef = new WeakReference<Activity>((Activity) context);
        initView(aAdType, adsTypeId720, adsTypeId1080);
    }

    /**
     * 初始化广告View<br/>
     * 
     * @param aAdType
     */
    private final void initView(AdType aAdType, String adsTypeId720, String adsTypeId1080) {
        if (aAdType != null) {
            // The ID-taking AdManager constructor is used only when both IDs are non-null; one
            // null ID falls back to the two-argument form.
            if (adsTypeId720 == null || adsTypeId1080 == null) {
                adManager = new AdManager(aAdType, mActivityRef.get());
            } else {
                adManager = new AdManager(aAdType, mActivityRef.get(), adsTypeId720, adsTypeId1080);
            }

            // Focusability is set only when a manager was built.
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutDone == 0) {
            layoutDone = 1;
            Log.e("onLayout", "onLayout function is running");
            // Called after super.onLayout, so the view has its size when the request is made.
            sendRequestAds();
        }
    }

    /**
     * 发送广告请求<br/>
     */
    private void sendRequestAds() {
        if (adManager != null) {
            // The two request paths differ only in their precondition: loaded config versus a
            // non-null getSc().
            if (!AdManager.isPattern()) {
                if (adManager.onLoadConfig()) {
                    adManager.sendRequest(new AdRequest(), AdView.this);
                }
            } else {
                if (adManager.getSc() != null) {
                    adManager.sendRequest(new AdRequest(), AdView.this);
                }
            }
        }

    }

    /**
     * 设置广告文字大小<br/>
     * 
     * @param textSize
     *            文字大小
     */
    public void setAdsTextSize(float textSize) {
        if (this.adManager != null) {
            this.adManager.setAdsTextSize(textSize);
        }
    }
}
