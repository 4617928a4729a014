/*
 * Runs an HTTP GET or POST on a background thread and hands the response text to a Callback. doGet
 * and doPost both go through connect, which checks connectivity and then starts an AsyncTask that
 * calls getResult off the main thread and delivers its result on the main thread.
 */
package com.lorvirel.edu.student.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.lorvirel.edu.student.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 异步请求类.
 * 
 */
public class AsyncTaskUtil {

	/**
	 * 异步请求结果接口</br>
	 * 用于异步请求结果返回.
	 * 
	 */

	public static interface Callback {
		/**
		 * 请求结果回调</br>
		 * 用于结果返回.
		 * 
		 * @param result
		 *            : 请求结果
		 */
		void postResult(String result);
	}

	/**
	 * get异步请求
	 */
	public static void doGet(Context mContext, String url, Bundle params,
			Callback callback) {
		connect(mContext, false, url, params, callback);
	}

	/**
	 * post异步请求
	 */
	public static void doPost(Context mContext, String url, Bundle params,
			Callback callback) {
		connect(mContext, true, url, params, callback);
	}

	/**
	 * 有网时发起异步请求, 无网时提示
	 */
	private static void connect(final Context mContext, final boolean isPost,
			final String url, Bundle params, final Callback callback) {
		// With no network a toast is shown and the callback is never called, so postResult does
		// not always arrive.
		if (!GlobalMethod.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext,
					mContext.getString(R.string.network_failture_prompt),
					Toast.LENGTH_SHORT).show();
			return;
		}

		new AsyncTask<Bundle, Integer, String>() {

			@Override
			protected String doInBackground(Bundle... params) {
				String str_result = null;
				// Any exception is printed and swallowed, leaving str_result null, so postResult
				// then receives null.
				try {
					// execute wraps the single Bundle in a one-element array, so a null Bundle
					// arrives here as params[0] == null.
					str_result = getResult(mContext, isPost, url,
							params == null ? null : params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return str_result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (callback != null) {
					callback.postResult(result);
				}
			}

		}.execute(params);
	}

	private static String getResult(Context mContext, boolean isPost,
			String url, Bundle param) throws Exception {
		String result = null;
		if (isPost) {
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			if (param != null) {
				// Each key becomes one pair, and values are read with getString, so an entry
				// stored as another type gives a null value.
				Iterator<String> ite = param.keySet().iterator();
				while (ite.hasNext()) {
					String key = ite.next();
					list.add(new BasicNameValuePair(key, param.getString(key)));
				}
			}
			result = HttpUtil.doPost(mContext, url, list);
		} else {
			result = HttpUtil.doGet(mContext, url, param);
		}
		return result;
	}
}
