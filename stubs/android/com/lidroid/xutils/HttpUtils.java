/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not served by any registry): the
 * request and download calls the app makes, run on the platform's background executor over
 * Apache HttpClient, with every callback posted to the main thread.
 */
package com.lidroid.xutils;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class HttpUtils {

	private static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		// The method argument is ignored and every request is sent as a POST, whereas xUtils sends
		// it with the method given.
		final HttpPost request = new HttpPost(url);
		if (params != null) {
			request.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), Consts.UTF_8));
		}
		start(callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try (AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
						CloseableHttpResponse response = client.execute(request)) {
					int code = response.getStatusLine().getStatusCode();
					String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), Consts.UTF_8);
					if (code >= 300) {
						fail(callBack, code, response.getStatusLine().getReasonPhrase());
					} else {
						succeed(callBack, body);
					}
				} catch (IOException e) {
					fail(callBack, 0, String.valueOf(e.getMessage()));
				}
			}
		});
		// The returned handle is a new object with no link to the running task, so the request
		// cannot be cancelled through it, whereas xUtils' handler can cancel its request.
		return new HttpHandler<String>();
	}

	/**
	 * Downloads url into target. With autoResume an existing file is continued by a Range request
	 * (a server that has nothing more answers 416); with autoRename the file takes the name that
	 * the server gives in Content-Disposition.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		start(callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				file.getParentFile().mkdirs();
				long start = autoResume && file.exists() ? file.length() : 0;
				HttpGet get = new HttpGet(url);
				if (start > 0) {
					get.setHeader("Range", "bytes=" + start + "-");
				}
				try (AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
						CloseableHttpResponse response = client.execute(get)) {
					int code = response.getStatusLine().getStatusCode();
					if (code == 416) {
						fail(callBack, code, "maybe the file has downloaded completely");
						return;
					} else if (code >= 300) {
						fail(callBack, code, response.getStatusLine().getReasonPhrase());
						return;
					}
					boolean append = code == 206;
					HttpEntity entity = response.getEntity();
					final long total = (append ? start : 0) + entity.getContentLength();
					long current = append ? start : 0;
					try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(file, append)) {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							final long loaded = current;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, loaded, false);
								}
							});
						}
					}
					Header disposition = response.getFirstHeader("Content-Disposition");
					if (autoRename && disposition != null && disposition.getValue().contains("filename=")) {
						String name = disposition.getValue().replaceAll(".*filename=\"?([^\";]+)\"?.*", "$1");
						File renamed = new File(file.getParentFile(), name);
						if (file.renameTo(renamed)) {
							file = renamed;
						}
					}
					succeed(callBack, file);
				} catch (IOException e) {
					fail(callBack, 0, String.valueOf(e.getMessage()));
				}
			}
		});
		return new HttpHandler<File>();
	}

	private void start(final RequestCallBack<?> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private <T> void succeed(final RequestCallBack<T> callBack, final T result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void fail(final RequestCallBack<?> callBack, final int code, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(new HttpException(code, msg), msg);
			}
		});
	}
}
