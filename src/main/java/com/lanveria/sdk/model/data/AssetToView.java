/*
 * Loads PNG images from the app's assets under sdk_activity and wraps them as drawables for the
 * activity popup. Every getter loads its image through getImageFromAssetsFile and returns null
 * when that yields no bitmap. The nine-patch getters build a NinePatch from the decoded bitmap's
 * own chunk.
 */
package com.lanveria.sdk.model.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class AssetToView {

	/**
	 * Context that each getter passes to getImageFromAssetsFile for the asset lookup.
	 */
	private Context mContext;

	private static final String TAG = "AssetToView";

	public AssetToView(Context context) {
		this.mContext = context;
	}

	/**
	 * Bitmap转换BitmapDrawable
	 */
	public Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 取消按钮的状态
	 */
	public Drawable getCancelButton() {
		Bitmap bitmap = getImageFromAssetsFile(mContext,
				"sdk_activity/loading_cancel.png");
		if (bitmap != null) {
			return new BitmapDrawable(bitmap);
		}
		return null;
	}
	
	public Drawable getHuodongLayoutTop() {
		Drawable drawable = null;
		Bitmap bitmap = getImageFromAssetsFile(mContext,
				"sdk_activity/activity_popu_top.9.png");
		if (bitmap != null) {
			// The third argument is the patch's source name, left null here.
			NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(),  
                    null);  
			drawable = new NinePatchDrawable(patch);
		}
		return drawable;
	}

	/**
	 * 获取活动列表中的图片item
	 */
	public synchronized Bitmap getImageFromAssetsFile(Context context,
			String fileName) {
		Bitmap image = null;
		LogUtil.d("获取本地图片的路径:" + fileName.toString());
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName);
			// decodeStream returns null for data it can't decode, so image then stays null, as it
			// does after an IOException.
			image = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream after success or failure; a close error is
			// only printed, and the decoded image is still returned.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return image;
	}

	/**
	 * 获取没有活动的提示图片
	 */
	public Drawable getNoItemPic() {
		Bitmap bitmap = getImageFromAssetsFile(mContext,
				"sdk_activity/no_activity.png");
		if (bitmap != null) {
			return new BitmapDrawable(bitmap);
		}
		return null;
	}

	/**
	 * 相关公告数据关闭按钮
	 */
	public Drawable getRelatedCancelButton() {
		Bitmap bitmap = getImageFromAssetsFile(mContext,
				"sdk_activity/poster_close.png");

		if (bitmap != null) {
			return new BitmapDrawable(bitmap);
		}
		return null;
	}
	
	public Drawable getSubHuodongLayoutBG() {
		Drawable drawable = null;
		// Only appid 1000, 9300 or 9605 (compared case-insensitively) gets the nine-patch
		// background; any other appid gets the plain PNG.
		if (StaticParams.appid.equalsIgnoreCase("1000") || StaticParams.appid.equalsIgnoreCase("9300") 
				|| StaticParams.appid.equalsIgnoreCase("9605")) {
			Bitmap bitmap = getImageFromAssetsFile(mContext,
					"sdk_activity/activity_popu.9.png");
			if (bitmap != null) {
				NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(),  
	                        null); 
				drawable = new NinePatchDrawable(patch);
			}
		} else {
			Bitmap bitmap = getImageFromAssetsFile(mContext,
					"sdk_activity/activity_popu.png");
			if (bitmap != null) {
				drawable = bitmapToDrawable(bitmap);
			}
		}
		return drawable;
	}

}
