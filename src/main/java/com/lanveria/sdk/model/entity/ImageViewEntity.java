/*
 * Binds an ImageView to a picture named by a layout JSON: parseProperties keeps the "dataPath" and
 * "image" strings, and setProperties later picks a source from them. With a dataPath, the address
 * is a base cut from the image field plus a path resolved by DataPath. Without one, an image
 * containing "sdk" is fetched over the network and any other image is loaded as a local offline
 * package image, both trying the ImagePoolFactory cache first. In the network paths a nonzero
 * cornerRadius makes the loaded bitmap be copied and rounded before display. Every result reaches
 * the view through setBg, which posts to the UI thread of the activity in StaticParams._context.
 */
package com.lanveria.sdk.model.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lanveria.sdk.callback.DrawableCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.model.data.DataPath;
import com.lanveria.sdk.netwrok.AsyncImageLoader;
import com.lanveria.sdk.netwrok.factory.ImagePoolFactory;
import com.lanveria.sdk.netwrok.task.AssetImageLoaderTask;
import com.lanveria.sdk.util.DisplayUtil;
import com.lanveria.sdk.util.LogUtil;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ImageViewEntity extends BaseViewEntity{
	public String image;
	public String dataPath;
	/**
	 * Original bitmap from the loader, kept only when cornerRadius is nonzero; mNewBitmap is its
	 * rounded copy that is actually displayed.
	 */
	public Bitmap mBitmap;
	public Bitmap mNewBitmap;
	
	public ImageViewEntity(Context context) {
		super(context);
	}
	
	@Override
	public void deinit(){
		// Both references are cleared and a collection requested only when mBitmap is set; in this
		// class mNewBitmap is only assigned together with mBitmap.
		if (mBitmap != null) {
			mBitmap.isRecycled();
			mBitmap = null;
			if (mNewBitmap!=null) {
				mNewBitmap.isRecycled();
				mNewBitmap = null;	
			}
			System.gc();
		}
		
	}
	
	@Override
	public void parseProperties(JSONObject jsonObject, boolean isUp) {
		super.parseProperties(jsonObject, isUp);
		// optString yields an empty string for a missing key, so the length checks in
		// setProperties treat absent fields as unset.
		dataPath = jsonObject.optString("dataPath");
		image = jsonObject.optString("image");
	}
	
	@Override
	public void setProperties(final View view) {
		super.setProperties(view);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		final ImageView mImageView = (ImageView)view;
		
		/**
		 * 两种方式设置：
		 * 1.使用dataPath字段，动态分析活动中心接口返回的数据，终而获取图片地址；
		 * 2.使用image字段中的图片地址
		 */
		if (dataPath!=null && dataPath.length()>0) {
			if (image!=null && image.length()>0) {
				// Keeps the image path from its second character up to and including "sdkImage/",
				// so "/a/b/sdkImage/x.png" gives Center_Image_Address + "a/b/sdkImage/"; the image
				// must contain "sdkImage/" after its first character, otherwise substring throws.
				StaticParams.NativeAct_Image_Address = StaticParams.Center_Image_Address+image.substring(1, image.indexOf("sdkImage/"))+"sdkImage/";
				
				String completeURL = null;//dataPath字段解析得到的图片地址（不包含接口的公共地址和cdn）

				DataPath dataPathUtil = new DataPath();
				// The resolved path excludes the base address, so it is appended to the base built
				// above.
				completeURL = dataPathUtil.getUrl(this.dataPath, StaticParams.pathIndex);
				String imageURL = StaticParams.NativeAct_Image_Address + completeURL;
				LogUtil.e("解析后的图片地址= "+imageURL);
				
				AsyncImageLoader imageLoader = new AsyncImageLoader();
				
				imageLoader.loadDrawable(imageURL, false,new DrawableCallBack() {
					
					@Override
					public void loadedSuccess(Drawable imageDrawable) {
						if (cornerRadius!=0) {
							// The cast assumes the loader delivers a BitmapDrawable; copy makes a
							// mutable ARGB_4444 bitmap so the rounding works on a copy, not on the
							// loaded one.
							mBitmap = ((BitmapDrawable)imageDrawable).getBitmap();
							mNewBitmap = DisplayUtil.getRoundRectBitmap(mBitmap.copy(Bitmap.Config.ARGB_4444, true), cornerRadius);
							BitmapDrawable bitmapDrawable = new BitmapDrawable(mNewBitmap);
							
							setBg(bitmapDrawable,mImageView);
						}else{
							setBg(imageDrawable,mImageView);
						}
					}
					
					@Override
					public void loadedFailed(String error) {
						LogUtil.d("load imageView failed");
						// A null drawable clears any background left on the view.
						setBg(null,mImageView);
					}
				});
			}
		}else{//使用image字段设置图片
			if (image!=null && image.length()>0) {
				if (image.contains("sdk")) {
					// A cache hit skips the network load and the corner rounding entirely.
					Drawable cached_view = ImagePoolFactory.getInstance().getView(image);
					if (cached_view!=null) {
						LogUtil.d("hashMap中缓存有背景图片对象");
						Drawable imageDrawable = ImagePoolFactory.getInstance().getView(image);
						if (imageDrawable!=null) {
							LogUtil.d("hashMap缓存返回对象:"+image);
							setBg(imageDrawable,mImageView);
						}
					}else{
						//是否需要拼接CDN
						if (StaticParams.Center_Image_Address!=null) {
							// The image field itself is overwritten, so later logging and any
							// later call use the prefixed address.
							image = StaticParams.Center_Image_Address+image;
							LogUtil.d("image地址为:"+image);
						}
						
						//网络获取Drawable对象，然后给对应的控件设置背景
						asyncImageLoader.loadDrawable(image,false,new DrawableCallBack() {
							
							@Override
							public void loadedSuccess(Drawable imageDrawable) {
								if (cornerRadius!=0) {
									mBitmap = ((BitmapDrawable)imageDrawable).getBitmap();
									mNewBitmap = DisplayUtil.getRoundRectBitmap(mBitmap.copy(Bitmap.Config.ARGB_4444, true), cornerRadius);
									BitmapDrawable bitmapDrawable = new BitmapDrawable(mNewBitmap);
									setBg(bitmapDrawable,mImageView);
								}else{
									setBg(imageDrawable,mImageView);
								}
							}
							
							@Override
							public void loadedFailed(String error) {
								LogUtil.d("load imageView failed");
								setBg(null,mImageView);
							}
						});
					}
				}else{//否则是本地离线包的图片
					Drawable cached_view = ImagePoolFactory.getInstance().getView(image);
					if (cached_view!=null) {
						LogUtil.d("hashMap中缓存有背景图片对象");
						Drawable imageDrawable = ImagePoolFactory.getInstance().getView(image);
						if (imageDrawable!=null) {
							LogUtil.d("hashMap缓存返回对象:"+image);
							setBg(imageDrawable,mImageView);
						}
					}else{
						
						/**
						 * 当前View需要设置圆角图片
						 */
						if (cornerRadius!=0) {
							/**
							 * 异步加载
							 */
							new AssetImageLoaderTask(context, image, cornerRadius,isKeepImageCache, new DrawableCallBack() {
								
								@Override
								public void loadedSuccess(Drawable imageDrawable) {
									if (imageDrawable!=null) {
										LogUtil.d("获取带圆角本地文件成功"+image);
										setBg(imageDrawable,mImageView);
									}
								}
								
								@Override
								public void loadedFailed(String error) {
									LogUtil.d("获取带圆角本地文件失败");
									// Unlike the other failure paths, this one paints the view
									// white rather than clearing it.
									mImageView.setBackgroundColor(Color.WHITE);
								}
							});
						}else{
							// Without rounding, the local image is loaded by its unprefixed path
							// through AsyncImageLoader.
							new AsyncImageLoader().loadDrawable(image, false, new DrawableCallBack() {
								
								@Override
								public void loadedSuccess(Drawable imageDrawable) {
									setBg(imageDrawable,mImageView);
								}
								
								@Override
								public void loadedFailed(String error) {
									setBg(null,mImageView);
								}
							});
						}
					}
				}
			}
		}
	}
	
	/**
	 * 在UI控件上设置背景
	 * 
	 * @param imageDrawable 背景
	 * @param imageView View控件对象
	 */
	private void setBg(final Drawable imageDrawable,final ImageView imageView){
		((Activity)StaticParams._context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The drawable goes to the view background, not its image content; null clears it.
				imageView.setBackgroundDrawable(imageDrawable);
			}
		});
	}
}
