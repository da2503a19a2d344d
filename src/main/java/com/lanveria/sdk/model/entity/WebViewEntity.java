/*
 * Binds a JSON-described web page to an Android WebView: parseProperties reads the page flags and
 * an optional button, then setProperties builds the URL from them and configures and loads the
 * WebView, so the two must be called in that order. Page-side actions (go back, close, run a
 * JavaScript function, reload) are sent as messages to one Handler, so they reach the WebView on
 * the thread whose Looper that Handler was built with. Load progress, errors, console output and
 * downloads go through the clients installed in loadWebView, and several shared flags are written
 * to StaticParams.
 */
package com.lanveria.sdk.model.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.BigViewManager;
import com.lanveria.sdk.netwrok.proxy.Client;
import com.lanveria.sdk.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class WebViewEntity extends BaseViewEntity{
	/**
	 * Set only by setProperties, so every Handler case that touches it needs setProperties to have
	 * run first.
	 */
	private WebView helpWebView;
	public String url;
	/**
	 * Read from the JSON and, together with pageId, passed to StaticParams.checkFrameUrl to build
	 * the page URL.
	 */
	public int isNew;
	public int pageId;
	public Button btn;
	public JSONObject buttonJson;
	private static final String TAG = "WebViewEntity";
	/** 返回上一页 */
	private static final int HUODONG_GOBACK = 1; 
	
	/** 关闭活动 */
	private static final int HUODONG_CLOSE = 2;

	/** 调用js方法 */
	private static final int HUODONG_CALL_JS = 3;

	/** 通知webview 刷新 **/
	public final int HUODONG_WEBVIEW_REFRESH = 0;

	/** 记录webview 开始加载的时间，加载完成时为0 */
	private Long webview_loading_time ;
	private RelativeLayout.LayoutParams buttonParams;
	/**
	 * Built in the constructor without an explicit Looper, so messages are handled on the Looper
	 * of the thread that constructed this entity.
	 */
	public Handler handler ;
	
	public WebViewEntity(Context context) {
		super(context);
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HUODONG_WEBVIEW_REFRESH:
					LogUtil.d(TAG, "js refresh");
					// A reload that fails, for example before setProperties has set the WebView,
					// is only printed and no toast is shown.
					try{
						helpWebView.reload();
						Toast.makeText(WebViewEntity.this.context, StaticParams.refresh_webview_toast,Toast.LENGTH_SHORT).show();
					}catch(Exception e){
						e.printStackTrace();
					}
					
					break;
				case HUODONG_GOBACK:
					LogUtil.d(TAG, "js goback");
					// The cache is cleared first so the earlier page is not served from the cache
					// that LOAD_CACHE_ELSE_NETWORK would otherwise prefer.
					if(helpWebView.canGoBack()){
						helpWebView.clearCache(true);
						helpWebView.goBack();
					}
					break;
				case HUODONG_CLOSE:
					LogUtil.d(TAG, "js close");
					// Dismisses whatever BigViewManager.getTop() returns, which is not checked to
					// be the view holding this WebView.
					if (BigViewManager.getInstance().getTop()!= null){
						BigViewManager.getInstance().getTop().dismissView();
					}
					
					break;
				case HUODONG_CALL_JS:
					LogUtil.d(TAG, "js calljs");
					// msg.obj holds the javascript: URL built by loadurl.
					helpWebView.loadUrl(msg.obj.toString());
					break;
					
				}
			};
			
		};
	}
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		LogUtil.d(TAG,"解析webview");
			// Uses isNew and pageId, so parseProperties must have filled them before this call.
			url = StaticParams.checkFrameUrl(isNew, pageId);
			helpWebView = (WebView) view;
			loadWebView();
	}
	@Override
	public void parseProperties(JSONObject json,boolean isManual) {
		super.parseProperties(json,isManual);
		isNew = json.optInt("isNew");
		// Integer.parseInt throws NumberFormatException if that value is not an integer string,
		// which stops parsing before the button is read.
		pageId = Integer.parseInt(StaticParams.jump_to_web_act_id);
		JSONObject buttonjson = json.optJSONObject("button");

		// Stored even when it has no "properties" object; in that case no Button is built and btn
		// keeps its earlier value.
		buttonJson = buttonjson;
		if(null!=buttonjson){
			JSONObject b_properties = buttonjson.optJSONObject("properties");
			if(null!=b_properties){
				LogUtil.d(TAG, "解析web中的Button");
				btn = new Button(context);
				parseButton(b_properties,btn);
				//储存WebDetail的button
				StaticParams.detail_WebView_Button = btn;
			}
		}
	}
	private void parseButton(JSONObject json ,Button button){
		// Delegates the button styling to ButtonEntity, parsed with isManual set to true and then
		// applied to the given Button.
		ButtonEntity b_entity = new ButtonEntity(context);
		b_entity.parseProperties(json,true);
		b_entity.setProperties(button);
		LogUtil.d(TAG, "解析button参数");
	}
	private void loadWebView() {
		//这里就用实时时间来控制 webview是否加载完成
		webview_loading_time = System.currentTimeMillis();
		try { 
			// Looked up by reflection; if any step fails the exception is printed and loading
			// continues with the default layer type.
			Method method = helpWebView.getClass().getMethod("setLayerType", int.class , Paint.class); 
			if ( method != null ) { 
				method.invoke(helpWebView, View.LAYER_TYPE_SOFTWARE, null);  
			}
		} catch (NoSuchMethodException e) { 
			e.printStackTrace();
		} catch (IllegalArgumentException e) {  
			e.printStackTrace();
		} catch (IllegalAccessException e) { 
			e.printStackTrace();
		} catch (InvocationTargetException e){ 
			e.printStackTrace();
		}
		//清空缓存
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The cache is cleared while in no-cache mode and the mode is then switched to
		// cache-else-network, so this load starts from an empty cache while later loads can reuse
		// what it stores.
		helpWebView.clearCache(true);
		helpWebView.clearView();
		helpWebView.clearHistory();
		//webview 使用缓存
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings webSettings = helpWebView.getSettings();
		//先使其能自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		//是否显示缩放按钮 
		webSettings.setBuiltInZoomControls(false);
		// 开启Javascript支持
		webSettings.setJavaScriptEnabled(true);
		// 滚动条覆盖在内容上
		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//设置webview 背景色
		helpWebView.setBackgroundColor(0);
		//编码
		webSettings.setDefaultTextEncodingName("utf-8");
		// Downloads are not saved here but handed to another app through an ACTION_VIEW intent.
		helpWebView.setDownloadListener(new WebViewDownLoadListener());

		helpWebView.setWebViewClient(new WebViewClient(){
			   @Override
			    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				   LogUtil.i("resend", "是goBack触发的");
				   // Form data is always resent, for example when goBack returns to a page reached
				   // by POST.
				   resend.sendToTarget();
			    }

			   @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				   LogUtil.i(TAG,"是否需要重新加载url");
				   LogUtil.d(TAG,"重新加载url:"+url);
				   // Every link opens in this same WebView; returning true keeps the default
				   // handling from loading it a second time.
				   view.loadUrl(url);
				   return true;
			    }

				/** page加载完成 */
				@Override
				public void onPageFinished(WebView view, String url) {
					// Global flag, set on each finished page and never reset here.
					StaticParams.webview_load_finished = true;
					LogUtil.d(TAG, "完成加载页面");
					super.onPageFinished(view, url);
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
					LogUtil.d(TAG,"onReceiveError:" + description);
					LogUtil.d(TAG,"页面访问出现异常，请退出重试！");
					String error_text = StaticParams.webview_network_error_text;
					// Both branches replace the page body with the error text centred on screen;
					// the "1001" branch differs only in adding a white text colour.
					if(StaticParams.appid.equals("1001")){
						view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;color:#fff;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"+error_text+"</p>\"");
					}else{
						view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"+error_text+"</p>\"");
					}
					
				}
				
		});
		
		helpWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				LogUtil.d(TAG, "onJsPrompt");
				// Every prompt() from the page is cancelled without a dialog, and returning true
				// stops the default prompt from showing.
				result.cancel();
				
				
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.d(TAG, "onProgressChanged");
				// Example with Timeout 10000: loading starts at t=0, progress 60 arrives at
				// t=12000, cTime is 12000 > 10000, so the toast shows and the timer restarts at
				// 12000; progress 100 sets it to 0 and returns before the super call.
				if (webview_loading_time == 0
						&& newProgress != 100) {
					webview_loading_time = System.currentTimeMillis();
				}

				if (newProgress == 100) {
					webview_loading_time = 0L;
					return;
				} else {
					long nowTime = System.currentTimeMillis();
					long cTime = nowTime - webview_loading_time;
					if (cTime > StaticParams.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context,
								StaticParams.network_bad_toast,
								Toast.LENGTH_SHORT).show();
					}
				}
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				LogUtil.d(TAG, "控制台:" + message);
				// Expects a console message such as {"clientSdk":{...}}; the nested object goes to
				// Client.goTo, and non-JSON text or a context that is not an Activity ends in the
				// catch.
				if(message!=null && !"".equals(message) && message.contains("clientSdk")){
					try {
						JSONObject obj = new JSONObject(message);
						JSONObject goto_json = obj.getJSONObject("clientSdk");
						Client client = new Client((Activity)context);
						client.goTo(goto_json.toString());
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d(TAG,"webview consoleMessage goto error:"+e.toString());
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}
		});
			LogUtil.d(TAG, "加载webview:"+url);
			LogUtil.d(TAG, "webview的宽:"+helpWebView.getWidth()+"--高:"+helpWebView.getHeight());
			helpWebView.loadUrl(url);
		// Set as soon as the load is started, not when the page finishes.
		StaticParams.isShow_WebDetailWindow = true;
	}
	
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

	/**
	 * 解析跳转参数 jump 与 jump_param
	 */
	private void startGame(String data) {
		String jumpData = data;

		String jump = "";
		// Example "a?jump=3&jump_param=x": jumpIndex is 2, so jump runs from 7 to the first '&'
		// and is "3", and jump_param is everything after its key, "x".
		int jumpIndex = jumpData.indexOf("jump=");
		int jumpParamIndex = jumpData.indexOf("jump_param=");

		// A check of > 0 means a key found at index 0 is not read; jump always ends at the first
		// '&' in the whole string.
		if (jumpIndex > 0) {
			String content_jump = jumpData.substring(jumpIndex + 5,
					jumpData.indexOf("&") > 0 ? jumpData.indexOf("&")
							: jumpData.length());
			jump = content_jump;
		}
		String jumpParam = "";
		if (jumpParamIndex > 0) {
			String content_jump_param = jumpData.substring(
					jumpParamIndex + 11, jumpData.length());
			jumpParam = content_jump_param;
		}

		Map<String, String> map = new TreeMap<String, String>();
		map.put("jump", jump);
		map.put("jump_param", jumpParam);
	}

	public void goBack() {
		// goBack, loadurl and close only post messages, so they can be called from any thread.
		Message msg = new Message();
		msg.what = HUODONG_GOBACK;
		handler.sendMessage(msg);
	}

	public void loadurl(String method_name, String param) {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		// Example: loadurl("show", "a1") produces javascript:show('a1'), with param inserted as
		// is.
		msg.obj = "javascript:" + method_name + "('" + param + "')";
		handler.sendMessage(msg);
	}
	public void refresh(){
		// The new Handler belongs to the calling thread, so refresh needs a Looper on that thread;
		// the posted Runnable then sends the refresh message.
		new Handler().post(new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = HUODONG_WEBVIEW_REFRESH;
			handler.sendMessage(msg);
		}
			
		});
	}
	public void close() {
		Message msg = new Message();
		msg.what = HUODONG_CLOSE;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}
	/**
	 * Returns null until setProperties has run.
	 */
	public WebView getHelpWebView() {
		return helpWebView;
	}
	
}
