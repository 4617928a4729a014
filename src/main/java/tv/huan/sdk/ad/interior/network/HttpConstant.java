package tv.huan.sdk.ad.interior.network;

/**
 * This program is Constants
 * 
 */
public class HttpConstant {

    /**
     * Base address of the ad log endpoint.
     */
    public static final String mAdsUrl = "http://ads.adplatform.example/a.gif";

}
