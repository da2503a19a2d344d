/*
 * Builds a RadioGroup from a layout JSON plus button data fetched over HTTP. parseProperties reads
 * "properties", the button count and the "item" object, and getItemData starts a thread that GETs
 * the item's url and posts the parsed JSONArray to mHandler. The handler stores the array, creates
 * a new RadioGroup, runs setProperties on it and then notifies the listener set through
 * setRadioGroup, which can fetch the group through getView. setProperties applies orientation,
 * divider padding and gravity and adds one RadioButton per available entry up to radioButtonNum.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.util.IOUtil;
import com.lanveria.sdk.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioGroupEntity extends BaseViewEntity {

	private static final String TAG = "RadioGroupEntity";
	public int mRadioButtonNum;
	public JSONObject mRadioGroupDatas;
	public JSONArray mRadioButtonData = null;
	public Context mContext;
	public JSONObject mRadioGroupItemDatas;
	public JSONArray mRadioGroupDetailDatas;
	public String mGravity;
	public int mDividerPadding;
	public int mOrientation;
	private RadioGroup mRadioGroup;
	OnRadioGroupListener listener;
	/**
	 * Runs on the thread that constructed the entity; it does not check msg.what and treats every
	 * message as the fetched button array.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRadioGroupDetailDatas = (JSONArray) msg.obj;
			RadioGroup radioGroup = new RadioGroup(mContext);
			setProperties(radioGroup);
			// A listener registered only after the response has been handled is not called for it.
			if (listener!=null) {
				listener.setProperties();				
			}
		}
	};
	public RadioGroupEntity(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public View getButtonView(Context context,JSONObject detail,HashMap<Integer, View> viewMap){
		View buttonView = new JsonToView().createViewInternal(context, detail, viewMap, 3, false);
		return buttonView;
	}

	/**
	 * A null item starts no request, so no RadioGroup is ever created.
	 */
	public void getItemData(JSONObject itemData){
		if(itemData != null){
			JSONObject properties = itemData.optJSONObject("properties");
			final String url = properties.optString("url");
			new Thread(){
				@Override
				public void run() {
					try {
						URL httpURL = new URL(url);
						HttpURLConnection connection = (HttpURLConnection) httpURL.openConnection();
						connection.setRequestMethod("GET");
						// Connecting and reading are each limited to 5 seconds.
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						int requestCode = connection.getResponseCode();
						
						// For a non-200 status, or any exception below, nothing is posted, so the
						// handler never runs and no group is built.
						if(HttpURLConnection.HTTP_OK == requestCode){
							InputStream is = connection.getInputStream();
							IOUtil ioUtil = new IOUtil();
							String isToString = ioUtil.convertIsToString(is);
							
							JSONArray dataJsonArr = new JSONArray(isToString);
							Message msg = new Message();
							msg.obj = dataJsonArr;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Null until the handler has built a group from the fetched data.
	 */
	public Object getView(){
		return mRadioGroup;
	}
	
	@Override
	public void parseProperties(JSONObject jsonObject, boolean isUp) {
		super.parseProperties(jsonObject, isUp);
		if (jsonObject!=null) {
			mRadioGroupDatas = jsonObject.optJSONObject("properties");
			if (mRadioGroupDatas!=null) {
				mRadioButtonNum = mRadioGroupDatas.optInt("radioButtonNum");
				
				mRadioGroupItemDatas = mRadioGroupDatas.optJSONObject("item");
				
				LogUtil.d(TAG, "执行RadioGroup");
				getItemData(mRadioGroupItemDatas);
			}
		}
	}

	@Override
	public void setProperties(View view) {
		mRadioGroup = (RadioGroup)view;
		// 0, the default when the field is never assigned, gives a horizontal group; any other
		// value gives a vertical one.
		if (mOrientation == 0) {
			mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		}else {
			mRadioGroup.setOrientation(RadioGroup.VERTICAL);
		}
		mRadioGroup.setDividerPadding(mDividerPadding);
		// Gravity is matched case-insensitively; any other value, including null, leaves the
		// group's default gravity.
		if ("center_vertical".equalsIgnoreCase(mGravity)) {
			mRadioGroup.setGravity(Gravity.CENTER_VERTICAL);
		}else if ("center_horizontal".equalsIgnoreCase(mGravity)) {
			mRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		}else if ("center".equalsIgnoreCase(mGravity)) {
			mRadioGroup.setGravity(Gravity.CENTER);
		}
		// If radioButtonNum exceeds the array length, only the available entries get buttons.
		for (int i = 0; i < mRadioButtonNum; i++) {
			HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
			if (mRadioGroupDetailDatas!=null && i < mRadioGroupDetailDatas.length()) {
				JSONObject radioGroupDetailData = (JSONObject) mRadioGroupDetailDatas.opt(i);
				RadioButton radioButton = new RadioButton(mContext);
				radioButton.setBackgroundColor(Color.BLUE);
				radioButton.setText(radioGroupDetailData.optString("text3"));
				// Buttons get ids 0 up to the count minus one, in array order.
				radioButton.setId(i);
				mRadioGroup.addView(radioButton);
			}
		}
	}
	
	public void setRadioGroup(OnRadioGroupListener listener){
		this.listener = listener;
	}
	
	public interface OnRadioGroupListener{
		void setProperties();
	}
}
