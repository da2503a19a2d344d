/*
 * Builds and shows a full-screen modal dialog holding a promotional panel: either a poster image
 * loaded from StaticParams.abs_act_poster or, when no poster is set, a WebView loading a URL
 * assembled from StaticParams fields. show() does the work in one pass: it configures the WebView
 * and its callbacks, sizes the panel from a 1280x720 reference layout scaled to the screen, and
 * wraps it with a close button and optionally a frame drawable. It then shows the dialog and
 * registers it with BigViewManager and in StaticParams. The public handler runs later actions
 * (calling page JavaScript, going back, closing, reloading) on its looper; loadurl, goBack, close
 * and refresh only post messages to it, so they need show() to have run first.
 */
package com.lanveria.sdk.action.jump;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.sdk.callback.DrawableCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.BigViewManager;
import com.lanveria.sdk.model.data.AssetToView;
import com.lanveria.sdk.netwrok.AsyncImageLoader;
import com.lanveria.sdk.netwrok.proxy.Client;
import com.lanveria.sdk.netwrok.proxy.WebViewProxy;
import com.lanveria.sdk.provider.LanveriaAPI;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.LanveriaViewDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Each instance drives one panel: show() creates the views and the dialog, and the handler acts on
 * them afterwards.
 */
public class JumpRelatedView {
	private static final String TAG = "JumpRelatedView";
	/**
	 * Set only when the poster image has loaded and cleared on the first poster click, so a click
	 * before loading, or a second click, does nothing.
	 */
	private boolean isShowPoster = false;
	/**
	 * Start time in milliseconds of the current slow-load window; zero means the page last reached
	 * full progress, and the window restarts on the next progress event.
	 */
	private long webview_loading_time = 0;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * In units of a 1280x720 reference screen, used only when _size is -1.
	 */
	public int relatedWidth;
	public int relatedHeight;
	/**
	 * Given in 1280-wide reference units; show() overwrites it with the scaled pixel length, and a
	 * value of zero or less selects default_buttonSideLength instead.
	 */
	private int buttonSideLength;
	/**
	 * Chooses between the plain panel and the one wrapped in a frame drawable with padding.
	 */
	private boolean haveFrame;
	/**
	 * Mirrors the WebView's block-network-image setting so the first full progress turns image
	 * loading on only once.
	 */
	private boolean blockLoadingNetworkImage = true;
	private LanveriaViewDialog dialog;
	/**
	 * Null until show() runs; the key listener and handler read it without checking.
	 */
	public WebView helpWebView;
	/**
	 * Inner panel holding either the poster ImageView or the WebView.
	 */
	private RelativeLayout _huodongLayout;

	private RelativeLayout top_relative;
	/**
	 * Container for the panel and close button, centred on screen by its margins.
	 */
	private RelativeLayout relative;
	/**
	 * Root view of the dialog, covering the whole screen.
	 */
	private FrameLayout fullscreen;
	public int size;

	private int default_buttonSideLength = StaticParams.set_related_buttonSideLength;// 设置取消按钮的边长成正常缩放比例的默认数值(取消按钮为正方形)
	private float default_framePadding_data = StaticParams.set_related_framePadding_data;// 当面板是带背景时,设置面板超出正文的尺寸
	private float default_cancelButton_data = StaticParams.set_related_cancelButton_data;// 设置取消按钮的偏移成正常缩放比例的默认数值(相对于按钮边长)
	private String default_backgroundColor = StaticParams.set_related_bgColor;// 设置窗口背景的默认色值
	public Activity context;
	/**
	 * -1 means the width/height constructor was used; zero or more picks a preset panel width in
	 * show().
	 */
	private int _size = -1;

	/**
	 * The width and height must both be above zero, or show() logs and returns without opening
	 * anything.
	 */
	public JumpRelatedView(Activity context, int width, int height,
			int buttonSideLength, boolean haveFrame) {
		this.context = context;
		this.relatedWidth = width;
		this.relatedHeight = height;
		this.buttonSideLength = buttonSideLength;
		this.haveFrame = haveFrame;
	}

	/**
	 * Picks a preset size; buttonSideLength stays 0 here, so show() falls back to the default
	 * button length.
	 */
	public JumpRelatedView(Activity context, int size, boolean haveFrame) {
		_size = size;
		this.context = context;
		this.haveFrame = haveFrame;
	}

	/**
	 * Pulls the jump and jump_param values out of a link and puts them into a sorted map. jump
	 * runs from after "jump=" up to the next '&' or the end; jump_param runs to the end of the
	 * string. For "lanveria-Client-api:jump=a&jump_param=b", jump is "a" and jump_param is "b".
	 */
	private void startGame(String _htmltext) {

		String jump = "";
		String jump_param = "";

		// The index must be above zero, so a key that begins the string counts as absent, and an
		// absent key leaves its value empty.
		if (_htmltext.indexOf("jump=") > 0) {
			int jumpIndex = _htmltext.indexOf("jump=");

			jump = _htmltext.substring(jumpIndex + "jump=".length(),
					_htmltext.indexOf("&", jumpIndex) > 0 ? _htmltext.indexOf("&", jumpIndex) : _htmltext.length());
		}
		if (_htmltext.indexOf("jump_param=") > 0) {
			int jump_paramIndex = _htmltext.indexOf("jump_param=");
			jump_param = _htmltext.substring(jump_paramIndex
					+ "jump_param=".length(),
					_htmltext.length());
		}

		TreeMap<String, String> jumpParams = new TreeMap<String, String>();
		jumpParams.put("jump", jump);
		jumpParams.put("jump_param", jump_param);
	}

	/**
	 * Creates views and a dialog, which Android expects on the UI thread.
	 */
	public void show() {
		// 记录开始显示webview的时间，用于网络超时判断
		webview_loading_time = System.currentTimeMillis();
		_huodongLayout = new RelativeLayout(context);
		helpWebView = new WebView(context);

		asyncImageLoader = new AsyncImageLoader();
		// 通过反射给WebView设置软件渲染层
		Method method;
		// A failure to find or invoke setLayerType is printed and ignored, and the WebView keeps
		// its default layer type.
		try {
			method = helpWebView.getClass().getMethod("setLayerType",
					int.class, Paint.class);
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

		// 需要代理且service_cut为0时，给WebView设置代理
		if (StaticParams.isNeedWebViewProxy && StaticParams.service_cut==0) {
			WebViewProxy.setWebViewProxy(helpWebView,
					StaticParams.webview_proxyHost,
					StaticParams.webview_proxyPort,
					StaticParams.webview_applicationName);
		}

		// A URL is built only when both related_webview_url and related_act are non-blank;
		// otherwise the WebView gets no page here.
		if (StaticParams.related_webview_url == null
				|| StaticParams.related_webview_url.trim().equalsIgnoreCase("")
				|| StaticParams.related_act == null
				|| StaticParams.related_act.trim().equalsIgnoreCase(""))
			;
		else {
			// Order: base URL, API URL, serialized query, then a "#act/" fragment naming the
			// activity.
			String huodongurl = StaticParams.related_webview_url
					+ StaticParams.APIUrl + StaticParams.serializeUrl + "#act/"
					+ StaticParams.related_act;
			// With a poster configured the page is not loaded, because the poster takes the
			// WebView's place in the panel below.
			if (StaticParams.abs_act_poster == null
					|| StaticParams.abs_act_poster.trim().equalsIgnoreCase("")) {
				LogUtil.d(TAG, "没有广告图,直接加载web");
				helpWebView.loadUrl(huodongurl);
				LogUtil.d(TAG, "强推加载的活动地址:" + huodongurl);
			}
		}

		// Drops cached content and history first, then switches to cache-else-network mode for
		// later loads.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpWebView.clearCache(true);
		helpWebView.clearView();
		helpWebView.clearHistory();

		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings webSettings = helpWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		helpWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		helpWebView.setBackgroundColor(0);
		// 删除滚动条
		helpWebView.setHorizontalScrollBarEnabled(false);
		helpWebView.setVerticalScrollBarEnabled(false);
		// 首次加载时阻止网络图片的加载
		helpWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		helpWebView.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;

		// Replaces the OUTSIDE_OVERLAY style set above.
		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 设置默认编码
		webSettings.setDefaultTextEncodingName("utf-8");
		// 获取焦点
		helpWebView.requestFocus();

		// Download links go to the system as a view intent instead of being fetched here.
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {

			// History is wiped after every finished page, so canGoBack() in the key listener and
			// in HUODONG_GOBACK sees only history added since then.
			public void onPageFinished(WebView view, String url) {
				helpWebView.clearHistory();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String str) {
				LogUtil.i("huodong", str);
				if (str.startsWith("lanveria-Client-api:")) {
					close();
					startGame(str);
					return true;
				} else {
					view.loadUrl(str);
					return true;
				}
			}
		});

		helpWebView.setWebChromeClient(new WebChromeClient() {
			// A console message containing clientSdk is parsed as JSON, and its clientSdk object
			// is passed to Client.goTo. Messages that are not valid JSON or lack that key throw
			// and are only printed. A null context is logged but still passed on to Client.
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
										 String sourceID) {
				if (message != null && !"".equals(message)
						&& message.contains("clientSdk")) {
					try {
						JSONObject jsonObject = new JSONObject(message);

						jsonObject = jsonObject.getJSONObject("clientSdk");

						if (context == null) {
							LogUtil.d(TAG,"StaticParams_context为空");
						}
						Client client=new Client(context);
						client.goTo(jsonObject.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			// Each JavaScript prompt is cancelled without showing UI, so prompt() in the page
			// returns null.
			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				result.cancel();
				return true;

			}

			@Override
			public void onProgressChanged(WebView view, int progress) {

				// At 100% the timer resets and network images are unblocked once. Below 100% the
				// timer runs from the first event; once more than StaticParams.Timeout ms have
				// passed, a toast shows and the timer restarts. With a Timeout of 10000 the toast
				// repeats about every 10 seconds while slow progress keeps arriving. The check
				// runs only when a progress event comes in.
				if (progress == 100) {
					//当网络图片在阻止加载的状态下，当WebView首次执行完毕后，开启网络图片的下载
					webview_loading_time = 0;
					if (blockLoadingNetworkImage) {
						helpWebView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
					return;
				} else {
					// 网络超时的处理,超过网络超时的时间值，提示连接错误
					if (webview_loading_time == 0) {
						webview_loading_time = System.currentTimeMillis();
					}
					if ((System.currentTimeMillis() - webview_loading_time) > StaticParams.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParams.network_bad_toast, Toast.LENGTH_SHORT).show();
					}
				}

				super.onProgressChanged(view, progress);
			}
		});

		helpWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled; key-up events fall through to false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back steps back in the WebView while it has history, and dismisses the
					// dialog once it has none.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& helpWebView.canGoBack()) {
						helpWebView.clearCache(true);
						helpWebView.clearHistory();
						helpWebView.goBack();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK
							&& helpWebView.canGoBack() == false) {
						LogUtil.d(TAG, "强推点击返回键");
						dialog.dismissView();
						return true;
					} else {
						// appid为9802时，把方向键和确认键转给页面的JS处理
						if (StaticParams.appid.equalsIgnoreCase("9802")) {
							// Arrow and centre or enter keys become calls such as
							// javascript:left('') through loadurl; for any other appid these keys
							// fall through.
							if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
								loadurl("left", "");
								return true;
							}
							if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								loadurl("right", "");
								return true;
							}
							if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
								loadurl("up", "");
								return true;
							}

							if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
								loadurl("down", "");
								return true;
							}

							if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
									|| keyCode == KeyEvent.KEYCODE_ENTER) {
								loadurl("ascertain", "");
								return true;
							}

						}
					}
				}
				// Unhandled keys return false, so default key handling still applies.
				return false;
			}
		});

		_huodongLayout.setFocusableInTouchMode(true);


		int subLayoutWidth;
		int subLayoutHeight;

		if (_size >= 0) {
			int _related_length = 0;
			if (_size == 0) {
				_related_length = 683;
			} else if (_size == 1) {
				_related_length = 846;
			} else if (_size == 2) {
				_related_length = 1009;
			} else {
				_related_length = 846;
			}
			// Preset widths scale from a 1280-wide reference and the height is a fixed 0.615 of
			// the width. With screen_width 1920 and _size 1, 1920*846/1280 = 1269 px wide and
			// (int)(1269*0.615) = 780 px high. Sizes above 2 use the size 1 width.
			subLayoutWidth = StaticParams.screen_width * _related_length / 1280;
			subLayoutHeight = (int) (subLayoutWidth * 0.615f);
			LogUtil.d(TAG, "选中强推大小类型:" + _size + "当前屏幕为:"
					+ StaticParams.screen_width + "-" + StaticParams.screen_height
					+ "  强推宽高为:" + subLayoutWidth + "-" + subLayoutHeight);

		} else {
			if (relatedWidth <= 0 || relatedHeight <= 0) {
				LogUtil.d(TAG, "参数设置错误,有强推数据,但因参数设置错误不进行强推");
				return;
			}
			// 由标准尺寸算得面板宽高(正文尺寸)
			subLayoutWidth = relatedWidth * StaticParams.screen_width / 1280;// 按比例缩放后的活动背景的宽
			subLayoutHeight = relatedHeight * StaticParams.screen_height / 720;// 按比例缩放后的活动背景的高
		}
		// 由标准尺寸算得取消按钮的边长
		if (buttonSideLength > 0) {// 如果传入了按钮的边长
			// Scaled by screen width only, so the button stays square; a passed length of 60 on a
			// 1920-wide screen becomes 90.
			buttonSideLength = buttonSideLength * StaticParams.screen_width / 1280;
		} else {
			// 按比例缩放后的展开取消按钮的边长
			buttonSideLength = default_buttonSideLength
					* StaticParams.screen_width / 1280;
		}



		LogUtil.d(TAG, "计算得到的按钮边长为:" + buttonSideLength);
		Button closeButton = new Button(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSideLength,
				buttonSideLength);
		closeButton.setLayoutParams(params);
		Drawable closeButtonBG;
		// The close button background comes from the shared bitmap_hash cache under cancelbutton
		// when present, otherwise from AssetToView.
		if (StaticParams.bitmap_hash.containsKey("cancelbutton")) {

			closeButtonBG = StaticParams.bitmap_hash
					.get("cancelbutton");
		} else {
			closeButtonBG = new AssetToView(context).getCancelButton();
		}
		closeButton.setBackgroundDrawable(closeButtonBG);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissView();
			}
		});

		LogUtil.d(TAG, "设置背景颜色为:" + default_backgroundColor);
		if (default_backgroundColor != null) {
			// Color.parseColor throws on an unparsable string; the error is printed and the panel
			// keeps no background colour.
			try {
				_huodongLayout.setBackgroundColor(Color
						.parseColor(default_backgroundColor));
			} catch (Exception e) {
				e.printStackTrace();
			}

			LogUtil.d(TAG, "设置背景颜色为:" + default_backgroundColor);
		}
		if (!haveFrame) {
			/* 不带漂亮框的面板 */
			LogUtil.d(TAG, "选择不带背景框的强推");
			/** _huodongLayout开始 */
			RelativeLayout.LayoutParams _huodongLayoutParams = new RelativeLayout.LayoutParams(subLayoutWidth, subLayoutHeight);
			// With offset = (int)(buttonSideLength * default_cancelButton_data), the panel sits
			// offset pixels below the top of a container that is offset larger in each dimension.
			// The close button pins to the container's top-right corner and overlaps the panel's
			// corner.
			_huodongLayoutParams.setMargins(
					0,
					(int) (buttonSideLength * default_cancelButton_data),
					0, 0);

			_huodongLayout.setLayoutParams(_huodongLayoutParams);

			RelativeLayout.LayoutParams wv_prompt_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			helpWebView.setLayoutParams(wv_prompt_params);

			final ImageView imageView = new ImageView(context);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			LogUtil.d(TAG, "act_poster:" + StaticParams.abs_act_poster);
			// A non-blank poster URL shows the image instead of the WebView, and the WebView is
			// then never added to the layout.
			if (StaticParams.abs_act_poster != null
					&& !StaticParams.abs_act_poster.trim().equalsIgnoreCase("")) {
				asyncImageLoader.loadDrawable(StaticParams.abs_act_poster,
						true, new DrawableCallBack() {
							@Override
							public void loadedFailed(String drawableName) {
								isShowPoster = false;
								LogUtil.d(TAG, "强推带广告图,但加载失败");
								imageView.setBackgroundColor(Color.WHITE);
								// dialog is assigned only near the end of show(), so this check
								// covers a failure reported before then; a failure after that
								// closes the whole panel.
								if (dialog != null) {
									dialog.dismissView();
								}
							}

							@Override
							public void loadedSuccess(Drawable drawable) {
								isShowPoster = true;
								LogUtil.d(TAG, "强推广告图加载成功");
								imageView
										.setScaleType(ImageView.ScaleType.FIT_XY);
								imageView.setImageDrawable(drawable);
							}
						});
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Has no effect until the poster has loaded. The first click clears the
						// flag, removes the image, closes this dialog and calls LanveriaAPI's
						// display.
						if (isShowPoster) {
							isShowPoster = false;
							_huodongLayout.removeView(imageView);
							LogUtil.d(TAG, "关闭强推窗口,进入活动中心");
							dialog.dismissView();
							LanveriaAPI.getInstance(context).display(context);
						}
					}
				});
				_huodongLayout.addView(imageView, imageParams);
			} else {
				_huodongLayout.addView(helpWebView);
			}
			/** _huodongLayout结束 */

			LogUtil.d(TAG, "_huodongLayout的宽高:" + subLayoutWidth + "-"
					+ subLayoutHeight + ",距离左边:" + 0 + ",距离上边:"
					+ (int) (buttonSideLength * default_cancelButton_data));

			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			closeButton.setLayoutParams(params);

			FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(
					subLayoutWidth
							+ (int) (buttonSideLength * default_cancelButton_data),
					subLayoutHeight
							+ (int) (buttonSideLength * default_cancelButton_data));
			// Margins centre the container: a 1269x780 panel with offset 45 on 1920x1080 gives a
			// 1314x825 container with margins (1920-1269-45)/2 = 303 and (1080-780-45)/2 = 127.
			fl_params.setMargins((StaticParams.screen_width - subLayoutWidth
					- (int) (buttonSideLength * default_cancelButton_data)) / 2,
					(StaticParams.screen_height - subLayoutHeight
							- (int) (buttonSideLength * default_cancelButton_data)) / 2,
					0, 0);
			/** ------------------------ */
			relative = new RelativeLayout(context);
			relative.setVisibility(View.VISIBLE);
			relative.setLayoutParams(fl_params);

			relative.addView(_huodongLayout);
			relative.addView(closeButton);

			LogUtil.d(TAG, "relative的宽高:"
					+ (subLayoutWidth + (int) (buttonSideLength * default_cancelButton_data))
					+ "-"
					+ (subLayoutHeight + (int) (buttonSideLength * default_cancelButton_data))
					+ ",距离左边:"
					+ (StaticParams.screen_width - subLayoutWidth) / 2
					+ ",距离上边:"
					+ subLayoutHeight + buttonSideLength * 0);
		} else {
			/* 带漂亮框的面板 */
			LogUtil.d(TAG, "选择带背景框的强推");
			/** _huodongLayout开始 */

			RelativeLayout.LayoutParams _huodongLayoutParams = new RelativeLayout.LayoutParams(subLayoutWidth, subLayoutHeight);
			_huodongLayout.setLayoutParams(_huodongLayoutParams);

			RelativeLayout.LayoutParams wv_prompt_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			helpWebView.setLayoutParams(wv_prompt_params);

			final ImageView imageView = new ImageView(context);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			LogUtil.d(TAG, "act_poster:" + StaticParams.abs_act_poster);
			if (StaticParams.abs_act_poster != null
					&& !StaticParams.abs_act_poster.trim().equalsIgnoreCase("")) {
				asyncImageLoader.loadDrawable(StaticParams.abs_act_poster,
						true, new DrawableCallBack() {
							@Override
							public void loadedFailed(String drawableName) {
								isShowPoster = false;
								LogUtil.d(TAG, "强推带广告图,但加载失败,取消弹窗");
								imageView.setBackgroundColor(Color.WHITE);
								if (dialog != null) {
									dialog.dismissView();
								}
							}

							@Override
							public void loadedSuccess(Drawable drawable) {
								isShowPoster = true;
								imageView
										.setScaleType(ImageView.ScaleType.FIT_XY);
								imageView.setImageDrawable(drawable);
							}
						});
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isShowPoster) {
							isShowPoster = false;
							_huodongLayout.removeView(imageView);
							LogUtil.d(TAG, "关闭强推窗口,进入活动中心");
							dialog.dismissView();
							LanveriaAPI.getInstance(context).display(context);
						}
					}
				});
				_huodongLayout.addView(imageView, imageParams);
			} else {
				LogUtil.d(TAG, "没有广告图");
				_huodongLayout.addView(helpWebView);
			}
			/** _huodongLayout结束 */

			LogUtil.d(TAG, "_huodongLayout的宽高:" + subLayoutWidth + "-"
					+ subLayoutHeight);

			LogUtil.d(TAG, "检查按钮宽度:" + buttonSideLength);
			/** sub_relative开始 */
			RelativeLayout sub_relative = new RelativeLayout(context);
			// With pad = (int)(buttonSideLength * default_framePadding_data), sub_relative is pad
			// larger than the panel in each dimension, padded by pad on all four sides, and sits
			// offset pixels below the outer container's top.
			RelativeLayout.LayoutParams sub_relative_params = new RelativeLayout.LayoutParams(
					subLayoutWidth + (int) (buttonSideLength * default_framePadding_data),
					subLayoutHeight + (int) (buttonSideLength * default_framePadding_data));
			sub_relative.setPadding(
					(int) (buttonSideLength * default_framePadding_data),
					(int) (buttonSideLength * default_framePadding_data),
					(int) (buttonSideLength * default_framePadding_data),
					(int) (buttonSideLength * default_framePadding_data));
			sub_relative_params.setMargins(
					0,
					(int) (buttonSideLength * default_cancelButton_data), 0, 0);
			sub_relative.setLayoutParams(sub_relative_params);
			Drawable bgDrawable;
			// The frame drawable comes from the bitmap_hash cache under subhuodongbg when present,
			// otherwise from AssetToView.
			if (StaticParams.bitmap_hash
					.containsKey("subhuodongbg")) {

				bgDrawable = StaticParams.bitmap_hash
						.get("subhuodongbg");
			} else {
				bgDrawable = new AssetToView(context)
						.getSubHuodongLayoutBG();
			}
			sub_relative.setBackgroundDrawable(bgDrawable);

			sub_relative.addView(_huodongLayout);

			LogUtil.d(TAG, "sub_relative的宽高:" + (buttonSideLength / 2 + subLayoutWidth)
					+ "-" + (buttonSideLength / 2 + subLayoutHeight)
					+ ",内聚为:" + buttonSideLength / 2);
			/** sub_relative结束 */

			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			closeButton.setLayoutParams(params);

			relative = new RelativeLayout(context);
			relative.addView(sub_relative);
			relative.addView(closeButton);
			relative.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams sub_square_params = new FrameLayout.LayoutParams(
					subLayoutWidth + (int) (buttonSideLength * default_framePadding_data) + (int) (buttonSideLength * default_cancelButton_data),
					subLayoutHeight + (int) (buttonSideLength * default_framePadding_data) + (int) (buttonSideLength * default_cancelButton_data));
			// The outer size adds both pad and offset, and the margins centre it the same way as
			// in the frameless branch.
			sub_square_params.setMargins(
					(StaticParams.screen_width - (subLayoutWidth + (int) (buttonSideLength * default_framePadding_data) + (int) (buttonSideLength * default_cancelButton_data))) / 2,
					(StaticParams.screen_height - (subLayoutHeight + (int) (buttonSideLength * default_framePadding_data) + (int) (buttonSideLength * default_cancelButton_data))) / 2,
					0, 0);
			relative.setVisibility(View.VISIBLE);
			relative.setLayoutParams(sub_square_params);

			LogUtil.d(
					TAG,
					"relative的宽高:"
							+ (subLayoutWidth + buttonSideLength) + "-"
							+ (subLayoutHeight + buttonSideLength)
							+ ",距离左边:"
							+ (StaticParams.screen_width - (subLayoutWidth + buttonSideLength)) / 2
							+ ",距离上边:"
							+ (StaticParams.screen_height - (subLayoutHeight + buttonSideLength)) / 2);
		}

		FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		fullscreen = new FrameLayout(context);
		fullscreen.setLayoutParams(fullscreenParams);
		fullscreen.addView(relative);
		if (StaticParams.open_related_block) {// 开启遮罩时设置半透明背景
			fullscreen.setBackgroundColor(Color.parseColor("#88000000"));
		}
		// Touches that no child handles are consumed here, so a tap outside the panel does not
		// close it.
		fullscreen.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		LogUtil.d(TAG, "强推界面形成");
		fullscreen.setFocusable(true);
		fullscreen.setFocusableInTouchMode(true);
		fullscreen.requestFocus();

		// The dialog is created only now; the close button, back key, poster callbacks and handler
		// all reach it through this field.
		dialog = new LanveriaViewDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setDialogView(fullscreen);
		dialog.setValue();

		// 强推全屏
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		// The window fills the screen, and FLAG_FULLSCREEN hides the status bar.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		dialog.setContentView(fullscreen, lp);
		dialog.show();
		// Runs right after dialog.show(), whether or not the poster or page has loaded yet.
		if (StaticParams.relatedShowCallBack != null) {
			StaticParams.relatedShowCallBack.showSuccessed();
		}

		// Registers the open dialog in BigViewManager and marks it in StaticParams; these flags
		// and lists are shared with other SDK code.
		BigViewManager.getInstance().push(dialog);
		// 设置已经接收到活动并处在显示中的标志
		StaticParams.isShow_WebRelatedWindow = true;
		StaticParams.showing_WebRelatedView.add(this);
	}

	/**
	 * Builds javascript:function('code') and runs it through the handler; loadurl("up", "") gives
	 * javascript:up(''). code is placed between single quotes as is, so it must not contain one.
	 */
	public void loadurl(final String function, final String code) {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		msg.obj = "javascript:" + function + "('" + code + "')";
		handler.sendMessage(msg);
	}

	/**
	 * The new Handler needs a looper on the calling thread; its runnable forwards a refresh
	 * message to the instance handler, where the reload and toast happen.
	 */
	public void refresh() {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {

				Message msg = new Message();
				msg.what = HUODONG_WEBVIEW_REFRESH;
				JumpRelatedView.this.handler.sendMessage(msg);

			}
		});
	}

	/*
	 * handler的消息类型
	 */
	private static final int HUODONG_WEBVIEW_REFRESH = 0;
	private static final int HUODONG_GOBACK = 1;
	private static final int HUODONG_CLOSE = 2;
	private static final int HUODONG_CALL_JS = 3;
	/**
	 * Built by the no-argument constructor when the instance is created, so it runs on that
	 * thread's looper. Each case uses helpWebView or dialog, which exist only after show().
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HUODONG_CALL_JS :
					helpWebView.loadUrl(msg.obj.toString());
					break;
				case HUODONG_GOBACK :
					// Does nothing when there is no history to return to.
					if (helpWebView.canGoBack()) {
						helpWebView.clearCache(true);
						helpWebView.clearHistory();
						helpWebView.goBack();
					}

					break;
				case HUODONG_CLOSE :
					dialog.dismissView();
					break;
				case HUODONG_WEBVIEW_REFRESH :

					try {
						// An exception from reload is printed, and the toast is then skipped.
						helpWebView.reload();
						Toast.makeText(context, StaticParams.refresh_webview_toast, Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

			}
		}
	};

	public void goBack() {
		Message msg = new Message();
		msg.what = HUODONG_GOBACK;
		handler.sendMessage(msg);
	}

	/**
	 * Dismissal runs later on the handler's looper; when that is the calling thread, startGame in
	 * shouldOverrideUrlLoading runs before the dialog actually closes.
	 */
	public void close() {
		Message msg = new Message();
		msg.what = HUODONG_CLOSE;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	public WebView getHelpWebView() {
		return helpWebView;
	}

	private class WebViewDownLoadListener implements DownloadListener {

		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			// Opens the download URL with ACTION_VIEW from the activity, leaving the system to
			// pick the app.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
}
