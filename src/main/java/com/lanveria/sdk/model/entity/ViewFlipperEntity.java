/*
 * Fills a ViewFlipper with one TextView per entry of the JSON "textList" and makes it cycle
 * through them. parseProperties must run first, because excutorAnim reads textList, textColor and
 * textSize. The in and out animations are read from a list kept on the view's tag. Flipping starts
 * or stops depending on the view's visibility.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.sdk.util.DisplayUtil;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.unionmj.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 存储文本entity
 *
 */
public class ViewFlipperEntity extends BaseViewEntity {

	/**
	 * 需要的字体的属性
	 */
	public String textColor;
	public JSONArray textList;
	public int textSize;
	
	private final String TAG="ViewFlipperEntity";
	public ViewFlipperEntity(Context context) {
		super(context);
	}
	
	@Override
	public void parseProperties(JSONObject propertys,boolean isProxyView) {
		super.parseProperties(propertys,isProxyView);
		textList = propertys.optJSONArray("textList");
		LogUtil.d(TAG, "Text:"+textList);
		textColor = propertys.optString("textColor");
		LogUtil.d(TAG, "TextColor:"+textColor);
		textSize = propertys.optInt("textSize");
		LogUtil.d(TAG, "TextSize:"+textSize);
	}
	
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		excutorAnim(view);
	}
	
	/** 
	 * 添加文字并设置切换动画
	 */  
	@SuppressWarnings("unchecked")
	private void excutorAnim(View viewFlipper){
		// Expects textList to be set; optJSONArray returns null when "textList" is absent.
		LogUtil.d(TAG, "textList的长度为:"+textList.length());
		for(int i=0;i<textList.length();i++){
			// Each entry gets its own TextView with the same scaled size and optional colour,
			// added in list order.
			TextView textView = new TextView(context);
			LogUtil.d(TAG, "得到的文字为:"+textList.optString(i));
			textView.setText(textList.optString(i));
			textView.setTextSize(DisplayUtil.adaptTextSize(context, textSize));
			if(textColor!=null&&textColor.length()>0){
				textView.setTextColor(Color.parseColor(textColor));
			}
			((ViewFlipper)viewFlipper).addView(textView);
		}
		
		// The resource id R.anim.abc_fade_in is used only as the tag key under which a list of
		// animations was stored.
		ArrayList<Animation> animlist = (ArrayList<Animation>) viewFlipper.getTag(R.anim.abc_fade_in);
		if(animlist!=null){
			LogUtil.d(TAG, "输出动画集合"+animlist.toString());
		}
	
		Animation animationIn =null;
		// Index 0 is the in animation and index 1 the out animation. A shorter or missing list
		// leaves the matching animation null, so the switch happens without it.
		if(animlist!=null&&animlist.size()>0){
			animationIn=animlist.get(0);
		}
		Animation animationOut=null;
		if(animlist!=null&&animlist.size()>1){
			animationOut=animlist.get(1);
		}
		((ViewFlipper)viewFlipper).setInAnimation(animationIn);
		((ViewFlipper)viewFlipper).setOutAnimation(animationOut);
		// Only INVISIBLE stops flipping. VISIBLE and GONE both start it.
		if(viewFlipper.getVisibility()==View.INVISIBLE){//隐藏暂停播放动画
			((ViewFlipper)viewFlipper).stopFlipping();
		}else{
			((ViewFlipper)viewFlipper).startFlipping();
		}
	}
}
