/*
 * Binds an award view to the shared data store: the constructor registers it as an observer,
 * parseProperties keeps the "dataPath" key and the "item" template, and setProperties fills the
 * view from the store entry at dataPath. updateNotify repeats that fill whenever the store reports
 * a change.
 */
package com.lanveria.sdk.model.entity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.model.data.DataInteface;
import com.lanveria.sdk.observer.DataObserver;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.AwardView;

import org.json.JSONObject;

public class AwardViewEntity extends BaseViewEntity implements DataObserver{

	public String dataPath;
	public JSONObject itemModel;
	private AwardView mAwardView;
	
	public AwardViewEntity(Context context) {
		super(context);
		DataInteface.getInstance().register(this);
	}
	
	public void parseProperties(JSONObject data,boolean isKeepImageCache) {
		super.parseProperties(data,isKeepImageCache);
		dataPath = data.optString("dataPath");
		LogUtil.e(dataPath);
		itemModel = data.optJSONObject("item");
		// Also publishes the item template through a static field, where code outside this entity
		// can read it.
		StaticParams.itemModel =  itemModel;
	}
	
	public void setProperties(View view) {
		super.setProperties(view);
		mAwardView = (AwardView)view;
		JSONObject dataObject = DataInteface.getInstance().getDatainterface().optJSONObject(dataPath);
		mAwardView.setAwardViewData(itemModel,dataObject);
		// A worker thread posts a second fill onto the UI thread of StaticParams._context, which
		// must be an Activity for the cast to succeed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				((Activity)StaticParams._context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject dataObject = DataInteface.getInstance().getDatainterface().optJSONObject(dataPath);
						mAwardView.setAwardViewData(itemModel,dataObject);
					}
				});
			}
		}).start();
		
	}
	
	@Override
	public void updateNotify(JSONObject params) {
		// Notifications that arrive before setProperties has bound a view are ignored.
		if (mAwardView == null) {
			return;
		}
		JSONObject dataObject = DataInteface.getInstance().getDatainterface().optJSONObject(dataPath);
		mAwardView.setAwardViewData(itemModel,dataObject);
	}
}
