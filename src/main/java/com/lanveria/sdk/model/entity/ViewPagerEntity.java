/*
 * Builds an endlessly scrolling, auto-advancing pager from JSON fetched over HTTP. parseProperties
 * reads properties.item and calls getItemData, which downloads a JSON array on a background
 * thread. It then posts back through mHandler to install a ViewPagerAdapter and start MyAsyntask.
 * setProperties must have set mViewPager before that post runs. It also starts and stops the auto
 * task as the pager is attached to or detached from the window.
 */
package com.lanveria.sdk.model.entity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanveria.sdk.util.IOUtil;
import com.lanveria.sdk.util.UiUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图效果的解析
 *
 */
public class ViewPagerEntity extends BaseViewEntity {
	//整个的ViewPager配置数据
	public JSONObject mViewPagerDatas;
	//整个界面的所有item的数据
	public JSONObject mViewPagerItemDatas;
	//子View的集合
	public JSONArray mViewPagerSubViewDatas;
	//从url获取的轮播数据
	public JSONArray mViewPagerDetailDatas ;
	
	public ViewPager mViewPager;
	/**
	 * Created with no arguments, so it posts to the Looper of the thread that constructs the
	 * entity.
	 */
	public Handler mHandler = new Handler();
	private MyAsyntask mAutoTask;
	
	public Context mContext;
	public ViewPagerEntity(Context context) {
		super(context);
		this.mContext=context;
	}
	
	@Override
	public void parseProperties(JSONObject propertys,boolean isProxyView) {
		super.parseProperties(propertys,isProxyView);
		if(propertys!=null){
			//整个的ViewPager属性
			mViewPagerDatas = propertys.optJSONObject("properties");
	        if(mViewPagerDatas!=null){
	        	//子view
	        	mViewPagerItemDatas = mViewPagerDatas.optJSONObject("item");
	        	getItemData(mViewPagerItemDatas);
	        }
		}
	}
	
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		mViewPager=(ViewPager)view;
		mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if(mAutoTask!=null){
					mAutoTask.start();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if(mAutoTask!=null){
					mAutoTask.stop();
				}
			}
		});
	}
	
	/**
	 * 1073741823 is half of Integer.MAX_VALUE, the adapter's count, so about a billion pages lie
	 * on each side of the start.
	 */
	public void setViewPager(){
		//从中间位置开始,便于左右循环滑动
		mViewPager.setCurrentItem(1073741823);
	}
	
	/**
	 * 每1.5秒自动切换到下一页
	 */
	class MyAsyntask implements Runnable {
		/**
		 * Advances one page and schedules itself again, so it keeps running until stop removes it.
		 */
		public void run() {
			int item = mViewPager.getCurrentItem() + 1;
			mViewPager.setCurrentItem(item);
			UiUtil.delayPost(this, 1500);
		}

		public void start() {
			// Calling stop first makes sure repeated starts leave only one pending post.
			stop();
			UiUtil.delayPost(this, 1500);
		}

		public void stop() {
			UiUtil.removeTask(this);
		}
	}

	public class ViewPagerAdapter extends PagerAdapter{
		Context context;
		JSONArray itemDatas;
	    List<ImageView> list;
	    
	    public ViewPagerAdapter(JSONArray juXinData,Context context){
	    	this.itemDatas=juXinData;
	    	this.context=context;
	    }
	    
    	@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages allow scrolling that seems endless; with no data the pager
			// is empty.
			if(itemDatas!=null && itemDatas.length()>0){
				 return Integer.MAX_VALUE;
			}
			return 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page position is mapped onto the data. For example, with 5 items, position
			// 1073741823 gives 1073741823 % 5 = 3.
			int index= position % mViewPagerDetailDatas.length();
			((JSONObject) itemDatas.opt(index)).optString("icon2");
			ImageView view = new ImageView(context);
			BitmapFactory.Options opt=new BitmapFactory.Options();
			opt.inJustDecodeBounds=true;
			opt.inSampleSize=8;
			// The same ImageView is added to the container and returned as the page key, which
			// isViewFromObject matches by identity.
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	/**
	 * Network I/O runs on a new thread because Android forbids it on the main thread.
	 */
	public void getItemData(final JSONObject urlDatas){
		if(urlDatas!=null){
			JSONObject properties = urlDatas.optJSONObject("properties");
			// Expects the item to hold a "properties" object with a "url".
			final String url = properties.optString("url");
			new Thread(){
				public void run() {
					try {
						URL targetURL = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) targetURL.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(5000);
						conn.setReadTimeout(5000);
						int code = conn.getResponseCode();
						// Only HTTP 200 is handled. Any other code, a 5-second timeout or an
						// exception leaves the current data and adapter unchanged.
						if(200==code){
							InputStream is = conn.getInputStream();
							final String jsonString = new IOUtil().convertIsToString(is );
							// Parsing and the adapter swap run on mHandler's thread, where the
							// ViewPager may be touched.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										mViewPagerDetailDatas = new JSONArray(jsonString);
										//刷新完毕之后
										mViewPager.setAdapter(new ViewPagerAdapter(mViewPagerDetailDatas, mContext));
										//开始自动轮播
										if(mAutoTask!=null){
											// Any earlier task is stopped before a new one
											// replaces it, so a refresh does not leave two tasks
											// advancing the pager.
											mAutoTask.stop();
										}
										mAutoTask = new MyAsyntask();
										mAutoTask.start();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (Exception e) {
						System.out.print("请求失败了=");
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
}
