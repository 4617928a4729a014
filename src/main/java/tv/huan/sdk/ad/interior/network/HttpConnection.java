/*
 * Performs plain HTTP GET requests, all sharing one set of Accept headers and ten-second connect
 * and read timeouts. getInputStreamFromUrl builds the ad request URL from the configured server
 * path and the AdManager's request settings. It adds any stored cookie and the user agent, then
 * returns the body as one string. getInputStream hands back the gzip-unwrapped body stream,
 * getUrlCookie returns a reply's Set-Cookie values, and getOnclickUrlLog only reports whether a
 * URL answered 200. The methods are static, share no state and surface failures as the declared
 * exceptions.
 */
package tv.huan.sdk.ad.interior.network;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.utils.AdsUtils;

public class HttpConnection {

    /**
     * Sends the ad request to the server and returns the response body
     * 
     * @param activity
     * @param mAdManager
     * @param adsTask
     * @return the response body, or null if no server path is set or the task was cancelled
     * @throws IOException
     */
    public static String getInputStreamFromUrl(
            Activity activity,
            AdManager mAdManager,
            AsyncTask<AdRequest, String, String> adsTask) throws MalformedURLException, IOException,
    UnknownHostException, SocketTimeoutException
    {
        // Collects the body; it stays empty when the reply is not 200, so that case returns an
        // empty string rather than null.
        StringBuilder xml_code = new StringBuilder();
        String serverPath = AdsUtils.getAdsServerPath(activity);

        // Without a configured server path no connection is made and null is returned, which the
        // caller cannot tell apart from a cancelled request.
        if (serverPath == null || "".equals(serverPath)) {
            return null;
        }else{
            // Parameters are joined with ^ rather than &: path P, request type 1, id 155, app A,
            // c1 X and c2 Y give P?ao=1^l=155^app=A^c1=X^c2=Y, with values appended as they are
            // and not URL-encoded.
            StringBuilder httpUrl = new StringBuilder();
            httpUrl.append(serverPath);
            httpUrl.append("?ao=");
            httpUrl.append(mAdManager.getSc().getRequestType());
            httpUrl.append("^l=");
            // Exactly 720 selects the 720 type id; any other height, say 1080 or 768, selects the
            // 1080 id, and either one falls back to the ad type's own id when it is null.
            if(mAdManager.getScreenHeight()==720){
                if(mAdManager.getAds_TypeId720()!=null){
                    httpUrl.append(mAdManager.getAds_TypeId720());
                }else{
                    httpUrl.append(mAdManager.getmAdType().getADS_TYPE_ID());
                }
            }else{
                if(mAdManager.getAds_TypeId1080()!=null){
                    httpUrl.append(mAdManager.getAds_TypeId1080());
                }else{
                    httpUrl.append(mAdManager.getmAdType().getADS_TYPE_ID());
                }
            }
            httpUrl.append("^app=");
            httpUrl.append(mAdManager.getSc().getAppid());
            httpUrl.append("^c1=");
            httpUrl.append(mAdManager.getSc().getC1());
            httpUrl.append("^c2=");
            httpUrl.append(mAdManager.getSc().getC2());

            // A malformed assembled string throws MalformedURLException here, before any
            // connection is opened.
            URL url = new URL(httpUrl.toString());
            // The authority, host plus port if one is given, is the key passed to
            // AdsUtils.getCookie.
            String cookieStr = AdsUtils.getCookie(activity, url.getAuthority());
            HttpURLConnection httpConnection =
                    (HttpURLConnection)url.openConnection();
            // Because gzip is requested explicitly, the body may arrive compressed and is
            // unwrapped below according to Content-Encoding.
            httpConnection.addRequestProperty("Accept-Encoding", "gzip");
            httpConnection.addRequestProperty("Accept", "application/xml,application/xhtml");
            httpConnection.addRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
            httpConnection.addRequestProperty("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
            // No body is sent, so output stays off and the request goes out as a GET.
            httpConnection.setDoOutput(false);
            httpConnection.setDoInput(true);
            httpConnection.setUseCaches(false);
            // Connect and read each time out after 10 * 1000 ms = 10 s, raising
            // SocketTimeoutException.
            httpConnection.setConnectTimeout(10 * 1000);
            httpConnection.setReadTimeout(10 * 1000);
            httpConnection.setRequestMethod("GET");

            if (cookieStr != null)
            {
                httpConnection.setRequestProperty("Cookie", cookieStr);
            }
            httpConnection.addRequestProperty("User-Agent", AdsUtils.getUserAgentString(activity.getBaseContext()));
            // Host lookup and connect failures surface here as UnknownHostException or
            // SocketTimeoutException and propagate to the caller.
            httpConnection.connect();
            int response=httpConnection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                BufferedReader responseBuffer = null;
                // Any Content-Encoding value containing gzip in any letter case, such as "GZIP" or
                // "x-gzip", is treated as gzip.
                if (httpConnection.getHeaderField("Content-Encoding") != null
                        && httpConnection.getHeaderField("Content-Encoding").length() > 0
                        && httpConnection.getHeaderField("Content-Encoding").toLowerCase().contains("gzip")) {
                    InputStream is = new BufferedInputStream(new GZIPInputStream(httpConnection.getInputStream()));
                    // Both branches decode the body as UTF-8, whatever charset the server names.
                    responseBuffer = new BufferedReader(new InputStreamReader(is, "utf-8"));
                } else {
                    InputStream is = new BufferedInputStream(httpConnection.getInputStream());
                    responseBuffer = new BufferedReader(new InputStreamReader(is, "utf-8"));
                }

                String line = null;
                // readLine drops line terminators, so lines are joined without separators: "a\nb"
                // becomes "ab". Cancellation is checked once per line.
                while((line = responseBuffer.readLine()) != null)
                {
                    if (adsTask.isCancelled() == true) {
                        break;
                    }
                    xml_code.append(line);
                }
            }

            // A cancel during or after reading discards the partial body and returns null.
            if (adsTask.isCancelled() == true) {
                return null;
            }

            return xml_code.toString();
        }
    }

    /**
     * Uses the same headers and timeouts but sends no cookie or user agent. Returns the body
     * stream, unwrapped if gzip, or null on any non-200 reply; the caller must close it.
     */
    public static InputStream getInputStream(String httpUrl) throws MalformedURLException,
    IOException, SocketTimeoutException, Exception
    {

        URL url = new URL(httpUrl);
        HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
        httpConnection.addRequestProperty("Accept-Encoding", "gzip");
        httpConnection.addRequestProperty("Accept", "application/xml,application/xhtml");
        httpConnection.addRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
        httpConnection.addRequestProperty("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
        httpConnection.setDoOutput(false);
        httpConnection.setDoInput(true);
        httpConnection.setUseCaches(false);
        httpConnection.setConnectTimeout(10 * 1000);
        httpConnection.setReadTimeout(10 * 1000);
        httpConnection.setRequestMethod("GET");

        // 连接接服务器
        httpConnection.connect();
        InputStream inputStream = null;
		int response=httpConnection.getResponseCode();
		if (response == HttpURLConnection.HTTP_OK) {
			if (httpConnection.getHeaderField("Content-Encoding") != null
					&& httpConnection.getHeaderField("Content-Encoding")
							.length() > 0
					&& httpConnection.getHeaderField("Content-Encoding")
							.toLowerCase().contains("gzip")) {
                // gzip 压缩方法
                inputStream = new GZIPInputStream(httpConnection.getInputStream());
            } else {
                // 非gzip 压缩方法
				inputStream = httpConnection.getInputStream();
			}
        }
        return inputStream;
    }

    /**
     * Sends a GET with cookie and user agent and returns the reply's Set-Cookie values, or null on
     * a non-200 reply or when neither header key is present. getResponseCode opens the connection
     * itself, so no explicit connect is needed.
     */
    public static List<String> getUrlCookie(Activity activity, String httpUrl) throws MalformedURLException,
    IOException, SocketTimeoutException
    {

        URL url = new URL(httpUrl);
        HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
        httpConnection.addRequestProperty("Accept-Encoding", "gzip");
        httpConnection.addRequestProperty("Accept", "application/xml,application/xhtml");
        httpConnection.addRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
        httpConnection.addRequestProperty("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");

        httpConnection.setConnectTimeout(10 * 1000);
        httpConnection.setReadTimeout(10 * 1000);
        httpConnection.setRequestMethod("GET");

        String cookieStr = AdsUtils.getCookie(activity, url.getAuthority());
        if (cookieStr != null)
        {
            httpConnection.setRequestProperty("Cookie", cookieStr);
        }

        httpConnection.addRequestProperty("User-Agent", AdsUtils.getUserAgentString(activity.getBaseContext()));

        // 连接接服务器
        if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
            AdsLog.debugLog("ads pvlog!");
            Map<String, List<String>> header = httpConnection.getHeaderFields();
            // The exact-case key is tried first and then the lower-case one, since the header map
            // may hold the name in either form.
            if (header.containsKey("Set-Cookie"))
            {
                return header.get("Set-Cookie");
            }
            else
            {
                return header.get("set-cookie");
            }
        }
        return null;
    }

    /**
     * Requests a click-log URL with cookie and user agent; the result is true only for a 200
     * reply, and the body is never read.
     */
    public static Boolean getOnclickUrlLog(String httpUrl, Activity activity) throws MalformedURLException,
    IOException, SocketTimeoutException
    {
        URL url = new URL(httpUrl);
        HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
        httpConnection.addRequestProperty("Accept-Encoding", "gzip");
        httpConnection.addRequestProperty("Accept", "application/xml,application/xhtml");
        httpConnection.addRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
        httpConnection.addRequestProperty("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");

        httpConnection.setConnectTimeout(10 * 1000);
        httpConnection.setReadTimeout(10 * 1000);
        httpConnection.setRequestMethod("GET");

        String cookieStr = AdsUtils.getCookie(activity, url.getAuthority());
        if (cookieStr != null)
        {
            httpConnection.setRequestProperty("Cookie", cookieStr);
        }

        httpConnection.addRequestProperty("User-Agent", AdsUtils.getUserAgentString(activity.getBaseContext()));

        // 连接接服务器
        if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
            AdsLog.debugLog("onclick");
            return true;
        }
        return false;
    }
}
