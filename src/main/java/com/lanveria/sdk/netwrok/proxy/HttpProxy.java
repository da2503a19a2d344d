/*
 * Opens an HttpURLConnection for a URL, through an HTTP proxy at proxyIP:proxyPort when an address
 * is given and directly when proxyIP is null or empty. Any exception, such as an IOException from
 * openConnection or a port outside 0 to 65535 rejected by InetSocketAddress, is logged and turned
 * into a null return, so callers must check for null.
 */
package com.lanveria.sdk.netwrok.proxy;

import com.lanveria.sdk.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

/**HTTP代理网关*/
public class HttpProxy {
	private static final String TAG = HttpProxy.class.getSimpleName();
	
	/**
	 * 获取http请求链接
	 * @param url			http请求的url
	 * @param proxyIP		代理ip
	 * @param proxyPort		代理端口
	 * @return				httpurlconnection
	 */
	public static HttpURLConnection getProxyHttpUrlConnection(URL url, String proxyIP, int proxyPort) {
		HttpURLConnection huc;
		try {
			LogUtil.d(TAG, "设置了http代理");
			if (proxyIP == null || proxyIP.equals("")) {
				huc = (HttpURLConnection) url.openConnection();
			} else {
				SocketAddress addr = new InetSocketAddress(proxyIP,
						proxyPort);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, addr); // 代理地址
				huc = (HttpURLConnection) url.openConnection(proxy);
			}
			return huc;
		} catch (Exception e) {
			LogUtil.e(TAG, "error = " + e);
			return null;
		}
	}
}
