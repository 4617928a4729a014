/*
 * Stand-in for xUtils 2's BitmapUtils: display(ImageView, url) fetches the image over Apache
 * HttpClient on the platform's background executor and shows it on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
	}

	/**
	 * Each call fetches the image afresh, with no memory or disk cache, whereas xUtils'
	 * BitmapUtils caches bitmaps.
	 */
	public void display(final ImageView imageView, final String url) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try (AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
						CloseableHttpResponse response = client.execute(new HttpGet(url));
						InputStream in = response.getEntity().getContent()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (IOException | RuntimeException e) {
					LogUtils.e("display " + url + " failed: " + e);
				}
			}
		});
	}
}
