/*
 * Builds a horizontally paged strip of items inside a FlexibleScrollView from a JSON list fetched
 * over the network, and tracks a remote-style left/right selection over it. parseProperties keeps
 * the per-item template, setProperties captures the scroll view and, when appid equals "9802" or
 * "9804", starts loadedData at once; otherwise startLoadData starts it. loadedData fetches on the
 * thread pool, then hands the list to setScrollViewData on the UI thread, which inflates one view
 * per entry, groups three per page and wires press effects and click actions. turnLeft and
 * turnRight move the 1-based scrollSelectFlag and the scrollSpace offset, then call change to
 * restyle items; enter applies the selected item's action. Press state and click guards are shared
 * through static fields of StaticParams.
 */
package com.lanveria.sdk.model.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.sdk.action.base.BaseAction;
import com.lanveria.sdk.action.base.BaseActionHelper;
import com.lanveria.sdk.callback.DrawableCallBack;
import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.netwrok.AsyncImageLoader;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.sdk.util.DisplayUtil;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.FlexibleScrollView;
import com.lanveria.unionmj.R;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollViewEntity extends BaseViewEntity {

	/**
	 * Set from the "item" key in parseProperties; setScrollViewData inflates it once per data
	 * entry, so parseProperties must run before data arrives.
	 */
	public JSONObject itemModel;// 条目数据模板
	/**
	 * Keyed by 0-based item index; enter looks it up with scrollSelectFlag - 1.
	 */
	private HashMap<Integer, JSONObject> actionMap;// 点击跳转集合
	/**
	 * Horizontal scroll offset in pixels passed to smoothScrollTo; turnLeft and turnRight move it
	 * in steps of StaticParams.item_backView_space.
	 */
	private int scrollSpace = 0;// 开始位置定位为0
	/**
	 * The single child of scrollView; holds the page containers side by side.
	 */
	private LinearLayout mLinear;
	public FlexibleScrollView scrollView = null;// 总体scrollView
	private LinearLayout mChildLinear;// 一页3个的容器
	/**
	 * One container per page, each as wide as the scroll view, so one page fills the visible area.
	 */
	private LinearLayout[] mArray;// 用来分页的容器数组

	/**
	 * Filled by getItemView with the id-to-view table of the item being built; cleared before each
	 * item so the lookups by id refer to the current item only.
	 */
	private WeakHashMap<Integer, View> view_map;
	private AsyncImageLoader mAsyncImageLoader;
	private JsonToView mJsonToView;
	public Context mContext;
	private RelativeLayout blackView;
	private View[] mItemViewArray;// item控件数组
	private WeakHashMap<Integer, ImageView> indexImgMap;// 用来展示页面数的view
	private WeakHashMap<Integer, RelativeLayout> itemMap;
	private WeakHashMap<Integer, View> selectBgMap;
	private WeakHashMap<Integer, View> unselectBgMap;
	private WeakHashMap<Integer, View> selectCoverMap;
	private WeakHashMap<Integer, View> unselectCoverMap;
	private WeakHashMap<Integer, TextView> unselectTvMap;
	private WeakHashMap<Integer, TextView> selectTvMap;
	private WeakHashMap<Integer, TextView> unselectTimeTvMap;
	private WeakHashMap<Integer, TextView> selectTimeTvMap;
	/**
	 * 1-based index of the selected item, in the range 1 to itemCount.
	 */
	private int scrollSelectFlag = 1;// 默认开始时选中状态为第1个
	/**
	 * Bounds the wrap-around in turnLeft and turnRight and the loop in change.
	 */
	private int itemCount = 0;// 记录item总数
	private ImageView mItemFrontBlock;// 条目阴影层

	/**
	 * Every map is created here so change and setScrollViewData can read or write them before any
	 * data has loaded.
	 */
	public ScrollViewEntity(Context context) {
		super(context);
		actionMap = new HashMap<Integer, JSONObject>();
		indexImgMap = new WeakHashMap<Integer, ImageView>();
		itemMap = new WeakHashMap<Integer, RelativeLayout>();
		selectBgMap = new WeakHashMap<Integer, View>();
		unselectBgMap = new WeakHashMap<Integer, View>();
		selectCoverMap = new WeakHashMap<Integer, View>();
		unselectCoverMap = new WeakHashMap<Integer, View>();
		unselectTvMap = new WeakHashMap<Integer, TextView>();
		selectTvMap = new WeakHashMap<Integer, TextView>();
		unselectTimeTvMap = new WeakHashMap<Integer, TextView>();
		selectTimeTvMap = new WeakHashMap<Integer, TextView>();
		mContext = context;
		view_map = new WeakHashMap<Integer, View>();
		mJsonToView = new JsonToView();
	}

	public String url;// 加载地址

	/**
	 * Each way this can fail (task construction throws, failure callback, null response, empty or
	 * missing "actList") ends in StaticParams.showNoItemText.
	 */
	private void loadedData() {
		url = StaticParams.huodong_data_url + StaticParams.APIUrl
				+ StaticParams.serializeUrl;
		LogUtil.d("ScrollView加载地址:" + url);
		NetWorkJsonLoaderTask task;
		try {
			task = new NetWorkJsonLoaderTask(url, new JsonObjectLoaderCallBack() {

				@Override
				public void loadedSuccess(JSONObject jsonData) {
					if (jsonData != null && !"".equals(jsonData)) {
						LogUtil.d("listview item jsonData: " + jsonData.toString());
						// The "cdn" value is stored globally before the list is processed, so it
						// is set even when the list turns out empty.
						StaticParams.CDN = jsonData.optString("cdn");
						final JSONArray jsonArray = jsonData.optJSONArray("actList");
						((Activity) StaticParams._context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (null != jsonArray && jsonArray.length() > 0) {
									LogUtil.d("itemArry长度" + jsonArray.length());
									setScrollViewData(scrollView, jsonArray);
								} else {
									LogUtil.d(url);
									StaticParams.item_is_null = true;// 条目为空
									LogUtil.d("活动中心列表数据为0");
									StaticParams.showNoItemText();// 设置无内容
								}
							}
						});
					} else {
						StaticParams.showNoItemText();// 设置无内容
						LogUtil.d("获取活动中心item数据产生异常");
					}
				}

				@Override
				public void loadedFailed(String errorMsg) {
					StaticParams.showNoItemText();// 设置无内容
					LogUtil.d("获取活动中心item数据产生异常或失败");
				}
			});
			ThreadPoolFactory.getThreadPool().execute(task);
		} catch (Exception e) {
			e.printStackTrace();
			StaticParams.showNoItemText();// 设置无内容
			LogUtil.d("活获取活动中心item数据产生异常");
		}
	}

	/**
	 * Posts the background change to the UI thread, so the image loader callbacks can call it
	 * whichever thread they run on.
	 */
	private void setBtnBg(final Button buttonByTag, final Drawable cornerDrawable) {
		((Activity) StaticParams._context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				buttonByTag.setBackgroundDrawable(cornerDrawable);
			}
		});
	}

	/**
	 * Requires itemModel to be set and scrollView to be captured; each call replaces the whole
	 * strip and resets itemCount to the new list length.
	 */
	private void setScrollViewData(FlexibleScrollView scrollView, JSONArray jsonArray) {
		itemCount = jsonArray.length();
		// Its width, or before its first layout pass (the list can come first) the width its layout gives it.
		int width = scrollView.getWidth() > 0 ? scrollView.getWidth() : scrollView.getLayoutParams().width;
		if (!StaticParams.appid.equals("9802") || !StaticParams.appid.equals("9804")) {

			mLinear = new LinearLayout(mContext);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			mLinear.setOrientation(LinearLayout.HORIZONTAL);
			scrollView.setScrollbarFadingEnabled(false);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setHorizontalFadingEdgeEnabled(true);
			scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
			// Removing old children first means a reload replaces the strip instead of stacking a
			// second row.
			scrollView.removeAllViews();
			scrollView.addView(mLinear, params);
			// 获取item宽度
			int item_width = Integer.parseInt(itemModel.optJSONObject("properties").optJSONObject(
					"size").optString("width"))
					* StaticParams.screen_width / 1280;
			LogUtil.d("item宽度为:" + item_width);
			int space = (width - item_width * 3) / 2;
			// 根据数据个数判断要分为几页展示每页3个
			int pageCount = jsonArray.length() / 3;// 计算页数
			int chuCount = jsonArray.length() % 3;
			if (chuCount != 0) {
				pageCount = pageCount + chuCount;
			}
			LogUtil.d("页数为:" + pageCount);
			mArray = new LinearLayout[pageCount];
			// Each page is given the full scroll view width so the strip scrolls page by page.
			for (int i = 0; i < pageCount; i++) {
				mChildLinear = new LinearLayout(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(

				width, LinearLayout.LayoutParams.FILL_PARENT);
				mChildLinear.setLayoutParams(layoutParams);
				mChildLinear.setOrientation(LinearLayout.HORIZONTAL);
				mArray[i] = mChildLinear;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					view_map.clear();
					final View finalItemView = getItemView(itemModel, view_map);
					StaticParams.ID_VIEW_OPEN_FLAG = true;// 是否返回指定元素view表
					LogUtil.d("输出具体view表:" + view_map.toString());
					JSONObject jsonItemData = jsonArray.getJSONObject(i);// 获取当前数组位置的json条目数据
					// "icon_sdk" is preferred, "icon" is the fallback, and Center_Image_Address,
					// when non-null, is prefixed to whichever is chosen.
					String temp_icon_url = jsonItemData.optString("icon_sdk");// 先获取sdk图片
					if (temp_icon_url.equals("") || temp_icon_url == null) {
						temp_icon_url = jsonItemData.optString("icon");
					}
					String details = jsonItemData.optString("details");// 获取详情
					JSONObject action = jsonItemData.optJSONObject("action");
					if (StaticParams.Center_Image_Address != null) {// 地址不为空
						temp_icon_url = StaticParams.Center_Image_Address
								+ temp_icon_url;
					}
					final String finalIconUrl = temp_icon_url;
					// The template must register views under ids 102 and 104; the first gets the
					// image and the click and touch handling, the second the "details" text.
					Button button = (Button) view_map.get(102);
					TextView textView = (TextView) view_map.get(104);
					textView.setText(details);// 赋值详情
					// The URL is stored as the tag so the image callback can find this button
					// again with findViewWithTag.
					button.setTag(finalIconUrl);
					if (null == button) {
						LogUtil.d("button为空");
					}
					// The corner radius is read from a tag the template builder stored under a
					// resource id used as a key; the cast requires that tag to be present.
					int viewCornerRadius = (Integer) button.getTag(R.drawable.abc_ab_share_pack_mtrl_alpha);
					LogUtil.d("解析的圆角为:" + viewCornerRadius);
					mAsyncImageLoader = new AsyncImageLoader();
					DrawableCallBack callBack = new DrawableCallBack() {

						@Override
						public void loadedSuccess(Drawable arg0) {
							// Searches only inside this item's view, so a button is found only
							// while it still carries the URL tag; if none is found the image is
							// dropped.
							Button tempButton2 = (Button) finalItemView.findViewWithTag(finalIconUrl);
							if (tempButton2 != null) {
								// With a positive radius the bitmap is rounded to match the
								// button; this branch expects the loader to deliver a
								// BitmapDrawable.
								if (viewCornerRadius != 0 && viewCornerRadius > 0) {// 响应圆角属性
									LogUtil.d("viewCornerRadius:" + viewCornerRadius);
									BitmapDrawable bd = (BitmapDrawable) arg0;// 加载进来的drawable对象
									Drawable drawable = new BitmapDrawable(
											DisplayUtil
													.getRoundRectBitmap(
															bd.getBitmap(),
															viewCornerRadius)
													);
									setBtnBg(tempButton2, drawable);// 异步加载圆角图片
								} else {
									setBtnBg(tempButton2, arg0);// 异步加载直角图片
								}
							}
							System.gc();
						}

						@Override
						public void loadedFailed(String arg0) {
							LogUtil.d("scrollView item加载失败" + arg0);
							// On failure the button background is cleared.
							setBtnBg(button, null);// 设置为空
						}
					};
					mAsyncImageLoader.loadDrawable(finalIconUrl, true, callBack);
					// 给item的前面增加一个view作为阴影层

					blackView = new RelativeLayout(mContext);
					itemMap.put(i, blackView); // the D-pad's selection (change) and its action (enter)
					actionMap.put(i, action);

					// The step used by turnLeft and turnRight: a 1800-pixel-wide scroll view gives
					// 600 per item.
					StaticParams.item_backView_space = width / 3;
					RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
							StaticParams.item_backView_space,
							RelativeLayout.LayoutParams.FILL_PARENT);
					blackView.setLayoutParams(l);
					blackView.setGravity(Gravity.CENTER);

					blackView.addView(finalItemView);
					mItemFrontBlock = new ImageView(mContext);
					// 自适应条目大小
					if (null != button.getTag(R.id.ALT) && null != button.getTag(R.integer.abc_config_activityDefaultDur)) {
						LogUtil.d("获取到的button长度为:"
								+ (Integer) button.getTag(R.id.ALT)
								+ "------ 高度为:"
								+ (Integer) button.getTag(R.integer.abc_config_activityDefaultDur));
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((Integer) button.getTag(R.id.ALT),
								(Integer) button.getTag(R.integer.abc_config_activityDefaultDur));

						lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);// 居中显示
						mItemFrontBlock.setLayoutParams(lp);
					}

					// 给view设置圆角为黑色半透明
					float[] outerR = new float[] { viewCornerRadius, viewCornerRadius, viewCornerRadius,
							viewCornerRadius, viewCornerRadius, viewCornerRadius, viewCornerRadius, viewCornerRadius };
					RoundRectShape rr = new RoundRectShape(outerR, null, null);
					ShapeDrawable drawable = new ShapeDrawable(rr);
					drawable.getPaint().setColor(Color.BLACK);
					drawable.getPaint().setAlpha(70);// 调整透明度为70
					drawable.getPaint().setStyle(Paint.Style.FILL);
					mItemFrontBlock.setBackgroundDrawable(drawable);

					for (int j = 0; j < view_map.size(); j++) {
						View clickView = view_map.get(102);
						final JSONObject finalAction = action;
						clickView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// ITEM_HAS_CLICKED lets only the first click run an action while
								// it stays set; enter sets the same two flags.
								if (!StaticParams.ITEM_HAS_CLICKED) {
									LogUtil.d("条目被点击了");
									StaticParams.item_has_clicked_flag = true;
									StaticParams.ITEM_HAS_CLICKED = true;
									BaseActionHelper.applyAction(new BaseAction(finalAction));
								}
							}
						});
					}

					View button_item = view_map.get(102);

					// Returns false so the click listener and the scroll view still receive the
					// events.
					button_item.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int action = event.getAction();
							switch (action) {
							case MotionEvent.ACTION_DOWN:
								LogUtil.d("手指按下");
								// On press the item shrinks to 90% and fades to 80% in 15 ms, kept
								// after the animation ends, and the overlay is added; both are
								// stored in StaticParams so the scroll view's listener can undo
								// them when it receives the release.
								if (!StaticParams.item_has_clicked_flag) {// 如果条目没有执行过点击，就缩小
									LogUtil.d("item缩小");
									ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
											Animation.RELATIVE_TO_SELF, 0.5f,
											Animation.RELATIVE_TO_SELF, 0.5f);
									AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
									AnimationSet animationSet = new AnimationSet(true);
									animationSet.addAnimation(scaleAnimation);
									animationSet.addAnimation(alphaAnimation);
									animationSet.setDuration(15);// 执行时长
									animationSet.setFillAfter(true);// 执行动画后保持动画结束状态
									animationSet
											.setRepeatMode(Animation.RESTART);// 重放重置
									finalItemView.startAnimation(animationSet);
									((ViewGroup) finalItemView)
											.addView(mItemFrontBlock);// 添加阴影层
									StaticParams.scrollView_item_front_block = mItemFrontBlock;// 存储数据
									StaticParams.scrollView_item_down_view = finalItemView;// ScrollView
																							// 被点击View
								}
								break;
							// Restores full size and opacity without keeping the end state, and
							// removes the overlay only if one was stored.
							case MotionEvent.ACTION_UP:
								LogUtil.d("手指松开");
								ScaleAnimation scaleAnimation = new ScaleAnimation(
										0.9f,
										1.0f,
										0.9f,
										1.0f,
										Animation.RELATIVE_TO_SELF,
										0.5f,
										Animation.RELATIVE_TO_SELF,
										0.5f);

								AlphaAnimation alphaAnimation = new AlphaAnimation(
										0.8f,
										1.0f);
								AnimationSet animationSet = new AnimationSet(
										true);
								animationSet.addAnimation(scaleAnimation);
								animationSet.addAnimation(alphaAnimation);
								animationSet.setDuration(15);// 执行时长
								animationSet.setFillAfter(false);// 执行动画后不保持动画结束状态
								animationSet
										.setRepeatMode(Animation.RESTART);// 重放重置
								finalItemView.startAnimation(animationSet);
								if (StaticParams.scrollView_item_front_block != null) {
									((ViewGroup) finalItemView)
											.removeView(StaticParams.scrollView_item_front_block);
									StaticParams.scrollView_item_front_block = null;
								}
								break;
							}
							return false;
						}
					});

					LogUtil.d("第" + i + "个条目");
					LinearLayout tempLayout = null;
					// Item i+1 goes to page (i / 3). For example, item 5 goes to page 1. Items past
					// the twelfth use the same rule.
					if (i + 1 <= 3) {
						tempLayout = mArray[0];
					} else if (i + 1 <= 6) {
						tempLayout = mArray[1];
					} else if (i + 1 <= 9) {
						tempLayout = mArray[2];
					} else if (i + 1 <= 12) {
						tempLayout = mArray[3];
					} else {
						tempLayout = mArray[i / 3];
					}

					tempLayout.addView(blackView);

					// A page is added to the strip once it holds three items or the last item has
					// been placed: with 5 items, page 0 is added at the third item and page 1 at
					// the fifth.
					if (i + 1 <= 3) {
						if (i + 1 == jsonArray.length() || i + 1 == 3) {
							mLinear.addView(tempLayout);
							LogUtil.d("分页添加第一个");

						}

					} else if (i + 1 <= 6) {
						if (i + 1 == jsonArray.length() || i + 1 == 6) {
							mLinear.addView(tempLayout);
							LogUtil.d("分页添加第2个");
						}
					} else if (i + 1 <= 9) {
						if (i + 1 == jsonArray.length() || i + 1 == 9) {
							mLinear.addView(tempLayout);
							LogUtil.d("分页添加第3个");
						}
					} else if (i + 1 <= 12) {
						if (i + 1 == jsonArray.length() || i + 1 == 12) {
							mLinear.addView(tempLayout);
							LogUtil.d("分页添加第4个");
						}
					} else if (i + 1 == jsonArray.length() || (i + 1) % 3 == 0) {
						mLinear.addView(tempLayout);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Handles a release seen by the scroll view itself: the item stored on press is scaled
			// back up in 25 ms and its overlay removed, and both static references are cleared so
			// the next press starts fresh.
			scrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						LogUtil.d("scrollView - key down");
					}
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						LogUtil.d("scrollView - key up");
					}

					if (event.getAction() == MotionEvent.ACTION_UP) {
						LogUtil.d("ACTION_UP 拦截到松开");
						if (StaticParams.scrollView_item_down_view != null) {
							LogUtil.d("松开则做动画");
							// 直接恢复为正常状态
							ScaleAnimation scaleAnimation = new ScaleAnimation(
									0.9f,
									1.0f,
									0.9f,
									1.0f,
									Animation.RELATIVE_TO_SELF,
									0.5f,
									Animation.RELATIVE_TO_SELF,
									0.5f);

							AlphaAnimation alphaAnimation = new AlphaAnimation(
									0.8f,
									1.0f);
							AnimationSet animationSet = new AnimationSet(true);
							animationSet.addAnimation(scaleAnimation);
							animationSet.addAnimation(alphaAnimation);
							animationSet.setDuration(25);// 执行时长
							animationSet.setFillAfter(true);// 执行动画后保持动画结束状态
							animationSet
									.setRepeatMode(Animation.RESTART);// 重放重置
							StaticParams.scrollView_item_down_view
									.startAnimation(animationSet);

							if (StaticParams.scrollView_item_front_block != null) {
								((ViewGroup) StaticParams.scrollView_item_down_view)
										.removeView(StaticParams.scrollView_item_front_block);
							}
							StaticParams.scrollView_item_front_block = null;
							StaticParams.scrollView_item_down_view = null;
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * indexImgTemp is 1-based: change(2) styles 0-based item 1 as selected and all others as
	 * unselected. Views missing from the maps are skipped.
	 */
	public void change(int indexImgTemp) {
		LogUtil.d("index为" + indexImgTemp + "被选中产生变化");
		for (int i = 0; i < itemCount; i++) {
			ImageView imageView = indexImgMap.get(i);
			View selectBg = selectBgMap.get(i);
			View unSelectBg = unselectBgMap.get(i);
			View selectCover = selectCoverMap.get(i);
			View unSelectCover = unselectCoverMap.get(i);
			TextView selectTv = selectTvMap.get(i);
			TextView unselectTv = unselectTvMap.get(i);
			TextView unselectTimeTvTemp = unselectTimeTvMap.get(i);
			TextView selectTimeTvTemp = selectTimeTvMap.get(i);
			RelativeLayout relativeLayout = itemMap.get(i);

			if (i == (indexImgTemp - 1)) {
				// （x1,x2,y1,y2）
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -0.07f);
				translateAnimation.setDuration(250);
				translateAnimation.setFillAfter(true);
				if (imageView != null) {
					imageView.setVisibility(View.VISIBLE);
				}
				if (unSelectBg != null) {
					unSelectBg.setVisibility(View.VISIBLE);
				}
				if (selectBg != null) {
					selectBg.setVisibility(View.VISIBLE);
				}
				if (unSelectCover != null) {
					unSelectCover.setVisibility(View.INVISIBLE);
				}
				// 选中文字遮罩高亮
				if (selectCover != null) {
					selectCover.setVisibility(View.VISIBLE);
				}
				// 选中文字高亮
				if (selectTv != null) {
					selectTv.setVisibility(View.VISIBLE);
				}
				// 被选中则未选文字隐藏
				if (unselectTv != null) {
					unselectTv.setVisibility(View.INVISIBLE);
				}
				// 被选中则显示选中时间文字
				if (selectTimeTvTemp != null) {
					selectTimeTvTemp.setVisibility(View.VISIBLE);
				}
				// 被选中则隐藏未选中时间文字
				if (unselectTimeTvTemp != null) {
					unselectTimeTvTemp.setVisibility(View.INVISIBLE);
				}
				if (relativeLayout != null) {
					relativeLayout.startAnimation(translateAnimation);
				}
			} else {
				if (imageView != null) {
					imageView.setVisibility(View.INVISIBLE);
				}
				if (unSelectBg != null) {
					unSelectBg.setVisibility(View.VISIBLE);
				}
				// 未选中则隐藏
				if (selectBg != null) {
					selectBg.setVisibility(View.INVISIBLE);
				}
				// 未选中则显示
				if (unSelectCover != null) {
					unSelectCover.setVisibility(View.VISIBLE);
				}
				if (selectCover != null) {
					selectCover.setVisibility(View.INVISIBLE);
				}
				if (selectTv != null) {
					selectTv.setVisibility(View.INVISIBLE);
				}
				if (unselectTv != null) {
					unselectTv.setVisibility(View.VISIBLE);
				}
				if (selectTimeTvTemp != null) {
					selectTimeTvTemp.setVisibility(View.INVISIBLE);
				}
				if (unselectTimeTvTemp != null) {
					unselectTimeTvTemp.setVisibility(View.VISIBLE);
				}

				if (relativeLayout != null) {
					relativeLayout.clearAnimation();
				}
			}

		}
	}

	@Override
	public void deinit() {
		if (mLinear != null) {
			mLinear.removeAllViews();
			mLinear = null;
		}
		if (mJsonToView != null) {
			mJsonToView = null;
		}

		if (view_map != null) {
			view_map.clear();
			view_map = null;
		}
		mChildLinear = null;
		mArray = null;
		mContext = null;
		mAsyncImageLoader = null;
		mJsonToView = null;
		scrollView = null;
		blackView = null;
		mItemViewArray = null;// item控件 数组
		selectBgMap = null;
		unselectBgMap = null;
		selectCoverMap = null;
		unselectCoverMap = null;
		unselectTvMap = null;
		selectTvMap = null;
		unselectTimeTvMap = null;
		selectTimeTvMap = null;

		System.gc();
	}

	/**
	 * Applies the action of the item at scrollSelectFlag; a missing or empty action object does
	 * nothing.
	 */
	public void enter() {
		LogUtil.d("点击进入enter");
		if (actionMap != null) {
			JSONObject jsonObject = actionMap.get(scrollSelectFlag - 1);// 获取当前选中项的json对象
			// 由于map的索引从0开始此处需要减去1
			if (jsonObject != null) {
				if (jsonObject.length() > 0) {
					LogUtil.d("被点击了");
					StaticParams.item_has_clicked_flag = true;
					StaticParams.ITEM_HAS_CLICKED = true;
					BaseAction action = new BaseAction(jsonObject);
					BaseActionHelper.applyAction(action);
				}
			}
		}
	}

	/**
	 * Builds the view tree for viewJson at depth 0, not as a child layout, and fills viewsMap with
	 * the views registered by id.
	 */
	public View getItemView(JSONObject viewJson, Map<Integer, View> viewsMap) {
		// 空 默认 不是子布局
		return mJsonToView.createViewInternal(mContext, viewJson, viewsMap,
				0, false);

	}

	@Override
	public void parseProperties(JSONObject viewJson, boolean isInScrollView) {
		super.parseProperties(viewJson, isInScrollView);
		itemModel = viewJson.optJSONObject("item");
	}

	/**
	 * The view must be a FlexibleScrollView; it gets a transparent background and becomes the
	 * target of later loads.
	 */
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		LogUtil.d("设置背景颜色");
		view.setBackgroundColor(0);// 设置背景色为#00
		scrollView = (FlexibleScrollView) view;
		if (StaticParams.appid.equals("9802") || StaticParams.appid.equals("9804")) {// 活动中心
			LogUtil.d("当前为9802或9804则执行loadedData()");
			loadedData();
		}
	}

	/**
	 * 开始加载数据
	 */
	public void startLoadData() {
		LogUtil.d("调用startLoadData方法");
		loadedData();
	}

	public void turnUp() {

	}

	public void turnDown() {

	}

	/**
	 * From the first item it wraps to the last: with 5 items and a 600 step, scrollSpace becomes
	 * (5 - 3) * 600 = 1200, showing the last three. Moving left from 5 and 4 does not scroll,
	 * because the condition is checked before the decrement: from 3 scrollSpace becomes 600, and
	 * from 2 it becomes 0, so the view stays put until the selection passes the leftmost visible
	 * item.
	 */
	public void turnLeft() {
		LogUtil.d("左移动");
		if (scrollSelectFlag == 1) {// 最前面一个向左选中最后一个
			if (itemCount > 3) {
				scrollSpace = 0;
				int itemNumber = 3;
				// 当item数小于等于3时不需要调整
				int temp = (itemCount - itemNumber) * StaticParams.item_backView_space;
				scrollSpace += temp;
				scrollView.smoothScrollTo(scrollSpace, 0);
			} else {
				LogUtil.d("只有一个进行左移动");
				scrollView.smoothScrollTo(-scrollSpace / 2, 0);
			}
			scrollSelectFlag = itemCount;
			change(scrollSelectFlag);
			LogUtil.d("当前选中最前向左选中最后一个");
		} else {
			if (scrollSpace != 0) {
				if (itemCount > 3) {
					if (scrollSelectFlag <= itemCount - 2) {
						scrollSpace -= StaticParams.item_backView_space;
						LogUtil.d("左移动到" + scrollSpace);
						scrollView.smoothScrollTo(scrollSpace, 0);
					}
				} else {
					scrollSpace -= StaticParams.item_backView_space;
					LogUtil.d("左移动到" + scrollSpace);
					scrollView.smoothScrollTo(scrollSpace, 0);
				}
			}

			--scrollSelectFlag;
			change(scrollSelectFlag);
			LogUtil.d("当前选中第" + scrollSelectFlag + "个");
			LogUtil.d("当前位置为:" + scrollSpace);
		}
	}

	/**
	 * With more than 3 items, selections 1 and 2 move without scrolling. From selection 3 or more
	 * one step is added, but the offset is capped at (itemCount - 3) * step: with 5 items and a
	 * 600 step the cap is 1200, and a step to 1800 is undone. From the last item it wraps to 1 and
	 * resets scrollSpace to 0.
	 */
	public void turnRight() {
		LogUtil.d("右移动");
		if (itemCount > 3) {
			if (scrollSelectFlag >= 3) {// 最小3向右移动
				if (scrollSelectFlag == itemCount) {// 最后一个向右选中最前面一个
					LogUtil.d("当前最后一个向右选中第1个");
					scrollView.smoothScrollTo(-scrollSpace, 0);
					scrollSelectFlag = 1;
					change(scrollSelectFlag);
					scrollSpace = 0;
					return;
				} else {
					LogUtil.d("开始移动");
					scrollSpace += StaticParams.item_backView_space;
					LogUtil.d("右移动到" + scrollSpace);
					if (scrollSpace <= (itemCount - 3) * StaticParams.item_backView_space) {
						scrollView.smoothScrollTo(scrollSpace, 0);
					} else {
						scrollSpace -= StaticParams.item_backView_space;
					}
				}
			}
		} else {
			// With 3 or fewer items nothing scrolls except in the single-item case, and the last
			// item wraps to the first.
			if (scrollSelectFlag == itemCount) {
				if (itemCount == 1) {// 只有一个进行左移动,如果小于3个则不会移动
					scrollSelectFlag = 1;
					change(scrollSelectFlag);
					scrollView.smoothScrollTo(scrollSpace / 2, 0);
					LogUtil.d("只有一个进行左移动");
					return;
				}
				scrollSelectFlag = 1;
				change(scrollSelectFlag);
				LogUtil.d("当前最后一个向右选中第1个");
				return;
			}
		}
		// Every path that does not wrap ends here with a one-step move.
		scrollSelectFlag++;
		change(scrollSelectFlag);
		LogUtil.d("当前选中第" + scrollSelectFlag + "个");
		LogUtil.d("当前位置为:" + scrollSpace);
	}

}
