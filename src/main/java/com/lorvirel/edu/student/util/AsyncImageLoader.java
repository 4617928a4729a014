/*
 * Loads images from HTTP URLs into ImageViews through two cache levels: a map of soft references
 * in memory and PNG files in a subdirectory of the app's private files directory. A load call
 * checks memory, then disk, via getCacheBitmap, which also sets any bitmap it finds on the view.
 * On a miss it queues a task on a three-thread pool; the task downloads with downloadBitmap,
 * passes the result to a Handler on the calling thread, and then caches it. Each soft reference is
 * registered with a shared ReferenceQueue, so cleanCache can drop entries the collector has
 * cleared before every insert. A separate directory holds screen images that are downloaded, saved
 * and later decoded in bulk without touching the memory cache.
 */
package com.lorvirel.edu.student.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.lorvirel.edu.student.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * One process-wide instance obtained through getInstance, so the pool, the map and the queue are
 * shared by every caller.
 */
public class AsyncImageLoader {

	private ExecutorService	executorService; // 线程池
	private Map<String, ImageRef> imageCache; // 实现了软应用的map
	private ReferenceQueue<ImageRef> q;// 队列, 引用队列在检测到适当的可到达性更改后将已注册的引用对象添加到该队列中
	/**
	 * Limit in bytes on the total size of the image directory, checked before each save.
	 */
	private long maxFileSize;
	/**
	 * Context from the first getInstance call; used only to reach the application's files
	 * directory.
	 */
	private Context mContext;
	private static String TAG = AsyncImageLoader.class.getSimpleName();
	private static AsyncImageLoader asyncImageLoader = null;

	/**
	 * Double-checked creation under the class lock; the context passed by any later call is
	 * ignored.
	 */
	public static AsyncImageLoader getInstance(Context context) {
		if(asyncImageLoader == null){
			synchronized (AsyncImageLoader.class) {
				if(asyncImageLoader == null){
					asyncImageLoader = new AsyncImageLoader(context);
				}
			}
		}		
		return asyncImageLoader;
	}		
	/**
	 * ImageLoader构造方法
	 */
	private AsyncImageLoader(Context context) {
		this.mContext = context;
		// At most three downloads run at once; further tasks wait in the pool's queue.
		executorService = Executors.newFixedThreadPool(3);
		// 100 × 1024² = 104,857,600 bytes.
		maxFileSize = (long) (100 * Math.pow(1024, 2)); // 100m
		// Wrapped because pool threads insert and clear entries while the calling thread reads.
		imageCache = Collections.synchronizedMap(new HashMap<String, ImageRef>());
		q = new ReferenceQueue<ImageRef>();
	}

	/**
	 * Grows the view from 10% to full size around its centre; fillAfter keeps the final scale once
	 * the animation ends.
	 */
	private static Animation getImgShowAnimation(long animationDuration) {
		ScaleAnimation imgShowAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f,
				1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
		imgShowAnimation.setDuration(animationDuration);
		imgShowAnimation.setFillAfter(true);
		return imgShowAnimation;
	}

	/**
	 * 加入缓存
	 * 
	 * @param bitmap
	 * @param url
	 */
	private void cacheImage(Bitmap bitmap, String url) {
		// Draining the queue first removes entries whose bitmaps were already collected, so the
		// map keeps no dead keys.
		cleanCache();
		// A null bitmap from a failed download still creates an entry; getCacheBitmap later finds
		// it empty and removes it.
		ImageRef ref = new ImageRef(url, bitmap, q);
		imageCache.put(url, ref);
		saveBmpToSd(bitmap, url);
	}

	/**
	 * 清除缓存
	 */
	private void cleanCache() {
		ImageRef ref = null;
		// poll never blocks; it returns null once no cleared references are waiting, which ends
		// the loop.
		while ((ref = (ImageRef) q.poll()) != null) {
			Log.e(TAG, "cleanCache--ref.url " + ref.key);
			imageCache.remove(ref.key);
		}
	}
	
	
	/**
	 * Unlike cleanCache, this empties the whole memory map and then requests a collection so the
	 * now unreachable bitmaps can be reclaimed; files on disk are kept.
	 */
	public void clearCache() {
		cleanCache();
		imageCache.clear();
		System.gc();
		System.runFinalization();
	}

	// 删除本地照片缓存
	public void deleteImages() {
		// 1.取得缓存目录路径
		String path = getDirectory();
		File afile = new File(path);
		// 2.打开文件目录，并取得该目录下的所有文件的File对象数组
		File[] file = afile.listFiles();
		// 3.for循环遍历并删除文件
		if (file.length > 0) {
			for (int i = 0; i < file.length; i++) {
				// File.delete returns false rather than throwing when it cannot delete, and that
				// result is ignored.
				file[i].delete();
			}
		}
	}

	// 从网络中根据url获取图片
	public Bitmap loadDrawable(final String imageUrl, final ImageView imageView) {

		// A non-null return means the view was already set from cache; null means a download task
		// was queued and the Handler will set the view later.
		if (imageView == null) {
			return null;
		}
		Bitmap localBitmap = getCacheBitmap(imageUrl, imageView);
		// Cache hit: getCacheBitmap has already set the drawable, so only the 600 ms scale-in
		// remains.
		if (localBitmap != null) {
			imageView.clearAnimation();
			imageView.startAnimation(getImgShowAnimation(600));
		} else {
			// Created here so it binds to the calling thread's Looper; handleMessage therefore
			// runs on that thread, normally the UI thread, which is the only place the view is
			// touched after a download.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						imageView.setImageDrawable(new BitmapDrawable(bitmap));
						imageView.setBackgroundResource(0);
						// Skips the scale-in if the view is already animating, for example from an
						// earlier hit on the same view.
						if (imageView.getAnimation() == null) {
							imageView.clearAnimation();
							imageView.startAnimation(getImgShowAnimation(600));
						}
					} else {
						// The download failed or decoded to null, so the default image is shown
						// instead.
						imageView.setImageResource(R.drawable.img_default);
						imageView.setBackgroundResource(0);
					}
				}
			};
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					// Past 20 entries the whole memory cache is dropped. This check runs on a pool
					// thread; imageCache is a synchronized map, so UI-thread reads stay safe.
					if (imageCache.size() > 20) {
						clearCache();
					}

					// A sample size of 1 decodes at full resolution.
					Bitmap bitmap = downloadBitmap(imageUrl, 1);
					Message message = handler.obtainMessage(0, bitmap);
					// The message goes out before caching, so the view updates without waiting for
					// the PNG write.
					handler.sendMessage(message);
					cacheImage(bitmap, imageUrl);
				}
			});
		}
		return localBitmap;
	}

	/**
	 * Same flow as the two-argument form, but both the cache-hit path and the download path use
	 * the caller's animation duration in milliseconds.
	 */
	public Bitmap loadDrawable(final String imageUrl,
			final ImageView imageView, final long animationDuration) {

		if (imageView == null) {
			return null;
		}
		Bitmap localBitmap = getCacheBitmap(imageUrl, imageView);
		if (localBitmap != null) {
			imageView.clearAnimation();
			imageView.startAnimation(getImgShowAnimation(animationDuration));
		} else {
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						imageView.setImageDrawable(new BitmapDrawable(bitmap));
						imageView.setBackgroundResource(0);
						if (imageView.getAnimation() == null) {
							imageView.clearAnimation();
							imageView
									.startAnimation(getImgShowAnimation(animationDuration));
						}
					} else {
						imageView.setImageResource(R.drawable.img_default);
						imageView.setBackgroundResource(0);
					}
				}
			};
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					if (imageCache.size() > 20) {
						clearCache();
					}

					Bitmap bitmap = downloadBitmap(imageUrl, 1);
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					cacheImage(bitmap, imageUrl);
				}
			});
		}
		return localBitmap;
	}

	/**
	 * Same flow with a 600 ms animation; the caller's drawable resource is shown when the download
	 * yields null.
	 */
	public Bitmap loadDrawable(final String imageUrl,
			final ImageView imageView, final int loadFailureImgResId) {

		if (imageView == null) {
			return null;
		}
		Bitmap localBitmap = getCacheBitmap(imageUrl, imageView);
		if (localBitmap != null) {
			imageView.clearAnimation();
			imageView.startAnimation(getImgShowAnimation(600));
		} else {
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						imageView.setImageDrawable(new BitmapDrawable(bitmap));
						imageView.setBackgroundResource(0);
						if (imageView.getAnimation() == null) {
							imageView.clearAnimation();
							imageView.startAnimation(getImgShowAnimation(600));
						}
					} else {
						imageView.setImageResource(loadFailureImgResId);
						imageView.setBackgroundResource(0);
					}
				}
			};
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					if (imageCache.size() > 20) {
						clearCache();
					}

					Bitmap bitmap = downloadBitmap(imageUrl, 1);
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					cacheImage(bitmap, imageUrl);
				}
			});
		}
		return localBitmap;
	}

	/**
	 * Combines the caller's failure image with the caller's animation duration.
	 */
	public Bitmap loadDrawable(final String imageUrl,
			final ImageView imageView, final int loadFailureImgResId,
			final long animationDuration) {

		if (imageView == null) {
			return null;
		}
		Bitmap localBitmap = getCacheBitmap(imageUrl, imageView);
		if (localBitmap != null) {
			imageView.clearAnimation();
			imageView.startAnimation(getImgShowAnimation(animationDuration));
		} else {
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						imageView.setImageDrawable(new BitmapDrawable(bitmap));
						imageView.setBackgroundResource(0);
						if (imageView.getAnimation() == null) {
							imageView.clearAnimation();
							imageView
									.startAnimation(getImgShowAnimation(animationDuration));
						}
					} else {
						imageView.setImageResource(loadFailureImgResId);
						imageView.setBackgroundResource(0);
					}
				}
			};
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					if (imageCache.size() > 20) {
						clearCache();
					}

					Bitmap bitmap = downloadBitmap(imageUrl, 1);
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					cacheImage(bitmap, imageUrl);
				}
			});
		}
		return localBitmap;
	}

	/**
	 * Looks up imageUrl in imageCache and then as a file in getDirectory, and sets any bitmap
	 * found on the view. Returns null when neither has it, when the soft reference was cleared, or
	 * when the file fails to decode.
	 */
	private Bitmap getCacheBitmap(String imageUrl, ImageView imageView) {
		Bitmap localBitmap = null;
		if (imageCache.containsKey(imageUrl)) {
			// 取软引用缓存中的图片，已被回收则移除该条目
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (null != softReference) {
				localBitmap = softReference.get();
				if (localBitmap != null) {
					imageView.setImageDrawable(new BitmapDrawable(localBitmap));
					imageView.setBackgroundResource(0);
				} else {
					// The collector cleared the referent, so the entry is removed and the next
					// call goes to disk or the network.
					imageCache.remove(imageUrl);
				}
			} else {
				imageCache.remove(imageUrl);
			}
		} else {
			// 如果软引用中没有，去新建文件夹下读取
			String filename = imageUrl.substring(imageUrl.lastIndexOf("/"));
			String dir = getDirectory();
			// The extra "/" gives dir + "//a.png"; java.io.File collapses repeated separators, so
			// this names the same file that saveBmpToSd writes.
			File file = new File(dir + "/" + filename);
			if (file.exists()) {
				FileInputStream in = null;
				try {
					in = new FileInputStream(file);
					// A disk hit is decoded at full size and is not put into imageCache, so each
					// later call reads the file again; an unreadable file decodes to null and the
					// caller downloads it.
					localBitmap = BitmapFactory.decodeStream(in);
					in.close();

					imageView.setImageDrawable(new BitmapDrawable(localBitmap));
					imageView.setBackgroundResource(0);

				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
		return localBitmap;
	}

	/**
	 * Like loadDrawable, but the view is not checked for null and no animation plays; on a miss
	 * the image is downloaded scaled down toward width × height.
	 */
	public Bitmap loadDrawable4Zoom(final String imageUrl,
			final ImageView imageView, final int width, final int height) {
		Bitmap localBitmap = getCacheBitmap(imageUrl, imageView);
		if (localBitmap == null) {
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						imageView.setImageDrawable(new BitmapDrawable(bitmap));
						imageView.setBackgroundResource(0);
					} else {
						imageView.setImageResource(R.drawable.img_default);
						imageView.setBackgroundResource(0);
					}
				}
			};
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					if (imageCache.size() > 20) {
						clearCache();
					}
					// A null result still goes to the Handler, which then shows the default image.
					Bitmap bitmap = loadBitmapFromNet4Zoom(imageUrl, width,
							height);
					if (bitmap == null) {
						Log.e("IMGLOAD", "load drawable form net is null!!!");
					}
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					cacheImage(bitmap, imageUrl);
				}
			});
		}
		return localBitmap;
	}

	/**
	 * 把Bitmap缓存到新建的文件夹
	 * 
	 * @param bm
	 * @param url
	 */
	private void saveBmpToSd(Bitmap bm, String url) {
		// Nothing is written for a null bitmap or an empty URL.
		if (bm == null || TextUtils.isEmpty(url)) {
			return;
		}

		String filename = url.substring(url.lastIndexOf("/"));
		String dir = getDirectory();

		long imageFileCacheSize = getCacheSize(dir);

		Log.i(TAG, "imageFileCacheSize=" + imageFileCacheSize
				+ "  maxFileSize=" + maxFileSize);
		// Over the limit, the whole memory cache and every file in the directory are dropped
		// together, not just the oldest files; the new file is then written into the emptied
		// directory.
		if (imageFileCacheSize > maxFileSize) {
			Log.e(TAG, "图片缓存目录已满，开始清理缓存...");
			clearCache();
			deleteImages();
		}

		Log.i(TAG, "saveBitmap...to " + dir + filename);
		File file = new File(dir + filename);
		try {
			// createNewFile returns false when the file already exists; FileOutputStream then
			// overwrites it.
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 does not change the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除屏保本地照片缓存
	public void deleteScreenImages() {
		// 1.取得屏保缓存目录路径
		String path = getDirectory4Screen();
		// The same deletion as deleteImages, applied to the screen-image directory.
		File afile = new File(path);
		// 2.打开文件目录，并取得该目录下的所有文件的File对象数组
		File[] file = afile.listFiles();
		// 3.for循环遍历并删除文件
		if (file.length > 0) {
			for (int i = 0; i < file.length; i++) {
				file[i].delete();
			}
		}
	}

	/**
	 * 获取缓存在文件夹中的屏保大图
	 * 
	 * @return
	 */
	public List<Bitmap> getCacheScreenImgs() {
		// 1.取得屏保缓存目录路径
		List<Bitmap> list = null;
		// Returns null, not an empty list, when the directory holds no files.
		String path = getDirectory4Screen();
		File afile = new File(path);
		// 2.打开文件目录，并取得该目录下的所有文件的File对象数组
		File[] file = afile.listFiles();
		// 3.for循环遍历并解码文件
		if (file.length > 0) {
			list = new ArrayList<Bitmap>();
			for (int i = 0; i < file.length; i++) {
				Log.i(TAG, "file["+i+"]=="+file[i].getPath());
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and
					// returns no bitmap.
					BitmapFactory.decodeFile(
							file[i].getPath(),
							opts);
					opts.inDensity = 0;
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					// A sample size of 2 halves each side, so 1920×1080 decodes to 960×540. At 2
					// bytes per pixel in RGB_565 that is about 1 MB, against about 8 MB at full
					// size in ARGB_8888.
					opts.inSampleSize = 2;
					opts.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeFile(
							file[i].getPath(), opts);

					// decodeFile returns null for a file it cannot decode, and that null is added
					// to the list as well.
					list.add(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.e(TAG, "缓存中的屏保图片为0！！！");
		}
		return list;
	}

	/**
	 * 把下载的链接处的屏保大图存储在磁盘上
	 * 
	 * @param imgUrl
	 */
	public void downloadScreenBitmap4Zoom(final String imgUrl,
			final int width, final int height) {
		// Runs on the shared pool, so it competes with view loads for the three threads.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap;
				// A zero or negative width or height means there is no target size, so the image
				// is fetched at full resolution.
				if (width > 0 && height > 0) {
					bitmap = loadBitmapFromNet4Zoom(imgUrl,
							width, height);
				} else {
					bitmap = downloadBitmap(imgUrl, 1);
				}
				if (bitmap != null) {
					saveScreenBitmap(bitmap, imgUrl);
					// The bitmap is only written to disk, never shown, so it is recycled at once
					// to free its pixels.
					bitmap.recycle();
				}
			}
		});
	}

	/**
	 * 把屏保Bitmap缓存到新建的文件夹
	 * 
	 * @param bm
	 * @param url
	 */
	private void saveScreenBitmap(Bitmap bm, String url) {
		if (bm == null || TextUtils.isEmpty(url)) {
			return;
		}

		// Same filename rule as saveBmpToSd, but no size limit is checked for this directory.
		String filename = url.substring(url.lastIndexOf("/"));
		String dir = getDirectory4Screen();
		Log.i(TAG, "saveScreenBitmap...to " + dir + filename);
		File file = new File(dir + filename);
		try {
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the screen-image directory under the app's private files directory and creates it if
	 * it is missing.
	 */
	private String getDirectory4Screen() {
		String extStorageDirectory = mContext.getApplicationContext()
				.getFilesDir().getAbsolutePath();
		String dirPath = extStorageDirectory + "/huanscreen";
		File dirFile = new File(dirPath);

		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		return dirPath;
	}

	/**
	 * 返回缓存目录中文件的总大小
	 * 
	 * @return
	 */
	private static long getCacheSize(String path) {
		// Counts only direct children; a subdirectory adds its own entry length, not the size of
		// its contents.
		long size = 0;

		File file = new File(path);
		File[] files = file.listFiles();

		for (File f : files) {
			size += f.length();
		}
		return size;
	}

	/**
	 * 获取缓存图片的文件夹（应用私有目录下的子目录），不存在则创建
	 * 
	 * @return
	 */
	private String getDirectory() {
		String extStorageDirectory = mContext.getApplicationContext()
				.getFilesDir().getAbsolutePath();
		String dirPath = extStorageDirectory + "/huanchild";
		File dirFile = new File(dirPath);

		// Checked on every lookup and save, so a removed directory is recreated on the next
		// access.
		if (!dirFile.exists()) {
			dirFile.mkdirs();

		}

		return dirPath;
	}

	/**
	 * Decodes the stream from URL.getContent at full size in RGB_565. If getContent yields
	 * anything other than an InputStream, the cast throws, the catch handles it, and null is
	 * returned.
	 */
	public Bitmap loadBitmapFromNet(String url) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			URL imageUrl = new URL(url);
			inputStream = (InputStream) imageUrl.getContent();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Opens the URL twice: once to read only the dimensions, then through downloadBitmap with the
	 * chosen sample size.
	 */
	public Bitmap loadBitmapFromNet4Zoom(String url, int width, int height) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			URL imageUrl = new URL(url);
			inputStream = (InputStream) imageUrl.getContent();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			Bitmap boundsBitmap = BitmapFactory.decodeStream(inputStream, null, opts);
			int realWidth = opts.outWidth;
			int realHeight = opts.outHeight;

			// Integer division: a 1000×800 image for a 300×300 target gives scalex 3 and scaley 2,
			// so zoomValue is 3. A target side of 0 throws ArithmeticException, which the catch
			// turns into a null result.
			int scalex = realWidth / width;
			int scaley = realHeight / height;
			int zoomValue = 1;
			// A factor is taken only when the smaller ratio is above 1, e.g. 6 and 3 give 6 and
			// 4 and 4 give 4.
			if (scalex >= scaley && scaley > 1) {
				zoomValue = scalex;
			}
			if (scaley > scalex && scalex > 1) {
				zoomValue = scaley;
			}
			inputStream.close();
			if (boundsBitmap != null && boundsBitmap.isRecycled()) {
				boundsBitmap.recycle();
			}

			// BitmapFactory rounds the sample size down to a power of two, so 3 decodes at half
			// size and 1000×800 becomes 500×400.
			bitmap = downloadBitmap(url, zoomValue);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Uses a fresh AndroidHttpClient, which the outer finally closes on every path, including the
	 * early return. Returns null for a non-200 status, a missing entity, an undecodable body or
	 * any exception.
	 */
	private Bitmap downloadBitmap(String urlString, int zoomValue) {
		HttpClient client = AndroidHttpClient.newInstance("Android");
		HttpGet getRequest = new HttpGet(urlString);

		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w(TAG, "Error " + statusCode
						+ " while retrieving bitmap from " + urlString);
				return null;
			}
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					BitmapFactory.Options opts = new BitmapFactory.Options();

					opts.inDensity = 0;

					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inSampleSize = zoomValue;
					opts.inJustDecodeBounds = false;

					// The wrapper keeps skips inside the decoder from stopping short when no bytes
					// are available yet.
					return BitmapFactory.decodeStream(
							new FlushedInputStream(inputStream), null, opts);
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					// Runs even when decodeStream throws, so the entity's content is always
					// released.
					entity.consumeContent();
				}
			}
		} catch (IOException e) {
			// Aborting stops the request so its connection is not left half-read.
			getRequest.abort();
			Log.w(TAG, "I/O error while retrieving bitmap from " + urlString, e);
		} catch (IllegalStateException e) {
			getRequest.abort();
			Log.w(TAG, "Incorrect URL: " + urlString);
		} catch (Exception e) {
			getRequest.abort();
			Log.w(TAG, "Error while retrieving bitmap from " + urlString, e);
		} finally {
			if (client instanceof AndroidHttpClient) {
				((AndroidHttpClient) client).close();
			}
		}
		return null;
	}

	/**
	 * Makes skip advance the full n bytes unless the stream ends, so a decoder skipping ahead is
	 * not left short.
	 */
	static class FlushedInputStream extends FilterInputStream {

		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// A zero from in.skip can mean that no data has arrived yet or that the stream has
				// ended. Reading one byte tells the two apart: -1 stops the loop, and anything
				// else counts as one skipped byte. For example, skip(10) with in.skip returning 4
				// and then 0 reads one byte, reaches 5, and keeps looping.
				if (bytesSkipped == 0L) {
					int bytes = read();
					if (bytes < 0) {
						break;
					} else {
						bytesSkipped = 1;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * A soft reference to a bitmap that keeps its map key, so once the collector clears it and
	 * enqueues it on q, cleanCache knows which entry to remove.
	 */
	private class ImageRef extends SoftReference {
		String key = "-1";

		public ImageRef(String key, Object r, ReferenceQueue q) {
			super(r, q);
			this.key = key;
		}
	}

}
