/*
 * Fetches a URL with HTTP GET, parses the body as a JSONObject and hands it to
 * JsonObjectLoaderCallBack, or reports a failure message. The proxy is chosen from StaticParams
 * and the timeouts are 3 seconds. Any exception from the first attempt triggers one more attempt
 * that repeats the same proxy choice. conn and is are shared by both attempts and released in
 * finally blocks.
 */
package com.lanveria.sdk.netwrok.task;

import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.netwrok.proxy.HttpProxy;
import com.lanveria.sdk.util.IOUtil;
import com.lanveria.sdk.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NetWorkJsonLoaderTask implements Runnable {

	private static final String TAG = "NetWorkJsonLoaderTask";

	// -------------------------------------member field---------------------------------------//
	private String url;
	private JsonObjectLoaderCallBack callBack;

	// -------------------------------------methods---------------------------------------//
	public NetWorkJsonLoaderTask(String url, JsonObjectLoaderCallBack callBack) {
		this.url = url;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		// A null or empty URL returns without invoking either callback method.
		if (url == null || "".equals(url)) {
			return;
		}

		// 获取HttpUrlConnection
		HttpURLConnection conn = null;
		// 输入流
		InputStream is = null;

		try {
			LogUtil.d(TAG,"获取json - 地址:" + url);
			
			URL serAddress = new URL(url);

			if (StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0) {
				conn = HttpProxy.getProxyHttpUrlConnection(serAddress, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
			} else {
				conn = (HttpURLConnection) serAddress.openConnection();
			}
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);

			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				// 读取响应内容
				byte[] bytes = IOUtil.convertIsToByteArray(is);
				// The body is decoded with the platform default charset, since no charset is
				// passed.
				String jsonStr = new String(bytes);
				// A body that is not a JSON object throws here, which sends control into the
				// retry.
				JSONObject object = new JSONObject(jsonStr);
				// An empty object such as {} is still passed to loadedSuccess; only the log line
				// is skipped.
				if (object.length() != 0) {
					LogUtil.d(TAG,"获取Json - 结果:" + object.toString());
				}
				callBack.loadedSuccess(object);
			} else {
				LogUtil.i(TAG, "获取json失败,响应码:" + conn.getResponseCode());
				// A non-200 status gives a message like "加载失败:500" and does not trigger a retry.
				callBack.loadedFailed("加载失败:"+conn.getResponseCode());
			}
		} catch (Exception e) {
			LogUtil.d(TAG,"网络访问异常:"+e.toString());
			//再请求一次
			try{
				LogUtil.d(TAG,"再次获取json - 地址:" + url);
				
				URL serAddress = new URL(url);
				
				// The retry makes the same proxy decision as the first attempt, so an active proxy
				// is used again.
				if (StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0) {
					conn = HttpProxy.getProxyHttpUrlConnection(serAddress, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
				} else {
					conn = (HttpURLConnection) serAddress.openConnection();
				}
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);

				if (conn.getResponseCode() == 200) {
					is = conn.getInputStream();
					// 读取响应内容
					byte[] bytes = IOUtil.convertIsToByteArray(is);
					String jsonStr = new String(bytes);
					JSONObject object = new JSONObject(jsonStr);
					if (object.length() != 0) {
						LogUtil.d(TAG,"再次获取Json - 结果:" + object.toString());
					}
					callBack.loadedSuccess(object);
				} else {
					LogUtil.e(TAG, "获取json失败,响应码:" + conn.getResponseCode());
					callBack.loadedFailed("加载失败:"+conn.getResponseCode());
				}
			}catch(Exception e1){
				e.toString();
				// When the retry also throws, the failure message carries the URL instead of any
				// exception text.
				callBack.loadedFailed("加载失败:"+url);
			}finally{
				if (conn != null) {
					conn.disconnect();
				}
				// Setting is to null after closing stops the outer finally from closing it again;
				// conn is not cleared, so disconnect runs a second time.
				if (is != null) {
					try {
						is.close();
						is = null;
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Closes the stream from the first attempt when no retry ran.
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
