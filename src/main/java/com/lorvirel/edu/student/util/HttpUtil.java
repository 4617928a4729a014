/*
 * Runs blocking HTTP GET and POST requests and returns the answer body as a UTF-8 string. doGet
 * appends its parameters to the URL, sends the request through execute and stores the body in
 * HistoryJsonProvider. When the request throws an IOException, doGet returns the stored body
 * instead. doPost also goes through execute but neither stores nor falls back.
 */
package com.lorvirel.edu.student.util;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;

import com.lorvirel.edu.student.provider.HistoryJsonProvider;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步HTTP请求. GET answers are kept in HistoryJsonProvider under their full request URL, so a
 * request that fails answers the body that the same URL gave last time.
 */
public class HttpUtil {

	public static String doGet(Context context, String url, Bundle params) throws IOException {
		String requestUrl = url;
		if (params != null && !params.isEmpty()) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			for (String key : params.keySet()) {
				list.add(new BasicNameValuePair(key, params.getString(key)));
			}
			// Parameters join with "&" when the URL already has a query, else with "?". For
			// example, "/a?x=1" with p=2 becomes "/a?x=1&p=2", and this full string is also the
			// store's key.
			requestUrl += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(list, "UTF-8");
		}
		HistoryJsonProvider provider = new HistoryJsonProvider(context);
		try {
			String result = execute(new HttpGet(requestUrl));
			// When updateHistoryJson returns 0, the body is inserted instead, so a URL seen for
			// the first time is still stored.
			if (provider.updateHistoryJson(requestUrl, result) == 0) {
				provider.insertHistoryJson(requestUrl, result);
			}
			return result;
		} catch (IOException e) {
			// A status of 300 or more also lands here, since HttpResponseException is an
			// IOException. The original exception reaches the caller only when nothing is stored
			// for this URL.
			String kept = provider.getHistoryJsonStrByRequestUrl(requestUrl);
			if (kept == null) {
				throw e;
			}
			return kept;
		}
	}

	public static String doPost(Context context, String url, List<NameValuePair> params) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return execute(post);
	}

	/** The body of a 2xx answer; any other status throws. */
	private static String execute(HttpUriRequest request) throws IOException {
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		try {
			return client.execute(request, new ResponseHandler<String>() {
				@Override
				public String handleResponse(HttpResponse response) throws IOException {
					int status = response.getStatusLine().getStatusCode();
					// Any status of 300 or more throws with its code and reason phrase. A lower
					// status returns the body, or null when the answer has no entity.
					if (status >= 300) {
						throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
					}
					return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			});
		} finally {
			client.close();
		}
	}
}
