/*
 * Base for action click listeners. Setters from BaseActionListener store the values that
 * BaseActionHelper copies from a BaseAction. onClick records the clicked view and then hands
 * control to the subclass's Click, which reads those stored fields.
 */
package com.lanveria.sdk.action.base;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有点击事件的超类OnClickListener
 * 
 */
public abstract class BaseOnClickListener implements View.OnClickListener, BaseActionListener {

	@SuppressWarnings("unused")
	private final static String TAG = "BaseOnClickListener";
	protected String act_id, type, url, popurl;// 点击动作的属性
	protected JSONArray executorId, extraId, viewsId, subViewId;
	protected JSONObject params, callback, viewsChange, excutorValue;
	protected int superViewId, viewId;
	/**
	 * Set on each click before Click runs, and null until the first click.
	 */
	protected View mCurrentView;

	/**
	 * Subclasses put their action here; it runs after mCurrentView is set, with the same view.
	 */
	public abstract void Click(View v);

	@Override
	public void onClick(View v) {
		this.mCurrentView = v;
		Click(v);
	}

	@Override
	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	/**
	 * The value is stored in the field spelled executorId, not excutorId.
	 */
	@Override
	public void setExcutorId(JSONArray excutorId) {
		this.executorId = excutorId;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void setParams(JSONObject params) {
		this.params = params;
	}

	@Override
	public void setCallBack(JSONObject callback) {
		this.callback = callback;
	}

	@Override
	public void setExtraId(JSONArray extraId) {
		this.extraId = extraId;
	}

	@Override
	public void setViewsId(JSONArray viewsId) {
		this.viewsId = viewsId;
	}

	@Override
	public void setViewsChange(JSONObject viewsChange) {
		this.viewsChange = viewsChange;
	}

	@Override
	public void setExcutorValue(JSONObject excutorValue) {
		this.excutorValue = excutorValue;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;

	}

	@Override
	public void setPopurl(String popurl) {
		this.popurl = popurl;

	}

	@Override
	public void setSuperViewId(int superViewId) {
		this.superViewId = superViewId;
	}

	@Override
	public void setSubViewId(JSONArray subViewId) {
		this.subViewId = subViewId;
	}

	@Override
	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

}
