/*
 * Builds an Android view tree from a JSON description in which each node names a "widget" and
 * carries a "properties" object. createViewInternal maps the widget name to a view class and
 * creates the view, mostly by reflection through a Context constructor. A matching entity then
 * parses and applies the properties, and the view is recorded in the caller's map under its "id".
 * A "View" node becomes a RelativeLayout whose "subViews" are built recursively through
 * addSubView. Entities live in static fields that all instances share, and destroy drops them so
 * the next build starts with fresh ones.
 */
package com.lanveria.sdk.model.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.model.entity.AwardViewEntity;
import com.lanveria.sdk.model.entity.BaseListViewEntity;
import com.lanveria.sdk.model.entity.BaseViewEntity;
import com.lanveria.sdk.model.entity.ButtonEntity;
import com.lanveria.sdk.model.entity.ChartViewEntity;
import com.lanveria.sdk.model.entity.EditTextEntity;
import com.lanveria.sdk.model.entity.GridViewEntity;
import com.lanveria.sdk.model.entity.ImageViewEntity;
import com.lanveria.sdk.model.entity.ListViewEntity;
import com.lanveria.sdk.model.entity.RadioGroupEntity;
import com.lanveria.sdk.model.entity.RatingBarEntity;
import com.lanveria.sdk.model.entity.ScrollViewEntity;
import com.lanveria.sdk.model.entity.TabSwitchEntity;
import com.lanveria.sdk.model.entity.TextViewEntity;
import com.lanveria.sdk.model.entity.ViewFlipperEntity;
import com.lanveria.sdk.model.entity.WebViewEntity;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.AwardView;
import com.lanveria.sdk.view.ChartView;
import com.lanveria.sdk.view.FlexibleListView;
import com.lanveria.sdk.view.RecordsView;
import com.lanveria.sdk.view.TabSwitchView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToView {

	public String TAG = "JsonToView";

	/**
	 * Static, so every JsonToView instance and every nested call share one entity per widget kind.
	 * Each is created lazily on first use and re-parsed for every later node of that kind, so it
	 * holds the settings of the most recently built node until destroy clears it.
	 */
	private static BaseViewEntity mBaseViewEntity;
	private static ScrollViewEntity mScrollViewEntity;
	private static WebViewEntity mWebViewEntity;
	private static ListViewEntity mListViewEntity;
	private static GridViewEntity mGridViewEntity;
	private static EditTextEntity mEditTextEntity;
	private static TextViewEntity mTextViewEntity;
	private static TabSwitchEntity mTabSwitchEntity;
	private static ImageViewEntity mImageViewEntity;
	private static ButtonEntity mButtonEntity;
	private static ViewFlipperEntity mViewFlipperEntity;
	private static RadioGroupEntity mRadioGroupEntity;
	private static ChartViewEntity mChartViewEntity;
	private static RatingBarEntity mRatingBarEntity;
	private static BaseListViewEntity mBaseListViewEntity;
	private static AwardViewEntity mAwardViewEntity;
	/** The award entities built since the last destroy, each an observer of the shared data. */
	private static List<AwardViewEntity> mAwardViewEntities = new ArrayList<AwardViewEntity>();

	/**
	 * Builds each JSON child of subViews and appends it to dataView, which must be a ViewGroup
	 * because the cast is unchecked. scrollMode is forwarded only when it is 1, and any other
	 * value reaches the children as 0. A child that yields null is skipped. A JSONException on one
	 * element is logged and the loop moves on, so one bad entry does not drop its siblings.
	 */
	public void addSubView(final Context context, View dataView, JSONArray subViews, Map<Integer, View> dataViewMap, int scrollMode,
			boolean isCache) {
		for (int i = 0, length = subViews.length(); i < length; i++) {
			try {
				View childView = null;
				LogUtil.d(TAG,"dataMap个数:"+dataViewMap.size());
				if(scrollMode==1){
					childView = createViewInternal(context, subViews.getJSONObject(i), dataViewMap, scrollMode, isCache);
				}else{
					childView = createViewInternal(context, subViews.getJSONObject(i), dataViewMap, 0, isCache);
				}
				if(null==childView){
				    LogUtil.d(TAG,"出现空指针");
				}
				LogUtil.d(TAG,"添加子界面");
				if (null != childView) {
					((ViewGroup) dataView).addView(childView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.d(TAG,"添加子界面异常");
			}
		}
	}

	
	
	/**
	 * 将jsonData生成对应的view,view存放到dataViewMap
	 * @param context
	 * @param jsonData
	 * @param dataViewMap 存放生成后view的容器
	 * @param scrollMode
	 * @param isCache  是否是缓存过的数据
	 * @return  生成的view
	 */
	public View createViewInternal(final Context context, JSONObject jsonData, Map<Integer, View> dataViewMap, int scrollMode,boolean isCache) {
		LogUtil.d(TAG,"是否缓存在内存:"+isCache);
		if (null == jsonData || jsonData.length() == 0) {
			LogUtil.d(TAG,"没有获取到jsonData数据");
			return null;
		}
		View dataView = null;
		// optString yields an empty string when "widget" is absent. Such a node matches no name
		// below, so Class.forName receives "android.widget." alone, fails, and the method returns
		// null.
		String widget = jsonData.optString("widget");
		JSONObject jsonProperties = jsonData.optJSONObject("properties");
		// A node without a "properties" object produces no view.
		if (null == jsonProperties) {
			LogUtil.d(TAG,"没有获取到properties数据");
			return null;
		}
		// optInt gives 0 when "id" is missing, so every id-less node lands on key 0 in dataViewMap
		// and each one replaces the previous.
		int iaId = jsonProperties.optInt("id");
		try {
			// 创建view
			LogUtil.d(TAG,"widget:"+widget.toString());
			if(null==widget){
				
			}else if (widget.equalsIgnoreCase("View")) {
				dataView = new RelativeLayout(context);
				// The container is registered before its children are built. addSubView calls back
				// into this method for each child with the same map, so the map ends up holding
				// the whole subtree keyed by id.
				dataViewMap.put(iaId, dataView);
				mBaseViewEntity = new BaseViewEntity(context);
				mBaseViewEntity.parseProperties(jsonProperties,isCache);
				mBaseViewEntity.setProperties(dataView, scrollMode);
				// 判断是否有子界面
				JSONArray subViews = mBaseViewEntity.subViews;
				if (null != subViews && subViews.length() != 0) {
					addSubView(context, dataView, subViews, dataViewMap, scrollMode, isCache);
				}
			} else {
				// Names are matched by substring and the first match wins. For example, "EditView"
				// becomes android.widget.EditText, and "BaseListView" fails the exact "ListView"
				// test and becomes RecordsView. An unmatched name such as "GridView" is appended,
				// giving android.widget.GridView.
				String fullClassName = "android.widget.";
				if(widget.contains("EditView")){
					fullClassName += "EditText";
				}else if(widget.contains("WebView")){
					fullClassName = "android.webkit.WebView";
				}else if(widget.contains("ScrollView")){
					fullClassName = "com.lanveria.sdk.view.FlexibleScrollView";
				}else if(widget.equals("ListView")){
					fullClassName = "com.lanveria.sdk.view.FlexibleListView";
					LogUtil.d(TAG, "灵活的ListView");
				}else if(widget.contains("TabSwitch")){
					fullClassName = "com.lanveria.sdk.view.TabSwitchView";
				}else if(widget.contains("AwardView")){
					fullClassName = "com.lanveria.sdk.view.AwardView";
				}else if(widget.contains("ChartView")){
					fullClassName = "com.lanveria.sdk.view.ChartView";
				}else if(widget.contains("BaseListView")){
					fullClassName = "com.lanveria.sdk.view.RecordsView";
				}else{
					fullClassName += widget;
				}
				// ListView不通过反射创建
				if (!fullClassName.contains("ListView")) {
					/*获取该构造函数来创造view，（将context传入并调用newInstance），所以的控件构造函数都有该context参数*/
					dataView = (View) Class.forName(fullClassName).getConstructor(Context.class).newInstance(context);
				}
				// The scroll entity runs only when the created view is a HorizontalScrollView. It
				// then publishes itself and the view through StaticParams, and the view starts
				// invisible.
				if (dataView instanceof HorizontalScrollView) {
					if (fullClassName.toString().contains("ScrollView")) {
						if (null == mScrollViewEntity) {
							mScrollViewEntity = new ScrollViewEntity(context);
						}
						mScrollViewEntity.parseProperties(jsonProperties,isCache);
						mScrollViewEntity.setProperties(dataView);
						StaticParams.dataEntity = mScrollViewEntity;
						StaticParams.dataView = dataView;
						dataView.setVisibility(View.INVISIBLE);
					}

				}
				if (dataView instanceof WebView) {
					if (fullClassName.toString().contains("WebView")) {
						if (null == mWebViewEntity) {
							mWebViewEntity = new WebViewEntity(context);
						}
						mWebViewEntity.parseProperties(jsonProperties,isCache);
						mWebViewEntity.setProperties(dataView);
					}
				}
				//如果是list
				if (fullClassName.toString().contains("ListView")){
					// The list view is constructed directly because reflection was skipped for it.
					// It overwrites StaticParams.dataView, replacing any scroll view stored there
					// earlier, and starts as GONE.
					dataView = new FlexibleListView(context);
					if(mListViewEntity == null){
						mListViewEntity = new ListViewEntity(context);
					}
					mListViewEntity.parseProperties(jsonProperties,isCache);
					mListViewEntity.setProperties(dataView);
					mListViewEntity.setListView(dataView, mListViewEntity.item);
					StaticParams.dataView = dataView;
					dataView.setVisibility(View.GONE);
				}
				// This branch has no class-name test, so any GridView instance reaches it.
				if (dataView instanceof GridView) {
					if(mGridViewEntity == null){
						mGridViewEntity = new GridViewEntity(context);
					}
					mGridViewEntity.parseProperties(jsonProperties,isCache);
					mGridViewEntity.setProperties(dataView);
					mGridViewEntity.setGridView(context, dataView, mGridViewEntity.item);
					
				}
				if (dataView instanceof ImageView) {
					if (fullClassName.toString().contains("ImageView")) {
						if (null == mImageViewEntity) {
							mImageViewEntity = new ImageViewEntity(context);
						}
						mImageViewEntity.parseProperties(jsonProperties,isCache);
						mImageViewEntity.setProperties(dataView);
					}

				}
				if (dataView instanceof EditText) {
					if (fullClassName.toString().contains("EditText")) {
						if (null == mEditTextEntity) {
							mEditTextEntity = new EditTextEntity(context);
						}
						mEditTextEntity.parseProperties(jsonProperties,isCache);
						mEditTextEntity.setProperties(dataView);
					}

				}
				// The class-name test keeps subclasses apart. Button and EditText are TextViews,
				// but "android.widget.Button" and "android.widget.EditText" do not contain
				// "TextView", so only a plain TextView gets TextViewEntity here.
				if (dataView instanceof TextView) {
					if (fullClassName.toString().contains("TextView")) {
						if (null == mTextViewEntity) {
							mTextViewEntity = new TextViewEntity(context);
						}
						mTextViewEntity.parseProperties(jsonProperties,isCache);
						mTextViewEntity.setProperties(dataView);
					}

				}
				if (dataView instanceof Button) {
					if (fullClassName.toString().contains("Button")) {
						if (null == mButtonEntity) {
							mButtonEntity = new ButtonEntity(context);
						}
						mButtonEntity.parseProperties(jsonProperties,isCache);
						mButtonEntity.setProperties(dataView);
					}

				}
				if (dataView instanceof ViewFlipper) {
					if (fullClassName.toString().contains("ViewFlipper")) {
						if (null == mViewFlipperEntity) {
							mViewFlipperEntity = new ViewFlipperEntity(context);
						}
						mViewFlipperEntity.parseProperties(jsonProperties,isCache);
						mViewFlipperEntity.setProperties(dataView);
					}

				}
				if (dataView instanceof RadioGroup) {
					if (fullClassName.toString().contains("RadioGroup")) {
						if (null == mRadioGroupEntity) {
							mRadioGroupEntity = new RadioGroupEntity(context);
						}
						// Unlike most branches, this entity parses the whole node jsonData rather
						// than its properties object. Its properties are applied only when the
						// entity invokes the listener's setProperties, and the final copy of
						// dataView lets that anonymous listener reach the view.
						mRadioGroupEntity.parseProperties(jsonData,isCache);
						final View view = dataView;
						mRadioGroupEntity.setRadioGroup(new RadioGroupEntity.OnRadioGroupListener() {
							
							@Override
							public void setProperties() {
								mRadioGroupEntity.setProperties(view);
								
							}
						});
						
						
					}

				}
				if (dataView instanceof RatingBar) {
					if (fullClassName.toString().contains("RatingBar")) {
						if (null == mRatingBarEntity) {
							mRatingBarEntity = new RatingBarEntity(context);
						}
						// Like the RadioGroup branch, this one receives the whole node rather than
						// its properties object.
						mRatingBarEntity.parseProperties(jsonData,isCache);
						mRatingBarEntity.setProperties(dataView);
					}

				}
				
				
				// RecordsView, AwardView, ChartView and TabSwitchView were already created by
				// reflection above. Each branch below replaces that instance with a new one, and
				// only the replacement is configured and stored.
				if(fullClassName.toString().contains("RecordsView")){
					dataView = new RecordsView(context);
					if(mBaseListViewEntity == null){
						mBaseListViewEntity = new BaseListViewEntity(context);
					}
					mBaseListViewEntity.parseProperties(jsonProperties,isCache);
					mBaseListViewEntity.setProperties(dataView);
				}
				
				// AwardView and ChartView get a new entity on every call rather than the shared
				// static one; destroy() lets go of the award entities.
				if(fullClassName.toString().contains("AwardView")){
					dataView = new AwardView(context);
					AwardViewEntity awardViewEntity = new AwardViewEntity(context);
					mAwardViewEntities.add(awardViewEntity);
					awardViewEntity.parseProperties(jsonProperties,isCache);
					awardViewEntity.setProperties(dataView);
				}
				
				// A fresh ChartViewEntity is built and applied on each call, and no field of this
				// class keeps it.
				if(fullClassName.toString().contains("ChartView")){
					dataView = new ChartView(context);
					ChartViewEntity chartViewEntity = new ChartViewEntity(context);
					chartViewEntity.parseProperties(jsonProperties,isCache);
					chartViewEntity.setProperties(dataView);
				}
				
				if(fullClassName.toString().contains("TabSwitch")){
					dataView = new TabSwitchView(context);
					if(mTabSwitchEntity == null){
						mTabSwitchEntity = new TabSwitchEntity(context);
					}
					mTabSwitchEntity.parseProperties(jsonProperties,isCache);
					mTabSwitchEntity.setProperties(dataView);
				}
				// Reached only when no reflection exception was thrown, so failed nodes never
				// enter the map.
				dataViewMap.put(iaId, dataView);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();

		} catch (NoSuchMethodException e) {
			e.printStackTrace();

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		if (null == dataView) {
			return null;
		}
		return dataView;
	}

	/**
	 * 注销界面，释放资源
	 */
	public void destroy() {
		if (null != mBaseViewEntity) {
			mBaseViewEntity = null;
		}
		if (null != mScrollViewEntity) {
			mScrollViewEntity = null;
		}
		mWebViewEntity = null;
		mListViewEntity = null;
		if (null != mBaseListViewEntity) {
			DataInteface.getInstance().unRegister(mBaseListViewEntity);
			mBaseListViewEntity = null;
		}
		for (AwardViewEntity awardViewEntity : mAwardViewEntities) {
			DataInteface.getInstance().unRegister(awardViewEntity);
		}
		// The list is cleared after unregistering, so a second destroy does not unregister the
		// same entities again.
		mAwardViewEntities.clear();
		if (null != mImageViewEntity) {
			mImageViewEntity.deinit();
			mImageViewEntity = null;
			// System.gc only asks the runtime to collect and does not guarantee that memory is
			// freed.
			System.gc();
		}

		mGridViewEntity = null;
		mEditTextEntity = null;
		mTextViewEntity = null;
		if (null != mTabSwitchEntity) {
			mTabSwitchEntity.destroy();
			mTabSwitchEntity = null;
		}
		if (null != mButtonEntity) {
			mButtonEntity.deinit();
			mButtonEntity = null;
		}
		mViewFlipperEntity = null;
		mRadioGroupEntity = null;
		mRatingBarEntity = null;
		System.gc();
	}
}
