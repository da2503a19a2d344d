/*
 * Opens one named asset file, turns it into a Drawable, with rounded corners when a corner size is
 * given, and reports it through the DrawableCallBack. When caching is requested, it also stores
 * the result in the shared ImagePoolFactory pool. The constructor captures every input and the
 * pool singleton, and run does all the work. The callback is therefore invoked on whatever thread
 * executes run.
 */
package com.lanveria.sdk.netwrok.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.sdk.callback.DrawableCallBack;
import com.lanveria.sdk.netwrok.factory.ImagePoolFactory;
import com.lanveria.sdk.util.DisplayUtil;
import com.lanveria.sdk.util.IOUtil;
import com.lanveria.sdk.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * @Description assets图片加载器
 * 
 */
public class AssetImageLoaderTask implements Runnable {
	
	private static final String TAG = "AssetImageLoaderTask";

	// -------------------------------------member field---------------------------------------//
	private Context context; // 上下文
	private String fileName; // assets下资源文件名
	private float corner; // 圆角大小
	private DrawableCallBack callBack; // 回调
	private boolean isKeepImageCache; // 是否缓存
	private ImagePoolFactory imageCache; // 缓存工厂

	// ---------------------------------------methods-----------------------------------------//

	public AssetImageLoaderTask(Context context, String fileName, float corner, boolean isKeepImageCache, DrawableCallBack callBack) {
		this.context = context;
		this.fileName = fileName;
		this.corner = corner;
		this.isKeepImageCache = isKeepImageCache;
		this.callBack = callBack;
		imageCache = ImagePoolFactory.getInstance();
	}

	/**
	 * Delegates with corner 0, which makes run take the plain Drawable.createFromStream branch
	 * with no rounding.
	 */
	public AssetImageLoaderTask(Context context, String fileName, boolean isKeepImageCache, DrawableCallBack callBack) {
		this(context, fileName, 0, isKeepImageCache, callBack);
	}
	
	
	@Override
	public void run() {
		// A missing context, file name or callback ends the task with only a log line; neither
		// callback method is invoked.
		if (context == null || fileName == null || callBack == null) {
			LogUtil.d(TAG, "AssetImageLoaderTask data could no be null");
			return;
		}

		LogUtil.d(TAG, "访问asset地址为:" + fileName);

		AssetManager assetManager = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = assetManager.open(fileName);
			// Any non-zero corner, negative included, takes the rounding path; the float is
			// truncated, so 2.7 is passed as 2.
			if (corner != 0) {
				byte[] bytes = IOUtil.convertIsToByteArray(is);
				// The decoded bitmap is copied into a mutable ARGB_4444 bitmap before it is handed
				// to DisplayUtil.getRoundRectBitmap.
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).copy(Bitmap.Config.ARGB_4444, true);
				bitmap = DisplayUtil.getRoundRectBitmap(bitmap, (int) corner);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				// The pool keeps the first drawable stored under a file name; later loads of that
				// name still reach the callback but do not replace the pooled one.
				if (isKeepImageCache && imageCache.getView(fileName) == null) {
					imageCache.putView(fileName, drawable);
				}
				callBack.loadedSuccess(drawable);
			} else {
				// Drawable
				Drawable drawable = Drawable.createFromStream(is, fileName);
				// createFromStream can return null for data it cannot decode; a null is not pooled
				// but is still passed to loadedSuccess.
				if (isKeepImageCache && imageCache.getView(fileName) == null && drawable != null) {
					imageCache.putView(fileName, drawable);
				}
				callBack.loadedSuccess(drawable);
			}
		} catch (Exception e) {
			// A failed open, a read error or any exception from the rounding path ends up here and
			// is reported as the exception's text.
			e.printStackTrace();
			callBack.loadedFailed(e.toString());
			LogUtil.d(TAG, "获取asset文件出现异常:"+e.toString());
		} finally {
			// The asset stream is closed on both the success and failure paths.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
