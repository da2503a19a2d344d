/*
 * Shows a full-screen popup holding a WebView that loads the given url. The constructor runs
 * initView, which configures the WebView. It enables JavaScript and exposes Client as "client".
 * Links to other hosts and downloads go to outside activities through ACTION_VIEW. Console
 * messages with a "clientSdk" object are forwarded to Client.goTo and then close the window.
 * Back-button, close and outside-touch dismissals each clear isShown and remove popupId from
 * PopupwindowManager.
 */
package com.lanveria.entity.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.lanveria.application.AppHelper;
import com.lanveria.sdk.netwrok.proxy.Client;
import com.lanveria.unionmj.R;
import com.lanveria.utils.LogUtils;

import org.json.JSONObject;

public class WebViewWindow extends PopupWindowBase {
	private Activity context;
	private int popupId;
	private String url;
	private PopupWindow popupWindow;
	private ImageButton mBack;
	public static boolean isShown = false;
	private WebView helpWebView;

	public WebViewWindow(Activity context, int popupId, String url) {
		super();
		this.context = context;
		this.popupId = popupId;
		this.url = url;
		initView();
	}

	/**
	 * Puts the cleanup in dismiss so outside touches and the back key also clear isShown and the
	 * manager entry.
	 */
	class MyPopupWindow extends PopupWindow {
		public MyPopupWindow(View helpview, int w, int h, boolean b) {
			super(helpview, w, h, b);
		}

		@Override
		public void dismiss() {
			super.dismiss();
			isShown = false;
			PopupwindowManager.getPopupwindowManager().getPopups()
					.remove(Integer.valueOf(popupId));
		}
	}

	/**
	 * Repeats the cleanup after dismissing, so the state is cleared even when popupWindow is null.
	 */
	@Override
	public void close() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		isShown = false;
		PopupwindowManager.getPopupwindowManager().getPopups().remove(Integer.valueOf(popupId));
	}

	@Override
	public PopupWindow getPopupWindow() {
		return this.popupWindow;
	}

	@Override
	protected void initView() {
		View helpview = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.webview_layout, null);
		helpview.measure(0, 0);
		popupWindow = new MyPopupWindow(helpview, AppHelper.mWidth,
				AppHelper.mHeight, true);
		popupWindow.setContentView(helpview);
		helpWebView = (WebView) helpview.findViewById(R.id.web_view);
		mBack = (ImageButton) helpview.findViewById(R.id.btn_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// History is cleared when each page finishes and before each same-host load, so
				// this usually finds nothing to go back to and closes the window.
				if (helpWebView.canGoBack()) {
					helpWebView.goBack();
				} else {
					close();
				}
			}
		});
		helpWebView.loadUrl(url);
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings setting = helpWebView.getSettings();
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		setting.setBuiltInZoomControls(false);
		setting.setJavaScriptEnabled(true);
		// Page script reaches Client as window.client; JavaScript must be enabled for that.
		helpWebView.addJavascriptInterface(new Client(context), "client");
		helpWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// A transparent background lets the window_bg drawable show through the page.
		helpWebView.setBackgroundColor(0);
		helpWebView.setHorizontalScrollBarEnabled(false);
		helpWebView.setVerticalScrollBarEnabled(false);
		setting.setDefaultTextEncodingName("utf-8");
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// If the window opened on host A and the page links to host B, the link goes to an
				// outside activity and nothing loads here. A same-host link (case ignored) or
				// about:blank loads in place. A URL with no host, such as a tel: link, is sent
				// outside. If no activity can open it, the RuntimeException is swallowed and the
				// link is dropped.
				String host = Uri.parse(url).getHost();
				if (!url.equals("about:blank")
						&& (host == null || !host.equalsIgnoreCase(Uri.parse(WebViewWindow.this.url).getHost()))) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (RuntimeException exception) {
					}
					return true;
				}
				view.clearHistory();
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				LogUtils.i("resend", "是goBack触发的");
				// Resends every time, so going back to a page that came from a POST posts it again
				// without asking.
				resend.sendToTarget();
			}

			@Override
			public void onPageFinished(final WebView view, String url) {
				helpWebView.clearHistory();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the page body with a centered Chinese notice saying network data failed
				// to load.
				view.loadUrl("javascript:document.body.innerHTML=\""
						+ "<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"
						+ "网络数据加载异常"
						+ "</p>" + "\"");

			}
		});
		helpWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(final WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
			}

			// A page calling console.log with a JSON string such as {"clientSdk":{…}} sends the
			// inner object's text to Client.goTo and closes the window. A message that merely
			// contains "clientSdk" but does not parse fails and leaves the window open.
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				//截获js中的Console消息
				if (message != null && !"".equals(message) && message.contains("clientSdk")) {
					try {
						JSONObject clientMsg = new JSONObject(message).getJSONObject("clientSdk");
						new Client(context).goTo(clientMsg.toString());
						close();
					}catch (Exception e){
						e.printStackTrace();
					}

				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override
			//拦截js输入框,不作处理
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {
				// Cancelling without a dialog makes prompt() return null in the page.
				result.cancel();
				return true;
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.window_bg));
		popupWindow.setOutsideTouchable(true);
	}

	@Override
	public void show() {
		popupWindow.showAtLocation(context.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		isShown = true;
	}

	private class WebViewDownLoadListener implements
			DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Any download link opens in whatever activity handles ACTION_VIEW for that URL;
			// nothing is downloaded inside the WebView.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

}
