/*
 * Opens an address containing "http" in a full-screen dialog holding a newly built WebView. show()
 * checks the address and configures the WebView: software layer, cache-first loading, JavaScript
 * and DOM storage, a "client" JavaScript bridge, and network images held back until loading
 * completes. Its WebViewClient keeps same-host links inside the view and hands other hosts to the
 * system. Its WebChromeClient tracks progress to release images and warn about slow loading. The
 * context must be an Activity because it is cast for the bridge, and each call to show builds a
 * new WebView and dialog.
 */
package com.lanveria.sdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanveria.sdk.action.base.BaseAction;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.netwrok.proxy.Client;
import com.lanveria.sdk.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @文件描述: 用于帮助跳转币言汇页面.. 
 */
public class JumpTestWebView{
	public static final String TAG = "JumpTestWebView";
	/**
	 * Start of the current wait in milliseconds; it is set to 0 when a page reaches 100%, so the
	 * next progress below 100 restarts it.
	 */
	private Long webview_loading_time ;

	/** 当前的上下文环境 */
	private Context context;

	/** 需要跳转的webview地址 */
	private String webUrl;
	private WebView helpWebView;
	public LanveriaViewDialog dialog;

	// 阻塞图片加载
	private boolean blockLoadingNetworkImage = true;

	public BaseAction action;
	
	public JumpTestWebView(Context context, String webUrl) {
		this.context = context;
		this.webUrl = webUrl;
	}

	/**
	 * 显示webview
	 */
	public void show() {
		// The check is a substring test, so both http and https pass; an empty or non-matching
		// address only shows a toast and nothing is built.
		if ("".equals(webUrl)
				|| !webUrl.contains("http")) {
			Toast.makeText(context, "输入地址错误:" + webUrl, Toast.LENGTH_SHORT).show();
			return;
		}
		webview_loading_time = System.currentTimeMillis();
		helpWebView = new WebView(context);
		try {
			Method method;
			// setLayerType is found by reflection; if the lookup or the call fails, the exception
			// is printed and the view keeps its default layer type.
			method = helpWebView.getClass().getMethod("setLayerType", int.class, Paint.class);
			if (method != null) {
				method.invoke(helpWebView, View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		helpWebView.loadUrl(webUrl);
		LogUtil.d(TAG, "直接传入url进行加载的地址:"+webUrl.toString());
		// 加载缓存方式， 有缓存则先加载缓存，无缓存则重新下载内容
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 支持webview调试
		if (Build.VERSION.SDK_INT >= 19) {
			ApplicationInfo appInfo = context.getApplicationInfo();
			// Remote debugging is switched on only for debuggable builds on API 19 and up; the
			// setting is static and covers every WebView in the process.
			if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		helpWebView.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 设置WebView属性，能够执行Javascript脚本
		WebSettings webSettings = helpWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);// 设置是否开启DOM存储API权限，默认false，未开启，设置为true，WebView能够使用DOM storage
												// API

		// 添加javascript接口
		helpWebView.addJavascriptInterface(new Client((Activity) context),
				"client");
		// The Activity cast above throws ClassCastException for any other context, and page
		// scripts reach the bridge as window.client.
		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(0);
		helpWebView.setHorizontalScrollBarEnabled(false);
		helpWebView.setVerticalScrollBarEnabled(false);
		// 把图片加载放在最后来加载渲染
		helpWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Images stay blocked until onProgressChanged first sees 100, so text renders before
		// pictures download.
		helpWebView.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;

		webSettings.setDefaultTextEncodingName("utf-8");
		// 下载交给系统处理
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		// 定义WebViewClient类处理Web请求
		helpWebView.setWebViewClient(new WebViewClient() {
			/**
			 * 重新提交表单
			 */
			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				Log.i("resend", "是goBack触发的");
				// Sending resend posts the form data again without asking the user.
				resend.sendToTarget();

			}

			/**
			 * 完成加载
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.d(TAG, "onPageFinished------------");
				// History is cleared after every finished page, so goBack has no earlier page to
				// return to.
				helpWebView.clearHistory();
				Log.d(TAG, "完成加载页面");
				super.onPageFinished(view, url);
			}

			/**
			 * 开始加载
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.d(TAG, "start地址为:"+url);
				super.onPageStarted(view, url, favicon);
			}

			/**
			 * 出错时显示错误提示
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.d(TAG, "页面访问出现异常，请按返回键退出重试！" + description);
				// The error text replaces the page body through a javascript: URL, which works
				// because JavaScript is enabled above.
				view.loadUrl("javascript:document.body.innerHTML=\""
						+ "<p style='position:absolute;color:#fff;top:50%;left:50%;"
						+ "-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"
						+ "page have error,please exit and try again!"
						+ "</p>" + "\"");

			}
			
			/**
			 * 在当前webview中重新加载url
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.d(TAG, "是否需要重新加载url");
				Uri target = Uri.parse(url);
				Uri origin = Uri.parse(webUrl);
				// A link with no host, such as mailto:, or with a host different from webUrl's
				// goes to an ACTION_VIEW intent. Returning true keeps the WebView from loading it,
				// and a missing handler is only printed.
				if (target.getHost() == null
						|| !target.getHost().equalsIgnoreCase(origin.getHost())) {
					// 非本站地址交给系统处理
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, target));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				view.clearHistory();
				//重新加载
				LogUtil.d(TAG, "重新加载url:"+url);
				// Same-host links are loaded explicitly after clearing history, and true tells the
				// WebView not to load the link itself.
				view.loadUrl(url);
				return true;
			}

		});

		helpWebView.setWebChromeClient(new WebChromeClient() {

			/**
			 * 控制台提示log
			 */
			@Override
			@SuppressWarnings("deprecation")
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				LogUtil.d(TAG, "控制台:" + message);
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				Log.d(TAG, "onJsPrompt");
				// Every prompt() is cancelled, so the page receives null, and true suppresses the
				// default prompt dialog.
				result.cancel();
				return true;
			}

			/**
			 * 加载进度
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.d(TAG, "onProgressChanged:" + newProgress);
				if (webview_loading_time == 0
						&& newProgress != 100) {
					webview_loading_time = System.currentTimeMillis();
				}
				if(newProgress >= 100){
					LogUtil.d(TAG, "加载百分百,显示返回按钮");
					webview_loading_time = 0L;
					if (blockLoadingNetworkImage) {
						helpWebView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
					return;
				}else {
					// 加载超时则提示网络不佳
					if (System.currentTimeMillis()
							- webview_loading_time > StaticParams.Timeout) {
						// Resetting the timer after a toast limits warnings to one per
						// StaticParams.Timeout interval while loading stays below 100.
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParams.network_bad_toast,
								Toast.LENGTH_SHORT).show();
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		Log.d(TAG, "将网页控件添加到容器中");
		dialog = new LanveriaViewDialog(context);
		// A window feature must be requested before content is set, which happens at
		// setContentView below.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setDialogView(helpWebView);
		dialog.setValue();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setContentView(helpWebView, layoutParams);
		dialog.show();
	}


	/**
	 * 重写下载
	 * 
	 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// 指定下载地址
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The download address goes to whichever app handles ACTION_VIEW for it; the WebView
			// itself saves nothing.
			context.startActivity(intent);
		}
	}
}
