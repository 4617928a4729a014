/*
 * Fetches an ad response for an AdManager on a background thread and reports the outcome back to
 * it. doInBackground asks HttpConnection for the response body and records an AdRequest.ErrorCode
 * instead of throwing when the request fails. onPostExecute then runs on the UI thread. If the
 * manager's activity is still open and is the root, it parses the body, stores the result on the
 * manager and calls notifyAdReceived; otherwise, when no body or an error code is present, it
 * calls notifyAdFailedToReceiveAd. The manager reference is dropped after reporting or on
 * cancellation.
 */
package tv.huan.sdk.ad.interior.network;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.utils.AdsUtils;

/**
 * This program is a {AsyncTask} to connect the ad server.
 * 
 */
public class AdServerConnectionTask extends AsyncTask<AdRequest, String, String> {
    /**
     * A reference of AdManager class
     */
    private AdManager mAdManager;

    /**
     * Stays null while no failure is known; doInBackground sets it on the worker thread and
     * onPostExecute reads it afterwards, because AsyncTask runs the two in that order.
     */
    private AdRequest.ErrorCode mErrorCode;

    String mSampleResponse = "{\"response\": {\"result\": \"200\",\"errorInfo\": \"成功\",\"data\": {\"class\": \"N\",\"width\": \"1280\",\"pid\": \"SAMPLE-SDK-PID\",\"height\": \"720\",\"interval\": \"0\",\"showTime\": \"5\",\"location\": \"-1\",\"content\": [{\"src\": \"http://192.168.80.142:8080/videoweb/a.jpg\",\"type\": \"I\",\"position\": \"\",\"ldptype\": \"\",\"ldp\": {\"URL\": \"\",\"ViewType\": \"\",\"APPID\": \"\",\"TBDAPPID\": \"\",\"Package\": \"\",\"Activity\": \"\"},\"length\": \"5\",\"clickm\":\"\",\"pvm\": \"http: //stats.adserver-test.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\",\"pvtpm\": \"http: //v.tracking.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\"},{\"src\": \"http://192.168.80.142:8080/videoweb/b.jpg\",\"type\": \"I\",\"position\": \"\",\"ldptype\": \"\",\"ldp\": {\"URL\": \"\",\"ViewType\": \"\",\"APPID\": \"\",\"TBDAPPID\": \"\",\"Package\": \"\",\"Activity\": \"\"},\"length\": \"5\",\"clickm\":\"\",\"pvm\": \"http: //stats.adserver-test.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\",\"pvtpm\": \"http: //v.tracking.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\"},{\"src\": \"http://192.168.80.142:8080/videoweb/c.jpg\",\"type\": \"I\",\"position\": \"\",\"ldptype\": \"\",\"ldp\": {\"URL\": \"\",\"ViewType\": \"\",\"APPID\": \"\",\"TBDAPPID\": \"\",\"Package\": \"\",\"Activity\": \"\"},\"length\": \"5\",\"clickm\":\"\",\"pvm\": \"http: //stats.adserver-test.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\",\"pvtpm\": \"http: //v.tracking.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\"},{\"src\": \"http://192.168.80.142:8080/videoweb/d.jpg\",\"type\": \"I\",\"position\": \"\",\"ldptype\": \"\",\"ldp\": {\"URL\": \"\",\"ViewType\": \"\",\"APPID\": \"\",\"TBDAPPID\": \"\",\"Package\": \"\",\"Activity\": \"\"},\"length\": \"5\",\"clickm\":\"\",\"pvm\": \"http: //stats.adserver-test.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\",\"pvtpm\": \"http: //v.tracking.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\"}]}}}";

    /**
     * Constructor
     * 
     * @param adManager
     *            AdManager object.
     */
    public AdServerConnectionTask(AdManager adManager) {
        super();
        this.mAdManager = adManager;
        this.mErrorCode = null;
    }

    @Override
    protected String doInBackground(AdRequest... params) {
        String adsXML = null;

        // With no activity there is no context for the server path, cookies or user agent, so no
        // request is made and adsXML stays null.
        Activity activity = mAdManager.getActivity();
        if (activity == null) {
            AdsLog.errorLog("doInBackgroud activity is null.");
            mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
        }
        else
        {
            try
            {
                // Returns null without throwing when no server path is configured or the task was
                // cancelled; mErrorCode then stays null, and onPostExecute reports a failure with
                // a null code.
                adsXML = HttpConnection.getInputStreamFromUrl(activity, mAdManager, this);
            } catch (MalformedURLException e) {
                mErrorCode = AdRequest.ErrorCode.INVALID_REQUEST;
                AdsLog.errorLog("MalformedURLException " + e.getMessage());
            } catch (UnknownHostException e) {
                mErrorCode = AdRequest.ErrorCode.NO_ADSERVICE;
                AdsLog.errorLog("UnknownHostException " + e.getMessage());
            } catch (SocketTimeoutException e) {
                mErrorCode = AdRequest.ErrorCode.NETWORK_ERROR;
                AdsLog.errorLog("SocketTimeoutException " + e.getMessage());
            } catch (IOException e) {
                mErrorCode = AdRequest.ErrorCode.NETWORK_ERROR;
                AdsLog.errorLog("IOException " + e.getMessage());
            }catch (Exception e) {
                mErrorCode = AdRequest.ErrorCode.NETWORK_ERROR;
                AdsLog.errorLog("Exception " + e.getClass().getName()+":"+e.getMessage());
            }
        }
        return adsXML;
    }

    @Override
    protected void onPostExecute(String adsXML) {
        Activity activity = mAdManager.getActivity();
        if (activity == null) {
            AdsLog.errorLog("doInBackgroud activity is null.");
            mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
        }
        else if ((activity.isFinishing() == true) || (AdsUtils.isRootActivity(activity) == false)) {
            AdsLog.errorLog("Send request was forced to stop advertising!");
        }
        else
        {
            // A non-200 reply gives an empty string, not null, so it still reaches the parse step;
            // only a recorded error or a null body takes the failure branch.
            if (mErrorCode == null && adsXML != null) {
                if (fillAdsResponseInformation(adsXML)) {
                    mAdManager.notifyAdReceived();
                }else{
                    mErrorCode = AdRequest.ErrorCode.XMLPULL_ERROR;
                    mAdManager.notifyAdFailedToReceiveAd(mErrorCode);
                    AdsLog.errorLog("No correspondence advertising id advertising!");
                }
                mAdManager = null;
            } else {
                AdsLog.errorLog("onPostExecute failed");
                mAdManager.notifyAdFailedToReceiveAd(mErrorCode);
                mAdManager = null;
            }
        }
    }

    @Override
    protected void onCancelled() {
        AdsLog.infoLog("Cancel AsyncTask in AdServerConnectionTask.");
        // AsyncTask calls this instead of onPostExecute after a cancel, so the manager gets no
        // callback from this task.
        mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
        mAdManager = null;
    }

    /**
     * Parsing the retrieved information from the server
     * 
     * @param adsXML
     */
    private Boolean fillAdsResponseInformation(String adsXML) {
        Boolean bl = false;
        AdsInformation adInfo = AdsUtils.parseXML(adsXML);
        // Accepts a parse result only if it exists, is not flagged as an error, and has a resource
        // path or a resource type of "T" in any case; for example type "t" with no path passes,
        // and the file name is then taken from a null path.
        if (adInfo != null && adInfo.getErrorType() == false &&
                (adInfo.getAdsPath() != null || adInfo.getAdsResourceType().equalsIgnoreCase("T"))) {
            String pathName = adInfo.getAdsPath();
            adInfo.setAdsFileName(AdsUtils.lastPathComponent(pathName));
            // The info is stored before true is returned, so it is already on the manager when
            // onPostExecute calls notifyAdReceived.
            mAdManager.setmAdsInformation(adInfo);
            bl = true;
        }
        return bl;
    }
}
