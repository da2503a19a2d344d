/*
 * A demo screen that sets up the LanveriaAPI SDK and opens its home, activity, web and pop-up
 * screens from buttons. onCreate binds views first. initSDK then fills lanveriaData and calls
 * finish() to apply it, and initUrl wires a radio group that switches the server and applies the
 * configuration again. Public handlers that take a View read the text fields and call display
 * methods. goto_related_set checks the size fields against a 1280x720 base and first applies
 * padding and margin through setData. onDestroy hands the activity to the application's
 * RefWatcher.
 */
package com.lanveria.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanveria.sdk.R;
import com.lanveria.sdk.callback.RelatedDataCallBack;
import com.lanveria.sdk.provider.LanveriaAPI;
import com.lanveria.sdk.util.LogUtil;
import com.squareup.leakcanary.RefWatcher;

import org.json.JSONObject;

/**
 * <p>
 * 标题:主界面
 * <p>
 * 功能:案例,注意看下面initView()中的文字说明！！！
 * <p>
 */
public class MainActivity extends Activity {
    /**
     * Sample activity that shows how to configure LanveriaAPI and open its activity, web and pop-up
     * screens.
     */
    private static final String TAG = "Main";
    /**
     * Both stay null until initSDK runs in onCreate; lanveriaData is the configuration object that
     * finish() applies.
     */
    LanveriaAPI lanveriaAPI = null;
    LanveriaAPI.LanveriaData lanveriaData;
    /**
     * Holds the last ID typed for goto_act.
     */
    private String act_id;

    private EditText editUrl;
    private EditText buttonLength;
    private EditText relatedHeight;
    private EditText relatedWidth;
    private EditText relatedPadding;
    private EditText relatedMargin;

    private RadioGroup radioUrl;

    private EditText editText;
    private CheckBox withFrame;

    /**
     * 主界面参数初始化
     */
    //这里是初始化SDk平台数据，使用SDK的时候这里都很重要，请关联官网的资料一起参考一下
    private void initSDK() {
        //获取BoyaaAPI相关参数
        lanveriaAPI = new LanveriaAPI(this);
        // Every lanveriaData setter below has to run before lanveriaData.finish(), which applies the
        // configuration.
        lanveriaData = lanveriaAPI.getLanveriaData(this);
        lanveriaData.isDebug(true);                    //开启log，上线项目时，需要关闭
        //请在一堆comment=====的下面修改成自己游戏相关数据，见官网公布的appid等数据
        //============正式接入的时候不允许在这里编写代码测试，这样会导致线上正常的游戏无法启动
        //游戏appid
        lanveriaData.setAppid("YOUR_APP_ID");  //注意这里，哪怕你修改了渠道，这个appid也必须要改，在配置列表中会有相对应的数据
        //游戏密钥
        lanveriaData.setSecret_key("null");
        //登录请求url
        lanveriaData.setUrl("http://game-server.example");
        //接口版本号
        lanveriaData.setApi("10e02000");
        //多应用id
        lanveriaData.setMid("11");//默认是"11",如有不同请按照提供的设置
        //版本号，这个经常修改，更新包也需要改
        lanveriaData.setVersion("1.1.0");

        //登录渠道号初始化
        lanveriaData.setChanneID("207");  //官网给你列出来，一定要注意。
        //用户类型设置,0-参数初始化,1-默认初始化
        lanveriaData.setUsertype("0");
        //设备号
        lanveriaData.setSitemid("123456");
        lanveriaData.setDeviceno("864895024190728");

        //0-切换为正式服测试，1-切换为内网服测试
        lanveriaData.cut_service(1);

        //设置是否需要活动让SDK接管返回事件
        lanveriaAPI.set_huodong_isSDK_back(true);
        //设置HandMachine.java这个类的位置
        lanveriaData.set_lua_class("com.lanveria.test.HandMachine");
        //设置HandMachine.java对应要执行的方法
        lanveriaData.set_lua_method("callLua");

        // Registered before finish(), so the callback is set when the configuration is applied.
        // Success only logs the JSON, and failure is ignored.
        lanveriaAPI.getRelatedJsonCallBack(new RelatedDataCallBack() {
            @Override
            public void LoadedFailed(String msg) {
                //load失败,msg为失败原因
            }

            @Override
            public void LoadedSuccess(JSONObject json) {
                //load成功,json数据
                Log.e("TAG", json.toString());
            }
        });


        // A failure in finish() is only printed; the activity keeps running with the SDK in
        // whatever state that failure left.
        try {
            //插件初始化
            lanveriaData.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //用来测试切换不同环境使用
    private void initUrl() {
        // Every change applies the whole configuration again by calling finish() after
        // cut_service. Any checked id other than R.id.realse selects 1.
        radioUrl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.realse) {
                    LogUtil.d(TAG, "选中正式服");
                    lanveriaData.cut_service(0);
                    try {
                        lanveriaData.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.d(TAG, "选中测试服");
                    lanveriaData.cut_service(1);
                    try {
                        lanveriaData.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 控件初始化,以下是调用SDK不同接口需要的控件，不用核对，参考就好
     */
    private void initView() {
        // These lookups must happen before initUrl or any button handler reads the fields.
        buttonLength = (EditText) findViewById(R.id.related_button_length);
        relatedHeight = (EditText) findViewById(R.id.related_height);
        relatedWidth = (EditText) findViewById(R.id.related_width);
        relatedPadding = (EditText) findViewById(R.id.related_frame_padding);
        relatedMargin = (EditText) findViewById(R.id.related_frame_margin);

        editText = (EditText) findViewById(R.id.et_actid);
        withFrame = (CheckBox) findViewById(R.id.related_with_frame);

        editUrl = (EditText) findViewById(R.id.edit_url);
        radioUrl = (RadioGroup) findViewById(R.id.radio_url);
    }

    /**
     * 清空缓存,手动点击才可以
     *
     * @param view
     */
    public void clear(View view) {
        LogUtil.d(TAG, "清除所有缓存了");
        // Clears both caches that the API exposes, the general one and the related one.
        lanveriaAPI.clearCache();
        lanveriaAPI.clearRelatedCache();
    }

    /**
     * 直接跳转url,点击才可以
     *
     * @param view
     */
    public void goToUrl(View view) {
        String url = editUrl.getText().toString();
        // Accepts any text that contains http anywhere, so https addresses pass. An empty field or
        // text without it gets a toast instead.
        if (!url.equals("") && url.contains("http")) {
            lanveriaAPI.showWeb(url);
        } else {
            Toast.makeText(this, "地址有误", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 跳转默认活动界面，点击才可以
     *
     * @param view
     */
    public void goto_act(View view) {
        // The raw text is passed on untrimmed, and debug is switched on again before the display
        // call.
        act_id = editText.getText().toString();
        LogUtil.d("MAIN", "输入的ID为:" + act_id);
        lanveriaData.isDebug(true);
        lanveriaAPI.displayAct(act_id);
    }

    /**
     * 跳转大弹窗样式界面，点击才可以
     *
     * @param view
     */
    public void goto_related_big(View view) {
        LogUtil.d("MAIN", "点击了强推2");
        // The int argument picks one of the preset pop-up styles: 0 in goto_related_small, 1 in
        // goto_related_middle and 2 here. displayRelated() with no argument uses the default.
        lanveriaAPI.displayRelated(2);
    }

    /**
     * 默认弹窗界面，点击才可以
     *
     * @param view
     */
    public void goto_related_default(View view) {
        lanveriaAPI.displayRelated();
    }

    /**
     * 跳转中弹窗样式界面，点击才可以
     *
     * @param view
     */
    public void goto_related_middle(View view) {
        LogUtil.d("MAIN", "点击了强推1");
        lanveriaAPI.displayRelated(1);
    }

    /**
     * 自定义内外聚，弹窗大小等界面
     *
     * @param view
     */
    public void goto_related_set(View view) {
        LogUtil.d(TAG, "强推diy");
        // setData runs first, so padding and margin are applied even when a size check below
        // returns early. Non-numeric input throws NumberFormatException, which is caught below and
        // shown as a toast.
        try {
            //设置自定义内外聚大小等内容
            setData();

            //未填写的输入按"0"处理
            String buttonlengthText = buttonLength.getText().toString().equals("") == true ? "0" : buttonLength.getText()
                    .toString();
            // Blank fields become "0" so that parseInt succeeds, and 0 then means use the default.
            String heightText = relatedHeight.getText().toString().equals("") == true ? "0" : relatedHeight.getText()
                    .toString();
            String widthText = relatedWidth.getText().toString().equals("") == true ? "0" : relatedWidth.getText()
                    .toString();

            int h;
            int w;
            // Worked example: with all fields blank, l=60, h=520 and w=846. A height of 700 gives
            // h=700, and a height of 800 shows a toast and returns without a pop-up.
            int l = 60;

            //按钮如果没填写的话，就默认为60
            if (Integer.parseInt(buttonlengthText) != 0) {
                l = Integer.parseInt(buttonLength.getText().toString());
            }

            //高度如果没填写就默认为520，并且不能大于720
            if (Integer.parseInt(heightText) != 0) {
                h = Integer.parseInt(relatedHeight.getText().toString());
                if (h > 720) {
                    Toast.makeText(this, "数据基准是1280*720,请设置高度小于等于720再试", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                h = 520;
            }

            if (Integer.parseInt(widthText) != 0) {
                w = Integer.parseInt(relatedWidth.getText().toString());
                if (w > 1280) {
                    Toast.makeText(this, "数据基准是1280*720,请设置宽度小于等于1280再试", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                w = 846;
            }

            boolean frame = withFrame.isChecked();
            LogUtil.d(TAG, "DIY强推的数据: 宽:" + w + "- 高:" + h + "- 按钮边长:" + l + "- 带框:" + frame);

            //数据含0时不弹窗
            if (l != 0 && h != 0 && w != 0 && l != 0) {
                // Width, height, button side length and the frame flag go to the SDK in that
                // order.
                lanveriaAPI.displayRelated(w, h, l, frame);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "请检查参数确认后再调用", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 跳转小弹窗样式界面，点击才可以
     *
     * @param view
     */
    public void goto_related_small(View view) {
        LogUtil.d("MAIN", "点击了强推0");
        lanveriaAPI.displayRelated(0);
    }

    /**
     * 跳转默认首页界面，点击才可以
     *
     * @param view
     */
    public void goto_sdk(View view) {
        lanveriaData.isDebug(true);
        lanveriaAPI.display(this);
    }


    @Override
    public void onBackPressed() {

        // Closes the activity directly instead of passing Back on to the default handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // initView must run before initUrl, because initUrl needs radioUrl. initSDK creates
        // lanveriaData, which the radio handler uses.
        initSDK();
        initUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getRefWatcher casts the application context to MyApplication, so this activity needs
        // that class as the app's Application. A null watcher means the activity is not watched.
        RefWatcher refWatcher = MyApplication.getRefWatcher(this);
        if (refWatcher != null) {
            refWatcher.watch(this);
        }
    }

    /**
     * 外聚，内聚参数
     */
    private void setData() {
        //内聚
        float framePadding = 0f;
        // Padding and margin accept decimals, so 12.5 is passed as 12.5f. Zero, negative values
        // and blank fields leave the SDK setting unchanged.
        if (!relatedPadding.getText().toString().equals("") && relatedPadding.getText().toString() != null) {
            framePadding = Float.parseFloat(relatedPadding.getText().toString());
            LogUtil.d(TAG, "设置内聚为:" + framePadding);
        }
        //外聚
        float frameMargin = 0f;
        if (!relatedMargin.getText().toString().equals("") && relatedMargin.getText().toString() != null) {
            frameMargin = Float.parseFloat(relatedMargin.getText().toString());
            LogUtil.d(TAG, "设置外聚为:" + frameMargin);
        }

        if (framePadding > 0) {
            lanveriaAPI.set_related_framePadding(framePadding);
        }

        // The margin field feeds set_related_buttonMargin.
        if (frameMargin > 0) {
            lanveriaAPI.set_related_buttonMargin(frameMargin);
        }
    }

}
