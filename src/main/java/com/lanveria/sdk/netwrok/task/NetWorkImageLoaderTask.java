/*
 * Downloads an image with HTTP GET, writes the raw bytes to FileCache under the URL, decodes them
 * into a BitmapDrawable and optionally keeps it in ImagePoolFactory. The result is reported
 * through DrawableCallBack. The first attempt goes through the HTTP proxy when StaticParams asks
 * for one, and any exception in it leads to one direct retry with the same handling. Both attempts
 * use 3-second connect and read timeouts, and conn is disconnected in finally blocks.
 */
package com.lanveria.sdk.netwrok.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.lanveria.sdk.cache.FileCache;
import com.lanveria.sdk.callback.DrawableCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.netwrok.factory.ImagePoolFactory;
import com.lanveria.sdk.netwrok.proxy.HttpProxy;
import com.lanveria.sdk.util.IOUtil;
import com.lanveria.sdk.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载器
 * 
 */
public class NetWorkImageLoaderTask implements Runnable {

	private static final String TAG = "NetWorkImageLoaderTask";

	// -------------------------------------member field---------------------------------------//
	private String url; // 图片地址
	private DrawableCallBack callBack; // 回调
	private boolean isKeepImageCache; // 是否缓存图片
	private FileCache fileCache; // 文件缓存
	private ImagePoolFactory imageCache; // 缓存工厂

	// ---------------------------------------methods-----------------------------------------//

	public NetWorkImageLoaderTask(String url, boolean isKeepImageCache, DrawableCallBack callBack) {
		this.url = url;
		this.isKeepImageCache = isKeepImageCache;
		this.callBack = callBack;
		fileCache = FileCache.getInstance();
		imageCache = ImagePoolFactory.getInstance();
	}

	@Override
	public void run() {
		// The two cache singletons are checked along with the inputs; any null ends the task with
		// only a log line, without invoking the callback.
		if (url == null || callBack == null || fileCache == null || imageCache == null) {
			LogUtil.d(TAG, "NetWorkImageLoaderTask data could no be null");
			return;
		}

		LogUtil.d(TAG, "访问图片地址:" + url);

		HttpURLConnection conn = null;

		try {
			URL downUrl = new URL(url);

			// The proxy is used only when isNeedHttpProxy is true and service_cut is exactly 0;
			// otherwise the URL opens its own connection.
			if (StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0) {
				conn = HttpProxy.getProxyHttpUrlConnection(downUrl, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
			} else {
				conn = (HttpURLConnection) downUrl.openConnection();
			}

			conn.setRequestMethod("GET");
			conn.setReadTimeout(3000);
			conn.setConnectTimeout(3000);

			// Only status 200 counts as success; a 404, for example, is reported to loadedFailed
			// as the string "404". No retry follows, because no exception is thrown.
			if (conn.getResponseCode() == 200) {
				// 访问成功
				byte[] bytes = IOUtil.convertIsToByteArray(conn.getInputStream());
				// The bytes are written to the file cache before decoding, so they are stored
				// whether or not they decode.
				fileCache.putFile(url, bytes);

				// Drawable
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);

				// The first drawable pooled for a URL is kept; later downloads of the same URL are
				// returned but do not overwrite it.
				if (isKeepImageCache && imageCache.getView(url) == null) {
					imageCache.putView(url, drawable);
				}
				callBack.loadedSuccess(drawable);
				LogUtil.d(TAG, "访问网络图片成功:" + url.toString());
			} else {
				callBack.loadedFailed(String.valueOf(conn.getResponseCode()));
				LogUtil.d(TAG, "访问网络图片失败:" + conn.getResponseCode() + "--url:" + url);
			}
		} catch (Exception e) {
			// 不经代理再请求一次
			try {
				// The retry always connects directly, whatever the proxy flags say. Any exception
				// from the first attempt leads here, such as a timeout or an invalid URL; an
				// invalid URL fails here again.
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(3000);
				conn.setConnectTimeout(3000);
				if (conn.getResponseCode() == 200) {
					// 访问成功
					byte[] bytes = IOUtil.convertIsToByteArray(conn.getInputStream());
					fileCache.putFile(url, bytes);

					// Drawable
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);

					if (isKeepImageCache && imageCache.getView(url) == null) {
						imageCache.putView(url, drawable);
					}
					callBack.loadedSuccess(drawable);
					LogUtil.d(TAG, "第二次访问网络图片成功:" + url.toString());
				} else {
					callBack.loadedFailed(String.valueOf(conn.getResponseCode()));
					LogUtil.d(TAG, "访问网络图片失败:" + conn.getResponseCode());
				}
			} catch (Exception ex) {
				// If the retry also throws, loadedFailed receives that exception's text rather
				// than the first one's.
				ex.printStackTrace();
				callBack.loadedFailed(ex.toString());
			} finally {
				// Disconnects the retry connection; the outer finally still runs afterwards on the
				// same object.
				if (conn != null) {
					conn.disconnect();
				}
			}
		} finally {
			// conn may hold either the first attempt's connection or the retry's, since the catch
			// block reassigns it.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
