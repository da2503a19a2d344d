/*
 * Fetches a JSON layout for a detail page over the network, then a second JSON block, and shows
 * the layout as a full-screen dialog. show() builds the layout URL and runs a loader task on the
 * shared thread pool. A non-empty result triggers a second request, whose data_interface object is
 * stored in the DataInteface singleton before the view is built on the UI thread. showDetailPager
 * wraps the built view in a dialog and registers both with the manager singletons. The handler is
 * a second entry that builds from a JSONObject posted in a message.
 */
package com.lanveria.sdk.action.jump;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.sdk.action.base.BaseAction;
import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.BigViewManager;
import com.lanveria.sdk.manager.IdManager;
import com.lanveria.sdk.model.data.DataInteface;
import com.lanveria.sdk.model.data.JsonToView;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.sdk.util.LogUtil;
import com.lanveria.sdk.view.LanveriaViewDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JumpDetailView {
    private static final String TAG = "JumpDetailView";

    /**
     * Layout index passed to createViewInternal and IdManager.push; the handler path uses the
     * literal 0, which equals this value.
     */
    private static final int NEW_VIEW = 0;
    public BaseAction action;
    /**
     * Holds the last view built by either path; it is read right after creation to decide whether
     * a dialog is shown.
     */
    public View detailPager = null;
    /**
     * Used as the view map only on the handler path; the network path passes
     * StaticParams.DetailView_map instead.
     */
    Map<Integer, View> hashMap = new HashMap<Integer, View>();
    /**
     * Replaced by a new dialog on every showDetailPager call.
     */
    public LanveriaViewDialog dialog;
    private Context context;

    public JumpDetailView(Context context, BaseAction action) {
        this.action = action;
        this.context = context;
    }

    public void show() {
        String fileName;
        fileName = action.json;
        LogUtil.d(TAG, "fileName:" + fileName);
        final String url;
        // isNew equal to 1 selects the JSON address prefix, and any other value selects the image
        // address prefix. In both cases action.json is appended unchanged: for example "a.json"
        // with isNew 1 gives Center_Image_Address_forJson + "a.json".
        if (action.isNew == 1) {
            url = StaticParams.Center_Image_Address_forJson + fileName;

        } else {
            url = StaticParams.Center_Image_Address + fileName;

        }


        LogUtil.d(TAG, "请求的链接为:" + url);
        NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url,
                new JsonObjectLoaderCallBack() {

                    @Override
                    public void loadedSuccess(final JSONObject jsonData) {

                        if (jsonData != null) {
                            LogUtil.d(TAG, " detail jsonData为:" + jsonData.toString());
                            // Cleared before anything is built, so the ids gathered during this
                            // build start from an empty set.
                            StaticParams.id_view.clear();
                            // An empty object (length 0) counts as an empty list. It sets
                            // item_is_null and shows the no-item text instead of a page.
                            if (jsonData != null && jsonData.length() > 0) {
                                // Second request: fetch the data_interface block before building the detail view
                                String UrlForConnect = StaticParams.url.replaceAll("/+$", "") + "/operating/web/index.php?m=activities&p=index&appid="
                                        + StaticParams.appid + "&" + StaticParams.APIUrl+"&&p=data&extra%5Bkeys%5D=data_interface"+""+
                                        "&act_id="+StaticParams.act_id+"&dataType=json";
                                Log.d(TAG, "loadedSuccess: "+UrlForConnect);

                            try {
                                NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(
                                        UrlForConnect, new JsonObjectLoaderCallBack() {
                                    @Override
                                    public void loadedSuccess(JSONObject jsonObject) {
                                        if (jsonObject != null && !"".equals(jsonObject)) {
                                            JSONObject dataInterface = jsonObject.optJSONObject("data_interface");
                                            LogUtil.e(dataInterface.toString());
                                            // Storing data_interface here comes before the
                                            // UI-thread step below, so it is in place before
                                            // createViewInternal runs.
                                            DataInteface.getInstance().setDatainterface(dataInterface);
                                            ((Activity)StaticParams._context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // View creation and display are posted through
                                                    // runOnUiThread of StaticParams._context, so that
                                                    // context must be an Activity for the cast to
                                                    // succeed.
                                                    try {
                                                        // The flag is raised just around createViewInternal
                                                        // and lowered right after it returns.
                                                        StaticParams.ID_VIEW_OPEN_FLAG = true;
                                                        detailPager = new JsonToView().createViewInternal(
                                                                context, jsonData,
                                                                StaticParams.DetailView_map,NEW_VIEW,false);
                                                        StaticParams.ID_VIEW_OPEN_FLAG = false;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        LogUtil.d(TAG,
                                                                "JumpDetailView JsonToView().createViewInternal() error");
                                                    }

                                                    // A null view is only logged, and no dialog appears.
                                                    if (detailPager != null) {
                                                        showDetailPager(detailPager);
                                                    } else {
                                                        LogUtil.d(TAG, "详情页面为空");
                                                    }
                                                }
                                            });
                                        }else{
                                            // When the response is missing, or when the second
                                            // request fails or throws, the no-item text is shown
                                            // instead of a page.
                                            StaticParams.showNoItemText();
                                            LogUtil.e("获取data_interface数据产生异常");
                                        }

                                    }

                                    @Override
                                    public void loadedFailed(String errMsg) {
                                        StaticParams.showNoItemText();
                                        LogUtil.e("获取data_interface数据异常或失败");
                                    }
                                });
                                // The second task also runs on the shared pool, and its callback
                                // continues the flow.
                                ThreadPoolFactory.getThreadPool().execute(task);
                            }catch (Exception e){
                                e.printStackTrace();
                                StaticParams.showNoItemText();
                                LogUtil.e("获取data_interface数据产生异常");
                            }


                            } else {
                                LogUtil.d(url);
                                StaticParams.item_is_null = true;
                                LogUtil.d("活动中心列表数据为0");
                                StaticParams.showNoItemText();
                            }
                        }
                    }

                    // A failed layout request shows nothing and changes no flag.
                    @Override
                    public void loadedFailed(String errMsg) {
                    }
                });
        ThreadPoolFactory.getThreadPool().execute(task);
    }


    private void showDetailPager(View view) {
        if (view != null && !"".equals(view)) {
            dialog = new LanveriaViewDialog(context);
            // Android requires window features to be requested before any content is added, so
            // this call comes before setDialogView and addContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent background leaves only the view visible. The MATCH_PARENT layout
            // plus FLAG_FULLSCREEN make the dialog cover the whole screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            dialog.setDialogView(view);
            dialog.setValue();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.addContentView(view, params);
            LogUtil.d(TAG, "显示对话框界面");
            dialog.show();
            // Registration happens after show(). IdManager receives the ids collected in
            // StaticParams.id_view while the view was built, and isShow_NativeDetailView then
            // marks a detail page as open.
            BigViewManager.getInstance().push(dialog);
            IdManager.getInstance().push(view,StaticParams.id_view, NEW_VIEW);
            StaticParams.isShow_NativeDetailView=true;
        } else {
            LogUtil.d(TAG, "详情页面对象为空");
        }
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. Only
     * what == 0 is handled, and other messages are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // msg.obj must be a JSONObject. A non-null obj of another type makes the cast
                // throw inside the try, and that error is caught and logged.
                if(msg.obj!=null&&!"".equals(msg.obj)){
                    StaticParams.id_view.clear();
                    try {
                        StaticParams.ID_VIEW_OPEN_FLAG = true;
                        detailPager = new JsonToView().createViewInternal(
                                context, (JSONObject) msg.obj, hashMap,0,false);
                        StaticParams.ID_VIEW_OPEN_FLAG = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d(TAG,
                                "JumpDetailView JsonToView().createViewInternal() error");
                    }

                    if (detailPager != null) {
                        showDetailPager(detailPager);
                    } else {
                        LogUtil.d(TAG, "详情页面为空");
                    }
                }else{
                    LogUtil.d(TAG, "详情页的数据为空");
                }
            }
        };
    };

}
