/*
 * A ListView that shows rows of date and name built from JSON. setPrizeAdapter installs a
 * PrizeAdapter only for non-empty data. For each new row the adapter has JsonToView build a view
 * tree from the layout JSON, collecting the created views in a map. Keys 34 and 35 of that map
 * fill a ViewHolder, and recycled rows reuse that holder.
 */
package com.lanveria.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.model.data.JsonToView;

import java.util.HashMap;

import org.json.JSONObject;

public class RecordsView extends ListView{

	/** 获取上下文对象 */
	private Context mContext;

	private static final String TAG = "RecordsView";

	public RecordsView(Context context) {
		super(context);
		mContext = context;
	}

	// 记录列表适配器
	class PrizeAdapter extends BaseAdapter {
		/** 存放页面布局 */
		JSONObject itemModel;
		/** 存放游戏数据data */
		JSONObject jsonData;
		HashMap<Integer, View> viewMap;

		public PrizeAdapter(JSONObject itemModel, JSONObject jsonData) {
			this.jsonData = jsonData;
			this.itemModel = itemModel;
		}

		@Override
		public int getCount() {
			// One row per key in jsonData; row position p reads key p+1, so data with keys "1" and
			// "2" gives two rows.
			return this.jsonData.length();
		}

		@Override
		public Object getItem(int position) {
			// getItem looks up itemModel by the bare position, while getView reads rows from
			// jsonData.
			return this.itemModel.optJSONObject("" + position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view = convertView;
			if (view == null) {
				// 初始化地址序列
				viewMap = new HashMap<Integer, View>();
				// Each new row gets its own viewMap, created just above, so keys 34 and 35 point
				// at that row's views; a layout without them leaves the holder fields null.
				viewHolder = new ViewHolder();
				// The shared counter is reset here and raised to 1 by getItemView before the row
				// is built.
				StaticParams.pathIndex = 0;
				// 如果view没有初始化,且viewholder没有
				view = getItemView(itemModel, viewMap);
				// 写入viewholder
				viewHolder.time = (TextView) viewMap.get(34);
				viewHolder.award = (TextView) viewMap.get(35);
				// 将viewholder写入view
				view.setTag(viewHolder);

			} else {
				// 从view中将对象取出来
				viewHolder = (ViewHolder) view.getTag();
			}
			JSONObject item = jsonData.optJSONObject(""+(position+1));
			viewHolder.time.setText(item.optString("date"));
			viewHolder.award.setText(item.optString("name"));
			return view;
		}
	}
	
	/**
	 * 存放时间和奖品信息
	 * 
	 */
	static class ViewHolder {
		TextView time;
		TextView award;

	}

	/**
	 * 获取item的布局加载
	 * 
	 * @param jsonObject
	 *            item的布局
	 * @param viewMap
	 *            存放生成的控件
	 * @return
	 */
	public View getItemView(JSONObject jsonObject,
			HashMap<Integer, View> viewMap) {
		StaticParams.pathIndex++;
		View view = new JsonToView().createViewInternal(mContext, jsonObject,
				viewMap, 1, false);

		return view;
	}

	/**
	 * 绑定列表数据
	 * 
	 * @param dataArray
	 *            item的布局
	 * @param data
	 *            根据数据初始化适配器并注册
	 */
	public void setPrizeAdapter(JSONObject dataArray, JSONObject data) {
		// Null or empty data installs nothing, so any adapter set earlier stays.
		if (data != null && data.length() > 0) {
			setDivider(null);
			setVerticalScrollBarEnabled(false);
			setVerticalFadingEdgeEnabled(false);
			//根据数组创建
			setAdapter(new PrizeAdapter(dataArray, data));
		}
	}
}
