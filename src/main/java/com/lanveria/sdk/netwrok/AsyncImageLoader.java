/*
 * Turns an image URL into a Drawable for a callback, trying the file cache first and falling back
 * to a download on the shared thread pool. A cached file that decodes is returned synchronously on
 * the caller's thread; a missing or undecodable file hands the URL to NetWorkImageLoaderTask,
 * whose success or failure is forwarded to the same callback.
 */
package com.lanveria.sdk.netwrok;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.sdk.cache.FileCache;
import com.lanveria.sdk.callback.DrawableCallBack;
import com.lanveria.sdk.netwrok.factory.ImagePoolFactory;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.task.NetWorkImageLoaderTask;
import com.lanveria.sdk.util.LogUtil;

import java.io.File;

/**
 * 异步加载图片
 */
public class AsyncImageLoader {

	/**
	 * Decoding results are kept in fields and overwritten on each call, so concurrent calls on one
	 * loader share them.
	 */
	private Bitmap mBitmap;
	private Drawable mDrawable;
	private Bitmap mNewBitmap;
	FileCache fileCache = null;
	ImagePoolFactory imageCache = null;

	public AsyncImageLoader() {
		fileCache = FileCache.getInstance();
		imageCache = ImagePoolFactory.getInstance();
	}

	private void LoadNetImage(final String imageUrl, boolean isCheckMemory,
			final DrawableCallBack imageCallback) {
		
		// The wrapper forwards both outcomes to the caller's callback unchanged.
		NetWorkImageLoaderTask runnable = new NetWorkImageLoaderTask(imageUrl,
				isCheckMemory, new DrawableCallBack() {
					
					@Override
					public void loadedSuccess(Drawable drawable) {
						imageCallback.loadedSuccess(drawable);
					}
					
					@Override
					public void loadedFailed(String failedString) {
						imageCallback.loadedFailed(failedString);
					}
				});
		ThreadPoolFactory.getThreadPool().execute(runnable);
	}

	public void loadDrawable(final String imageUrl, boolean isCheckMemory,
			final DrawableCallBack imageCallback) {

		// 从本地缓存里面 进行此图片 匹配
		File file = fileCache.getFile(imageUrl);

		if (null != file) {
			// 本地存在
			LogUtil.d("本地缓存存在相同的url图片:" + imageUrl);
			// decodeFile returns null for an unreadable or unsupported file, which sends the
			// request to the network path.
			mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (null == mBitmap) {
				// 本地文件无法解析，改为网络下载
				LoadNetImage(imageUrl, isCheckMemory, imageCallback);
				return;
			}
			// Copied into a mutable ARGB_4444 bitmap: a 100×100 image takes 20,000 bytes in
			// ARGB_4444 against 40,000 in ARGB_8888.
			mNewBitmap = mBitmap.copy(Bitmap.Config.ARGB_4444, true);
			mDrawable = new BitmapDrawable(mNewBitmap);
			if (null != mDrawable) {
				// 本地已经存在
				LogUtil.d("解析完本地图片返回");
				imageCallback.loadedSuccess(mDrawable);
				return;
			} else {
				// 加入图形队列进行回调
				LoadNetImage(imageUrl, isCheckMemory, imageCallback);
				return;
			}
		} else {
			// 本地缓存里面不存在此图片，应该开始进行网络下载
			LoadNetImage(imageUrl, isCheckMemory, imageCallback);
			return;
		}
	}

}
