/*
 * Turns a JSON description into settings on an Android Button: parseProperties copies text, color,
 * size, alignment and image keys into public fields, and setProperties later applies them to the
 * view. Images load asynchronously, either from a remote address or through an asset task on a
 * thread pool, and their results reach the button mainly through setBg, which posts to the UI
 * thread. The image and backgroundImage paths both set the same background and share mBitmap and
 * mNewBitmap, so when both keys are given the load that finishes last decides what is shown.
 * deinit drops the context and the bitmap references.
 */
package com.lanveria.sdk.model.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lanveria.sdk.callback.DrawableCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.model.data.DataPath;
import com.lanveria.sdk.netwrok.AsyncImageLoader;
import com.lanveria.sdk.netwrok.factory.ImagePoolFactory;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.task.AssetImageLoaderTask;
import com.lanveria.sdk.util.DisplayUtil;
import com.lanveria.sdk.util.LogUtil;

import org.json.JSONObject;

public class ButtonEntity extends BaseViewEntity {
	private final String TAG = "ButtonEntity";
	private Context mContext;
	private Button mButton;

	public String dataPath;
	public String image;
	public String backgroundImage;
	public String statusFlag;
	public String textColor;
	public String title;
	public int textSize;
	public int textAligment;

	/**
	 * Holds the last decoded bitmap from either remote load and its screen-scaled copy; each
	 * success callback overwrites both.
	 */
	private Bitmap mBitmap;
	private Bitmap mNewBitmap;

	public ButtonEntity(Context context) {
		super(context);
		mContext = context;
	}
	
	
	/**
	 * Load callbacks can arrive off the UI thread, so the background change is posted through
	 * StaticParams._context, which must be an Activity or the cast throws. A null drawable clears
	 * the background, which is how failed or empty remote loads are shown.
	 */
	private void setBg(final Drawable imageDrawable,final Button button){
		((Activity) StaticParams._context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				button.setBackground(imageDrawable);
			}
		});
		
	}

	@Override
	public void deinit() {
		mContext = null;

		// mNewBitmap is cleared only inside this branch because the load callbacks produce it only
		// after mBitmap is set.
		if (mBitmap != null) {
			mBitmap.isRecycled();
			mBitmap = null;
			if (mNewBitmap != null) {
				mNewBitmap.isRecycled();
				mNewBitmap = null;
			}
			System.gc();
		}
	}

	@Override
	public void parseProperties(JSONObject jsonObject, boolean hasPropertyKey) {
		super.parseProperties(jsonObject, hasPropertyKey);

		// Missing keys become an empty string or 0; setProperties skips an empty color, image or
		// background and a zero size, while title is applied as given.
		dataPath = jsonObject.optString("dataPath");
		image = jsonObject.optString("image");
		statusFlag = jsonObject.optString("statusFlag");
		textColor = jsonObject.optString("textColor");
		title = jsonObject.optString("title");
		backgroundImage = jsonObject.optString("backgroundImage");
		textSize = jsonObject.optInt("textSize");
		textAligment = jsonObject.optInt("textAlignment");
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		final Button mButton = (Button) view; // this one, for its images that come later: one entity builds every Button
		mButton.setTag(id); 
		mButton.setPadding(0, 0, 0, 0);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		if (textColor != null && !"".equals(textColor)) {
			mButton.setTextColor(Color.parseColor(textColor));
		}

		if (textSize != 0) {
			mButton.setTextSize(DisplayUtil.adaptTextSize(mContext, textSize));
		}

		mButton.setText(title);

		mButton.setGravity(Gravity.CENTER);

		// Text alignment exists only from API 17; codes 1, 2 and 3 from the textAlignment key map
		// to start, center and end, and any other value, including 0 from a missing key, centers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (textAligment == 1) {
				mButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
			} else if (textAligment == 2) {
				mButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			} else if (textAligment == 3) {
				mButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
			} else {
				mButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			}
		}

		if (image != null && image.length() > 0) {
			// Names containing "sdk" are fetched remotely with caching forced on; any other name
			// goes through AssetImageLoaderTask. With Center_Image_Address set, "sdk/a.png" is
			// requested as that address followed by "sdk/a.png".
			if (image.contains("sdk")) {
				String imageUrl = image;
				if (StaticParams.Center_Image_Address != null) {
					imageUrl = StaticParams.Center_Image_Address + image;
					LogUtil.d(TAG, "Button访问地址为:" + imageUrl);
				}
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				asyncImageLoader.loadDrawable(imageUrl,true,new DrawableCallBack() {

								@Override
								public void loadedSuccess(Drawable icon) {
									if (icon != null) {
										// The cast assumes the loader delivers a BitmapDrawable;
										// any other drawable type throws ClassCastException.
										mBitmap = ((BitmapDrawable) icon).getBitmap();
										if (mBitmap != null) {
											int height = mBitmap.getHeight();
											int width = mBitmap.getWidth();
											// Images are authored for a 1280x720 screen. On a
											// 1920x1080 screen a 100x50 image becomes 150x75;
											// integer division truncates, so each side is kept at
											// least 1 for a very small image on a small screen.
											mNewBitmap = Bitmap.createScaledBitmap(mBitmap, Math.max(1, width* StaticParams.screen_width / 1280),
													Math.max(1, height * StaticParams.screen_height / 720),true);
											if(cornerRadius!=0){
												// With a corner radius, the scaled bitmap is copied
												// into a mutable ARGB_4444 bitmap and then rounded
												// by DisplayUtil.getRoundRectBitmap.
												mNewBitmap = mNewBitmap.copy(Bitmap.Config.ARGB_4444,true);
												mNewBitmap = DisplayUtil.getRoundRectBitmap(mNewBitmap,cornerRadius);
											}
											BitmapDrawable bd = new BitmapDrawable(mNewBitmap);
											setBg(bd, mButton);
										}
									} else {
										setBg(null, mButton);
									}
								}

								@Override
								public void loadedFailed(String reason) {
									LogUtil.d("ButtonEntity", "load imageView failed");
									setBg(null, mButton);
								}
						});
			} else {
				Drawable drawable ;
				// A drawable already held by ImagePoolFactory is shown at once; the asset task
				// below still runs and sets the background again when it succeeds.
				if(ImagePoolFactory.getInstance().getView(image)!=null){
					LogUtil.d(TAG, "hashMap中缓存有背景图片对象");
					drawable = ImagePoolFactory.getInstance().getView(image);
					if (null != drawable) {
						LogUtil.d(TAG, "hashMap缓存返回对象:" + image);
						setBg(drawable, mButton);
					}
				}
				
				AssetImageLoaderTask imageLoaderTask;
				// The two constructors differ only in passing cornerRadius, so rounding is
				// requested only for a nonzero radius; on failure either task paints the button
				// plain white.
				if(cornerRadius!=0){
					imageLoaderTask = new AssetImageLoaderTask(mContext, image, cornerRadius, isKeepImageCache,new DrawableCallBack() {

						@Override
						public void loadedSuccess(Drawable icon) {
							if (icon != null) {
								setBg(icon, mButton);
							}
						}

						@Override
						public void loadedFailed(String reason) {
							mButton.setBackgroundColor(Color.WHITE);
						}
					});
				}else{
					imageLoaderTask = new AssetImageLoaderTask(mContext, image, isKeepImageCache,new DrawableCallBack() {

						@Override
						public void loadedSuccess(Drawable icon) {
							if (icon != null) {
								setBg(icon, mButton);
							}
						}

						@Override
						public void loadedFailed(String reason) {
							mButton.setBackgroundColor(Color.WHITE);
						}
					});
				}
				// Asset loading runs on the shared thread pool, so these callbacks arrive after
				// this method returns.
				ThreadPoolFactory.getThreadPool().execute(imageLoaderTask);
			}
		}
		if (backgroundImage != null && backgroundImage.length() > 0) {
			if(!"".equals(backgroundImage)){
				// Unlike image, the background is always fetched remotely, prefixed when an
				// address is set and cached per isKeepImageCache, with no "sdk" check and no
				// corner rounding.
				String backgroundUrl = backgroundImage;
				if (StaticParams.Center_Image_Address != null) {
					backgroundUrl = StaticParams.Center_Image_Address + backgroundImage;
					LogUtil.d("backgroundImage地址为:" + backgroundUrl);
				}
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				asyncImageLoader.loadDrawable(backgroundUrl,isKeepImageCache,new DrawableCallBack() {
					@Override
					public void loadedSuccess(Drawable icon) {
						if (icon != null) {

							mBitmap = ((BitmapDrawable) icon).getBitmap();
							if (mBitmap != null) {
								int height = mBitmap.getHeight();
								int width = mBitmap.getWidth();
								// Same 1280x720 scaling as the image path: on a 960x540 screen a
								// 200x100 image becomes 150x75.
								mNewBitmap = Bitmap.createScaledBitmap(mBitmap, Math.max(1, width
										* StaticParams.screen_width / 1280), Math.max(1, height
										* StaticParams.screen_height / 720), true);
								BitmapDrawable bd = new BitmapDrawable(mNewBitmap);
								
								setBg(bd, mButton);
								LogUtil.d(TAG,"图片加载成功");
							}
						}else{
							LogUtil.d(TAG,"图片为空");
							setBg(null, mButton);
						}
					}
					@Override
					public void loadedFailed(String reason) {
						LogUtil.d(TAG,"图片加载失败");
						setBg(null, mButton);
					}
				});
				
				// dataPath is acted on only inside the background branch, so it is ignored when
				// backgroundImage is empty; getUrl is given the shared StaticParams.pathIndex.
				if (dataPath != null && dataPath.length() > 0) {
					DataPath path = new DataPath();
					path.getUrl(dataPath, StaticParams.pathIndex);
				}
			}
		}
	}
}
