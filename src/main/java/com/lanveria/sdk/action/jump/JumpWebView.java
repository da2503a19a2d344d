/*
 * Shows a web page in a full-screen, transparent dialog and drives it through messages on a
 * Handler. show() builds and configures the WebView, loads the URL from
 * StaticParams.checkFrameUrl, attaches page, chrome and download callbacks, picks one of three
 * layouts, and registers the dialog with BigViewManager and StaticParams. close(), goBack(),
 * loadurl() and refresh() only queue message codes, so the WebView is changed on the handler's
 * thread. The back-button loading path reports back through the NEW_VIEW message. Much of the
 * behavior is steered by global fields in StaticParams, several of which the callbacks also set.
 */
package com.lanveria.sdk.action.jump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.sdk.action.base.BaseAction;
import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.BigViewManager;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.proxy.Client;
import com.lanveria.sdk.netwrok.proxy.WebViewProxy;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.sdk.util.IOUtil;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.LanveriaViewDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class JumpWebView {

	public static final String TAG = "JumpWebView";
	/**
	 * Negative, so it cannot collide with the 0 to 3 codes handled by the same handler; its
	 * message.obj carries the button JSON.
	 */
	private static final int NEW_VIEW = -1;// 页面加载成功以后显示
	public BaseAction action = null;// action
	public RelativeLayout rela = null;// webview作为子对象创建
	private WebView helpWebView = null;// 帮助页面的控件
	private Context context = null;// 上下文
	public LanveriaViewDialog dialog = null;// webview对话框
	private static final int HUODONG_GOBACK = 1;// 后退
	private static final int HUODONG_CLOSE = 2;// 主动关闭
	private static final int HUODONG_CALL_JS = 3;
	/**
	 * Unlike the other codes this one is public and per instance; refresh() sends it to get a
	 * reload plus a toast.
	 */
	public final int HUODONG_WEBVIEW_REFRESH = 0;
	private Button webButton = null;// 活动的返回按钮
	/**
	 * Boxed Long set in show(), reset to 0 when a load reaches 100% and compared with
	 * StaticParams.Timeout in onProgressChanged; 0 means no load is being timed.
	 */
	private Long webview_loading_time;// 用来记录加载所需要的时间
	/**
	 * Filled by the NEW_VIEW case from the JSON description and added on top of the web view
	 * inside rela.
	 */
	public View buttonView = null;// 得到缓存的button按钮
	/**
	 * Handed to JsonToView.createViewInternal on every NEW_VIEW message and kept for the life of
	 * this object.
	 */
	Map<Integer, View> hashMap = new HashMap<Integer, View>();// 存储大部件

	public JumpWebView(Context context, BaseAction action) {
		this.action = action;
		this.context = context;
	}

	/**
	 * Reads two query values by plain string search. Example: for "x?jump=abc&jump_param=1",
	 * "jump=" is at 2 and the first '&' is at 10, giving jump "abc"; "jump_param=" is at 11, so
	 * jump_param is the text from 22 on, "1".
	 */
	private void startGame(String url) {
		int index0 = url.indexOf("jump=");
		int index1 = url.indexOf("jump_param=");
		String jump = "";
		String jump_param = "";

		// Only matches past position 0 count, and the value ends at the first '&' anywhere in the
		// URL, or at its end if there is none.
		if (index0 > 0) {
			jump = url.substring(index0 + 5,
					url.indexOf("&") > 0 ? url.indexOf("&") : url.length());
		}

		// jump_param runs to the end of the URL, so it only stands alone when it is the last
		// parameter.
		if (index1 > 0) {
			jump_param = url.substring(index1 + 11, url.length());
		}

		Map<String, String> map = new TreeMap<String, String>();
		map.put("jump", jump);
		map.put("jump_param", jump_param);
	}

	/**
	 * 主动关闭webview
	 */
	public void close() {
		// Only queues HUODONG_CLOSE; removing the button and dismissing the view happen later in
		// handleMessage.
		Message message = new Message();
		message.what = HUODONG_CLOSE;// 结束
		message.arg1 = 0;// 是否刷新
		handler.sendMessage(message);
	}

	/**
	 * 
	 * @return 帮助页面的控件
	 */
	public WebView getHelpWebView() {
		return helpWebView;
	}

	/**
	 * 后退
	 */
	public void goBack() {
		Message message = new Message();
		message.what = HUODONG_GOBACK;// 后退
		handler.sendMessage(message);
	}

	/**
	 * 回调js
	 * 
	 * @param fname
	 *            js函数名
	 * @param param
	 *            传给js函数的参数
	 */
	public void loadurl(String fname, String param) {
		Message message = new Message();
		message.what = HUODONG_CALL_JS;// 回调
		// Builds a javascript: URL with the parameter inside single quotes, e.g. fname "f" and
		// param "x" give "javascript:f('x')".
		message.obj = "javascript:" + fname + "('" + param + "')";
		handler.sendMessage(message);
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// The outer Handler is bound to the calling thread's looper, so the message is sent one
		// loop turn later; the reload itself runs on the thread that owns the handler field.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = HUODONG_WEBVIEW_REFRESH;// 刷新
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 展示帮助页面
	 */
	public void show() {
		// Starts the slow-load timer used by onProgressChanged before the page is requested.
		this.webview_loading_time = System.currentTimeMillis();// 获得刷新的当前毫秒值
		helpWebView = new WebView(context);

		// Looked up by reflection so that a WebView class without setLayerType only logs an
		// exception instead of failing; when present, software rendering is applied.
		try {
			// 通过反射设置软件绘制
			Method method = WebView.class.getMethod("setLayerType", int.class,
					Paint.class);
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

		// The proxy is applied only when the global flag asks for it and service_cut is 0; the
		// same check runs again before each JavaScript callback.
		if (StaticParams.isNeedWebViewProxy && StaticParams.service_cut == 0) {
			WebViewProxy.setWebViewProxy(helpWebView,
					StaticParams.webview_proxyHost,
					StaticParams.webview_proxyPort,
					StaticParams.webview_applicationName);
		}

		String url = StaticParams.checkFrameUrl(action);

		LogUtil.d(TAG, "webview加载的页面的地址:" + url.toString());

		helpWebView.loadUrl(url);

		long start_time = System.currentTimeMillis();
		LogUtil.d(TAG, "开始加载的时间:" + start_time);

		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		WebSettings webSettings = helpWebView.getSettings();
		// 页面自适应屏幕，不显示缩放控件
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);

		// 支持内建及编写的脚本
		webSettings.setJavaScriptEnabled(true);

		//注册脚本
		helpWebView.addJavascriptInterface(new Client((Activity) context),
				"client");
		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条相关设置
		helpWebView.setBackgroundColor(0);
		helpWebView.setHorizontalScrollBarEnabled(false); // 取消水平滚动条
		helpWebView.setVerticalScrollBarEnabled(false); // 取消垂直滚动条
		// 加载速度优化
		helpWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Images stay blocked until onProgressChanged sees 100%, which lifts the block once and
		// clears the flag so later loads leave the setting alone.
		helpWebView.getSettings().setBlockNetworkImage(true);// 先阻止加载网络图片
		this.blockLoadingNetworkImage = true;
		webSettings.setDefaultTextEncodingName("utf-8");
		// 下载文件
		helpWebView.setDownloadListener(new WebViewDownLoadListener());

		// The host of the first URL decides which links stay inside this WebView; if it is null,
		// every link is loaded here.
		final String frameHost = Uri.parse(url).getHost();
		// 设置一个WebViewClient 处理自身页面打开
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				LogUtil.i("resend", "是goBack触发的");
				// Resending means a back navigation onto a posted page submits the form again
				// without asking the user.
				resend.sendToTarget();
				return; // 遇到表单重提交时直接重新发送

			}

			// 接收https证书
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				String message = "SSL Certificate Error";
				// Each known primary error picks its own sentence, anything else gets the generic
				// one, and the question is appended after the switch.
				switch (error.getPrimaryError()) {
				case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
				case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
				case SslError.SSL_DATE_INVALID:
					message = "The date of the certificate is invalid";
					break;
				default:
					message = "A generic error occurred";
					break;
				}

				message += " Do you want to continue anyway?";

				builder.setTitle("SSL Certificate Error");
				builder.setMessage(message);
				builder.setPositiveButton("continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Ignore SSL certificate errors
								handler.proceed();
							}
						});
				builder.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}

			// 页面错误
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.d(TAG, "页面访问出现异常，请按返回键退出重试！");
				String show_error_page = StaticParams.webview_network_error_text;
				// The whole body is replaced by the StaticParams error text, centered with a CSS
				// transform; only appid "1001" gets white text, all others use the page's default
				// color.
				if (StaticParams.appid.equals("1001"))// 错误提示使用白色字体
					view.loadUrl(
							"javascript:document.body.innerHTML=\"<p style='position:absolute;color:#fff;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"
									+ show_error_page + "</p>\"");
				else
					view.loadUrl(
					"javascript:document.body.innerHTML=\"<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"
							+ show_error_page + "</p>\"");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.d(TAG, "onPageFinished------------");
				// Set on every finished page; nothing in this file clears it.
				StaticParams.webview_load_finished = true;
				// Clearing history after each page keeps the back list at the current entry, which
				// limits what HUODONG_GOBACK can step back to.
				helpWebView.clearHistory();// 清除历史记录
				LogUtil.d(TAG, "完成加载页面");

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.d(TAG, "start地址为:" + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.d(TAG, "是否需要重新加载url");
				String host = Uri.parse(url).getHost();
				// Host comparison ignores case: with frame host A, a link to host B (or to a URL
				// with no host) goes to an external activity, while a link to host A stays here.
				if (frameHost != null && !frameHost.equalsIgnoreCase(host)) {
					try {
						// A failure to start the activity, such as no app for the scheme, is only
						// logged; true is still returned so the WebView never loads that URL
						// itself.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				// Same-host links are loaded by hand after wiping history, so moving within the
				// frame does not build a back stack.
				view.clearHistory();// 清除历史记录
				LogUtil.d(TAG, "重新加载url:" + url);
				view.loadUrl(url);
				return true;
			}

		});

		// 添加设置WebChromeClient
		helpWebView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {

				LogUtil.d(TAG, "onJsPrompt");
				// Every prompt() call is cancelled, so page scripts receive null and no prompt
				// dialog appears.
				result.cancel();
				return true;
			}

			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				// 控制台消息中含clientSdk时执行跳转

				LogUtil.d(TAG, "控制台:" + message);

				// A console line such as {"clientSdk":{...}} has its inner object passed to
				// Client.goTo as a string; text that is not valid JSON throws and is only logged.
				if (message != null && !"".equals(message)
						&& message.contains("clientSdk")) {
					try {
						JSONObject tmp = new JSONObject(message);
						JSONObject json = tmp.getJSONObject("clientSdk");
						// A new Client is built from StaticParams._context, not this dialog's
						// context, for each matching message.
						Client client = new Client(
								(Activity) StaticParams._context);
						client.goTo(json.toString());
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d(TAG, "webview consoleMessage goto error:"
								+ e.toString());
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			public void onProgressChanged(WebView view, int progress) {
				LogUtil.d(TAG, "onProgressChanged:" + progress);
				// Restarts the timer when a new load begins after an earlier one finished and set
				// the time to 0.
				if (webview_loading_time == 0&& progress != 100) {

					webview_loading_time = System.currentTimeMillis();
				}

				// This branch returns before super.onProgressChanged, so the super call is reached
				// only for partial progress.
				if (progress >= 100) {

					LogUtil.d(TAG, "加载百分百,显示返回按钮");
					webview_loading_time = 0L;
					if(blockLoadingNetworkImage){
						// 加速优化开始
						helpWebView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage =false;
					}
					return;

				} else {
					LogUtil.d(TAG, "加载时间为:"
							+ (System.currentTimeMillis() - webview_loading_time));
					// Example: with Timeout 5000 and a start at 0, progress at 6000 shows the
					// toast and restarts the timer at 6000, so the next toast can come no sooner
					// than after 11000.
					if (System.currentTimeMillis() - webview_loading_time > StaticParams.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParams.network_bad_toast,
								Toast.LENGTH_SHORT).show();
					}
				}

				super.onProgressChanged(view, progress);
			}

		});

		LogUtil.d(TAG, "将网页控件添加到容器中");
		// The dialog has no title and a transparent background, and its window is stretched to the
		// full screen before any content is set.
		dialog = new LanveriaViewDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去掉对话框背景
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setDialogView(helpWebView);
		dialog.setValue();
		//窗口居满全屏
		dialog.getWindow().setLayout(-1, -1);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// 是否使用sdk中的返回按钮
		if (!StaticParams.huodong_isSDK_back) {
			if (StaticParams.appid.equals("9802") || StaticParams.appid.equals("9804")) {// 添加黑色背景

				rela = new RelativeLayout(context);
				ViewGroup.LayoutParams relalp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,-1);
				// The ImageView is added first so it lies under the web view; the animation fades
				// it to 40% opacity over 550 ms and keeps that final value.
				ImageView iv=new ImageView(context);
				iv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,-1));
				iv.setBackgroundColor(0xff000000);
				rela.addView(iv);

				rela.addView(helpWebView, lp);
				dialog.addContentView(rela,relalp);
				rela.setFocusable(true);
				rela.requestFocus();
				dialog.show();

				//一个用于变化的动画
				//第一个参数表示动画开始的透明度，第二个参数表示动画结束的透明度
				AlphaAnimation alpha=new AlphaAnimation(0.0F,0.4F);
				//动画时间550毫秒
				alpha.setDuration(550);
				//动画结束之后不返回到动画开始之前的状态
				alpha.setFillAfter(true);
				//启动动画
				iv.startAnimation(alpha);
			} else {
				helpWebView.setFocusable(true);
				helpWebView.requestFocus();
				dialog.setContentView(helpWebView, lp);
				dialog.show();
			}

		} else {

			// rela is created in this branch so that both the cached button and a button built
			// later by NEW_VIEW have a parent to join.
			rela = new RelativeLayout(context);
			ViewGroup.LayoutParams relalp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			rela.setLayoutParams(relalp);
			rela.addView(helpWebView, lp);
			dialog.addContentView(rela,lp);
			rela.setFocusable(true);
			rela.requestFocus();
			dialog.show();
			// A button kept in StaticParams from an earlier build is reused, so no JSON is read.
			if (StaticParams.back_button != null) {
				// 加速优化
				webButton = (Button) StaticParams.back_button;
				LogUtil.d(TAG, "重新利用buttonJson文件");
				if (rela != null && webButton != null) {
					rela.addView(webButton);
				}

			} else {
				LogUtil.d(TAG, "没有buttonJson文件,重新访问网络获取");
				LogUtil.d(TAG, "fileName为:" + action.json);
				// The assets branch is chosen only when the built name has no "http" in it; both
				// branches deliver the JSON through NEW_VIEW.
				String fileName = StaticParams.Button_Address + "page_button.json";
				LogUtil.d(TAG, "button地址为:" + url);
				JSONObject detail_json_data = null;
				if (!fileName.contains("http")) {
					detail_json_data = IOUtil.getAssetJsonFile(context,
							fileName);
					// Even the synchronous asset case goes through the handler, so the button is
					// built on a later loop turn after show() returns.
					Message message = handler.obtainMessage();
					message.what = NEW_VIEW;// 通知播报显示
					message.obj = detail_json_data;
					handler.sendMessage(message);
				} else {
					NetWorkJsonLoaderTask loaderTask = new NetWorkJsonLoaderTask(fileName,
							new JsonObjectLoaderCallBack() {

								@Override
								public void loadedFailed(String message) {
									LogUtil.d(TAG, message);
									// On failure no button is added and the global click flag is
									// reset.
									StaticParams.ITEM_HAS_CLICKED = false;
								}

								@Override
								public void loadedSuccess(JSONObject jsonData) {
									// Null or empty JSON is dropped, so no NEW_VIEW message is
									// sent.
									if (jsonData != null && jsonData.length() > 0) {
										LogUtil.d(TAG, " detail jsonData为:" + jsonData.toString());
										Message message = handler.obtainMessage();
										message.what = NEW_VIEW;
										message.obj = jsonData;
										handler.sendMessage(message);
									}
								}
							});
					// The download runs on a pool thread; the callback reaches the UI only through
					// the handler message.
					ThreadPoolFactory.getThreadPool().execute(loaderTask);
				}

			}
		}
		long end_time = System.currentTimeMillis();
		LogUtil.d(TAG, "开始显示的时间:" + end_time);
		LogUtil.d(TAG, "差值:" + (end_time - start_time) + "ms");

		// 将对象推送至管理器
		BigViewManager.getInstance().push(dialog);

		//储存webview
		StaticParams.isShow_WebDetailWindow = true;
		// Each shown instance is added to the global list and the shown flag is set; nothing in
		// this file removes it.
		StaticParams.showing_WebDetailView.add(this);



	}

	/**
	 * 下载文件时交给系统打开
	 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to whichever activity handles ACTION_VIEW for the URL;
			// startActivity throws ActivityNotFoundException if there is none.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}// end of webviewDownload

	/**
	 * Declared after show() but set before it runs, so show() and onProgressChanged see true for
	 * the first load.
	 */
	private boolean blockLoadingNetworkImage = true;

	/**
	 * A field initializer, so it binds to the looper of the thread that constructs this object;
	 * every message-based method relies on that.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {

			switch (message.what) {

			case HUODONG_GOBACK:
				// 后退
				if (helpWebView.canGoBack()) {
					helpWebView.clearCache(true);// 清楚缓存
					helpWebView.clearHistory();
					helpWebView.goBack();
				}
				break;

			case HUODONG_WEBVIEW_REFRESH:
				try {
					// Reload failures are logged, and the toast is skipped when reload throws.
					helpWebView.reload();
					Toast.makeText(context, StaticParams.refresh_webview_toast,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case HUODONG_CLOSE:
				// 外部主动关闭webview
				if (webButton != null)
					rela.removeView(webButton);// 移除按钮控件

				// Dismisses whatever view BigViewManager reports as top, when there is one.
				if (BigViewManager.getInstance().getTop() != null) {
					BigViewManager.getInstance().getTop().dismissView();
				}
				break;

			case HUODONG_CALL_JS:
				// The proxy is set again before each JavaScript call, under the same condition as
				// in show().
				if (StaticParams.isNeedWebViewProxy
						&& StaticParams.service_cut == 0) {
					WebViewProxy.setWebViewProxy(helpWebView,
							StaticParams.webview_proxyHost,
							StaticParams.webview_proxyPort,
							StaticParams.webview_applicationName);
				}
				helpWebView.loadUrl(message.obj.toString());
				break;

			case NEW_VIEW:
				// An empty payload stops here, so the id cache and act_id below stay unchanged.
				if (message.obj == null || "".equals(message.obj)) {
					LogUtil.d(TAG, "详情页的数据为空");
					return;
				}
				LogUtil.d(TAG, "jumpToWeb数据加载成功,开始解析json文件");
				// The id cache is cleared and the act_id recorded before parsing, so the new views
				// register against a fresh cache.
				StaticParams.id_view.clear(); // 清空button对应view的缓存
				// 更新触发跳转webview页面的最新button的id
				StaticParams.jump_to_web_act_id = action.act_id;
				try {
					// The global flag is raised only for the duration of createViewInternal.
					StaticParams.ID_VIEW_OPEN_FLAG = true;
					buttonView = new JsonToView().createViewInternal(context,
							(JSONObject) message.obj, hashMap, 0,false);
					StaticParams.ID_VIEW_OPEN_FLAG = false;
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d(TAG, "jumpToWeb JsonToView().createViewInternal error");
				}

				// rela is null in the plain web-view layout, so the button is then not attached.
				if (buttonView != null) {
					LogUtil.d(TAG, "返回按钮不为空");
					if (rela != null) {
						rela.addView(buttonView);
					}
				}
				break;

			default:
				break;
			}

		}
	};
}
