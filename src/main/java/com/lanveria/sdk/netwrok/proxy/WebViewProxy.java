/*
 * Points a WebView's HTTP traffic at a proxy host and port by reaching into Android internals
 * through reflection, with one path per platform range chosen from Build.VERSION.SDK_INT. The two
 * older paths walk from the WebView to its internal core, browser frame and Java bridge and call
 * updateProxy with a new ProxyProperties. The newest path sets JVM proxy system properties and
 * then calls onReceive directly on each registered receiver whose class name contains
 * ProxyChangeListener. The older paths catch every exception and return false; the newer one
 * catches the reflective lookup and invocation exceptions.
 */
package com.lanveria.sdk.netwrok.proxy;

import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.os.Build;
import android.util.ArrayMap;
import android.webkit.WebView;

import com.lanveria.sdk.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

/**WebView代理网关*/
public class WebViewProxy {
	
	private static final String TAG = WebViewProxy.class.getSimpleName();
	
	/**
	 * 根据系统版本调用不同api来设置http代理
	 * @param webView		需要设置代理的webview
	 * @param host			代理的ip地址
	 * @param port			代理的端口号
	 * @param appllication	Application类的包路径
	 * @return				设置状态
	 */
	public static boolean setWebViewProxy(WebView webView, String host, int port, String appllication) {
		// ICE_CREAM_SANDWICH_MR1 is API 15 and JELLY_BEAN_MR2 is API 18; API 17, for example,
		// fails the first test and passes the second, so it takes setProxyJB.
		if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			return setProxyICS(webView, host, port);
		} else if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN_MR2){
			return setProxyJB(webView, host, port);
		} else {
			return setProxyKKPlus(webView,host,port,appllication);
		}
	}

	/**
	 * Makes the field readable, reads it and restores the previous accessible flag; if get throws,
	 * the restore is skipped.
	 */
	private static Object getFieldValueSafely(Field field, Object classInstance) throws IllegalArgumentException, IllegalAccessException {
		boolean oldAccessibleValue = field.isAccessible();
		field.setAccessible(true);

		Object result = field.get(classInstance);
		field.setAccessible(oldAccessibleValue);

		return result;
	}

	private static boolean setProxyICS(WebView webView, String ip, int port) {
		LogUtil.d(TAG, "Setting proxy with 4.0 API.");

		try {
			Class jwcjbClass = Class.forName("android.webkit.JWebCoreJavaBridge");
			Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
			Class wvcClass = Class.forName("android.webkit.WebView");
			Class wvccClass = Class.forName("android.webkit.WebViewCore");
			Class bfClass = Class.forName("android.webkit.BrowserFrame");

			Method updateProxyInstanceMethod = jwcjbClass.getDeclaredMethod("updateProxy", proxyPropertiesClass);
			Field wvccField = wvcClass.getDeclaredField("mWebViewCore");
			Field bfField = wvccClass.getDeclaredField("mBrowserFrame");
			Field bridgeField = bfClass.getDeclaredField("sJavaBridge");

			// Each read feeds the next: mWebViewCore from the WebView, mBrowserFrame from that
			// core, then sJavaBridge from the frame; any failure along the chain lands in the
			// catch and gives false.
			Object webViewCoreInstance = getFieldValueSafely(wvccField, webView);
			Object browserFrameInstance = getFieldValueSafely(bfField, webViewCoreInstance);
			Object bridgeField1 = getFieldValueSafely(bridgeField, browserFrameInstance);

			Constructor proxyPropertiesConstr = proxyPropertiesClass.getConstructor(String.class, int.class, String.class);
			Object proxyProperties = proxyPropertiesConstr.newInstance(ip, port, null);

			updateProxyInstanceMethod.invoke(bridgeField1, proxyProperties);

			LogUtil.d(TAG, "Setting proxy with 4.0 API successful!");
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, "failed to set HTTP proxy: " + e, e);
			return false;
		}
	}

	@SuppressWarnings("unused")
	private static boolean setProxyJB(WebView webView, String ip, int port) {
		LogUtil.d(TAG, "Setting proxy with 4.1 - 4.3 API.");

		try {
			Class wvcClass = Class.forName("android.webkit.WebView");
			Class wvClass = Class.forName("android.webkit.WebViewClassic");
			Class wvcClass2 = Class.forName("android.webkit.WebViewCore");
			Class bfClass = Class.forName("android.webkit.BrowserFrame");
			Class jwcjbClass = Class.forName("android.webkit.JWebCoreJavaBridge");
			Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");

			Method fromWebViewMethod = wvClass.getDeclaredMethod("fromWebView", wvcClass);
			Method updateProxyInstanceMethod = jwcjbClass.getDeclaredMethod("updateProxy", proxyPropertiesClass);

			// On these versions the internal fields live on a WebViewClassic obtained through the
			// static fromWebView (hence the null receiver), not on the public WebView.
			Object webViewClassic = fromWebViewMethod.invoke(null, webView);

			Field wvccField = wvClass.getDeclaredField("mWebViewCore");
			Object webViewCoreInstance = getFieldValueSafely(wvccField, webViewClassic);

			Field bfField = wvcClass2.getDeclaredField("mBrowserFrame");
			Object browserFrameInstance = getFieldValueSafely(bfField, webViewCoreInstance);

			Field bridgeField = bfClass.getDeclaredField("sJavaBridge");
			Object bridgeField1 = getFieldValueSafely(bridgeField, browserFrameInstance);

			Constructor proxyPropertiesConstr = proxyPropertiesClass.getConstructor(String.class, int.class, String.class);
			Object proxyProperties = proxyPropertiesConstr.newInstance(ip, port, null);

			updateProxyInstanceMethod.invoke(bridgeField1, proxyProperties);

		} catch (Exception e) {
			LogUtil.e(TAG, "Setting proxy with >= 4.1 API failed with error: " + e.getMessage(), e);
			return false;
		}

		// Reached only when the try completed; every failure has already returned false.
		LogUtil.d(TAG, "Setting proxy with 4.1 - 4.3 API successful!");

		return true;
	}

	private static boolean setProxyKKPlus(WebView webView,String ip,int port,String appllication) {
		LogUtil.d(TAG, "Setting proxy with >= 4.4 API.");

		// The application context is both the object mLoadedApk is read from and the context
		// handed to each listener's onReceive.
		Context appContext = webView.getContext().getApplicationContext();

		// These JVM-wide properties change the default proxy for every URL connection in the
		// process, and they stay set even if the reflective steps below fail.
		System.setProperty("http.proxyHost", ip);
		System.setProperty("http.proxyPort", port+"");
		System.setProperty("https.proxyHost", ip);
		System.setProperty("https.proxyPort", port+"");

		try {
			// appllication must name a class with a public field mLoadedApk, since getField finds
			// only public fields, inherited ones included; appContext must be an instance of that
			// class for the read to succeed.
			Class applicationClass = Class.forName(appllication);
			Field mLoadedApkField = applicationClass.getField("mLoadedApk");
			mLoadedApkField.setAccessible(true);
			Object mloadedApk = mLoadedApkField.get(appContext);
			Class loadedApkClass = Class.forName("android.app.LoadedApk");
			Field mReceiversField = loadedApkClass.getDeclaredField("mReceivers");
			mReceiversField.setAccessible(true);
			// The values of this map are themselves ArrayMaps whose keys are receiver objects;
			// every inner map is scanned.
			ArrayMap receivers = (ArrayMap) mReceiversField.get(mloadedApk);
			Iterator allReceiver = receivers.values().iterator();
			while (allReceiver.hasNext()) {
				ArrayMap allReceiverSub = (ArrayMap) allReceiver.next();
				for (Object key : allReceiverSub.keySet()) {
		        	Class<?> keyClass = key.getClass();
		        	// Matching is by substring of the runtime class name, and each match gets one
		        	// onReceive call with a bare PROXY_CHANGE_ACTION intent carrying no extras.
		        	if(keyClass.getName().contains("ProxyChangeListener")){
		        		// getDeclaredMethod looks only at methods declared by the receiver's own
		        		// class, not inherited ones.
		        		Method onReceiveMethod = keyClass.getDeclaredMethod("onReceive",Context.class, Intent.class);
		        		Intent intent = new Intent(Proxy.PROXY_CHANGE_ACTION);
		        		onReceiveMethod.invoke(key, appContext, intent);
		        	}
				}
			}
			
			// Also reached when no receiver matched, so true means the scan finished, not that a
			// listener was notified.
			LogUtil.d(TAG, "Setting proxy with >= 4.4 API successful!");
			return true;
		} catch (ClassNotFoundException e) {
			// Each handler builds the stack trace as a string, logs the message with the
			// exception, and falls through to return false.
			StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            String s = w.toString();
			LogUtil.e(TAG, e.getMessage(), e);
		} catch (NoSuchFieldException e) {
			StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            String s = w.toString();
			LogUtil.e(TAG, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            String s = w.toString();
			LogUtil.e(TAG, e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            String s = w.toString();
			LogUtil.e(TAG, e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            String s = w.toString();
			LogUtil.e(TAG, e.getMessage(), e);
		} catch (InvocationTargetException e) {
			StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            String s = w.toString();
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return false;
	}

}
