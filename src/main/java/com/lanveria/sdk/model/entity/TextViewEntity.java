/*
 * Applies text, colour, size and alignment from JSON to a TextView. parseProperties stores the
 * values, and setProperties applies them after the base class has set its common properties. The
 * shown text comes either from the static "text" value or from a dataPath resolved through
 * DataPath and StaticParams.pathIndex.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.model.data.DataPath;
import com.lanveria.sdk.util.DisplayUtil;
import com.lanveria.sdk.util.LogUtil;

import org.json.JSONObject;

/**
 * 存储文本entity
 *
 */
public class TextViewEntity extends BaseViewEntity {

	/**
	 * 需要的字体的属性
	 */
	public String textColor;
	public String text;
	public int textSize;
	public int textAlignment;
	public String dataPath;
	
	private final String TAG="TextViewEntity";
	public TextViewEntity(Context context) {
		super(context);
	}
	
	@Override
	public void parseProperties(JSONObject propertys,boolean isProxyView) {
		super.parseProperties(propertys,isProxyView);
		text = propertys.optString("text");
		textColor = propertys.optString("textColor");
		textSize = propertys.optInt("textSize");
		textAlignment = propertys.optInt("textAlignment");
		dataPath=propertys.optString("dataPath");
	}
	
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		TextView textView=(TextView)view;
		textView.setPadding(0, 0, 0, 0);
		// Only when StaticParams.appid is "9301" is bold faked through the paint.
		if("9301".equals(StaticParams.appid)){
			textView.getPaint().setFakeBoldText(true);
		}
		if(textColor!=null&&!"".equals(textColor)){
			textView.setTextColor(Color.parseColor(textColor));
		}
		// Gravity is centred only for appid "9301" or "9802".
		if(StaticParams.appid.equals("9301") || StaticParams.appid.equals("9802")){
			textView.setGravity(Gravity.CENTER);
		}
		LogUtil.d(TAG, "align的值为:"+align);
		LogUtil.d(TAG, "textAlignment的值为:"+textAlignment);
        // View.setTextAlignment exists only from API 17, so older devices keep their default
        // alignment.
        if (Build.VERSION.SDK_INT >= 17){//判断显示文本的时候，排列的方式
            // textAlignment 1, 2 or 3 takes precedence. Otherwise align == 3 centres the text, and
            // any other value falls back to start alignment.
            if (textAlignment == 1) {
            	view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);//左对齐
			}else if(textAlignment == 2){
				view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);//中心对齐
			}else if(textAlignment ==3){
				view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);//右对齐
			}else if(align ==3){
				view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);//中心对齐
				LogUtil.d(TAG, "中心对齐");
			}else{
				view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);//左对齐
				LogUtil.d(TAG, "无设置对齐方式,默认左对齐");
			}
		}
		int density = screen_densityDpi/160;
		int textSizeNew = (screen_width*textSize)/1280;
		LogUtil.d(TAG, "计算后的字体大小为:"+DisplayUtil.adaptTextSize(context,textSize));
		// The raw textSize is scaled by DisplayUtil.adaptTextSize before it is applied.
		textView.setTextSize(DisplayUtil.adaptTextSize(context,textSize));
		// A non-empty dataPath replaces the static text with the value from DataPath.getUrl.
		if(dataPath!=null&&dataPath.length()>0){
			LogUtil.e("dataPath=="+dataPath);
			String url = new DataPath().getUrl(dataPath, StaticParams.pathIndex);
			LogUtil.e("解析后的+"+url);
			textView.setText(url);
		}else{
			textView.setText(text);
		}
	}
	
}
