/*
 * Fills a FlexibleListView with activity-center entries fetched over the network. parseProperties
 * records the "item" object and builds the request url from StaticParams. setListView then stores
 * the row layout JSON and the list view and calls getItemData, which runs a NetWorkJsonLoaderTask
 * on the shared thread pool. Its success callback stores "cdn" in StaticParams and passes the
 * "actList" array to the handler, which installs MyAdapter for a non-empty array; failures and
 * empty results call StaticParams.showNoItemText. Each row is built from jsonData by JsonToView,
 * with child views keyed 100 to 105, and takes its icon, texts and click action from that row's
 * JSON object.
 */
package com.lanveria.sdk.model.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.sdk.action.base.BaseAction;
import com.lanveria.sdk.action.base.BaseActionHelper;
import com.lanveria.sdk.callback.DrawableCallBack;
import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.netwrok.AsyncImageLoader;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.sdk.util.DisplayUtil;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.FlexibleListView;
import com.lanveria.unionmj.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ListViewEntity extends BaseViewEntity {
	private final String TAG = "ListViewEntity";
	public JSONObject item;
	/**
	 * Message code that the handler accepts; getItemData sends the literal 0 to match it.
	 */
	public final int ITEM_DATA = 0;	
	public String data,url;
	public FlexibleListView listView = null;
	
	private JSONArray itemArray = null;
	private JSONObject jsonData = null;
	
	public ListViewEntity(Context context) {
		super(context);
	}
	
	public void getItemData(){
		try {
			// The callback runs off the UI thread, so the array is passed through the handler
			// rather than touching the list view directly.
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url, new JsonObjectLoaderCallBack() {
				
				@Override
				public void loadedSuccess(JSONObject jsonObject) {
					if (jsonObject!=null&&!"".equals(jsonObject)) {
						LogUtil.d(TAG,"listview item jsonData: "+jsonObject.toString());
						// Stored globally before the list is shown, so the value is in place when
						// rows are created.
						StaticParams.CDN = jsonObject.optString("cdn");					
						JSONArray actList = jsonObject.optJSONArray("actList");
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = actList;
						handler.sendMessage(msg);
					}else{
						StaticParams.showNoItemText();
						LogUtil.d(TAG, "活获取活动中心item数据产生异常");
					}
				}
				
				@Override
				public void loadedFailed(String error) {
					StaticParams.showNoItemText();
					LogUtil.d(TAG, "获取活动中心item数据产生异常或失败");
				}
			});
			
			//在线程池中执行
			ThreadPoolFactory.getThreadPool().execute(task);
		} catch (Exception e) {
			e.printStackTrace();
			StaticParams.showNoItemText();
			LogUtil.d(TAG, "活获取活动中心item数据产生异常");
		}
	}
	
	@Override
	public void parseProperties(JSONObject jsonObject, boolean isUp) {
		super.parseProperties(jsonObject, isUp);
		
		LogUtil.d(TAG, "listview数据:"+jsonObject.toString());
		item = jsonObject.optJSONObject("item");
		// The url is rebuilt from the current StaticParams values each time properties are parsed.
		url = StaticParams.huodong_data_url+StaticParams.APIUrl+StaticParams.serializeUrl;
		LogUtil.d(TAG,"访问列表数据的地址:"+url);
		
	}
	
	/**
	 * Created with no Looper argument, so messages are handled on the thread that constructed this
	 * entity; listView must already be set when the message arrives, which setListView ensures by
	 * storing it before starting the load.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ITEM_DATA) {
				itemArray = (JSONArray) msg.obj;
				if(itemArray != null && itemArray.length() > 0){
					LogUtil.d(TAG, "itemArray长度"+itemArray.length());
					setListViewAdapter(listView, itemArray);
				}else {
					StaticParams.showNoItemText();
					LogUtil.d(TAG, "活动中心数据为空");
				}
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * jsonData is the row template used for every list item, not the list's own properties.
	 */
	public void setListView(View view,JSONObject jsonData){
		this.jsonData = jsonData;
		this.listView =(FlexibleListView) view;
		
		getItemData();
	}
	
	public void setListViewAdapter(View listView,JSONArray detaildData){
		// An empty or null array leaves any existing adapter in place.
		if (detaildData != null && detaildData.length() > 0) {
			LogUtil.d(TAG, "条目数据个数:"+detaildData.length());
			((ListView) listView).setAdapter(new MyAdapter(detaildData));
		}
	}
	
	public View getItemView(JSONObject json,HashMap<Integer, View> viewMap){
		// JsonToView fills viewMap with the created child views by key, which getView reads back
		// as keys 100 to 105.
		return new JsonToView().createViewInternal(context, json, viewMap, 1, false);
	}
	
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setVerticalScrollBarEnabled(false);
		view.setVerticalFadingEdgeEnabled(false);
		LogUtil.d(TAG, "设置listview");
	}
		
	class MyAdapter extends BaseAdapter{

		/**
		 * Replaced for each newly created row; once a row's views are copied into its ViewHolder
		 * this map is no longer needed for that row.
		 */
		HashMap<Integer, View> viewMap;
		JSONArray itemData;
		private AsyncImageLoader asyncImageLoader;
		public MyAdapter(JSONArray itemDatas) {
			this.itemData = itemDatas;
			asyncImageLoader = new AsyncImageLoader();
		}
		
		@Override
		public int getCount() {
			if (itemData.length()>0) {
				return itemData.length();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return itemData.optJSONObject(position);
		}

		@Override
		public long getItemId(int id) {
			// The position itself serves as the id, so ids are not stable if the data changes.
			return id;
		}

		@Override
		public View getView(final int itemPosition, View convertView, ViewGroup parent) {
			
			final ViewHolder viewHolder;
			// A new row is built from the template and its views cached in a ViewHolder; a
			// recycled row reuses that holder and only has its content rebound below.
			if (null == convertView) {
				viewMap = new HashMap<Integer, View>();
				viewHolder = new ViewHolder();
				LogUtil.d(TAG, "获取item页面");
				convertView = getItemView(jsonData,viewMap);
				viewHolder.backView = (ImageView)viewMap.get(100);
				viewHolder.foreView = (ImageView)viewMap.get(101);
				viewHolder.upTv = (TextView)viewMap.get(102);
				viewHolder.middleTv = (TextView)viewMap.get(103);
				viewHolder.downTv = (TextView)viewMap.get(104);
				viewHolder.btn = (Button)viewMap.get(105);
				convertView.setTag(viewHolder);
			}else {
				LogUtil.d(TAG, "重新拿到viewHolder对象");
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			final JSONObject itemObject = itemData.optJSONObject(itemPosition);
			
			String iconURL = null;
			//icon地址
			if (StaticParams.Center_Image_Address!=null) {
				// Without Center_Image_Address the icon URL stays null and is still passed to the
				// loader and used as a tag.
				iconURL = StaticParams.Center_Image_Address+itemObject.optString("icon");
			}
			LogUtil.d(TAG,"iconURL:"+iconURL);
			final ImageView foreView = viewHolder.foreView;
			final ImageView backView = viewHolder.backView;
			viewHolder.backView.setBackgroundColor(Color.TRANSPARENT);
			// Tagging the fore view with this row's URL lets the callback find it again; if the
			// row is recycled for another position before loading ends, the tag changes,
			// findViewWithTag returns null and the stale icon is dropped.
			viewHolder.foreView.setTag(iconURL);
			// The fore view's corner radius, stored under this key when the template gives one; 0
			// (square) without.
			Object corner = viewHolder.foreView.getTag(R.drawable.abc_ab_share_pack_mtrl_alpha);
			final int viewCornerRadius = corner == null ? 0 : (Integer) corner;
			final View finalConvertView = convertView;
			final String finalIconURL = iconURL;
			asyncImageLoader.loadDrawable(iconURL, true, new DrawableCallBack() {
				
				@Override
				public void loadedSuccess(Drawable imageDrawable) {
					ImageView mImageView = 	(ImageView) finalConvertView.findViewWithTag(finalIconURL);
					if (mImageView!=null) {
						//需要圆角
						if (viewCornerRadius !=0 && viewCornerRadius>0) {
							LogUtil.d(TAG, "viewCornerRadius:"+viewCornerRadius);
							Bitmap bm = DisplayUtil.getRoundRectBitmap(((BitmapDrawable)imageDrawable).getBitmap(), viewCornerRadius);
							BitmapDrawable bd = new BitmapDrawable(bm);
							setBg(bd,mImageView);
						}else {
							setBg(imageDrawable, mImageView);
						}
						
					}
					
					System.gc();
				}
				
				@Override
				public void loadedFailed(String error) {
					// On failure the back view is cleared, not the fore view that would have shown
					// the icon.
					setBg(null,backView);
					LogUtil.d(TAG, "loadedFailed:"+error);
				}
			});
			
			//标题
			viewHolder.upTv.setText(itemObject.optString("title"));
			//时间(开始时间和结束时间)
			viewHolder.middleTv.setText(itemObject.optString("stime")+"-"+itemObject.optString("etime"));
			//描述
			viewHolder.downTv.setText(itemObject.optString("details"));
			//设置btn监听
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is global across all rows, so after one click sets it, further
					// clicks on any row do nothing while it stays true.
					if (!StaticParams.ITEM_HAS_CLICKED) {
						LogUtil.d(TAG,"条目被点击了"+itemPosition);
						StaticParams.ITEM_HAS_CLICKED = true;
						BaseActionHelper.applyAction(new BaseAction(itemObject.optJSONObject("action")));
					}
				}
			});	
			return convertView;
		}
		
	}
	
	/**
	 * Holds the six row views taken from viewMap keys 100 to 105, so a recycled row needs no new
	 * lookups.
	 */
	static class ViewHolder{
		ImageView backView;
		ImageView foreView;
		TextView upTv;
		TextView middleTv;
		TextView downTv;
		Button btn;
	}
	
	/**
	 * 在UI控件上设置背景
	 * 
	 * @param imageDrawable 背景
	 * @param imageView View控件对象
	 */
	@SuppressLint("NewApi")
	private void setBg(final Drawable imageDrawable,final ImageView imageView){
		((Activity)StaticParams._context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				imageView.setBackground(imageDrawable);
			}
		});
	}
}
