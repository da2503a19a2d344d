/*
 * Full-screen dialog that hosts one page view, either a WebView or a native view, and keeps the
 * app-wide page stacks and StaticParams state in step as pages open and close. show plays the
 * entry animation queued in AnimManager, then reveals the pending data list; while
 * StaticParams.animRunning is set, touches and the back key are handled specially. onKeyDown
 * routes the back key to WebView history, a confirm-to-close toast or closing, and forwards
 * remote-control keys for appid 9802 or 9804. Closing runs through close, dismissView and release,
 * which pop this page from SmallViewManager or BigViewManager; when the last big page closes, they
 * clear all shared state and end the SDK.
 */
package com.lanveria.sdk.view;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanveria.sdk.anim.PagerAnim;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.AnimManager;
import com.lanveria.sdk.manager.BigViewManager;
import com.lanveria.sdk.manager.IdManager;
import com.lanveria.sdk.manager.SmallViewManager;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.provider.MainView;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.util.TimeUtil;

public class LanveriaViewDialog extends Dialog {
	private View dialogView;
	private Context context;
	private Dialog thisDialog = this;
	/**
	 * Time of the last back press that showed the close toast; it stays 0 until the first such
	 * press.
	 */
	private long keyTime = 0;

	public LanveriaViewDialog(Context context) {
		super(context, android.R.style.Theme);
		this.context = context;
	}

	/**
	 * 关闭界面
	 * 
	 * @param id 动画ID资源(未使用)
	 * @return 始终为true
	 */
	public boolean close(int id) {
		dismissView();
		return true;
	}

	/** 关闭释放界面 */
	public void dismissView() {
		// Closing does nothing once dialogView is null, which release sets at its end, so repeated
		// closes have no effect.
		if (dialogView != null) {
			LogUtil.d("消除界面Diglog");
		} else
			return;

		release();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the first touch of a gesture is swallowed while the entry animation runs; later
		// events of that gesture still pass through.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (StaticParams.animRunning)
				return true;
		}
		return super.dispatchTouchEvent(event);
	}

	public void loadurl(String type, String info) {
		// dialogView must be a WebView here; for example, type "left" with info "" loads
		// javascript:left('').
		WebView webview = (WebView) dialogView;
		webview.loadUrl("javascript:" + type + "('" + info + "')");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.d("dialog被销毁了");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.d("Dialog监听到点击");
		// Key presses that TimeUtil.isFastClick(100) flags are consumed without any handling.
		if (TimeUtil.isFastClick(100))
			return true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				LogUtil.d("返回键被触发");
				// 加载框消失
				if (StaticParams.loadingDialog != null) {
					StaticParams.loadingDialog.dismiss();
					StaticParams.loadingDialog = null;
				}
				// 动画运行中时直接关闭页面

				if (StaticParams.animRunning) {
					// A back press during an animation skips the normal rules: the queued
					// animation entry is dropped, the page closes at once and animRunning is
					// cleared so input is accepted again.
					AnimManager.getInstance().pop();
					dialogView.clearAnimation();
					dismissView();
					if (dialogView instanceof WebView) {
						((WebView) dialogView).stopLoading();
						((WebView) dialogView).destroy();
					}
					StaticParams.animRunning = false;
					return true;
				}

				// 关闭第一个大页面时
				if (BigViewManager.getInstance().length() == 1) {
					// With one big page in the center view, is_close_by_onClick closes at once.
					// Otherwise two presses within 2000 ms are needed: presses at 0 ms and 1500 ms
					// close, while presses at 0 ms and 2500 ms show the toast twice.
					if (StaticParams.is_showing_center) {
						if (StaticParams.is_close_by_onClick) {
							BigViewManager.getInstance().getTop().dismissView();
						} else {
							// 两秒内再次按返回键才关闭
							if (System.currentTimeMillis() - keyTime > 2000) {
								keyTime = System.currentTimeMillis();
								Toast.makeText(context,
										StaticParams.close_webview_toast,
										Toast.LENGTH_SHORT).show();
								return true;
							} else
								BigViewManager.getInstance().getTop()
										.dismissView();
						}
						return true;
					} else {
						// 退出SDK
						BigViewManager.getInstance().getTop().dismissView();
						// No return follows, so the key goes on to the remote-control checks
						// below.
						MainView.closeSDK();
					}
				} else {
					LogUtil.d("关闭非第一个大页面");
					// 原生页面逻辑
					if (!(dialogView instanceof WebView)) {
						close(StaticParams.anim_out);
						return true;
					} else {
						WebView webview = (WebView) dialogView;
						// A WebView with history goes back one page instead of closing.
						if (null != webview && webview.canGoBack()) {
							// 这里处理返回键事件
							webview.goBack();
							return true;// 已处理

						} else {
							// 停止加载页面
							if (!webview.canGoBack()) {
								// If the page is still loading, loading is stopped and WebView
								// timers are paused before the page closes.
								if (StaticParams.webview_load_finished == false) {
									webview.stopLoading();
									webview.pauseTimers();
								}
								close(StaticParams.anim_out);
								return true;
							}
						}
					}
				}
			} else {
				LogUtil.d("非点击返回键");
			}
		}

		// 9802 9804平台 可使用遥控 响应上下左右以及确定键
		if (StaticParams.isShow_WebDetailWindow
				&& (StaticParams.appid.equalsIgnoreCase("9802") || StaticParams.appid
						.equalsIgnoreCase("9804"))) {
			// While a web detail window shows for appid 9802 or 9804, the arrow keys and
			// centre/enter are sent to the page as JavaScript calls named left, right, up, down
			// and ascertain, and are consumed.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				LogUtil.d("key left");
				loadurl("left", "");
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				LogUtil.d("key right");
				loadurl("right", "");
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				LogUtil.d("key up");
				loadurl("up", "");
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				LogUtil.d("key down");
				loadurl("down", "");
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER) {
				LogUtil.d("key ascertain");
				loadurl("ascertain", "");
				return true;
			}
		}

		// 9802 9804平台 支持遥控键控制
		if (StaticParams.is_showing_center
				&& (StaticParams.appid.equals("9804") || StaticParams.appid
						.equals("9802"))) {
			LogUtil.d("keyCode为:" + keyCode);
			// In the center view for those appids, centre/enter, left and right drive
			// StaticParams.dataEntity; up and down are only logged, yet every key-down reaching
			// here is consumed.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						|| keyCode == KeyEvent.KEYCODE_ENTER) {
					LogUtil.d("dialog - key enter");
					StaticParams.dataEntity.enter();
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					LogUtil.d("dialog - key left");
					StaticParams.dataEntity.turnLeft();
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					LogUtil.d("dialog - key right");
					StaticParams.dataEntity.turnRight();
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					LogUtil.d("dialog - key up");
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					LogUtil.d("dialog - key down");
				}
				return true;
			}
		}

		// Keys not handled above return false without calling super.onKeyDown.
		return false;
	}

	/** 释放所有缓存 */
	public void release() {
		LogUtil.d("release");
		// Every step depends on dialogView, so once the first call nulls it, later calls do
		// nothing.
		if (dialogView != null) {
			// A WebView is stripped, its parent container is emptied and the WebView is destroyed;
			// a native page instead cancels every animator and view animation registered in
			// StaticParams and empties both lists.
			if (dialogView instanceof WebView) {
				LogUtil.d("清除WebView");
				dialogView.clearAnimation();
				((WebView) dialogView).removeAllViews();
				ViewGroup vg = (ViewGroup) ((WebView) dialogView).getParent();
				if (vg != null) {
					vg.removeAllViews();
					LogUtil.d("將WebView从父容器移除");
				}

				// 销毁WebView
				((WebView) dialogView).destroy();
			} else {
				LogUtil.d("清除各种动画");
				dialogView.clearAnimation();
				for (Animator animator : StaticParams.listAnimator) {
					animator.cancel();
				}

				for (View view : StaticParams.listAnimation) {
					view.clearAnimation();
				}
				StaticParams.listAnimator.clear();
				StaticParams.listAnimation.clear();
			}

			// The closing page is treated as a small page whenever SmallViewManager is not empty;
			// only in that case is the big-page stack left untouched.
			if (SmallViewManager.getInstance().length() == 0) {
				LogUtil.d("小页面管理栈为空");
				// Closing the last big page is a full shutdown. Its dialog is popped and
				// dismissed, all three stacks and the caches are cleared and the close callbacks
				// run. Context and view references are dropped, the thread pool is stopped with
				// shutdownNow and MainView.closeSDK is called.
				if (BigViewManager.getInstance().length() == 1) {
					LogUtil.d("只有一个大页面,退出页面");
					StaticParams.has_click_center = false;
					Dialog dialog = BigViewManager.getInstance().pop();
					dialog.dismiss();
					IdManager.getInstance().popBig();// 清除大页面id
					LogUtil.d("输出:" + BigViewManager.getInstance().toString());
					IdManager.getInstance().clear();
					SmallViewManager.getInstance().clear();
					BigViewManager.getInstance().clear();
					if (StaticParams.allCloseCallBack != null) {
						StaticParams.allCloseCallBack.close();
					}
					if (StaticParams.isShow_WebRelatedWindow) {
						if (StaticParams.relatedCloseCallBack != null)
							StaticParams.relatedCloseCallBack.close();
					}
					LogUtil.d("小页面长度:" + SmallViewManager.getInstance().length());
					LogUtil.d("大页面长度:" + BigViewManager.getInstance().length());
					LogUtil.d("ID管理栈长度:" + IdManager.getInstance().length());
					StaticParams.jsonMapCache.clear();
					StaticParams.bitmap_hash.clear();

					StaticParams.showing_WebRelatedView.clear();
					StaticParams.showing_WebDetailView.clear();
					StaticParams.activityContext = null;

					StaticParams._context = null;
					MainView.mActivity = null;
					StaticParams.dataView = null;
					if (StaticParams.dataEntity != null) {
						StaticParams.dataEntity = null;
					}

					StaticParams.back_button = null;
					StaticParams.isShow_WebDetailWindow = false;
					StaticParams.is_showing_center = false;
					ThreadPoolFactory.getThreadPool().shutdownNow();
					ThreadPoolFactory.clearObject();
					LogUtil.d("activityContext _context mActivity清除为空");
					MainView.closeSDK();

				} else {
					LogUtil.d("大页面不止一个");
					// With several big pages, the top one is popped and dismissed; its id is
					// popped from IdManager only when isShow_NativeDetailView is set.
					if (StaticParams.isShow_NativeDetailView) {
						IdManager.getInstance().popBig();
					}
					if (BigViewManager.getInstance().getTop() != null) {
						LogUtil.e("TAG", "顶级Dialog不为空");
						Dialog dialog = BigViewManager.getInstance().pop();
						dialog.dismiss();
					}
					if (StaticParams.isShow_WebRelatedWindow) {
						if (StaticParams.relatedCloseCallBack != null)
							StaticParams.relatedCloseCallBack.close();
					}
					StaticParams.pathIndex = 0;
					LogUtil.d("输出:" + BigViewManager.getInstance().toString());
				}

			} else {
				LogUtil.d("小页面管理栈不为空");
				// Otherwise only the top small page and its id are popped.
				IdManager.getInstance().popSmall();// 清除小页面id
				if (SmallViewManager.getInstance().getTop() != null) {
					Dialog d = SmallViewManager.getInstance().pop();
					d.dismiss();
				}
			}
			// These resets run for every closing page, whichever stack it came from.
			if (StaticParams.isShow_WebDetailWindow) {
				StaticParams.showing_WebDetailView.clear();
				StaticParams.isShow_WebDetailWindow = false;
			}
			if (StaticParams.isShow_WebRelatedWindow) {
				StaticParams.showing_WebRelatedView.clear();
				StaticParams.isShow_WebRelatedWindow = false;
			}
			StaticParams.detail_WebView_Button = null;
			StaticParams.detailContext = null;
			// Drops one entry from AnimManager on every close.
			AnimManager.getInstance().pop();
			StaticParams.id_view.clear();
			StaticParams.callback_id_view.clear();
			StaticParams.bitmap_hash.clear();
			StaticParams.item_has_clicked_flag = false;
			context = null;
			if (StaticParams.ITEM_HAS_CLICKED)
				StaticParams.ITEM_HAS_CLICKED = false;

			if (dialogView != null)
				dialogView = null;
			this.dismiss();

			System.gc();
		}

	}

	public void setDialogView(View dialogView) {
		this.dialogView = dialogView;
	}

	@Override
	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		super.setOnKeyListener(onKeyListener);
	}

	public void setValue() {

	}

	@Override
	public void show() {
		// super.show runs first so the window exists before the entry animation starts on
		// dialogView.
		super.show();
		if (dialogView != null) {
			LogUtil.d("显示界面");
			// An entry animation runs only when AnimManager holds one; when it ends, it pops that
			// entry and clears animRunning, which dispatchTouchEvent and onKeyDown both check.
			if (AnimManager.getInstance().getTop() != null) {
				PagerAnim.executeIn(dialogView,
						new PagerAnim.AnimSimpleListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								StaticParams.animRunning = true;
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								AnimManager.getInstance().pop();

								if (AnimManager.getInstance().getTop() == null)
									LogUtil.d("没有动画存储在管理中");
								else
									LogUtil.d("动画管理size:"
											+ AnimManager.getInstance().length());
								StaticParams.animRunning = false;
								//动画完成 显示列表
								if (StaticParams.dataView != null) {
									LogUtil.d("进场动画完成,显示列表");
									// For appid 9802 or 9804, startLoadData is not called here.
									if (StaticParams.dataEntity != null
											&& !StaticParams.appid.equals("9802")
											&& !StaticParams.appid.equals("9804")) {
										LogUtil.d("当前dataEntity不为空,appid为:"
												+ StaticParams.appid
												+ "不是9802或9804则执行startLoadData");
										StaticParams.dataEntity
												.startLoadData();
									}
									StaticParams.dataView
											.setVisibility(View.VISIBLE);

									if (StaticParams.item_is_null) {
										LogUtil.d("没有活动,显示提示语");
										StaticParams.showNoItemText();
									}
									StaticParams.dataView = null;
								}
							}

						});
			} else {
				// Without a queued animation, the same list reveal runs at once.
				LogUtil.d("进场无动画,直接显示");

				// 如果是信息列表
				if (StaticParams.dataView != null) {
					LogUtil.d("进场动画完成,显示列表");
					if (StaticParams.dataEntity != null
							&& !StaticParams.appid.equals("9802")
							&& !StaticParams.appid.equals("9804")) {
						LogUtil.d("当前dataEntity不为空,appid为:"
								+ StaticParams.appid
								+ "不是9802或9804则执行startLoadData");
						StaticParams.dataEntity.startLoadData();
					}
					StaticParams.dataView.setVisibility(View.VISIBLE);

					if (StaticParams.item_is_null) {
						LogUtil.d("没有活动,显示提示语");
						StaticParams.showNoItemText();
					}
					StaticParams.dataView = null;
				}

			}

		}

	}

}
