/*
 * Binds a records list view to the shared data store: the entity registers as an observer when
 * built, and parseProperties keeps "dataPath" and the "item" template. setProperties and
 * updateNotify both hand that template and the store entry at dataPath to the view's prize
 * adapter.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.view.View;

import com.lanveria.sdk.model.data.DataInteface;
import com.lanveria.sdk.observer.DataObserver;
import com.lanveria.sdk.view.RecordsView;

import org.json.JSONObject;

public class BaseListViewEntity extends BaseViewEntity implements DataObserver {

	public Context mContext;
	private static final String TAG = "BaseListViewEntity";
	public String dataPath;
	public JSONObject itemModel;
	private RecordsView mListView;

	public BaseListViewEntity(Context context) {
		super(context);
		mContext = context;
		DataInteface.getInstance().register(this);
	}

	public void parseProperties(JSONObject data, boolean isKeepImageCache) {
		super.parseProperties(data, isKeepImageCache);
		this.dataPath = data.optString("dataPath");
		this.itemModel = data.optJSONObject("item");
	}

	public void setProperties(View view) {
		super.setProperties(view);
		mListView = (RecordsView) view;
		// The first fill is skipped while the store holds no data; a later notification fills the
		// list.
		if (DataInteface.getInstance().getDatainterface() != null){
			JSONObject dataObject = DataInteface.getInstance().getDatainterface().optJSONObject(dataPath);
			mListView.setPrizeAdapter(itemModel, dataObject);
		}

	}

	@Override
	public void updateNotify(JSONObject params) {
		// Notifications are ignored until a view is bound.
		if (mListView == null) {
			return;
		}
		JSONObject dataObject = DataInteface.getInstance().getDatainterface().optJSONObject(dataPath);
		mListView.setPrizeAdapter(itemModel, dataObject);
	}

}
