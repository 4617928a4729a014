/*
 * Checked exception that carries an HTTP status code, and logs that code when the exception is
 * created.
 */
package tv.huan.sdk.ad.interior.error;

import android.util.Log;

/**
 * 请求广告异常
 */
public class RequestException extends Exception {

	private final int statusCode;

	public RequestException(int statusCode) {
		Log.i("mts http code", "---" + statusCode);

		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
