/*
 * Configures a tab bar whose buttons each show one detail view and hide the others.
 * parseProperties reads the button texts, images, colours and the list of bound view ids from
 * JSON. setProperties then lets TabSwitchView build the buttons, marks the first one as selected
 * and attaches a click handler to each. The selected button and the visible view are kept in
 * currentSeletButton and currentShowView, which every click handler shares. Backgrounds come from
 * AsyncImageLoader, so each colour or image change happens in a load callback.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.lanveria.sdk.callback.DrawableCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.netwrok.AsyncImageLoader;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.TabSwitchView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签切换视图entity
 *
 */
public class TabSwitchEntity extends BaseViewEntity {
	public JSONArray buttonText;//按钮集合的标题
	public int buttonAlign;//按钮排列位置
	public String buttonImage;//按钮标准背景状态的地址
	public String buttonSelectedImage;//选中的状态的地址
	public Button currentSeletButton;//记录当前选择的哪个Button
	/**
	 * 对应的视图的集合(应该是id的集合)
	 */
	public JSONArray bindingViews;
	/**
	 * 需要的默认,前景色,字体的大小
	 */
	public String textColor;
	public String textSelectedColor;
	public int textSize;
	public int buttonGap;
	public View currentShowView;
	
	private final String TAG="TabSwitchEntity";
	public TabSwitchEntity(Context context) {
		super(context);
	}
	/**
	 * 清除工作
	 */
	public void destroy(){
		// Drops the reference to the shown view; the view itself is left as it is.
		if(currentShowView!=null){
			currentShowView=null;
		}
	}
	@Override
	public void parseProperties(JSONObject propertys,boolean isProxyView) {
		super.parseProperties(propertys,isProxyView);
		buttonText=propertys.optJSONArray("buttonText");
		bindingViews=propertys.optJSONArray("bindingViews");
		buttonImage=propertys.optString("buttonImage");
		buttonSelectedImage=propertys.optString("buttonSelectedImage");
		textColor=propertys.optString("textColor");
		textSelectedColor=propertys.optString("textSelectedColor");
		textSize=propertys.optInt("textSize");
		buttonAlign=propertys.optInt("buttonAlign");
		buttonGap=propertys.optInt("buttonGap");
		// optString gives "" for a missing key, so a missing image still becomes the bare
		// Center_Image_Address prefix.
		buttonImage=StaticParams.Center_Image_Address+buttonImage;
		buttonSelectedImage=StaticParams.Center_Image_Address+buttonSelectedImage;
	}
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		final TabSwitchView tabSwitchView=(TabSwitchView)view;
		tabSwitchView.setAlign(buttonAlign);
		tabSwitchView.setBtText(buttonText, buttonAlign, size_width_calculate, size_height_calculate, textSize, buttonGap);
		
		// Cleared so that the first click sets it from the first bound id instead of keeping a
		// view from an earlier call.
		currentShowView=null;
		// The count of bindingViews, not of buttonText, sets how many children are read and wired.
		for(int i=0;i<bindingViews.length();i++){
			final Button button=(Button) tabSwitchView.getChildAt(i);
			//设置默认选择第一个Button的样式
			if(i==0){
				// The first button starts out selected. Its text colour is set right away, and its
				// selected background and colour follow once the image loads.
				currentSeletButton=(Button) tabSwitchView.getChildAt(0);
				if(textColor!=null&&textColor.length()>0){
					currentSeletButton.setTextColor(Color.parseColor(textColor));
				}
				new AsyncImageLoader().loadDrawable(buttonSelectedImage,
						false, new DrawableCallBack() {
					@Override
					public void loadedSuccess(Drawable drawable) {
						//选中按钮的背景
						currentSeletButton.setBackground(drawable);
						if(textSelectedColor!=null&&textSelectedColor.length()>0){
							currentSeletButton.setTextColor(Color.parseColor(textSelectedColor));
						}
					}
					@Override
					public void loadedFailed(String error) {
					}
				});
			}else{//其余按钮使用普通状态
				new AsyncImageLoader().loadDrawable(buttonImage,
					false, new DrawableCallBack() {
						@Override
						public void loadedSuccess(Drawable drawable) {
							//普通状态下的背景
							button.setBackground(drawable);
							if(textColor!=null&&textColor.length()>0){
								button.setTextColor(Color.parseColor(textColor));
							}
						}
						@Override
						public void loadedFailed(String error) {
						}
					});
			}
			final int finalI=i;
			//按钮的点击事件
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.e(TAG, "默认显示第一个视图"+currentShowView);
					// On the first click the view of bindingViews[0] becomes current and is made
					// visible. For example, with ids [11, 12], clicking the second button first
					// shows view 11, then hides it and shows view 12.
					if(currentShowView==null){
						LogUtil.e(TAG, "设置第一个视图");
						currentShowView=StaticParams.DetailView_map.get(bindingViews.optInt(0));
					}
					currentShowView.setVisibility(View.VISIBLE);
					//点击非选中
					if(button!=currentSeletButton){
						// Captured now because the background callback runs later, when
						// currentSeletButton may already point elsewhere.
						final Button previousButton=currentSeletButton;
						LogUtil.e(TAG, "finalI=="+finalI);
						View boundView = StaticParams.DetailView_map.get(bindingViews.optInt(finalI));
						// Clicking the button of the view already shown changes no visibility.
						if(currentShowView!=boundView){
							currentShowView.setVisibility(View.GONE);
							boundView.setVisibility(View.VISIBLE);
							currentShowView = boundView;
						}
						//默认状态的图片
						new AsyncImageLoader().loadDrawable(buttonImage,
								false, new DrawableCallBack() {
							@Override
							public void loadedSuccess(Drawable drawable) {
								//点击切换前的按钮设置为背景
								previousButton.setBackground(drawable);
							}
							@Override
							public void loadedFailed(String error) {
							}
						});
						
						//选中的状态的图片
						new AsyncImageLoader().loadDrawable(buttonSelectedImage,
								false, new DrawableCallBack() {
							@Override
							public void loadedSuccess(Drawable drawable) {
								button.setBackground(drawable);
								if(textSelectedColor!=null&&textSelectedColor.length()>0){
									button.setTextColor(Color.parseColor(textSelectedColor));
								}
								// Selection moves only when the selected image loads; if loading
								// fails, currentSeletButton stays on the earlier button.
								currentSeletButton=button;
							}
							@Override
							public void loadedFailed(String error) {
							}
						});
					}
				}
			});
		}
		
	}

	
	
	
}
