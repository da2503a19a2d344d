/*
 * Public entry point of the SDK. A singleton LanveriaAPI holds a Context and opens three things:
 * the activity center, a single activity, and a related view that can be shown only a set number
 * of times per day. The nested LanveriaData collects client parameters in static fields and starts
 * the network fetches. Shared state lives in static StaticParams fields, so the two classes, the
 * loader tasks and their callbacks communicate through it rather than through return values. The
 * expected order is getInstance, getLanveriaData, the LanveriaData setters, then finish. finish
 * fetches the activity list, fetches related data unless an earlier fetch succeeded, and
 * prefetches layout prefixes. Each request URL is a base URL plus a newapi={...} parameter string
 * and a signature, and results come back through callbacks of thread-pool tasks.
 */
package com.lanveria.sdk.provider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.sdk.action.base.BaseAction;
import com.lanveria.sdk.action.base.BaseActionHelper;
import com.lanveria.sdk.action.jump.JumpRelatedView;
import com.lanveria.sdk.cache.FileCache;
import com.lanveria.sdk.callback.CloseCallBack;
import com.lanveria.sdk.callback.DrawableCallBack;
import com.lanveria.sdk.callback.GetRelatedCallBack;
import com.lanveria.sdk.callback.GetRelatedShowCallBack;
import com.lanveria.sdk.callback.HuodongFlagCallBack;
import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.callback.RelatedDataCallBack;
import com.lanveria.sdk.constant.Lang;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.AnimManager;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.proxy.HttpProxy;
import com.lanveria.sdk.netwrok.task.NetWorkImageLoaderTask;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.sdk.util.IOUtil;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.util.MD5Util;
import com.lanveria.sdk.util.NetWorkUtil;
import com.lanveria.sdk.util.TimeUtil;
import com.lanveria.sdk.view.JumpTestWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 这是对外的大接口,任何的开放接口都在这
 */
public class LanveriaAPI {

    private static final String TAG = "LanveriaAPI";
    /**
     * Built lazily by getInstance; the constructor is public, so code that calls it directly gets
     * a separate object that still overwrites StaticParams._context.
     */
    private static LanveriaAPI instance = null;
    /**
     * Set only through getLanveriaData; displayAct, getHuodongFlag and getRelatedJsonCallBack read
     * it.
     */
    private LanveriaData lanveria_data = null;
    /**
     * Used for toasts and network checks. It is also cast to Activity when showing the related
     * view and when posting to the UI thread in displayAct, so those paths need an Activity here.
     */
    private Context context;

    /**
     * Publishes the context into StaticParams before anything else so the screen metrics and cache
     * code below can reach it. The FileCache built here exists before the FileCache.getInstance()
     * calls made later in this class.
     */
    public LanveriaAPI(Context context) {
        this.context = context;
        StaticParams._context = context;
        initScreenData();
        new FileCache(context);
    }

    // 强推检查 - 带设置
    private void displayRelated_CheckSetAndFrame(final int wh,
                                                 final int padding, final int buttonSize,
                                                 boolean has_block) {
        // Shared flow of the padding-aware overloads. It checks the network, checks that related
        // data exists, applies the daily limit, and only then builds JumpRelatedView with the
        // caller's size, padding and button size. Failures are reported through
        // relatedShowCallBack when one is registered.
        LogUtil.d(TAG, "进入给定宽高以及按钮边长的强推");
        // Applied before the network check, so the cut setting is refreshed even when the method
        // returns early.
        StaticParams.CutService(StaticParams.service_cut);
        // Without a network connection only a long toast is shown. relatedShowCallBack is not told
        // in this case.
        if (!NetWorkUtil.checkNetWorkInfo(context)) {
            Toast.makeText(context, StaticParams.check_network,
                    Toast.LENGTH_LONG).show();
            return;
        }
        try {
            AnimManager.getInstance().clear();
            // has_related_data is set by LanveriaData.getRelatedData only when the act_push block
            // carries a url, so this branch depends on finish having completed a related fetch.
            if (StaticParams.has_related_data) {
                LogUtil.d(TAG, "地址为:" + StaticParams.related_webview_url);
                // Must run before isLimitedPush: it loads the stored counters and today's year,
                // month and day into StaticParams, which isLimitedPush compares and then rewrites.
                getLimitPushData();
                if (isLimitedPush()) {
                    LogUtil.d(TAG, "弹窗被限制");
                    if (StaticParams.relatedShowCallBack != null) {
                        StaticParams.relatedShowCallBack
                                .showFailed("related is be limit because the time of display");
                    }
                } else {
                    // A null URL returns without any callback. By this point isLimitedPush has
                    // already written an updated record to the counter file.
                    if (StaticParams.related_webview_url == null) {
                        return;
                    }
                    LogUtil.d(TAG, "强推数据不为空,跳转强推");
                    // The cast needs an Activity context. A ClassCastException lands in the catch
                    // below and is passed to showFailed as text.
                    new JumpRelatedView((Activity) context, wh, padding,
                            buttonSize, has_block).show();
                }
            } else {
                LogUtil.d(TAG, "没有强推数据则清除强推文件");
                if (StaticParams.relatedShowCallBack != null) {
                    StaticParams.relatedShowCallBack
                            .showFailed("related have't data");
                }
                // Without related data the related cache files are removed, so no stale content
                // from an earlier fetch remains on disk.
                FileCache.getInstance().clearRelatedCache();
            }
        } catch (Exception e) {
            // Every failure inside the try, including JSON and number parsing in getLimitPushData,
            // ends here and is reported with e.toString().
            e.printStackTrace();
            if (StaticParams.relatedShowCallBack != null) {
                StaticParams.relatedShowCallBack.showFailed(e.toString());
            }
        }
    }

    // 强推检查- 不带设置
    private void displayRelated_CheckSizeAndFrame(final int wh,
                                                  boolean has_block) {
        // Same steps as displayRelated_CheckSetAndFrame, except that JumpRelatedView receives only
        // the size and the has_block flag, without padding or button size.
        LogUtil.d(TAG, "进入给定size的强推");
        StaticParams.CutService(StaticParams.service_cut);
        if (!NetWorkUtil.checkNetWorkInfo(context)) {
            Toast.makeText(context, StaticParams.check_network,
                    Toast.LENGTH_LONG).show();
            return;
        }
        try {
            AnimManager.getInstance().clear();
            if (StaticParams.has_related_data) {
                LogUtil.d(TAG, "地址为:" + StaticParams.related_webview_url);
                getLimitPushData();
                if (isLimitedPush()) {
                    LogUtil.d(TAG, "弹窗被限制");
                    if (StaticParams.relatedShowCallBack != null) {
                        StaticParams.relatedShowCallBack
                                .showFailed("related is be limit because the time of display");
                    }
                } else {
                    if (StaticParams.related_webview_url == null) {
                        return;
                    }
                    LogUtil.d(TAG, "强推数据不为空,跳转强推");
                    new JumpRelatedView((Activity) context, wh, has_block)
                            .show();
                }
            } else {
                LogUtil.d(TAG, "没有强推数据则清除强推文件");
                if (StaticParams.relatedShowCallBack != null) {
                    StaticParams.relatedShowCallBack
                            .showFailed("related have't data");
                }
                FileCache.getInstance().clearRelatedCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (StaticParams.relatedShowCallBack != null) {
                StaticParams.relatedShowCallBack.showFailed(e.toString());
            }
        }
    }

    /**
     * 给应用层获得BoyaaAPI实例的方法,否则不能获得实例方法
     *
     * @param context
     * @return
     */
    public static LanveriaAPI getInstance(Context context) {
        // Only the first caller's context is kept. Later calls with a different context return the
        // instance built with the first one.
        if (instance == null) {
            synchronized (LanveriaAPI.class) {
                if (instance == null) {
                    instance = new LanveriaAPI(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获得强推的限制相关数据
     */
    private void getLimitPushData() {

        // Calendar.MONTH is zero-based, hence the +1. A January date yields 0 and is stored as 1,
        // matching the month written to the counter file.
        Calendar now_date = Calendar.getInstance();
        StaticParams.now_year = now_date.get(Calendar.YEAR);
        StaticParams.now_month = now_date.get(Calendar.MONTH) + 1;
        StaticParams.now_day = now_date.get(Calendar.DAY_OF_MONTH);
        // Each pushed act has its own record, keyed as appid, an underscore, then act_push_id. A
        // null act_push_id becomes the text "null" through string concatenation.
        FileCache pushCache = new FileCache(context);
        String push_data = pushCache.getStringFile(StaticParams.appid
                + "_" + StaticParams.act_push_id);
        // A missing record sets all counters to zero, which isLimitedPush reads as a first
        // display.
        if (push_data == null) {
            StaticParams.yearPush = 0;
            StaticParams.countPush = 0;
            StaticParams.monthPush = 0;
            StaticParams.dayPush = 0;
            StaticParams.ratePush = 0;
            LogUtil.d(TAG, "还没有存储强推数据");
        } else if (push_data != null && push_data.length() > 0) {
            try {
                JSONObject push_json = new JSONObject(push_data);
                // Values are stored as strings and parsed here. A missing key throws
                // JSONException, caught just below. A non-numeric value throws
                // NumberFormatException, which reaches the caller's catch.
                StaticParams.yearPush = Integer.parseInt(push_json
                        .getString("year"));
                StaticParams.countPush = Integer.parseInt(push_json
                        .getString("count"));
                StaticParams.monthPush = Integer.parseInt(push_json
                        .getString("month"));
                StaticParams.dayPush = Integer.parseInt(push_json
                        .getString("day"));
                StaticParams.ratePush = Integer.parseInt(push_json
                        .getString("record"));
                LogUtil.d(TAG, "获取到的数据为:" + StaticParams.countPush + "次"
                        + StaticParams.yearPush + "年" + StaticParams.monthPush
                        + "月" + StaticParams.dayPush + "日" + StaticParams.ratePush
                        + "上次记录的限制次数");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "get the pushData error:" + e.toString());
            }
        }
    }

    // 获得系统分辨率
    private void initScreenData() {
        // Below API 17, getRealMetrics is reached through reflection. If the lookup or the call
        // fails, the fresh DisplayMetrics keeps its zero fields, and zero width, height and
        // density are stored.
        if (Build.VERSION.SDK_INT < 17) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            try {
                @SuppressWarnings("rawtypes")
                Class c = Class.forName("android.view.Display");
                @SuppressWarnings("unchecked")
                Method method = c.getMethod("getRealMetrics",
                        DisplayMetrics.class);
                method.invoke(display, dm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StaticParams.screen_width = dm.widthPixels;
            StaticParams.screen_height = dm.heightPixels;
            StaticParams.screen_densityDpi = dm.densityDpi;
        } else if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager mWm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics reports the full display size, including areas taken by system bars,
            // rather than only the app window.
            mWm.getDefaultDisplay().getRealMetrics(metrics);

            StaticParams.screen_width = metrics.widthPixels;
            StaticParams.screen_height = metrics.heightPixels;
            StaticParams.screen_densityDpi = metrics.densityDpi;
        }
    }

    /**
     * 判断弹出强推窗是否受限制
     *
     * @return boolean
     */
    private boolean isLimitedPush() {
        // All four values zero means getLimitPushData found no record, so this is the first
        // display for this act: count 1 is written with today's date and the current rate.
        if (StaticParams.yearPush == 0 && StaticParams.countPush == 0
                && StaticParams.monthPush == 0 && StaticParams.dayPush == 0) {
            String w_countPush = Integer.toString(1);
            String w_yearPush = Integer.toString(StaticParams.now_year);
            String w_monthPush = Integer.toString(StaticParams.now_month);
            String w_dayPush = Integer.toString(StaticParams.now_day);
            String w_ratePush = Integer.toString(StaticParams.act_push_rate);
            LogUtil.d(TAG, "第一次写入的数据为:" + w_countPush + "次" + w_yearPush + "年"
                    + w_monthPush + "月" + w_dayPush + "日" + w_ratePush
                    + "记录当前限制总数");
            // A successful write allows the display. A failed write falls through to the final
            // return true, which blocks it.
            if (FileCache.getInstance().writeToPushFile(w_countPush,
                    w_yearPush, w_monthPush, w_dayPush, w_ratePush)) { // 写入成功则不受限制
                return false;
            }
        } else {
            // If any stored field differs from today's, the record is reset to count 1. The
            // fields are compared one by one, not as a whole date. For example, a stored
            // 2024-12-01 against today 2025-01-05 differs in month, so it resets.
            if (StaticParams.yearPush != StaticParams.now_year
                    || StaticParams.monthPush != StaticParams.now_month
                    || StaticParams.dayPush != StaticParams.now_day) { // 记录的日期与当前日期不同时重新写入第一次

                String w_countPush = Integer.toString(1);
                String w_yearPush = Integer.toString(StaticParams.now_year);
                String w_monthPush = Integer.toString(StaticParams.now_month);
                String w_dayPush = Integer.toString(StaticParams.now_day);
                String w_ratePush = Integer.toString(StaticParams.act_push_rate);
                if (FileCache.getInstance().writeToPushFile(
                        w_countPush, w_yearPush, w_monthPush, w_dayPush,
                        w_ratePush)) { // 写入成功则不受限制
                    return false;
                }
            } else {
                // Same date but a different rate means the platform changed the limit. The count
                // restarts at 1 and the display is allowed.
                if (StaticParams.ratePush != StaticParams.act_push_rate) {
                    LogUtil.d(TAG, "强推次数被修改,重新写入第一次");
                    String w_countPush = Integer.toString(1);
                    String w_yearPush = Integer.toString(StaticParams.now_year);
                    String w_monthPush = Integer
                            .toString(StaticParams.now_month);
                    String w_dayPush = Integer.toString(StaticParams.now_day);
                    String w_ratePush = Integer
                            .toString(StaticParams.act_push_rate);
                    if (FileCache.getInstance().writeToPushFile(
                            w_countPush, w_yearPush, w_monthPush, w_dayPush,
                            w_ratePush)) { // 写入成功则不受限制
                        return false;
                    }
                } else {
                    // With an unchanged date and rate, the count grows by one per display until it
                    // reaches the rate. Example with rate 3: no record writes 1 and shows; count 1
                    // writes 2 and shows; count 2 writes 3 and shows; count 3 is blocked, so three
                    // displays per day. With rate 0, the first display writes count 1 and the next
                    // one is blocked, so one display per day.
                    if (StaticParams.countPush != StaticParams.act_push_rate
                            && StaticParams.countPush < StaticParams.act_push_rate) {
                        String w_countPush = Integer
                                .toString(StaticParams.countPush + 1);
                        String w_yearPush = Integer.toString(StaticParams.now_year);
                        String w_monthPush = Integer.toString(StaticParams.now_month);
                        String w_dayPush = Integer.toString(StaticParams.now_day);
                        String w_ratePush = Integer.toString(StaticParams.act_push_rate);
                        LogUtil.d(TAG, "本地记录的强推次数小于平台次数,改写为:" + w_countPush + "次"
                                + w_yearPush + "年" + w_monthPush + "月" + w_dayPush
                                + "日" + w_ratePush + "总次数");
                        // 写入成功则不受限制
                        if (FileCache.getInstance().writeToPushFile(w_countPush,
                                w_yearPush, w_monthPush, w_dayPush, w_ratePush)) {
                            return false;
                        }
                    } else { // 超过了限制的次数,就返回true
                        return true;
                    }
                }
            }
        }
        return true; // 写入失败时视为受限制
    }

    /**
     * 清除缓存文件
     */
    public void clearCache() {
        // Clears the cache files through the shared FileCache instance, using this API's context.
        FileCache.getInstance().clear(context);
    }

    /**
     * 清除强推缓存文件
     */
    public void clearRelatedCache() {
        FileCache.getInstance().clearRelatedCache();
    }

    public void dismiss() {
        // Closes the SDK's main view through MainView's static method.
        MainView.closeSDK();
    }

    /**
     * 进入活动中心
     *
     * @param activity
     */
    public void display(Activity activity) {
        // Guards run in this order: network, fast-click, cut service. has_click_center then stops
        // a second start. Here it is reset by the catch below and by LanveriaData.cut_service.
        if (!NetWorkUtil.checkNetWorkInfo(context)) { // 检查网络
            Toast.makeText(context, StaticParams.check_network,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // TimeUtil.isFastClick(800) decides whether this call counts as a repeat click. Only the
        // log message shows what the check guards against.
        if (TimeUtil.isFastClick(800)) {
            LogUtil.e(TAG, "防止点击过快");
            return;
        }
        StaticParams.CutService(StaticParams.service_cut); // 检查是否已经被CUT服务

        try {
            if (!StaticParams.has_click_center) {
                // The flag is set before startSDK, so a second call made while the view is opening
                // is ignored.
                StaticParams.has_click_center = true;
                MainView.startSDK(activity);
            } else {
                LogUtil.d(TAG, "已经点击过活动中心");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "进入活动中心产生异常");
            StaticParams.has_click_center = false;
        }
    }

    /**
     * Opens a single activity by id. It loads the activity list, maps act ids to action JSON, then
     * applies the action for act_id on the UI thread, with a loading dialog shown while the
     * request runs.
     */
    public void displayAct(String act_id) {
        if (!NetWorkUtil.checkNetWorkInfo(context)) { // 检查网络
            Toast.makeText(context, StaticParams.check_network,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Stored statically as well as captured by the callbacks below, so other SDK code can read
        // which act was requested.
        StaticParams.act_id = act_id;
        StaticParams.activityContext = context;
        StaticParams._context = context; // the page opens on it; closing a page clears it
        AnimManager.getInstance().clear();
        StaticParams.CutService(StaticParams.service_cut); // 检查是否已经被CUT服务
        // Emptied first, so the lookup after this response sees only the acts from this request.
        StaticParams.actid_action_mapping.clear();
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        // Kept in StaticParams so the failure handlers, here and in LanveriaData.InitHuodongData,
        // can change its message.
        StaticParams.loadingDialog = dialog;

        // If lanveria_data is null, because getLanveriaData was never called, nothing is fetched. The
        // dialog was created but is never shown.
        if (lanveria_data != null) {
            // The request URL is the base URL plus the newapi parameter string and the identify
            // signature. The result is stored back into StaticParams.huodong_data_url, which
            // InitPreUrl later uses as the key into jsonMapCache.
            StaticParams.huodong_data_url += (lanveria_data.getAPIUrl() + lanveria_data
                    .getSerializeUrl());
            final String lanveria_api_url = StaticParams.huodong_data_url;
            LogUtil.d(
                    TAG,
                    "diaplayAct - 活动中心的列表数据 - 访问地址:"
                            + lanveria_api_url);
            // Shown before the task starts. It is dismissed only when the act is found; otherwise
            // it stays up with an error message.
            dialog.show();
            NetWorkJsonLoaderTask mTask = new NetWorkJsonLoaderTask(
                    lanveria_api_url, new JsonObjectLoaderCallBack() {

                @Override
                public void loadedSuccess(JSONObject jsonObject) {
                    if (jsonObject != null && !"".equals(jsonObject)) {
                        // The whole response and its cdn value are published for other SDK code
                        // before the mapping is built.
                        StaticParams.huodong_jsonData = jsonObject;
                        StaticParams.CDN = jsonObject.optString("cdn");
                        LogUtil.d(
                                TAG,
                                "displayAct - 活动中心的列表数据 - 预取成功:"
                                        + jsonObject.toString());
                        // Cached under the exact request URL, so a reader must build the same URL
                        // string to find it.
                        StaticParams.jsonMapCache.put(lanveria_api_url,
                                jsonObject);
                        // Fills actid_action_mapping on the callback's thread, before the UI
                        // runnable below looks up act_id in it.
                        LanveriaData.dealToMapping(jsonObject);
                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A match dismisses the dialog and runs the act's action through
                                // BaseActionHelper. No match leaves the dialog up and changes its
                                // text after two seconds.
                                if (StaticParams.actid_action_mapping
                                        .containsKey(act_id)) {
                                    dialog.dismiss();
                                    StaticParams.loadingDialog = null;
                                    LogUtil.d(
                                            TAG,
                                            "进入指定活动:数据为:"
                                                    + StaticParams.actid_action_mapping
                                                    .toString());
                                    JSONObject data = StaticParams.actid_action_mapping
                                            .get(act_id);
                                    BaseAction action = new BaseAction(data);
                                    BaseActionHelper
                                            .applyAction(action);
                                } else {
                                    LogUtil.d(TAG, "无此指定的活动");
                                    // Created inside the runOnUiThread runnable, so this Handler
                                    // is bound to the main looper and the delayed update runs on
                                    // the main thread.
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Checked again after the delay because the dialog
                                            // reference is cleared when an act is applied.
                                            if (StaticParams.loadingDialog != null) {
                                                StaticParams.loadingDialog
                                                        .setMessage("网络异常,请退出重试!");
                                            }
                                        }
                                    }, 2000);
                                }
                            }
                        });
                    } else {
                        LogUtil.d(TAG, "活动中心的列表数据 - 预取失败");
                    }
                }

                @Override
                public void loadedFailed(String e) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (StaticParams.loadingDialog != null) {
                                StaticParams.loadingDialog
                                        .setMessage("网络异常,请退出重试!");
                            }
                        }
                    });
                }
            });
            // Runs on the shared pool from ThreadPoolFactory; this method returns at once.
            ThreadPoolFactory.getThreadPool().execute(mTask);
        }
    }

    public void displayRelated() {
        // Defaults: size 1 and the shadow behind the frame turned on.
        displayRelated_CheckSizeAndFrame(1, true);
    }

    // 强推
    public void displayRelated(final int wh) {
        displayRelated_CheckSizeAndFrame(wh, true);
    }

    // 强推带设置宽高
    public void displayRelated(final int wh, final int padding) {
        // Without a button size, 60 is used. The padding-aware path is taken.
        displayRelated_CheckSetAndFrame(wh, padding, 60, true);
    }

    // 强推带设置宽高、padding、buttonsize
    public void displayRelated(final int wh, final int padding,
                               final int buttonSize) {
        displayRelated_CheckSetAndFrame(wh, padding, buttonSize, true);
    }

    // 强推带设置宽高、padding、buttonsize、是否显示框体背后的阴影
    public void displayRelated(final int wh, final int padding,
                               final int buttonSize, boolean has_block) {
        // The only overload that passes every setting through unchanged.
        displayRelated_CheckSetAndFrame(wh, padding, buttonSize, has_block);
    }

    // 强推带设置框体背后的阴影
    public void displayRelated(final int wh, final int padding,
                               boolean has_block) {
        // Like the two-argument padding overload, but with the shadow flag chosen by the caller.
        displayRelated_CheckSetAndFrame(wh, padding, 60, has_block);
    }

    // 强推带设置框体背后的阴影
    public void displayRelated(final int wh, boolean has_block) {
        // Size and shadow flag only; no padding or button size reaches JumpRelatedView.
        displayRelated_CheckSizeAndFrame(wh, has_block);
    }

    /**
     * 获得初始化组件BoyaaData
     *
     * @param context
     * @return LanveriaData
     */
    public LanveriaData getLanveriaData(Context context) {
        // This caches one LanveriaData per LanveriaAPI. Only the first context passed is kept.
        if (lanveria_data == null) {
            // Locks on LanveriaData.class, while getInstance locks on LanveriaAPI.class. The two
            // lazy initialisations use separate monitors.
            synchronized (LanveriaData.class) {
                if (lanveria_data == null) {
                    lanveria_data = new LanveriaData(context);
                }
            }
        }
        return lanveria_data;
    }

    /**
     * 应用层处理关闭事件的接口
     *
     * @param closeCallBack
     */
    public void getCloseCallBack(CloseCallBack closeCallBack) {
        // One static slot: a later call replaces the earlier callback.
        StaticParams.allCloseCallBack = closeCallBack;
    }

    /**
     * 返回活动中心的活动标记(无活动、有活动、有新活动)
     *
     * @param callBack
     */
    public void getHuodongFlag(HuodongFlagCallBack callBack) {
        // getLanveriaData must be called first, or lanveria_data is null and this throws
        // NullPointerException.
        lanveria_data.getDataForComplete(callBack);
    }

    /**
     * 关闭按钮监听回调方法
     *
     * @param CallBack
     */
    public void getRelatedCloseCallBack(CloseCallBack CallBack) {
        // One static slot for the related view's close button; a later call replaces it.
        StaticParams.relatedCloseCallBack = CallBack;
    }

    /**
     * 强推下载完成回调方法
     *
     * @param CallBack
     */
    public void getRelatedFinishCallBack(GetRelatedCallBack CallBack) {
        LogUtil.d(TAG, "设置了强推回调");
        // Called through relatedDataCallBack.finish() on the UI thread once getRelatedData has
        // parsed an act_push block.
        StaticParams.relatedDataCallBack = CallBack;
    }

    /**
     * 获得强推数据
     *
     * @param callBcak
     */
    public void getRelatedJsonCallBack(RelatedDataCallBack callBcak) {
        LogUtil.d(TAG, "设置了强推回调");
        // getLanveriaData must be called first, or this throws NullPointerException.
        lanveria_data.getRelatedDataCallback(callBcak);
    }

    /**
     * 强推显示异常回调
     *
     * @param CallBack
     */
    public void getRelatedShowCallBack(GetRelatedShowCallBack CallBack) {
        LogUtil.d(TAG, "设置了强推成功失败的回调");
        // Receives showFailed messages from the displayRelated flow. null is allowed, and then
        // failures are only logged.
        StaticParams.relatedShowCallBack = CallBack;
    }

    /**
     * 设置没有项目时提示字体的颜色
     *
     * @param set_no_list_data_textColor 可直接传入#XXXXXX等值,或使用XXXXXX
     */
    public void set_center_noItem_textColor(String set_no_list_data_textColor) {
        // Any '#' anywhere keeps the string as given; otherwise one is prefixed, so "FF0000"
        // becomes "#FF0000". A null argument throws NullPointerException.
        if (set_no_list_data_textColor.contains("#")) {
            StaticParams.no_list_data_text_color = set_no_list_data_textColor;
            LogUtil.d(TAG, "设置没有item数据时提示字体的颜色为:" + set_no_list_data_textColor);
        } else {
            StaticParams.no_list_data_text_color = "#"
                    + set_no_list_data_textColor;
            LogUtil.d(TAG, "设置没有item数据时提示字体的颜色为:"
                    + StaticParams.no_list_data_text_color);
        }
    }

    /**
     * 点击领取后是否跳转会自动关闭界面 true:会自动关闭界面, false:不自动关闭界面
     *
     * @param is_auto
     */
    public void set_close_by_oneClick(boolean is_auto) {
        // Stored statically; true closes the view after the claim click, false keeps it open.
        StaticParams.is_close_by_onClick = is_auto;
    }

    /**
     * 主要用于活动跳转时控制监听返回按钮,有希望监听返回按钮的应用需要此项
     *
     * @param is_back
     */
    public void set_huodong_isSDK_back(boolean is_back) {
        // Stored statically for activity jumps, where it controls whether the SDK listens to the
        // back button.
        StaticParams.huodong_isSDK_back = is_back;
    }

    /**
     * 设置强推界面背景颜色 可直接传入#XXXXXX等值,或使用XXXXXX
     *
     * @param set_related_bgColor
     */
    public void set_related_backgroundColor(String set_related_bgColor) {
        // Same '#' rule as set_center_noItem_textColor, so "000000" is stored as "#000000".
        if (set_related_bgColor.contains("#")) {
            StaticParams.set_related_bgColor = set_related_bgColor;
            LogUtil.d(TAG, "直接解析到背景颜色数据为:" + set_related_bgColor);
        } else {
            StaticParams.set_related_bgColor = "#" + set_related_bgColor;
            LogUtil.d(TAG, "解析到背景颜色数据为:"
                    + StaticParams.set_related_bgColor);
        }
    }

    /**
     * 设置强推界面按钮距离4边的值
     *
     * @param set_related_cancelButton_data
     */
    public void set_related_buttonMargin(float set_related_cancelButton_data) {
        // Stored in StaticParams as a float; this method does not check the range or the unit.
        StaticParams.set_related_cancelButton_data = set_related_cancelButton_data;
    }

    /**
     * 设置强推界面按钮大小
     *
     * @param set_related_buttonSize
     */
    public void set_related_buttonSideLength(int set_related_buttonSize) {
        // Stored statically; the displayRelated overloads take the button size as a parameter
        // instead.
        StaticParams.set_related_buttonSideLength = set_related_buttonSize;
    }

    /**
     * 设置强推界面框体距离4边的值
     *
     * @param set_related_framePadding_data
     */
    public void set_related_framePadding(float set_related_framePadding_data) {
        // Stored statically; the displayRelated overloads take the padding as a parameter instead.
        StaticParams.set_related_framePadding_data = set_related_framePadding_data;
    }

    /**
     * 设置是否开启强推界面背后阴影
     *
     * @param open_related_block
     */
    public void set_related_openBlock(boolean open_related_block) {
        // Stored statically; the displayRelated overloads pass their own has_block value to
        // JumpRelatedView.
        StaticParams.open_related_block = open_related_block;
    }

    /**
     * 跳转web页调试
     *
     * @param url
     */
    public void showWeb(String url) {
        // Opens the given URL in a JumpTestWebView on this API's context.
        new JumpTestWebView(context, url).show();
    }

    /* ********************************ApI接口数据封装************************************** */
    /**
     * 对外的类,供外界面获得URL等信息
     */
    public static class LanveriaData {
        /**
         * These fields are static, so every LanveriaData instance, including the temporary ones
         * created in SendPHPMessage and getHuodongCount, shares the values from the setters.
         */
        private static String appid = null; // 游戏ID
        /**
         * Sent as "mid" in the newapi and param strings and included in the signed string from
         * getMd5.
         */
        private static String mid = null;
        /**
         * Sent as "api" in getAPIUrl, as "Client" in getSendPHPUrl, and signed in getMd5.
         */
        private static String api = null; // api_name
        private static String version = null; // client_version
        /**
         * Only checked for null in finish; the request URLs here come from StaticParams.
         */
        private static String url = null;
        /**
         * Checked in finish. Signing reads StaticParams.secret_key, which setSecret_key sets at
         * the same time.
         */
        private static String secret_key = null;
        private static String sitemid = null;
        /**
         * Sent under the key "appid". Unlike most setters, setChanneID does not copy it into
         * StaticParams.
         */
        private static String channeID = null; // app_id
        private static String usertype = null; // 用户类型
        /**
         * Used in getAPIUrl and getMd5. getSendPHPUrl asks StaticParams.getDeviceNo instead.
         */
        private static String deviceno = null; // deviceno 设备号
        /**
         * Sent as "skin" only in getAPIUrl; not part of the signature.
         */
        private static String skin = null; // 模版样式
        /**
         * Per instance, not static. getRelatedData casts it to Activity for runOnUiThread, so it
         * must be an Activity when finish runs.
         */
        private Context mContext = null;
        /**
         * A ready-made JSON fragment from setHashMap in which every pair ends with a comma,
         * spliced between fixed fields. The default empty string adds nothing.
         */
        private static String token = "";// 为自定义参数数据

        /**
         * The constructor is private. Instances come from getLanveriaData, or are built internally to
         * reach the shared static fields.
         */
        private LanveriaData(Context context) {
            this.mContext = context;
        }

        /**
         * Prefetches the activity list during finish: it builds the signed URL, caches the
         * response under that URL, and fills the act-id mapping. No dialog or UI step is involved,
         * unlike displayAct.
         */
        private void InitHuodongData() {
            StaticParams.CutService(StaticParams.service_cut); // 检查是否已经被CUT服务
            // Emptied so the mapping reflects only this response.
            StaticParams.actid_action_mapping.clear(); // 清空活动映射表
            // Writes the full URL back to StaticParams.huodong_data_url. InitPreUrl reads the
            // cache with this same key later in finish.
            StaticParams.huodong_data_url += (getAPIUrl() + getSerializeUrl());
            final String lanveria_api_url = StaticParams.huodong_data_url;
            LogUtil.d(TAG, "活动中心的列表数据 - 访问地址:" + lanveria_api_url);
            NetWorkJsonLoaderTask mTask = new NetWorkJsonLoaderTask(
                    lanveria_api_url, new JsonObjectLoaderCallBack() {

                @Override
                public void loadedSuccess(JSONObject jsonObject) {
                    if (jsonObject != null && !"".equals(jsonObject)) {
                        StaticParams.huodong_jsonData = jsonObject;
                        StaticParams.CDN = jsonObject.optString("cdn");
                        LogUtil.d(TAG, "活动中心的列表数据 - 预取成功:"
                                + jsonObject.toString());
                        StaticParams.jsonMapCache.put(lanveria_api_url,
                                jsonObject);
                        LanveriaData.dealToMapping(jsonObject);
                    } else {
                        LogUtil.d(TAG, "活动中心的列表数据 - 预取失败");
                    }
                }

                @Override
                public void loadedFailed(String e) {
                    // This class has no Activity to hand here, so the main looper is used to reach
                    // the main thread for the dialog update.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            if (StaticParams.loadingDialog != null) {
                                StaticParams.loadingDialog
                                        .setMessage("网络异常,请退出重试!");
                            }
                        }
                    });
                }
            });
            ThreadPoolFactory.getThreadPool().execute(mTask);
        }

        /**
         * 
         * 预取系统常规API数据
         * 
         */
        private void InitPreUrl() {

            // Runs the index request only while a resource prefix is still unknown. The index URL
            // uses StaticParams.APIUrl, which getAPIUrl set during InitHuodongData, so finish must
            // call that first.
            if (StaticParams.Button_Address == null
                    || StaticParams.Center_Image_Address == null) {
                String index_url = StaticParams.huodong_layout_url
                        + StaticParams.APIUrl;

                LogUtil.d(TAG, "初始化index地址:" + index_url);

                NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(
                        index_url, new JsonObjectLoaderCallBack() {

                    @Override
                    public void loadedSuccess(JSONObject jsonObject) {
                        // optString returns an empty string when "index" is missing.
                        // indexOf("http") is then -1 and the prefixes stay unset.
                        String url = jsonObject.optString("index");
                        LogUtil.d(TAG, "url为:" + url.toString());
                        LogUtil.d(TAG,
                                "url长度为:" + url.toString().length());

                        StaticParams.activityCente_Address = url;
                        // Each prefix runs from "http" up to a fixed marker in the index URL. An
                        // index without one of the markers leaves the prefixes unset.
                        int start = url.indexOf("http");
                        // For an index of the form P + "ns/sdkcenter/activityCenter/...", where P
                        // starts with "http", this stores P as Center_Image_Address, P + "ns/" as
                        // Center_Image_Address_forJson, and P + "ns/sdkcenter/" as Button_Address.
                        if (start >= 0 && url.indexOf("ns/") >= start && url.indexOf("sdkcenter") >= start && url.indexOf("activityCenter") >= start) {
                            StaticParams.Center_Image_Address = url.substring(
                                    start, url.indexOf("ns/"));
                            StaticParams.Center_Image_Address_forJson = url
                                    .substring(start,
                                            url.indexOf("sdkcenter"));
                            StaticParams.Button_Address = url.substring(
                                    start, url.indexOf("activityCenter"));
                        }
                        LogUtil.d(TAG,
                                "获取到的活动中心资源和icon图片前缀:" + StaticParams.Center_Image_Address);
                        LogUtil.d(TAG,
                                "获取到的button资源前缀:" + StaticParams.Button_Address);
                        // Skipped for the appid values "9802" and "9804", when a back button
                        // already exists, or when no Button_Address prefix was found.
                        if (!StaticParams.appid.equals("9802")
                                && !StaticParams.appid.equals("9804")
                                && StaticParams.back_button == null
                                && StaticParams.Button_Address != null
                                && !"".equals(StaticParams.Button_Address)) {
                            // The button layout is fetched from page_button.json under the
                            // Button_Address prefix.
                            String button_url = StaticParams.Button_Address
                                    + "page_button.json";
                            NetWorkJsonLoaderTask task1 = new NetWorkJsonLoaderTask(
                                    button_url, new JsonObjectLoaderCallBack() {

                                @Override
                                public void loadedSuccess(
                                        JSONObject jsonObject) {
                                    LogUtil.d(TAG, "获取buttonJson文件成功");
                                    if (jsonObject != null) {
                                        LogUtil.d(TAG, "获取到buttonJson赋值");
                                        StaticParams.ID_VIEW_OPEN_FLAG = false;
                                        JsonToView jv = new JsonToView();
                                        // The built view is kept in StaticParams.back_button.
                                        // Because of the back_button == null check above, later
                                        // index fetches skip this request once it is set.
                                        StaticParams.back_button = jv
                                                .createViewInternal(
                                                        mContext,
                                                        jsonObject,
                                                        new HashMap<Integer, View>(),
                                                        0, false);
                                    }
                                }

                                @Override
                                public void loadedFailed(String e) {
                                    LogUtil.d(TAG, "获取buttonJson失败");
                                }
                            });
                            ThreadPoolFactory.getThreadPool()
                                    .execute(task1);
                        }

                        // Fetches the layout JSON at the index URL itself and builds its views
                        // against MainView.mActivity. The same two appid values are skipped.
                        if (!StaticParams.appid.equals("9802")
                                && !StaticParams.appid.equals("9804")
                                && url != null && !"".equals(url)) {
                            NetWorkJsonLoaderTask task1 = new NetWorkJsonLoaderTask(
                                    url, new JsonObjectLoaderCallBack() {

                                @Override
                                public void loadedSuccess(
                                        JSONObject jsonObject) {
                                    if (jsonObject != null
                                            && !"".equals(jsonObject)) {
                                        LogUtil.d("活动中心的布局 - 数据:"
                                                + jsonObject.toString());
                                        JsonToView jv = new JsonToView();
                                        jv.createViewInternal(
                                                MainView.mActivity,
                                                jsonObject,
                                                new HashMap<Integer, View>(), 0,
                                                false);
                                    }
                                }

                                @Override
                                public void loadedFailed(String e) {

                                }
                            });
                            ThreadPoolFactory.getThreadPool()
                                    .execute(task1);
                        }
                        
                    }

                    @Override
                    public void loadedFailed(String e) {
                        LogUtil.w("解析BUTTON失败" + e);
                    }
                });

                ThreadPoolFactory.getThreadPool().execute(task);
            }

            // Looks up the list response cached by InitHuodongData. That request may still be
            // running, in which case the lookup returns null and the icon step is skipped.
            JSONObject jsonObject = (JSONObject) StaticParams.jsonMapCache
                    .get(StaticParams.huodong_data_url);
            if (jsonObject != null) {
                try {
                    JSONArray array = jsonObject.optJSONArray("actList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object2 = array.getJSONObject(i);
                        String icon_sdk = object2
                                .optString("icon_sdk");
                        // An act without an icon_sdk value falls back to its icon field.
                        if (icon_sdk.equals("") || icon_sdk == null) {
                            icon_sdk = object2.optString("icon");
                        }
                        // Icon URLs are the Center_Image_Address prefix followed by the icon path
                        // from the act entry.
                        String url = StaticParams.Center_Image_Address
                                + icon_sdk;
                        LogUtil.e("iconUrl==" + url);
                        new NetWorkImageLoaderTask(
                                url, true, new DrawableCallBack() {

                            @Override
                            public void loadedSuccess(
                                    Drawable drawable) {
                            }

                            @Override
                            public void loadedFailed(String e) {

                            }
                        });
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }

            }

            // Copies the bundled activitycenter_bg.png asset into the file cache once; later runs
            // find the cached file and skip the copy.
            FileCache cache = new FileCache(mContext);
            if (cache.getFile("activitycenter_bg.png") == null) {
                AssetManager manager = mContext.getResources().getAssets();
                InputStream is = null;
                try {
                    is = manager.open("activitycenter_bg.png");
                    cache.putFile("activitycenter_bg.png",
                            IOUtil.convertIsToByteArray(is));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "获取asset文件出现异常:" + e.toString());
                } finally {
                    // Closed in finally, so the asset stream is released whether the copy succeeds
                    // or throws.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * 
         * 发送消息个LUA
         * 
         */
        private void SendLua(int act_huodongNumber) {
            // Sends an act count to the host app by reflection. The message is
            // {"target":"activityNumber","count":N}; for N = 3 that is
            // {"target":"activityNumber","count":3}. Nothing is sent unless call_lua and
            // call_lua_method are set.
            try {
                JSONStringer js = new JSONStringer();
                js.object().key("target").value("activityNumber").key("count")
                        .value(act_huodongNumber).endObject();
                String current_calllua_type = StaticParams.current_calllua_type;
                if (StaticParams.call_lua != null
                        && StaticParams.call_lua_method != null) {
                    // A new instance of the configured class is created for each call, so it needs
                    // a public no-argument constructor. Any failure is only printed.
                    Class<?> classType = Class.forName(StaticParams.call_lua);
                    // When an init-data method is configured it takes precedence: it gets only the
                    // JSON. Otherwise the two-argument method gets the current call type and the
                    // JSON.
                    if (StaticParams.call_lua_initdata_method != null) {
                        Method method = classType.getMethod(
                                StaticParams.call_lua_initdata_method,
                                String.class);
                        method.invoke(classType.newInstance(), js.toString());
                    } else {
                        Method method = classType.getMethod(
                                StaticParams.call_lua_method, String.class,
                                String.class);
                        method.invoke(classType.newInstance(),
                                current_calllua_type, js.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void SendPHPMessage() {
            // Performs a single GET to the PHP URL with the param string, on a new thread, and
            // only logs the result. Errors are printed and the connection is always closed.
            new Thread() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        LanveriaData data = new LanveriaData(mContext);
                        URL url = new URL(data.getPHPUrl()
                                + data.getSendPHPUrl());
                        // With a proxy configured through setProxy, the connection goes through
                        // HttpProxy using the stored host and port.
                        if (StaticParams.isNeedHttpProxy) {
                            conn = HttpProxy
                                    .getProxyHttpUrlConnection(
                                            url,
                                            StaticParams.http_proxyHost,
                                            StaticParams.http_proxyPort);
                        } else {
                            conn = (HttpURLConnection) url.openConnection();
                        }
                        conn.setRequestMethod("GET");
                        // getResponseCode sends the request and waits for the status; only 200 is
                        // logged as success.
                        int responseCode = conn.getResponseCode();
                        LogUtil.d(TAG,
                                "检查确认PHP数据交互:发起交互 - 地址:"
                                        + data.getPHPUrl()
                                        + data.getSendPHPUrl());
                        if (responseCode == 200) {
                            LogUtil.d(TAG, "检查确认PHP数据交互:交互成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }

            }.start();

        }

        /**
         * Decides the activity flag by comparing the platform's act ids with the ids saved in the
         * "huodongArray" cache file. It reports the flag through callBack, records it in
         * huodong_count_flag, and writes the current platform ids back. Example: saved [1,2] and
         * platform [2,3] give a new-activity flag and save [2,3]; the next identical check gives
         * the has-activity flag.
         */
        private void checkHuodongCount(String json, HuodongFlagCallBack callBack) {
            try {

                FileCache cache = new FileCache(mContext);
                InputStream mInputStream = null;
                JSONArray paltArray = null;
                // A response without actList makes optJSONArray return null. The length call then
                // throws, and the outer catch reports it with LoadedFailed.
                JSONArray actArray = new JSONObject(json).optJSONArray("actList");
                // 平台返回空列表时直接回调无活动
                if (actArray.length() == 0) {
                    // An empty list reports no activities and also removes the saved ids, so the
                    // next non-empty list is compared against no record.
                    callBack.LoadedSuccess(StaticParams.NOT_ACTIVITY_FLAG);
                    cache.clearHuodongIdCache();
                    StaticParams.huodong_count_flag = StaticParams.NOT_ACTIVITY_FLAG;
                    return;
                }
                paltArray = new JSONArray();
                List<Integer> platformList = new ArrayList<Integer>();
                File cacheDir = cache.getActFile("huodongArray");
                // No saved file counts as new activities. One entry of 100 is written per act
                // rather than the act ids.
                if (cacheDir == null) {
                    callBack.LoadedSuccess(StaticParams.NEW_ACTIVITY_FLAG);
                    StaticParams.huodong_count_flag = StaticParams.NEW_ACTIVITY_FLAG;
                    LogUtil.d(TAG, "本地无活动记录文件,活动中心列表有"
                            + actArray.length() + "个");
                    if (actArray.length() > 0) {
                        for (int i = 0; i < actArray.length(); i++) {
                            actArray.optJSONObject(i);
                            paltArray.put(Integer.parseInt("100"));
                        }
                    }
                    cache.writeToHuodongIdFile(paltArray, "huodongArray");
                    return;
                }
                LogUtil.i(TAG, "本地文件进入梳理");

                // A file that is missing on disk or has zero length reports no activities, and
                // nothing is rewritten.
                if (!cacheDir.exists() || cacheDir.length() <= 0) {
                    LogUtil.d(TAG, "文件不为空,但没内容");
                    callBack.LoadedSuccess(StaticParams.NOT_ACTIVITY_FLAG);
                    return;
                }
                LogUtil.i(TAG, "开始梳理");

                List<Integer> list = new ArrayList<Integer>();
                try {
                    mInputStream = new FileInputStream(cacheDir);
                    String localJsonStr = new String(
                            IOUtil.convertIsToByteArray(mInputStream));
                    JSONArray localArray = new JSONArray(localJsonStr);
                    // getInt throws on a non-numeric entry. The inner catch then only logs, and
                    // the callback is not called.
                    for (int i = 0; i < localArray.length(); i++) {
                        int act_id = localArray.getInt(i);
                        LogUtil.i(TAG, "本地集合添加活动号" + act_id);
                        list.add(act_id);
                    }
                    LogUtil.i(TAG, "检查本地集合为:" + list.toString());
                    LogUtil.d(TAG, "活动中心列表有" + actArray.length() + "个");
                    if (actArray.length() > 0) {
                        for (int i = 0; i < actArray.length(); i++) {
                            JSONObject action_json = actArray.optJSONObject(i)
                                    .optJSONObject("action");
                            if (action_json != null
                                    && !"".equals(action_json)) {
                                String action_id = action_json
                                        .optString("act_id");
                                // act_id is parsed as an int. A non-numeric id also lands in the
                                // inner catch, which leaves the callback uncalled.
                                platformList.add(Integer.parseInt(action_id));
                                LogUtil.d(TAG, "平台集合添加活动号:"
                                        + Integer.parseInt(action_id));
                                paltArray.put(Integer.parseInt(action_id));
                            } else {
                                LogUtil.d(TAG,
                                        "活动中心的列表数据 - dealToMapping取action错误");
                            }
                        }
                    }
                    LogUtil.i(TAG, "检查平台集合:" + platformList.toString());
                    LogUtil.i(TAG, "检查平台jsonArray:" + paltArray.toString());
                    // The first platform id absent from the saved list decides the result. The
                    // file is rewritten before returning, so the same acts do not count as new
                    // next time.
                    for (Integer platformId : platformList) {
                        if (!list.contains(platformId)) {
                            LogUtil.i(TAG, "有新活动");
                            callBack.LoadedSuccess(StaticParams.NEW_ACTIVITY_FLAG);
                            StaticParams.huodong_count_flag = StaticParams.NEW_ACTIVITY_FLAG;
                            cache.writeToHuodongIdFile(paltArray, "huodongArray");
                            return;
                        }
                    }

                    LogUtil.i(TAG, "有活动");
                    // Every platform id was already saved, so the flag is has-activity; the file
                    // is still rewritten with the current ids.
                    callBack.LoadedSuccess(StaticParams.HAS_ACTIVITY_FLAG);
                    StaticParams.huodong_count_flag = StaticParams.HAS_ACTIVITY_FLAG;
                    cache.writeToHuodongIdFile(paltArray, "huodongArray");

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "getHuodongIdFile has error:" + e.toString());
                } finally {
                    if (mInputStream != null) {
                        try {
                            mInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogUtil.i(TAG, "getHuodongIdFile close input error:"
                                    + e.toString());

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                callBack.LoadedFailed(e.toString());
                LogUtil.d(TAG, "checkHuodongId has error:" + e.toString());
            }
        }

        /**
         * 将网络获取到的json数据加载mapping表
         * 
         * @param jsonData
         *            网络获取的json格式数据
         */
        private static void dealToMapping(JSONObject jsonData) {
            // Maps each act's act_id string to its action JSON. A later duplicate id overwrites
            // the earlier one, and an action without act_id is stored under the empty-string key,
            // because optString returns "" for a missing key.
            JSONArray actList = jsonData.optJSONArray("actList");
            if (actList != null && actList.length() > 0) {
                for (int i = 0; i < actList.length(); i++) {
                    // 获取Listitem
                    JSONObject middle = actList.optJSONObject(i);
                    // 再从item中获取action
                    JSONObject action_json = middle
                            .optJSONObject("action");
                    if (action_json != null && !"".equals(action_json)) {
                        String action_id = action_json.optString("act_id");
                        StaticParams.actid_action_mapping.put(action_id,
                                action_json);
                    } else {
                        LogUtil.d(TAG,
                                "活动中心的列表数据 - dealToMapping取action错误");
                    }
                }
                LogUtil.d(TAG,
                        "活动中心的列表数据 - map表:"
                                + StaticParams.actid_action_mapping.toString());
            }
        }

        /**
         * Builds the signed list URL, fetches it, and hands the response text to
         * checkHuodongCount. A failed request is only logged; callBack is not called in that case.
         */
        private void getDataForComplete(final HuodongFlagCallBack callBack) {
            StaticParams.CutService(StaticParams.service_cut); // 检查是否已经被CUT服务
            // Like InitHuodongData, this appends the parameters and signature and stores the
            // result back in huodong_data_url.
            StaticParams.huodong_data_url += (getAPIUrl() + getSerializeUrl());
            final String lanveria_api_url = StaticParams.huodong_data_url;
            NetWorkJsonLoaderTask mTask = new NetWorkJsonLoaderTask(
                    lanveria_api_url, new JsonObjectLoaderCallBack() {

                @Override
                public void loadedSuccess(JSONObject jsonObject) {
                    if (jsonObject != null && !"".equals(jsonObject)) {
                        checkHuodongCount(jsonObject.toString(), callBack);
                    } else {
                        LogUtil.d(TAG, "活动中心的列表数据 - 预取失败");
                    }
                }

                @Override
                public void loadedFailed(String e) {
                    LogUtil.i(TAG, "获取活动中心具体数据操作出现错误.");
                }
            });
            ThreadPoolFactory.getThreadPool().execute(mTask);
        }

        private void getHuodongCount(JSONObject requestJsonData) {
            // A temporary instance is used to reach the shared URL getters; it reads the same
            // static fields as this one.
            LanveriaData data = new LanveriaData(mContext);

            // Both values are published in StaticParams before the act count is sent.
            StaticParams.huodongCountUrl = data.getHuodongCountUrl();
            StaticParams.huodongAPI = data.getAPIUrl();

            /**
             * 判断在强推接口里是否取到了activity数量,有则直接调用给lua,没有则请求额外接口获得
             */
            int act_huodongNumber = requestJsonData.optInt("act_num");
            // act_num comes from the related response. optInt gives 0 when the key is missing or
            // not numeric, and that count is passed to SendLua.
            if (!"".equals(act_huodongNumber)) {
                LogUtil.d(TAG,
                        "活动中心的列表数据 - 第一次活动数量(强推数据中的act_num):"
                                + String.valueOf(act_huodongNumber));
                SendLua(act_huodongNumber);
                return;
            }

            StaticParams
                    .AutoHuodongCountCheck2(new StaticParams.LanveriaCallBack() {

                        @Override
                        public void execute(boolean success,
                                            JSONObject result) {
                            if (success) {
                                int act_huodongNumber = result
                                        .optInt("act_num");
                                LogUtil.d(
                                        TAG,
                                        "活动中心的列表数据 - 第二次活动数量(强推数据中的act_num):"
                                                + String
                                                .valueOf(act_huodongNumber));
                                SendLua(act_huodongNumber);
                            } else {
                                SendLua(0);
                            }
                        }

                    });
        }

        /**
         * 
         * 获取活动数量的接口地址
         * 
         */
        private String getHuodongCountUrl() {
            // The count endpoint is read straight from StaticParams.count_url.
            return StaticParams.count_url;
        }

        private String getMd5() {
            // Builds the string that getSerializeUrl signs. The field order must match what the
            // server expects, and null fields become the text "null" through concatenation. appid
            // is read from StaticParams and the rest from this class.
            String url;
            url = "appid=" + StaticParams.appid + "&mid=" + mid + "&api=" + api
                    + "&version=" + version + "&sitemid=" + sitemid + "&sid="
                    + usertype + "&deviceno=" + deviceno;
            return url;
        }

        /**
         * 获得PHP服务器地址
         *
         */
        private String getPHPUrl() {

            // Base address for SendPHPMessage, taken from StaticParams.SendPHPUrl.
            return StaticParams.SendPHPUrl;

        }

        private void getRelatedData() {

            // Fetches the related data once per successful call. It records the related view's
            // URL, limit rate and act ids in StaticParams, notifies relatedDataCallBack, and
            // forwards images and secondary pushes to the host through reflection.
            final String lanveria_related_url = StaticParams.related_data_url
                    + getAPIUrl() + getSerializeUrl();

            NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(
                    lanveria_related_url, new JsonObjectLoaderCallBack() {

                @Override
                public void loadedFailed(String e) {
                    LogUtil.d("强推异常日志" + e);
                }

                @Override
                public void loadedSuccess(JSONObject jsonObject) {

                    // Set only on success, so finish retries the related fetch after a failure.
                    StaticParams.has_get_related = true;

                    StaticParams.jsonMapCache.put(lanveria_related_url,
                            jsonObject);

                    // The act count is sent to the host before the related block is parsed.
                    getHuodongCount(jsonObject);

                    // Cleared before parsing, so a response without a usable act_push leaves no
                    // stale URL and displayRelated reports no data.
                    StaticParams.related_webview_url = null;
                    StaticParams.has_related_data = false;

                    try {
                        // get throws JSONException when act_push is missing; the outer catch logs
                        // it and moves on to act_cmpush. The appid "9300" skips this block.
                        if (jsonObject.get("act_push").toString().length() > 0
                                && !"9300".equalsIgnoreCase(StaticParams.appid)) {
                            JSONObject push_json = jsonObject
                                    .optJSONObject("act_push");
                            if (push_json != null && push_json.length() > 0) {
                                LogUtil.d("活动中心的强推数据 - 内容",
                                        push_json.toString());
                                if (push_json.has("url")) {

                                    StaticParams.has_related_data = true;

                                    // The URL gets the appid and a trailing '&' appended. For url
                                    // "U" and appid "A" it becomes "U&appid=A&", leaving room for
                                    // further parameters.
                                    StaticParams.related_webview_url = push_json
                                            .getString("url")
                                            + "&appid="
                                            + StaticParams.appid + "&";
                                    LogUtil.d(TAG,
                                            "获取到的强推前缀地址:"
                                                    + StaticParams.related_webview_url);

                                }
                                if (push_json.has("act_poster")) { // 地方棋牌广告强推
                                    try {
                                        String poster = push_json
                                                .getString("act_poster");
                                        // A blank poster is ignored. A read error clears the
                                        // previous poster.
                                        if (poster != null
                                                && !poster.trim()
                                                .equals("")) {
                                            StaticParams.abs_act_poster = poster;

                                            LogUtil.d(TAG, "地方棋牌广告强推");
                                        }
                                    } catch (Exception e) {
                                        StaticParams.abs_act_poster = null;
                                    }
                                }
                                // The rate defaults to 0 when absent. isLimitedPush then allows
                                // one display per day.
                                StaticParams.act_push_rate = 0;
                                if (push_json.has("rate")) {
                                    // A non-numeric rate throws NumberFormatException into the
                                    // outer catch, skipping the act ids, the callback and the
                                    // image step.
                                    StaticParams.act_push_rate = Integer
                                            .parseInt(push_json
                                                    .getString("rate"));
                                    LogUtil.d(TAG, "act_push_rate:"
                                            + StaticParams.act_push_rate);
                                }
                                // act_push_id also keys the counter record in getLimitPushData, so
                                // each pushed act is limited on its own.
                                StaticParams.related_act = null;
                                StaticParams.act_push_id = null;
                                if (push_json.has("actid")) {
                                    StaticParams.related_act = push_json
                                            .getString("actid");
                                    StaticParams.act_push_id = push_json
                                            .getString("actid");
                                    LogUtil.d(TAG, "related_act:"
                                            + StaticParams.related_act);
                                    LogUtil.d(TAG, "act_push_id:"
                                            + StaticParams.act_push_id);
                                }
                                ((Activity) mContext)
                                        .runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Runs on the main thread. relatedDataCallBack must
                                                // be registered before the response arrives, or the
                                                // callback is only logged as missing.
                                                LogUtil.d(TAG, "判断强推回调");
                                                if (StaticParams.relatedDataCallBack != null) {
                                                    LogUtil.d(TAG,
                                                            "对象不为空,执行强推回调");
                                                    StaticParams.relatedDataCallBack
                                                            .finish();
                                                } else {
                                                    LogUtil.d(TAG,
                                                            "回调对象为空");
                                                }

                                            }
                                        });

                                if (push_json.has("act_image")) {
                                    // The JSON is built by concatenation. An image value
                                    // containing a quote makes this constructor throw, which the
                                    // outer catch logs.
                                    JSONObject json = new JSONObject(
                                            "{\"target\":\"act_image\",\"src\":\""
                                                    + push_json
                                                    .getString("act_image")
                                                    + "\"}");
                                    try {
                                        String current_calllua_type = StaticParams.current_calllua_type;
                                        // Uses the two-argument call method, not the init-data
                                        // method that SendLua prefers. An unset call_lua or
                                        // call_lua_method makes the reflection throw, which is
                                        // caught and printed here.
                                        Class<?> classType = Class
                                                .forName(StaticParams.call_lua);
                                        Method method = classType
                                                .getMethod(
                                                        StaticParams.call_lua_method,
                                                        String.class,
                                                        String.class);
                                        method.invoke(
                                                classType.newInstance(),
                                                current_calllua_type,
                                                json.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            LogUtil.d(TAG, "act_push无强推数据");
                        }
                    } catch (Exception e) {
                        LogUtil.d("act_push强推异常日志", "");
                        e.printStackTrace();
                    }
                    try {
                        // Only the first element of act_cmpush is used. Its url replaces
                        // related_webview_url from act_push, but has_related_data is left as the
                        // act_push step set it.
                        if (jsonObject.get("act_cmpush").toString().length() > 0) {
                            JSONArray push_json = jsonObject
                                    .optJSONArray("act_cmpush");
                            if (push_json != null && push_json.length() > 0) {
                                JSONObject paramsJson = push_json
                                        .getJSONObject(0);
                                LogUtil.d("四川麻将强推", paramsJson.toString());
                                if (paramsJson.has("url")) {
                                    StaticParams.related_webview_url = paramsJson
                                            .getString("url")
                                            + "&appid="
                                            + StaticParams.appid + "&";
                                }
                                try {
                                    String current_calllua_type = StaticParams.current_calllua_type;
                                    Class<?> classType = Class
                                            .forName(StaticParams.call_lua);
                                    Method method = classType
                                            .getMethod(
                                                    StaticParams.call_lua_method,
                                                    String.class,
                                                    String.class);
                                    // The whole first element is forwarded as the message, with
                                    // the current call type as the first argument.
                                    method.invoke(classType.newInstance(),
                                            current_calllua_type,
                                            paramsJson.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // related_act becomes the element's act value, or an empty string
                                // when the key is absent.
                                StaticParams.related_act = paramsJson
                                        .optString("act");
                            }
                        } else {
                            LogUtil.d(TAG, "act_cmpush无强推数据");
                        }
                    } catch (Exception e) {
                        LogUtil.d("act_cmpush强推异常日志", "");
                        e.printStackTrace();
                    }
                }
            });
            ThreadPoolFactory.getThreadPool().execute(task);
        }

        private String getSendPHPUrl() {
            // Like getAPIUrl but under param={...}. api is sent as "Client", there is no skin
            // field, the device number comes from StaticParams.getDeviceNo, and the language from
            // Lang is added.
            String jsonStr = "";
            String urlStr = "param={";
            if (mid != null) {
                jsonStr += ("\"mid\":\"" + mid + "\",");
            }
            if (api != null) {
                jsonStr += ("\"Client\":\"" + api + "\",");
            }
            if (version != null) {
                jsonStr += ("\"version\":\"" + version + "\",");
            }
            if (sitemid != null) {
                jsonStr += ("\"sitemid\":\"" + sitemid + "\",");
            }
            if (channeID != null) {
                jsonStr += ("\"appid\":\"" + channeID + "\",");
            }
            if (usertype != null) {
                jsonStr += ("\"sid\":\"" + usertype + "\",");
            }
            jsonStr += ("\"deviceno\":\"" + StaticParams.getDeviceNo(mContext) + "\",");
            jsonStr += ("\"lang\":\"" + Lang.getLang() + "\",");
            if (token != null) {
                jsonStr = jsonStr + token;
            }
            jsonStr += ("\"networkstate\":\""
                    + NetWorkUtil.getNetWorkAccess(mContext) + "\",");
            jsonStr += ("\"osversion\":\"" + Build.VERSION.RELEASE + "\",");
            // Drops the trailing comma left by the last field. osversion is always appended, so
            // the string is never empty here.
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            urlStr = urlStr + jsonStr + "}";
            return urlStr;

        }

        /**
         * 对外提供的cut服务方法
         *
         * @param min int类型
         */
        public void cut_service(int min) {
            // Also resets has_click_center, so display can start the activity center again.
            StaticParams.CutService(min);
            StaticParams.has_click_center = false;
        }

        public void finish() throws Exception {
            // Each required static field is checked in turn, and the first null throws an
            // Exception naming it. All setters must therefore be called before finish.
            if (appid == null) {
                throw new Exception("appid不能为空");
            }
            if (secret_key == null) {
                throw new Exception("secret_key不能为空");
            }
            if (url == null) {
                throw new Exception("url正式地址不能为空");
            }
            if (mid == null) {
                throw new Exception("mid不能为空");
            }
            if (api == null) {
                throw new Exception("api不能为空");
            }
            if (version == null) {
                throw new Exception("version不能为空");
            }
            if (sitemid == null) {
                throw new Exception("sitemid不能为空");
            }
            if (channeID == null) {
                throw new Exception("channeID不能为空");
            }
            if (usertype == null) {
                throw new Exception("usertype不能为空");
            }
            // Order matters. InitHuodongData calls getAPIUrl, which sets StaticParams.APIUrl for
            // InitPreUrl's index request, and it stores the list URL that InitPreUrl uses as a
            // cache key.
            InitHuodongData(); // 先缓存活动中心列表数据
            // A successful fetch sets has_get_related, so repeat finish calls skip the related
            // request.
            if (!StaticParams.has_get_related) { // 如果没有获取过强推,则获取
                getRelatedData();
            }
            InitPreUrl();
        }

        // 取得每次请求都需要传给后台的常用参数
        public String getAPIUrl() {
            // Result form: newapi={"mid":"M","api":"A",...,"osversion":"R"}. Fields that are null
            // are left out, the token fragment goes in as-is, and values are not escaped.
            String jsonStr = "";
            String urlStr = "newapi={";
            if (mid != null) {
                jsonStr += ("\"mid\":\"" + mid + "\",");
            }
            if (api != null) {
                jsonStr += ("\"api\":\"" + api + "\",");
            }
            if (skin != null) {
                jsonStr += ("\"skin\":\"" + skin + "\",");
            }
            if (version != null) {
                jsonStr += ("\"version\":\"" + version + "\",");
            }
            if (sitemid != null) {
                jsonStr += ("\"sitemid\":\"" + sitemid + "\",");
            }
            if (channeID != null) {
                jsonStr += ("\"appid\":\"" + channeID + "\",");
            }
            if (usertype != null) {
                jsonStr += ("\"sid\":\"" + usertype + "\",");
            }
            if (deviceno != null) {
                jsonStr += ("\"deviceno\":\"" + deviceno + "\",");
            }
            if (token != null) {
                jsonStr = jsonStr + token;
            }
            jsonStr += ("\"networkstate\":\""
                    + NetWorkUtil.getNetWorkAccess(mContext) + "\",");
            jsonStr += ("\"osversion\":\"" + Build.VERSION.RELEASE + "\",");
            // Removes the comma after the last field; osversion is always present, so there is one
            // to remove.
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            urlStr = urlStr + jsonStr + "}";

            // Side effect: the latest string is published in StaticParams.APIUrl, which InitPreUrl
            // reads.
            StaticParams.APIUrl = urlStr;
            return urlStr;
        }

        // 取得获取活动中心列表数据的url
        public String getHuodongUrl() {
            // After a fetch this is the full URL with the parameters and signature, because the
            // fetch methods write that value back.
            return StaticParams.huodong_data_url;
        }

        public void getRelatedDataCallback(final RelatedDataCallBack callBack) {
            // Fetches the same related URL as getRelatedData but only passes the raw JSON or the
            // error text to callBack. StaticParams is left untouched and has_get_related is not
            // set.
            final String lanveria_related_url = StaticParams.related_data_url
                    + getAPIUrl() + getSerializeUrl();
            NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(
                    lanveria_related_url, new JsonObjectLoaderCallBack() {

                @Override
                public void loadedFailed(String e) {
                    LogUtil.d("强推异常日志" + e);
                    callBack.LoadedFailed(e.toString());
                }

                @Override
                public void loadedSuccess(JSONObject jsonObject) {
                    callBack.LoadedSuccess(jsonObject);
                }
            });
            ThreadPoolFactory.getThreadPool().execute(task);
        }

        public String getSerializeUrl() {
            // identify is the MD5 of the getMd5 string followed by the secret key; for a parameter
            // string S and key K it is md5(S + K). The sdkversion parameter follows.
            String url = "&identify="
                    + MD5Util.md5(getMd5() + StaticParams.secret_key)
                    + "&sdkversion=" + StaticParams.sdkversion;
            StaticParams.serializeUrl = url;
            return url;
        }

        public void isDebug(boolean debug) {
            // Stored in StaticParams.isDebug for other SDK code to read.
            StaticParams.isDebug = debug;
        }

        public void setApi(String api) {
            // The static field is written through this, so the value is shared by every instance,
            // and it is mirrored to StaticParams.
            this.api = api;
            StaticParams.api = api;
        }

        public void setAppid(String appid) {
            this.appid = appid;
            StaticParams.appid = appid;
        }

        public void setChanneID(String channeID) {
            // Only the class field is set; getAPIUrl and getSendPHPUrl send it under "appid".
            this.channeID = channeID;
        }

        public void setDeviceno(String deviceno) {
            this.deviceno = deviceno;
            StaticParams.deviceno = deviceno;
        }

        public void setHashMap(HashMap<String, String> value) {
            if (value != null) {
                Iterator<Map.Entry<String, String>> it = value.entrySet()
                        .iterator();
                // Reset before rebuilding, so each call replaces the previous fragment. A null map
                // leaves the old one in place.
                token = "";
                while (it.hasNext()) {
                    Map.Entry<String, String> te = it.next();
                    String key = te.getKey().toString();
                    String mapValue = te.getValue().toString();
                    // Every pair becomes "key":"value" followed by a comma, ready to sit between
                    // the other fields. HashMap order is not defined, so the pair order can vary
                    // between calls.
                    token += ("\"" + key + "\"" + ":" + "\"" + mapValue + "\""
                            + ",");
                }
                // Removes every space, including those inside keys and values: a key "a b" is sent
                // as "ab".
                token = token.replaceAll(" ", "");
            }
        }

        public void setMid(String mid) {
            this.mid = mid;
            StaticParams.mid = mid;
        }

        /**
         * 设置代理服务器
         *
         * @param proxyHost 代理服务器地址
         * @param proxyPort 代理服务器端口
         * @param application_name 代理服务器作用名称
         */
        public void setProxy(String proxyHost, int proxyPort,
                             String application_name) {

            // An empty host, or a port of zero or less, turns both proxies off and keeps any host
            // and port stored earlier. Otherwise the same host and port serve both HTTP and
            // WebView.
            if (proxyHost == null || proxyHost.equals("")) {
                StaticParams.isNeedWebViewProxy = false;
                StaticParams.isNeedHttpProxy = false;
                System.out.println("proxyHost setting is failed");
            } else if (proxyPort == 0 || proxyPort < 0) {
                StaticParams.isNeedWebViewProxy = false;
                StaticParams.isNeedHttpProxy = false;
                System.out.println("proxyPort setting is failed");
            } else {
                StaticParams.http_proxyHost = proxyHost;
                StaticParams.http_proxyPort = proxyPort;
                StaticParams.isNeedHttpProxy = true;
                StaticParams.webview_proxyPort = proxyPort;
                StaticParams.webview_proxyHost = proxyHost;
                StaticParams.webview_applicationName = application_name;
                StaticParams.isNeedWebViewProxy = true;
            }
        }

        /**
         * 设置与大接口平台商定的参数
         *
         * @param secret_key
         */
        public void setSecret_key(String secret_key) {
            this.secret_key = secret_key;
            // Mirrored to StaticParams.secret_key, which getSerializeUrl uses for signing.
            StaticParams.secret_key = secret_key;
        }

        public void setSitemid(String sitemid) {
            // Sent as "sitemid" and included in the signed string.
            this.sitemid = sitemid;
            StaticParams.sitemid = sitemid;
        }

        public void setSkin(String skin) {
            // Sent as "skin" in getAPIUrl only.
            this.skin = skin;
            StaticParams.skin = skin;
        }

        public void setUrl(String url) {
            // Only finish checks it; it is also mirrored to StaticParams.url.
            this.url = url;
            StaticParams.url = url;
        }

        public void setUsertype(String usertype) {
            // Sent as "sid" in both parameter strings and in the signed string.
            this.usertype = usertype;
            StaticParams.usertype = usertype;

        }

        public void setVersion(String version) {
            // Sent as "version" in both parameter strings and in the signed string.
            this.version = version;
            StaticParams.version = version;
        }

        /**
         * 设置支付宝信息
         *
         * @param p 支付宝合作伙伴身份partner id
         * @param s 默认支付宝账号seller_id
         */
        public void set_alipay_info(String p, String s) {
            // Stored as "partner=" + p + "&seller_id=" + s, with both values inserted as given.
            StaticParams.ALIPAY_INFO = "partner=" + p + "&seller_id=" + s;
        }

        /**
         * 设置当前可访问的lua类型
         *
         * @param type
         */
        public void set_current_lua_type(String type) {
            // Passed as the first argument whenever the two-argument call method is used.
            StaticParams.current_calllua_type = type;
        }

        /**
         * 设置语言值
         *
         * @param language_type int
         */
        public void set_language(int language_type) {
            StaticParams.language_type = language_type;
            // The stored value is applied at once through StaticParams.CutLanguge.
            StaticParams.CutLanguge(StaticParams.language_type);
        }

        /**
         * 设置调用lua层类地址
         *
         * @param value
         */
        public void set_lua_class(String value) {
            // Class name loaded by Class.forName for every reflective call.
            StaticParams.call_lua = value;
        }

        /**
         * 设置调用lua层初始数据方法
         *
         * @param method
         */
        public void set_lua_initData_method(String method) {
            // When set, SendLua calls this one-argument method instead of the call method.
            StaticParams.call_lua_initdata_method = method;
        }

        /**
         * 设置调用lua层消息方法
         *
         * @param value
         */
        public void set_lua_method(String value) {
            // Two-argument method used by getRelatedData and, without an init-data method, by
            // SendLua.
            StaticParams.call_lua_method = value;
        }

        /**
         * 设置商品ID 用于支付宝支付
         *
         * @param msg
         */
        public void set_product_id(String msg) {
            // Stored in StaticParams.PRO_ID for the payment flow.
            StaticParams.PRO_ID = msg;
        }

        /**
         * 设置腾讯QQ AppID 用于第三方QQ登陆和支付
         *
         * @param msg
         */
        public void set_qq_appid(String msg) {
            // Stored in StaticParams.QQ_API_ID for third-party login and payment.
            StaticParams.QQ_API_ID = msg;
        }

        /**
         * 手动刷新分享回调
         *
         * @param b true 表示需要 false 表示不需要
         */
        public void set_qqshare_callback(boolean b) {
            // Stored as the share-callback flag in StaticParams.
            StaticParams.is_need_qqshare_callback = b;
        }

        /**
         * 设置客户端IP地址:用于支付宝支付
         *
         * @param msg
         */
        public void set_user_ip(String msg) {
            // Stored in StaticParams.USER_IP for the payment flow.
            StaticParams.USER_IP = msg;
        }

        /**
         * 设置微博 AppID 用于第三方微博登陆和支付
         *
         * @param msg
         */
        public void set_wb_appid(String msg) {
            // Stored in StaticParams.WB_APP_ID for third-party login and payment.
            StaticParams.WB_APP_ID = msg;
        }

        /**
         * 设置微信 AppID 用于第三方微信登陆和支付
         *
         * @param msg
         */
        public void set_wx_appid(String msg) {
            // Stored in StaticParams.WX_APP_ID for third-party login and payment.
            StaticParams.WX_APP_ID = msg;
        }

    }

}
