/*
 * Builds a GridView whose cells come from JSON: parseProperties reads column count and spacing,
 * stores the "item" template and starts a background HTTP GET for the item list, and setProperties
 * applies the layout to the grid. When the response arrives, its JSON array is parsed on the
 * Handler's thread and set as the adapter's data, so mGridView must already be assigned by then.
 * GridViewAdapter builds each cell from the template and loads its "icon2" image asynchronously,
 * matching results to cells by URL tag.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.lanveria.sdk.callback.DrawableCallBack;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.netwrok.AsyncImageLoader;
import com.lanveria.sdk.util.DisplayUtil;
import com.lanveria.sdk.util.IOUtil;
import com.lanveria.sdk.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridViewEntity extends BaseViewEntity {

	private GridView mGridView;
	public int mNumColumns, mVerticalSpacing, mHorizontalSpacing,mColumnWidth;
	public JSONArray mGridViewDetailDatas;
	private final static String TAG = "GridViewEntity";
	public JSONObject mGridViewDatas, mGridViewItemDatas = null,item;
	/**
	 * Created with the constructing thread's Looper, so the entity must be built on a thread that
	 * has one, usually the UI thread, for posted work to reach the views.
	 */
	public Handler mHandler = new Handler();
	public Context mContext;

	public GridViewEntity(Context context) {
		super(context);
		mContext = context;
	}

	public void getItemData(JSONObject jsObject) {
		if (jsObject != null) {
			// The list address is read from the template's nested properties.url.
			String url = jsObject.optJSONObject("properties").optString("url");
			new Thread(){
				@Override
				public void run() {
					try {
						URL mURL = new URL(url);
						HttpURLConnection urlConnection = (HttpURLConnection) mURL
								.openConnection();
						urlConnection.setRequestMethod("GET");
						urlConnection.setConnectTimeout(5000);
						urlConnection.setReadTimeout(5000);
						// Only a 200 response is parsed; any other status is ignored silently, and
						// an exception is only printed, leaving the grid without data.
						if (200 == urlConnection.getResponseCode()) {
							InputStream is = urlConnection.getInputStream();
							final String jsonString = new IOUtil()
									.convertIsToString(is);
							// Parsing and setAdapter are posted back through mHandler because
							// views may only be changed on their own thread; a body that is not a
							// JSON array is caught and printed.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									try {
										mGridViewDetailDatas = new JSONArray(
												jsonString);
										GridViewAdapter mGridViewAdapter = new GridViewAdapter(
												mContext, mGridViewDetailDatas);
										mGridView.setAdapter(mGridViewAdapter);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (Exception e) {
						System.out.print("请求失败了=");
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * Inflates one cell from the item template through JsonToView; getView passes an empty map
	 * here and then reads the cell's ImageView from it at key 1.
	 */
	public View getItemView(Context context, JSONObject jsonObject,
			HashMap<Integer, View> views) {
		View subView = new JsonToView().createViewInternal(context,
				jsonObject, views, 2, true);
		return subView;
	}

	@Override
	public void parseProperties(JSONObject jsonObject, boolean hasPropertyKey) {
		super.parseProperties(jsonObject, hasPropertyKey);
		item = jsonObject;
		LogUtil.d(TAG, "jsonObject为:"+jsonObject.toString());
		if (jsonObject != null) {
			mGridViewDatas = jsonObject;
			LogUtil.d(TAG, "mGridViewDatas:"+mGridViewDatas.toString());
			mGridViewItemDatas = mGridViewDatas.optJSONObject("item");
			mNumColumns = mGridViewDatas.optInt("numColumns");
			mVerticalSpacing = mGridViewDatas.optInt("verticalSpacing");
			mHorizontalSpacing = mGridViewDatas.optInt("horizontalSpacing");
			// The item list request starts during parsing, before setProperties has run.
			getItemData(mGridViewItemDatas);
		}
	}

	/**
	 * Rebinds the grid to a new description but reuses the already fetched mGridViewDetailDatas;
	 * if the fetch has not finished, the adapter reports 0 items.
	 */
	public void setGridView(Context context, View view,JSONObject gridViewDatas) {
		mGridView = (GridView) view;
		mGridViewDatas = gridViewDatas;
		mGridViewItemDatas = mGridViewDatas.optJSONObject("item");
		GridViewAdapter mGridViewAdapter = new GridViewAdapter(mContext,
				mGridViewDetailDatas);
		mGridView.setAdapter(mGridViewAdapter);
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		mGridView = (GridView) view;
		mGridView.setNumColumns(mNumColumns);
		mGridView.setVerticalSpacing(mVerticalSpacing);
		mGridView.setHorizontalSpacing(mHorizontalSpacing);
		mGridView.setGravity(Gravity.CENTER);
		// STRETCH_COLUMN_WIDTH widens the columns to fill the leftover width.
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	}

	class GridViewAdapter extends BaseAdapter {
		JSONArray itemDatas;
		HashMap<Integer, View> viewMap;
		Context context;
		private AsyncImageLoader asyncImageLoader;
		public GridViewAdapter(Context context, JSONArray gridViewdatas) {
			super();
			this.itemDatas = gridViewdatas;
			this.context = context;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			// Null data, before the fetch completes, counts as an empty grid.
			if (itemDatas != null) {
				return itemDatas.length();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (itemDatas != null) {
				return itemDatas.optJSONObject(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			JSONObject item = (JSONObject) itemDatas.opt(position);
			final String url = item.optString("icon2");
			ViewHolder holder;
			final View finalConvertView;
			// A new cell is built from the template and its ImageView cached in a ViewHolder; a
			// recycled cell reuses its holder.
			if (convertView == null) {
				holder = new ViewHolder();
				viewMap = new HashMap<Integer, View>();
				finalConvertView = getItemView(context, mGridViewItemDatas,viewMap);
				holder.ivIcon = (ImageView) viewMap.get(1);
				finalConvertView.setTag(holder);
			} else {
				finalConvertView = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			// Tagging the ImageView with its URL lets the callback check that the cell still shows
			// this item: a recycled cell tagged with a newer URL is not found by findViewWithTag
			// and keeps its image.
			holder.ivIcon.setTag(url);
			asyncImageLoader.loadDrawable(url, isKeepImageCache,new DrawableCallBack() {
										
										@Override
										public void loadedSuccess(Drawable icon) {
											ImageView imageView = (ImageView)finalConvertView.findViewWithTag(url);
											if (imageView!=null) {
												// A positive cornerRadius rounds the bitmap before
												// display; both branches stretch the image with
												// FIT_XY.
												if(cornerRadius != 0 &&cornerRadius>0){
													Bitmap mBitmap = DisplayUtil.getRoundRectBitmap(((BitmapDrawable) icon).getBitmap(), cornerRadius);
													BitmapDrawable mBd = new BitmapDrawable(mBitmap);
													imageView.setScaleType(ScaleType.FIT_XY);
													imageView.setImageDrawable(mBd);
												}else {
													BitmapDrawable bd ;
													Bitmap bitmap = ((BitmapDrawable)icon).getBitmap();
													bd= new BitmapDrawable(bitmap);
													
													imageView.setScaleType((ImageView.ScaleType.FIT_XY));
													imageView.setImageDrawable(bd);
												}
											}

										}
										
										@Override
										public void loadedFailed(String reason) {
										}
									});

			item = itemDatas.optJSONObject(position);
			return finalConvertView;
		}

	}

	class ViewHolder {
		ImageView ivIcon;
	}
}
