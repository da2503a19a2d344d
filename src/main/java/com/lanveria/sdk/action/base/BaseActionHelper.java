/*
 * Turns a parsed BaseAction into behaviour on a view. applyAction picks a listener class by action
 * type, copies the action's ids, params, callback, urls and view ids onto it, then binds it as the
 * view's click listener. The two jump types instead open their page at once with
 * StaticParams._context and bind nothing. The one-argument overload passes a null view, so through
 * it only the jump types have an effect.
 */
package com.lanveria.sdk.action.base;

import android.view.View;

import com.lanveria.sdk.action.jump.JumpDetailView;
import com.lanveria.sdk.action.jump.JumpWebView;
import com.lanveria.sdk.action.listener.AddViewToViewListener;
import com.lanveria.sdk.action.listener.AnimListener;
import com.lanveria.sdk.action.listener.BackToViewListener;
import com.lanveria.sdk.action.listener.ChangeFrontViewListener;
import com.lanveria.sdk.action.listener.GoToOnClickListener;
import com.lanveria.sdk.action.listener.HttpRequestListener;
import com.lanveria.sdk.action.listener.ParamsFromViewGetListener;
import com.lanveria.sdk.action.listener.RemoveViewFromViewListener;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.unionmj.R;

public class BaseActionHelper {
	private final static String TAG = "BaseActionHelper";

	/**
	 * 根据action类型为view绑定对应的点击监听，跳转类action直接弹出页面
	 */
	public static void applyAction(View view, BaseAction action) {
		// Stays null for the jump types, NO_VALID and any other unmatched type, which skips all
		// binding below.
		BaseOnClickListener listener = null;
		switch (action.type) {
			case ADDVIEWTOVIEW:
				listener = new AddViewToViewListener();
				break;
			case REMOVEVIEWFROMVIEW:
				listener = new RemoveViewFromViewListener();
				break;
			case PARAMSFROMVIEWGET:
				listener = new ParamsFromViewGetListener();
				break;
			case CHANGEFRONTVIEW:
				listener = new ChangeFrontViewListener();
				break;
			case ANIMCLICK:
				// AnimListener is the only listener built with the target view itself.
				listener = new AnimListener(view);
				break;
			case JUMPTOWEB:
				new JumpWebView(StaticParams._context, action).show();
				break;
			case JUMPTOVIEW:
				new JumpDetailView(StaticParams._context, action).show();
				break;
			case BACKTOVIEW:
				listener = new BackToViewListener();
				break;
			case HTTPREQUEST:
				listener = new HttpRequestListener();
				break;
			case GOTO:
				listener = new GoToOnClickListener();
				break;
			default:
				break;
		}
		// A listener is configured and bound only when a view was given; otherwise it is
		// discarded.
		if (listener != null && view != null) {
			// Values are copied only when set, so an unset one leaves the listener's own default,
			// e.g. null or 0.
			if (action.act_id != null && !action.act_id.isEmpty()) {
				LogUtil.d(TAG, "act_id不为0则设置");
				listener.setAct_id(action.act_id);
			}
			if (action.excutorId != null) {
				LogUtil.d(TAG, "excutorId设置");
				listener.setExcutorId(action.excutorId);
			}
			if (action.params != null && !"".equals(action.params)) {
				LogUtil.d(TAG, "params设置");
				listener.setParams(action.params);
			}
			if (action.callback != null && !"".equals(action.callback)) {
				LogUtil.d(TAG, "callback设置");
				listener.setCallBack(action.callback);
			}
			if (action.viewsId != null && !"".equals(action.viewsId)) {
				LogUtil.d(TAG, "viewsId设置");
				listener.setViewsId(action.viewsId);
			}
			if (action.viewsChange != null && !"".equals(action.viewsChange)) {
				LogUtil.d(TAG, "viewsChange设置");
				listener.setViewsChange(action.viewsChange);
			}
			if (action.url != null && !"".equals(action.url)) {
				LogUtil.d(TAG, "url设置");
				listener.setUrl(action.url);
			}
			if (action.popurl != null && !"".equals(action.popurl)) {
				LogUtil.d(TAG, "popurl设置:" + action.popurl);
				listener.setPopurl(action.popurl);
			}
			// BaseAction keeps superViewId and viewId non-negative, so a 0 from a missing key is
			// also passed on.
			if (action.superViewId >= 0 && !"".equals(action.superViewId)) {
				LogUtil.d(TAG, "superViewId设置:" + action.superViewId);
				listener.setSuperViewId(action.superViewId);
			}
			if (action.subViewId != null && !"".equals(action.subViewId)) {
				LogUtil.d(TAG, "subViewId设置:" + action.subViewId);
				listener.setSubViewId(action.subViewId);
			}
			if (action.viewId >= 0 && !"".equals(action.viewId)) {
				LogUtil.d(TAG, "viewId设置:" + action.viewId);
				listener.setViewId(action.viewId);
			}
			view.setOnClickListener(listener);
			LogUtil.d(TAG, "监听绑定view");
			// The listener is also stored on the view as a keyed tag, so getTag with the same key
			// returns the bound listener.
			view.setTag(R.attr.actionBarDivider, listener);
		}
	}

	public static void applyAction(BaseAction action) {
		applyAction(null, action);
	}

}
