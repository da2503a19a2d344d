/*
 * Starts and stops the SDK's activity-centre screen for a host Activity. startSDK stores the
 * Activity in static fields and queues a chain of network JSON loads on the shared thread pool. A
 * config response's "index" URL yields address prefixes, an optional button layout that becomes
 * StaticParams.back_button, and the centre layout, which showDialog turns into a full-screen
 * dialog on the UI thread. All state is static and shared with StaticParams and the view managers.
 * closeSDK undoes this: it dismisses the top dialog, clears caches and managers, shuts the pool
 * down and drops the Activity, so startSDK must run again before any screen can appear.
 */
package com.lanveria.sdk.provider;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.AnimManager;
import com.lanveria.sdk.manager.BigViewManager;
import com.lanveria.sdk.manager.IdManager;
import com.lanveria.sdk.manager.SmallViewManager;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.netwrok.factory.ImagePoolFactory;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.sdk.util.DisplayUtil;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.LanveriaViewDialog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * CP调用入口的View管理类，比如开启，关闭
 */
public class MainView
{
    private static final String        TAG = "MainView";
    /**
     * CP的activity
     */
    public static        Activity      mActivity;
    /**
     * 更新的json数据，负责把从网络获取的json转换成view
     */
    private static JsonToView mJsonToView;
    /**
     * 更新的返回按钮
     */
    private static ConcurrentHashMap<Integer, View> backBtn_view;
    /**
     * 新生成的内容view容器
     */
    private static ConcurrentHashMap<Integer, View> content_view;
    /**
     * view的网络json加载器
     */
    private static NetWorkJsonLoaderTask            sNetWorkJsonLoaderTask;
    /**
     * 按钮的网络json加载器
     */
    private static NetWorkJsonLoaderTask            mButtonTask;
    /**
     * 活动中心的网络json加载器
     */
    private static NetWorkJsonLoaderTask sNetWorkCenterJsonTask;

    /**
     * 关闭sdk
     */
    public static void closeSDK()
    {
        // Cleared first because the loader callbacks and showDialog check mActivity and return
        // when it is null, so loads that finish after this point show nothing.
        mActivity = null;
        StaticParams.has_click_center = false;// 重置点击状态
        // Only one top dialog is dismissed: the small-view top when that stack holds anything,
        // otherwise the big-view top, which is where showDialog pushes the centre dialog.
        if (SmallViewManager.getInstance().length() != 0)
        {
            if (SmallViewManager.getInstance().getTop() != null)
            {
                SmallViewManager.getInstance().getTop().dismiss();// 顶部的界面关闭
            }
        }
        else if (BigViewManager.getInstance().getTop() != null)
        {
            BigViewManager.getInstance().getTop().dismiss();// 顶部的界面关闭
        }
        // The stacks are emptied only after the dismiss, because the top has to be read from the
        // stack before clear() removes it.
        SmallViewManager.getInstance().clear();
        BigViewManager.getInstance().clear();
        IdManager.getInstance().clear();
        // The host's close callback, if set, runs after the managers are emptied but before the
        // caches and contexts below are released.
        if (StaticParams.allCloseCallBack != null)
        {
            StaticParams.allCloseCallBack.close();
        }
        StaticParams.jsonMapCache.clear();
        StaticParams.bitmap_hash.clear();
        StaticParams.showing_WebRelatedView.clear();
        StaticParams.showing_WebDetailView.clear();

        // Both context references are dropped so the static fields no longer hold the Activity
        // once the SDK is closed; startSDK sets them again.
        StaticParams.activityContext = null;
        StaticParams._context = null;

        StaticParams.dataView = null;
        if (StaticParams.dataEntity != null)
        {
            StaticParams.dataEntity = null;
        }
        StaticParams.showing_WebDetailView.clear();
        StaticParams.isShow_WebDetailWindow = false;
        StaticParams.is_showing_center = false; // as closing its last page does: a page opened later is no centre

        StaticParams.showing_WebRelatedView.clear();
        StaticParams.isShow_WebRelatedWindow = false;

        ImagePoolFactory.getInstance().clear();//清楚图片分配
        // shutdownNow interrupts loader tasks still running on the pool and discards queued ones;
        // the task fields are then nulled so they no longer reference their callbacks.
        ThreadPoolFactory.getThreadPool().shutdownNow();// 清理线程池中线程
        ThreadPoolFactory.clearObject();

        sNetWorkJsonLoaderTask = null;
        mButtonTask = null;
        sNetWorkCenterJsonTask = null;
        StaticParams.id_view.clear();
        StaticParams.callback_id_view.clear();
        StaticParams.listAnimator.clear();

        StaticParams.actid_action_mapping.clear();
        StaticParams.bitmap_hash.clear();

        StaticParams.huodong_jsonData = null;
        StaticParams.huodong_layout_jsonData = null;
        System.gc();

        if (StaticParams.DetailView_map != null)
        {
            StaticParams.DetailView_map.clear();
        }
        StaticParams.ITEM_HAS_CLICKED = false;
        // startSDK creates fresh maps on every call but a new JsonToView only when this field is
        // null, so the destroy and null here force a new converter on the next start.
        backBtn_view = null;
        content_view = null;
        if (mJsonToView != null)
        {
            mJsonToView.destroy();
            mJsonToView = null;
        }
        System.gc();
    }

    /**
     * 显示活动中心
     *
     * @param jsonObject jsonObject
     */
    private static void showDialog(final JSONObject jsonObject)
    {
        // The Activity is read once into a local, so the null check and runOnUiThread use the same
        // object even if closeSDK clears mActivity meanwhile.
        final Activity activity = mActivity;
        if (activity == null) return;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtil.e("display width=>", "" + StaticParams.screen_width);
                LogUtil.e("display height=>", "" + StaticParams.screen_height);
                // 每次进来先清理动画工厂中的map
                AnimManager.getInstance().clear();
                // 列表是否为空
                StaticParams.item_is_null = false;
                StaticParams.is_showing_center = true;// 显示活动中心

                StaticParams.id_view.clear();// 每次创建的都重新把原来对应id和View的缓存清理

                View view = null;
                // Any exception from the conversion leaves view null, so the whole dialog block
                // below is skipped and nothing is shown.
                try
                {
                    // content_view is handed in to receive the views created for this layout; on
                    // failure the id flag is turned back off.
                    StaticParams.ID_VIEW_OPEN_FLAG = true;// view开始转换，设置id为true
                    view = mJsonToView.createViewInternal(mActivity, jsonObject, content_view, 0, false);
                    LogUtil.e("content_view====" + content_view.size());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    StaticParams.ID_VIEW_OPEN_FLAG = false;
                    LogUtil.e("JsonToView().createViewInternal() erroe");
                }

                // These branches only log; item_is_null was reset to false above, so a true value
                // here can only have been set during createViewInternal.
                if (StaticParams.item_is_null)
                {
                    LogUtil.e("列表为空");
                }
                else
                {
                    if (!StaticParams.item_is_null)
                    {
                        LogUtil.e("列表不为空");
                    }
                }


                if (view != null)
                {
                    // The root view takes focus, including in touch mode, so focus lands on the
                    // converted layout once the dialog shows.
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    /**解析Josn并展示界面*/
                    LanveriaViewDialog dialog = new LanveriaViewDialog(mActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A fully transparent background (alpha 0) means only the converted view is
                    // drawn inside the full-screen window.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                    dialog.setDialogView(view);
                    dialog.setValue();
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏
                    int width = 0;
                    int height = 0;
                    // The real screen size, system bars included, is measured for the decor view
                    // below. Before API 17 getRealMetrics is not public, so it is called by
                    // reflection; if that fails the new DisplayMetrics keeps its default zero
                    // width and height.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        Display display = mActivity.getWindowManager().getDefaultDisplay();
                        // includes window decorations (statusbar bar/menu bar)
                        DisplayMetrics metrics = new DisplayMetrics();
                        try
                        {
                            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, metrics);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        width = metrics.widthPixels;
                        height = metrics.heightPixels;
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        DisplayMetrics metrics = new DisplayMetrics();
                        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                        width = metrics.widthPixels;
                        height = metrics.heightPixels;
                    }

                    LogUtil.e("width==>", "" + width);
                    LogUtil.e("height==>", "" + height);

                    // The dialog is pushed onto BigViewManager so closeSDK can dismiss it as the
                    // top, and the view tree is registered with IdManager along with
                    // StaticParams.id_view, which was cleared above before conversion.
                    dialog.setContentView(view);
                    LogUtil.e("显示对话框界面" + dialog.toString());
                    BigViewManager.getInstance().push(dialog);
                    IdManager.getInstance().push(view, StaticParams.id_view, 0);

                    // The decor view's layout params are read after show(), once the window has
                    // been added, and set to the real pixel size measured above. For example, this
                    // might be 1080 by 2340 on a screen whose usable area is shorter, so the
                    // content covers the space under the hidden system bars.
                    dialog.show();
                    // 隐藏下面的虚拟按键，并且设置沉浸式
                    ViewGroup.LayoutParams params = dialog.getWindow().getDecorView().getLayoutParams();
                    params.width = width;
                    params.height = height;
                    dialog.getWindow().getDecorView().setLayoutParams(params);
                    DisplayUtil.hideBottomUI(dialog.getWindow().getDecorView());

                    final View contentCopy = dialog.getWindow().getDecorView();// 布局完成后打印view实际大小

                    // The posted runnable runs after the next layout pass, so the logged width and
                    // height are the decor view's final size; it only logs.
                    contentCopy.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {

                            LogUtil.e("decorateView Width=>", "" + contentCopy.getWidth());
                            LogUtil.e("decorateView Height=>", "" + contentCopy.getHeight());

                        }
                    });
                }
            }
        });
    }

    /**
     * 开启sdk服务
     *
     * @param activity 开启所在的activity
     */
    public static void startSDK(Activity activity)
    {
        // The same Activity goes into three static fields; closeSDK clears all three.
        mActivity = activity;
        StaticParams._context = activity;
        StaticParams.activityContext = mActivity;
        // New maps are made on every start because closeSDK sets both to null, and
        // createViewInternal is handed them later.
        backBtn_view = new ConcurrentHashMap<Integer, View>();// 新建更新后的返回按钮
        content_view = new ConcurrentHashMap<Integer, View>();// 新建更新后的内容view
        System.gc();

        if (mJsonToView == null)
        {
            mJsonToView = new JsonToView();
        }

        // The config URL is the layout base plus the API suffix; its response's "index" field
        // holds the centre layout URL that drives both later loads.
        final String jsonUrl = StaticParams.huodong_layout_url + StaticParams.APIUrl;
        sNetWorkJsonLoaderTask = new NetWorkJsonLoaderTask(jsonUrl, new JsonObjectLoaderCallBack()
        {
            @Override
            public void loadedSuccess(JSONObject jsonObject)
            {
                if (null == jsonObject || "".equals(jsonObject))return;

                String mUrl = jsonObject.optString("index");
                // Prefixes are derived only while either address is still null; afterwards they
                // are reused. Each is the slice of the index URL from its first "http" up to the
                // first "ns/", "sdkcenter" or "activityCenter". For example, with "http" at 0,
                // "ns/" at 12, "sdkcenter" at 15 and "activityCenter" at 25, the prefixes are
                // characters 0–11, 0–14 and 0–24. The check keeps every end at or after the start,
                // so substring never gets an end below its begin.
                if (StaticParams.Button_Address == null || StaticParams.Center_Image_Address == null)
                {
                    LogUtil.e("url长度为:" + mUrl.length());
                    int start = mUrl.indexOf("http");
                    if (start >= 0 && mUrl.indexOf("ns/") >= start && mUrl.indexOf("sdkcenter") >= start && mUrl.indexOf("activityCenter") >= start)
                    {
                        StaticParams.Center_Image_Address = mUrl.substring(start, mUrl.indexOf("ns/"));
                        StaticParams.Center_Image_Address_forJson = mUrl.substring(start, mUrl.indexOf("sdkcenter"));
                        StaticParams.Button_Address = mUrl.substring(start, mUrl.indexOf("activityCenter"));
                    }
                    LogUtil.e("获取到的活动中心资源和icon图片前缀:" + StaticParams.Center_Image_Address);
                    LogUtil.e("获取到的button前缀:" + StaticParams.Button_Address);

                    // The button layout is fetched only when no back button exists yet and a
                    // non-empty button prefix was derived; it is page_button.json under that
                    // prefix.
                    if (null == StaticParams.back_button && (null != StaticParams.Button_Address && !"".equals(StaticParams.Button_Address)))
                    {
                        // --------------------- 更新返回按钮
                        final String buttonJsonUrl = StaticParams.Button_Address + "page_button.json";
                        mButtonTask = new NetWorkJsonLoaderTask(buttonJsonUrl, new JsonObjectLoaderCallBack()
                        {
                            @Override
                            public void loadedSuccess(final JSONObject jsonObject)
                            {
                                LogUtil.d("获取buttonJson文件成功" + buttonJsonUrl);
                                if (null == jsonObject) return;

                                LogUtil.d("获取到buttonJson赋值");
                                // The Activity is re-read here because closeSDK may have run while
                                // the download was in progress; view creation is then moved to the
                                // UI thread.
                                final Activity activity = mActivity;
                                if (activity == null) return;
                                activity.runOnUiThread(new Runnable()
                                {

                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            // The id flag is off for the back button, unlike the
                                            // centre build in showDialog; the result is kept in
                                            // back_button, so later starts skip this download.
                                            StaticParams.ID_VIEW_OPEN_FLAG = false;//设置为false
                                            StaticParams.back_button = mJsonToView.createViewInternal(mActivity, jsonObject, backBtn_view, 0, false);
                                            LogUtil.e("返回按钮解析完成");

                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            LogUtil.e("JsonToView().createViewInternal() buttonJson erroe");
                                        }

                                    }
                                });
                            }

                            @Override
                            public void loadedFailed(String errMsg)
                            {
                                LogUtil.e("获取buttonJson失败");

                            }
                        });
                        ThreadPoolFactory.getThreadPool().execute(mButtonTask);
                    }
                }

                // --------------------- 活动中心
                if (null == mUrl || "".equals(mUrl))return;

                LogUtil.e("活动中心的布局 - 正式地址:" + mUrl);
                sNetWorkCenterJsonTask = new NetWorkJsonLoaderTask(mUrl, new JsonObjectLoaderCallBack()
                {
                    @Override
                    public void loadedSuccess(JSONObject jsonObject)
                    {
                        if (null == jsonObject || "".equals(jsonObject))return;

                        LogUtil.e("活动中心的布局 - 数据:" + jsonObject.toString());
                        showDialog(jsonObject);
                    }

                    @Override
                    public void loadedFailed(String errMsg)
                    {
                    }
                });
                // Queued on the same shared pool as the other loads, which closeSDK shuts down.
                ThreadPoolFactory.getThreadPool().execute(sNetWorkCenterJsonTask);
            }

            @Override
            public void loadedFailed(String errMsg)
            {
            }
        });
        // The config load is queued last, after its callback chain is built; nothing else happens
        // until it completes.
        ThreadPoolFactory.getThreadPool().execute(sNetWorkJsonLoaderTask);
    }
}
