/*
 * Turns one JSON view description into fields and applies them to an Android view, scaling design
 * coordinates given against a 1280x720 layout to the screen size held in StaticParams.
 * parseProperties must run first; setProperties then registers the view by id and sets visibility,
 * animation, action, a Base64 background image, layout params, background colour or rounded shape,
 * and alignment. The private setSize shares itemFlag, viewFlag and layoutParams with setProperties
 * during one call, and both flags are reset at its end. Subclasses extend the two methods to bind
 * their own data.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanveria.sdk.action.base.BaseAction;
import com.lanveria.sdk.action.base.BaseActionHelper;
import com.lanveria.sdk.anim.DetailAnim;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.util.DisplayUtil;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.unionmj.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseViewEntity {
	public int id;
	public int align;
	public String backgroundColor;
	public int cornerRadius;
	public JSONObject containerJson;
	public String hidden;
	public JSONArray anim;
	public String containerImage;
	public double alpha;
	public int position_x;
	public int position_y;
	public int size_width;
	public int size_height;
	public JSONArray subViews;
	public JSONObject action;
	public boolean isKeepImageCache;
	
	private byte[] mBitmapArray;
	private final String TAG = "BaseViewEntity";
	/**
	 * The decoded "image" bitmap and its screen-scaled copy are kept as fields so deinit can drop
	 * them.
	 */
	private Bitmap mBitmap;
	private Bitmap mNewBitmap;
	
	/**
	 * 计算出的宽
	 */
	public int size_width_calculate;
	/**
	 * 计算出的高
	 */
	public int size_height_calculate;
	
	/**是否会子项*/
	private int viewFlag=0;
	/**是否子项*/
	private int itemFlag = 0;
	/**
	 * setSize creates this for non-item views, and the alignment rules are then added to it; item
	 * views leave it as it was after the previous call.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	
	public boolean flag =true;
	/**中间变量，判断屏幕大小*/
	public int screen_width = StaticParams.screen_width;
	/**
	 * These are copied when the entity is built; the scaling code below reads StaticParams
	 * directly.
	 */
	public int screen_height = StaticParams.screen_height;
	public int screen_densityDpi = 0;
	public Context context;
	
	public BaseViewEntity(Context context){
		this.context = context;
	}
	
	/**
	 * The bitmap references are dropped, and the VM is asked for a collection, only when a source
	 * bitmap was decoded.
	 */
	public void deinit() {
		if (mBitmap != null) {
			mBitmap.isRecycled();
			mBitmap = null;
			if (mNewBitmap !=null) {
				mNewBitmap.isRecycled();
				mNewBitmap = null;
			}
			System.gc();
		}
	}

	/**
	 * Resets and refills the fields from one JSON node; the opt getters turn missing keys into 0,
	 * empty string or null, so a node without "id" gets id 0.
	 */
	public void parseProperties(JSONObject data,boolean isKeepImageCache) {
		// 初始化参数
		this.isKeepImageCache = isKeepImageCache;
		this.containerJson = data;
		alpha = 0.0;
		// optDouble gives NaN for a missing key, never null, so a missing key leaves alpha at 0.
		Double d = data.optDouble("alpha");
		if (d !=null && !d.isNaN()) {
			alpha = d;
		}
		action = data.optJSONObject("action");
		align = data.optInt("align");
		backgroundColor = data.optString("backgroundColor");
		/**
		 * 圆角半径 
		 */
		cornerRadius = data.optInt("cornerRadius");
		hidden = data.optString("hidden");
		id = 0;
		id = data.optInt("id");
		
		/**
		 * 子项目相对于父项目的坐标 X和 Y
		 * *此时坐标是基于屏幕尺寸相对于1280*720的位置，需要计算到当前机型
		 */
		JSONObject position = data.optJSONObject("position");
		// Without a "position" object, x and y keep their earlier values.
		if (position != null) {
			position_x = position.optInt("x");
			position_y = position.optInt("y");
			LogUtil.d(TAG, "position:x:"+position_x+"--y:"+position_y);
		}
		
		/**
		 * 根据view的数据进行组装生成
		 * *此时尺寸大小是基于屏幕尺寸相对于1280*720的大小
		 * 需要计算下
		 */
		/**
		 * "size" : 
		 *  { 
		 *  	//view的尺寸 
		 *  	"height":32,
		 *      "width" : 765
		 *  }
		 */
		JSONObject size = data.optJSONObject("size");
		// Without a "size" object, the width and height keep their earlier values.
		if (size != null) {
			size_height = size.optInt("height");
			size_width = size.optInt("width");
			LogUtil.d(TAG, "获取到的宽度:"+size_width+"-高度:"+size_height);
		}
		anim = null;
		anim = data.optJSONArray("anim");
		/**
		 * "subViews":[{},{}]
		 */
		subViews = data.optJSONArray("subViews");
	}

	/**
	 * Flag 0 treats the view as top-level: its action is bound, it gets RelativeLayout params, and
	 * its alignment is applied.
	 */
	public void setProperties(View view) {
		setProperties(view, 0);
	}
	
	public void setProperties(View view,int flag) {
		// Non-negative ids, including the default 0, are stored in a static id-to-view map; which
		// map is used depends on the two StaticParams switches, and with both off nothing is
		// stored.
		if(!(id == -1 || id  < 0)) {
			if (StaticParams.ID_VIEW_OPEN_FLAG) {
				if(view instanceof Button){
					LogUtil.d(TAG, "存入对应表");
				}else{
					LogUtil.d(TAG, "不是Button");
				}
				StaticParams.id_view.put(id, view);
			}else{
				if (StaticParams.CALLBACK_OPEN_FLAG)
				StaticParams.callback_id_view.put(id, view);
			}
		}
		
		// 5 is added before the radius is scaled to the screen width, e.g. radius 10 on a
		// 1920-wide screen gives (15*1920)/1280 = 22 after integer division.
		if (cornerRadius != 0 && cornerRadius > 0){
			cornerRadius = (cornerRadius+5)*StaticParams.screen_width/1280;
			if (cornerRadius > 0){
				// Computed values are stored as view tags keyed by resource ids, so other code can
				// read them back from the view.
				view.setTag(R.drawable.abc_ab_share_pack_mtrl_alpha, cornerRadius);
			}
			LogUtil.d(TAG, "cornerRadius:"+cornerRadius);
		}
		
		// Width scales by 1280 and height by 720, e.g. 640x360 on a 1920x1080 screen becomes
		// 960x540; if either side is 0, the computed sizes keep their earlier values.
		if (size_width >0 && size_height>0) {
			size_width_calculate = (size_width)*StaticParams.screen_width/1280;
			size_height_calculate = size_height*StaticParams.screen_height/720;
			view.setTag(R.id.ALT, size_width_calculate);
			view.setTag(R.integer.abc_config_activityDefaultDur, size_height_calculate);
			LogUtil.d(TAG, "size_width_calculate:"+size_width_calculate+" size_height_calculate:"+size_height_calculate);
		}
		// optString returns "" rather than null for a missing key, so a node without "hidden" ends
		// up VISIBLE; only "true", in any case, hides the view.
		if(hidden != null){
			if(hidden.equalsIgnoreCase("true")){
				view.setVisibility(View.INVISIBLE);   //INVISIBLE 占位但不显示
			}else{
				view.setVisibility(View.VISIBLE); //VISIBLE 占位并且自身的显示属性为可见
			}
		}else{
			view.setVisibility(View.GONE);  //GONE  隐藏 并且不占位
		}
		
		if(anim != null && anim.length() >0){
			LogUtil.d(TAG, "处理动画:"+anim.toString());
			DetailAnim.executer(anim, view, id);
		}
		
		// 子项不绑定动作
		if (flag != 1 && flag != 2) {
			if(action != null && action.length() >0){
				BaseActionHelper.applyAction(view, new BaseAction(action));
			}
		}
		
		// Only RelativeLayout containers read the "image" key, decode it from Base64 and use the
		// scaled bitmap as their background.
		boolean isRelativeLayout = view instanceof RelativeLayout;
		if (isRelativeLayout) {
			containerImage = containerJson.optString("image");
			if(containerImage != null && containerImage.length()>0){
				mBitmapArray = Base64.decode(containerImage.toString(), Base64.DEFAULT);
				BitmapFactory.Options options = new BitmapFactory.Options();
				mBitmap = BitmapFactory.decodeByteArray(mBitmapArray,0, mBitmapArray.length,options);
				if(mBitmap!=null){
					int yHeight = mBitmap.getHeight();
					int xWidth = mBitmap.getWidth();
					/**
					 * 基于当前分辨率大小进行做缩放处理
					 */
					xWidth = Math.max(1, xWidth*StaticParams.screen_width/1280);
					yHeight = Math.max(1, yHeight*StaticParams.screen_height/720);
					// Each scaled side is kept at least 1, since a width or height of 0 makes
					// createScaledBitmap throw.
					mNewBitmap = Bitmap.createScaledBitmap(mBitmap, xWidth, yHeight, true);
					/**
					 * 如果有圆角半径,进行圆角处理
					 */
					if (cornerRadius !=0) {
						// Corners are rounded on a mutable ARGB_8888 copy, using the radius
						// already scaled above.
						mNewBitmap = DisplayUtil.getRoundRectBitmap(mNewBitmap.copy(Bitmap.Config.ARGB_8888, true), cornerRadius);
					}
					
					view.setBackground(new BitmapDrawable(mNewBitmap));
				}else{
					LogUtil.d(TAG, "bimap 为空");
				}
			}
		}
	
		// setSize reads itemFlag, so it has to be set before the call.
		itemFlag = flag;
		setSize(view);
		
		
		/**
		 * 设置背景颜色
		 */
		if(backgroundColor != null && !"".equals(backgroundColor)){
			/**
			 * 表示圆角背景颜色
			 */
			if(cornerRadius != 0&& !"".equals(cornerRadius)){
				// For a rounded colour fill, eight equal radii give every corner the same x and y
				// radius, and alpha 0.5 becomes paint alpha 127.
				if(cornerRadius > 0 && !"".equals(cornerRadius)){
					RelativeLayout rl = new RelativeLayout(context);
					RelativeLayout.LayoutParams lp;
					lp = new RelativeLayout.LayoutParams(size_width_calculate, size_height_calculate);
						rl.setLayoutParams(lp);
						float[] radiu = { cornerRadius,cornerRadius,cornerRadius,cornerRadius,
								cornerRadius,cornerRadius,cornerRadius,cornerRadius };
						 // 创建一个圆角矩形.
						RoundRectShape rr = new RoundRectShape(radiu, null, null);
						 // 创建ShapeDrawable 绑定RoundRectShape
						ShapeDrawable pictureDrawable = new ShapeDrawable(rr);
						pictureDrawable.getPaint().setColor(Color.parseColor(backgroundColor));
						if(alpha>0&&!"".equals(alpha)){
							pictureDrawable.getPaint().setAlpha((int) (alpha*255));
						}
						pictureDrawable.getPaint().setStyle(Paint.Style.FILL);
						// A RelativeLayout keeps its own background and gets a child layout of the
						// computed size that carries the shape; other views take the shape
						// directly.
						if (isRelativeLayout) {
							rl.setBackgroundDrawable(pictureDrawable);
							((ViewGroup) view).addView(rl);
						}else {
							view.setBackgroundDrawable(pictureDrawable);
						}
				}
			}else{
				//view为RelativeLayout设置背景透明度的时候,修改colorData的值
				if(isRelativeLayout){
					// The colour must start with '#'; the alpha byte goes in front of the rest,
					// e.g. alpha 0.02 gives 5, padded to "05", so "#FF0000" becomes "#05FF0000".
					String colorData = backgroundColor.substring(1);
					String alphaData = "";
					if(!"".equals(alpha)) {
						if(alpha >0.0) {
							alphaData = Integer.toHexString((int)(alpha*255));
							// 透明度需两位十六进制
							if (alphaData.length() < 2) {
								alphaData = "0" + alphaData;
							}
							LogUtil.d(TAG, "colorData:"+colorData+"-alphaData:"+alpha+"--"+alphaData);
							String rgba = "#"+alphaData+colorData;
							LogUtil.d(TAG,"rative 为:"+rgba);
							view.setBackgroundColor(Color.parseColor(rgba));
						}else {
							// Alpha 0, the value for a missing key, uses the colour unchanged.
							view.setBackgroundColor(Color.parseColor(backgroundColor));
						}
					}else{
						view.setBackgroundColor(Color.parseColor(backgroundColor));
						}						
				}else{
					// Non-container views get the plain colour and, when alpha is positive, a
					// view-level alpha that also fades their content.
					view.setBackgroundColor(Color.parseColor(backgroundColor));
					LogUtil.d(TAG,"设置背景"+ backgroundColor);
					if(alpha>0&&!"".equals(alpha)){
						view.setAlpha((float)alpha);
					}
				}
			}
			
		}else{
			/**
			 * 没有背景颜色
			 */
			if(cornerRadius > 0&& !"".equals(cornerRadius)){
				RelativeLayout rl = new RelativeLayout(context);
				RelativeLayout.LayoutParams lp;
				lp = new RelativeLayout.LayoutParams(size_width_calculate, size_height_calculate);
				rl.setLayoutParams(lp);
				float[] radiu = { cornerRadius,cornerRadius,cornerRadius,cornerRadius,
						cornerRadius,cornerRadius,cornerRadius,cornerRadius };
				 // 创建一个圆角矩形.
				RoundRectShape rr = new RoundRectShape(radiu, null, null);
				 // 创建ShapeDrawable 绑定RoundRectShape
				ShapeDrawable pictureDrawable = new ShapeDrawable(rr);
				// Without a colour, the rounded shape is a transparent stroke outline.
				pictureDrawable.getPaint().setColor(Color.TRANSPARENT);
				if(alpha>0&&!"".equals(alpha)){
					pictureDrawable.getPaint().setAlpha((int) (alpha*255));
				}
				pictureDrawable.getPaint().setStyle(Paint.Style.STROKE);
				if (isRelativeLayout) {
					rl.setBackgroundDrawable(pictureDrawable);
					((ViewGroup) view).addView(rl);
				}else {
					view.setBackgroundDrawable(pictureDrawable);
				}
			}else{
				// Both branches set the view alpha, so a missing alpha, read as 0, leaves the view
				// fully transparent.
				if(alpha>0&&!"".equals(alpha)){
					LogUtil.d(TAG, "无背景颜色和圆角,透明度>0,设置透明度:"+alpha);
					view.setAlpha((float)alpha);
				}else{
					LogUtil.d(TAG, "无背景颜色和圆角,设置透明度为0:"+alpha);
					view.setAlpha((float)alpha);
				}
			}
		}
		
		// Alignment rules are added only for non-item views: 1 centres vertically, 2 horizontally,
		// 3 both ways, and 4 aligns to the parent bottom; other values add nothing.
		if(viewFlag == 0) {
			LogUtil.d(TAG, "align:"+align);
			if(align == 2){//水平居中
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
			}else if(align == 1){//垂直居中
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
			}else if(align == 3) {//居中
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
			}else if (align ==4) {//底部
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
			}
		}
		
		// Both flags go back to 0, so the next call starts as a top-level view unless it passes an
		// item flag.
		itemFlag = 0;
		viewFlag = 0;
		
	}
	/**
	 * 对于子项设置尺寸
	 * 对于父项设置位置以及尺寸
	 * @param view
	 */
	private void setSize(View view) {
		// Item views get AbsListView params with the computed size, and viewFlag is set so that
		// alignment is skipped.
		if(itemFlag == 1 || itemFlag ==2){
			/**仅仅对于Item进行尺寸效果控制*/
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, 
					AbsListView.LayoutParams.WRAP_CONTENT);
			lp.height = size_height_calculate;
			lp.width= size_width_calculate;
			view.setLayoutParams(lp);
			viewFlag = 1;
		}else{
			// Views with id 0 keep MATCH_PARENT; the others get the computed size and margins
			// scaled from the 1280x720 position, e.g. x 100 on a 1920-wide screen gives a left
			// margin of 150.
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			/**仅仅对于非Item进行位置设置*/
			if (id !=0) {
				layoutParams.height = size_height_calculate;
				layoutParams.width= size_width_calculate;   
				layoutParams.leftMargin = (position_x*StaticParams.screen_width)/1280;
				layoutParams.topMargin = (position_y*StaticParams.screen_height)/720;
			}
			LogUtil.d(TAG,"设置相对位置:左:"+(position_x*StaticParams.screen_width)/1280+"--上:"+(position_y*StaticParams.screen_height)/720);
			view.setLayoutParams(layoutParams);
		}
	}

}
