/*
 * Converts between px, dp and sp using a Context's display metrics, picks text sizes from a table
 * keyed on the screen size in StaticParams, and turns image data into view backgrounds.
 * parseBase64 decodes Base64 image data, optionally clips it to rounded corners through
 * getRoundRectBitmap, and sets it as a background. computeSampleSize picks a BitmapFactory
 * downscale factor for a fixed box. adaptTextSize needs StaticParams.screen_width and
 * screen_height set before it runs.
 */
package com.lanveria.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import com.lanveria.sdk.constant.StaticParams;

public class DisplayUtil {
	private static final String TAG = "DisplayUtil";
	/**
	 * Converts sizePx to dp for widths up to 960, and to sp above that, then adds a per-width
	 * offset; widths 800 and 1024 are also split by height. Returns 0 for an 800-wide screen
	 * taller than 600, a 1024-wide screen taller than 768, or any width above 4096. Example: width
	 * 1920, scaledDensity 2, sizePx 40 gives 40/2+0.5 truncated to 20, plus 4, so 24.
	 */
	public static float adaptTextSize(Context context, int sizePx){
		int adaptSize = 0;
		
		if(StaticParams.screen_width<=320){
			adaptSize = px2dip(context, sizePx)-20;
		}else if(StaticParams.screen_width<=400){
			adaptSize = px2dip(context, sizePx)-17;
		}else if(StaticParams.screen_width<=480){
			adaptSize = px2dip(context, sizePx)-16;
		}else if(StaticParams.screen_width<=640){
			adaptSize = px2dip(context, sizePx)-11;
		}else if(StaticParams.screen_width<=800){
			if(StaticParams.screen_height<=480){
				adaptSize = px2dip(context, sizePx)-9;
			}else if(StaticParams.screen_height <=600){
				adaptSize = px2dip(context, sizePx)-5;
			}else{
				return 0;
			}
		}else if(StaticParams.screen_width<=860){
			adaptSize = px2dip(context, sizePx)-10;
		}else if(StaticParams.screen_width<=960){
			adaptSize =  px2dip(context, sizePx)-5;
		}else if(StaticParams.screen_width<=1024){
			if(StaticParams.screen_height<=576){
				adaptSize =  px2sp(context, sizePx)-6;
			}else if(StaticParams.screen_height <=768){
				adaptSize =  px2sp(context, sizePx)-2;
			}else{
				return 0;
			}
		}else if (StaticParams.screen_width <= 1280) {
			adaptSize = px2sp(context, sizePx);
		} else if (StaticParams.screen_width <= 1920) {
			adaptSize = px2sp(context, sizePx) + 4;
		} else if (StaticParams.screen_width <= 2560) {
			adaptSize = px2sp(context, sizePx) + 9;
		} else if (StaticParams.screen_width <= 2800) {
			adaptSize = px2sp(context, sizePx) + 11;
		} else if (StaticParams.screen_width <= 3840) {
			adaptSize = px2sp(context, sizePx) + 15;
		}else if(StaticParams.screen_width <=4096){
			adaptSize = px2sp(context, sizePx) + 19;
		}else{
			return 0;
		}
		
		return adaptSize;
	}
	
	/**
	 * options must already hold outWidth and outHeight. The factor starts as the image's shorter
	 * side over the matching box side, rounded, and then grows until pixels divided by the factor
	 * squared is at most twice the box area. Example: 4000x3000 into 800x600 starts at
	 * round(3000/600)=5, and 12,000,000/25=480,000 is within 960,000, so the result is 5.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, View mView,int dialogFixHeight,int dialogFixWidth){
		int inSampleSize = 1;
		int imgWidth = options.outWidth;
		int imgHeight = options.outHeight;
		if(imgHeight>dialogFixHeight || imgWidth>dialogFixWidth){
			if(imgWidth > imgHeight){
				inSampleSize = Math.round((float)imgHeight/(float)dialogFixHeight);
			}else{
				inSampleSize = Math.round((float)imgWidth/(float)dialogFixWidth);
			}
			
			final float totalPixels = imgWidth * imgHeight;
		    
			final float totalReqPixelsCap = dialogFixWidth * dialogFixHeight * 2 ;
			// A start of 0 (a 1000x100 image in a 500x500 box rounds 100/500 to 0) makes the float
			// division infinite, so the loop lifts it to 1 before testing again.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}  
		}
		if(inSampleSize < 0){
			inSampleSize = 1;
		}
		return inSampleSize;
	}
	
	/**
	 * Draws an anti-aliased rounded rectangle as a mask on a same-size ARGB_4444 bitmap, then
	 * draws the source with SRC_IN so only pixels inside the mask remain and the corners become
	 * transparent.
	 */
	public static Bitmap getRoundRectBitmap(Bitmap bitmap,int radius) {  
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),  
	            bitmap.getHeight(), Bitmap.Config.ARGB_4444); 
	    Paint paint = new Paint();  
	    paint.setAntiAlias(true);  
	    paint.setFilterBitmap(true);  
	    final int w = bitmap.getWidth();  
	    final int h = bitmap.getHeight();  
	    final Rect rect = new Rect(0, 0, w, h);  
	    final RectF rectF = new RectF(rect);  
	      
	    paint.setXfermode(null);  
	    //RectF 需要会图片大小一毛一样  
	    Canvas canvas = new Canvas(output);  
	    canvas.drawRoundRect(rectF, radius, radius, paint);  
	      
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
	    canvas.drawBitmap(bitmap, rect, rect, paint);  
	  
	    return output;  
	}
	
	/**
	 * On API 19 and up the sticky immersive flag lets bars shown by a swipe hide again by
	 * themselves; older versions get the low-profile flag instead.
	 */
	public static void hideBottomUI(View mView) {
		//隐藏底部虚拟按键
		mView.setSystemUiVisibility(Build.VERSION.SDK_INT >= 19
		        ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		         : View.SYSTEM_UI_FLAG_LOW_PROFILE
		                    | View.SYSTEM_UI_FLAG_FULLSCREEN
		                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
	}
	
	/**
	 * Base64.decode throws IllegalArgumentException on malformed input, while bytes that are not
	 * an image only log and leave the background as it was; radius 0 keeps square corners.
	 */
	public static void parseBase64(View mView,int radius, String data){
		byte[] bitmapArray;  
		bitmapArray = Base64.decode(data, Base64.DEFAULT);  
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length,options);
		if(bitmap!=null){
			//把图片设置圆角
			if(radius != 0){
				bitmap = getRoundRectBitmap(bitmap,radius);
			}
			mView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}else{
			LogUtil.d(TAG, "parseBase64 decode have error");
		}
	}
	
	/**
	 * Adding 0.5 before the int cast rounds positive results to nearest: density 3 and 10.2 dp
	 * give 31.1, so 31.
	 */
	public static int dip2px(Context context, float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (dpValue * scale + 0.5f);  
	}  

	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */  
	public static int px2dip(Context context, float pxValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (pxValue / scale + 0.5f);  
	}
	
	
	/**
	 * scaledDensity includes the user's font scale, and every call is logged; e.g. 45 px at 1.5
	 * gives 30.5, truncated to 30.
	 */
	public static int px2sp(Context context, float pxValue) {   
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
		int spValue = (int) (pxValue / fontScale + 0.5f); 
		LogUtil.d(TAG, "字体给定像素值:"+pxValue+"--fontScale值:"+fontScale+"--计算结果:"+spValue);
		return spValue;  
	}
	
	/**
     * sp转px
     * 
     * @param context
     * @param spValue
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
	
}
