/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface and routes most calls
 * into a class and method named at run time in StaticParams. update, the share methods other than
 * shareToMessage, goTo and popUp hand a payload string to StaticParams.call_lua_method, which they
 * call on a new instance of StaticParams.call_lua, passing StaticParams.current_calllua_type
 * first. refresh, getUser, close and goBack act on the first view of the detail or related window
 * list, whichever flag is set, with detail checked first. explorer and shareToMessage start
 * Android view intents.
 */
package com.lanveria.sdk.netwrok.proxy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.provider.MainView;
import com.lanveria.sdk.util.LogUtil;

import org.json.JSONObject;
import org.json.JSONStringer;

import java.lang.reflect.Method;

public class Client {

    /**
     * Static, so the last value set through any Client instance is seen by all of them.
     */
    public static String inputtype = "";
    /**
     * Activity used for toasts and for the SMS intent; explorer starts its intent from
     * StaticParams._context instead.
     */
    Activity _context;
    private static final String TAG = Client.class.getSimpleName();

    public Client(Activity context) {
        super();
        this._context = context;
    }

    @JavascriptInterface
    public void update(String version) {
        try {
            String current_calllua_type = StaticParams.current_calllua_type;
            // 没有指定要调用的lua方法
            if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
                return;
            }
            // The guard above returns only when both names are null; with just one null, forName
            // or getMethod throws and the catch prints the trace. The target needs a public
            // no-argument constructor and a public method taking two Strings, the call type and
            // the payload.
            Class<?> clazz = Class.forName(StaticParams.call_lua);
            Method menthod = clazz.getMethod(StaticParams.call_lua_method, String.class, String.class);
            Object c = clazz.newInstance();
            // The version string is the payload; a null version throws here and is caught below.
            menthod.invoke(c, current_calllua_type, version.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void refresh() throws Exception {

        if (StaticParams.isDebug) {
            LogUtil.d(TAG, "refresh:JS接口刷新");
            Toast.makeText(_context, "refresh", Toast.LENGTH_SHORT).show();
        }

        // When both flags are set only the detail view is refreshed; get(0) throws if the flagged
        // list is empty, and the exception leaves the method because it declares throws Exception.
        if (StaticParams.isShow_WebDetailWindow) {
            StaticParams.showing_WebDetailView.get(0).refresh();
        } else if (StaticParams.isShow_WebRelatedWindow) {
            StaticParams.showing_WebRelatedView.get(0).refresh();
        }
    }

    @JavascriptInterface
    public void setInputType(String type) {
        // Writes the static field, so the value is shared by every Client.
        this.inputtype = type;
    }

    @JavascriptInterface
    public void getUser(String jsonLiZi) throws Exception {
        LogUtil.d(TAG, "getUser" + jsonLiZi);
        if (StaticParams.isDebug) {
            Toast.makeText(_context, jsonLiZi.toString(), Toast.LENGTH_SHORT).show();
        }
        // getString throws JSONException when "type" is missing, and that propagates out of the
        // method.
        JSONObject jsonObject = new JSONObject(jsonLiZi.toString());
        String user = jsonObject.getString("type");
        if (StaticParams.isShow_WebDetailWindow) {
            // The value is inserted as-is between the parentheses, so {"type":"42"} makes the page
            // run userInfo(42).
            StaticParams.showing_WebDetailView.get(0).getHelpWebView().loadUrl("javascript:userInfo(" + user + ")");
        } else if (StaticParams.isShow_WebRelatedWindow) {
            StaticParams.showing_WebRelatedView.get(0).getHelpWebView().loadUrl("javascript:userInfo(" + user + ")");
        }
    }

    @JavascriptInterface
    public void close() {
        LogUtil.d(TAG, "JS接口调用关闭");
        if (StaticParams.isShow_WebDetailWindow) {
            StaticParams.showing_WebDetailView.get(0).close();
        } else if (StaticParams.isShow_WebRelatedWindow) {
            StaticParams.showing_WebRelatedView.get(0).close();
        }
        // Runs after the visible window is closed, and also when neither window flag is set.
        MainView.closeSDK();
    }

    @JavascriptInterface
    public void goBack() {
        LogUtil.d(TAG, "JS接口调用返回");
        if (StaticParams.isShow_WebDetailWindow) {
            StaticParams.showing_WebDetailView.get(0).goBack();
        } else if (StaticParams.isShow_WebRelatedWindow) {
            StaticParams.showing_WebRelatedView.get(0).goBack();
        }
    }

    @JavascriptInterface
    public void explorer(String value) {
        if (value != null) {
            LogUtil.d(TAG, "explorer:" + value);
        }
        // Opens the value with whatever app handles ACTION_VIEW for that URI.
        Uri uri = Uri.parse(value);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        StaticParams._context.startActivity(intent);
    }

    @JavascriptInterface
    public void shareToWB(String contents) throws Exception {
        // Parsing comes first, so malformed JSON throws out of the method before any reflective
        // step.
        JSONObject jsonObject = new JSONObject(contents);
        if (StaticParams.isDebug) {
            LogUtil.i(TAG, "shareToWB:" + contents);
            Toast.makeText(_context, jsonObject.toString(), Toast.LENGTH_SHORT).show();
        }

        String current_calllua_type = StaticParams.current_calllua_type;

        // 分享无回调
        if (StaticParams.call_lua != null || StaticParams.call_lua_method != null) {
            Class<?> clazz = Class.forName(StaticParams.call_lua);
            Method menthod = clazz.getMethod(StaticParams.call_lua_method, String.class, String.class);
            Object c = clazz.newInstance();
            menthod.invoke(c, current_calllua_type, jsonObject.toString());
        }
    }

    @JavascriptInterface
    public void shareToQQ(String way, String title, String content, String url, String urlArray) {
        LogUtil.d(TAG, "shareToQQ");
        try {
            // urlArray goes in as a quoted JSON string, not a JSON array, because value receives a
            // String.
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object().key("way").value(way) // way:0表示保存到qq空间，way:1表示直接分享到qq空间
                    .key("title").value(title) // title 表示分享的标题
                    .key("content").value(content)
                    .key("url").value(url) // url:图片的url
                    .key("urlArray").value(urlArray) // 此处为array，图片url的集合
                    .endObject();
            if (StaticParams.isDebug) {
                Toast.makeText(_context, jsonStringer.toString(), Toast.LENGTH_SHORT).show();
            }

            String current_calllua_type = StaticParams.current_calllua_type;

            // 分享无回调
            if (StaticParams.call_lua != null || StaticParams.call_lua_method != null) {
                Class<?> clazz = Class.forName(StaticParams.call_lua);
                Method menthod = clazz.getMethod(StaticParams.call_lua_method, String.class, String.class);
                Object c = clazz.newInstance();
                menthod.invoke(c, current_calllua_type, jsonStringer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void shareToWX(String way, String title, String image, String url) {
        LogUtil.i(TAG, "分享到微信:" + way + "-" + title + "-" + image + "-" + url);
        try {
            // Produces an object with way, title, image and url keys, forwarded exactly like
            // shareToQQ's payload.
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object().key("way").value(way) // way:0表示分享到微信好友，way:1表示分享到微信朋友圈
                    .key("title").value(title) // title 表示分享的标题
                    .key("image").value(image) // 图片的url
                    .key("url").value(url)
                    .endObject();
            if (StaticParams.isDebug) {
                Toast.makeText(_context, jsonStringer.toString(), Toast.LENGTH_SHORT).show();
            }

            String current_calllua_type = StaticParams.current_calllua_type;

            // 分享无回调
            if (StaticParams.call_lua != null || StaticParams.call_lua_method != null) {
                Class<?> clazz = Class.forName(StaticParams.call_lua);
                Method menthod = clazz.getMethod(StaticParams.call_lua_method, String.class, String.class);
                Object c = clazz.newInstance();
                menthod.invoke(c, current_calllua_type, jsonStringer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void shareToFB(String title, String contentDes, String contentUrl, String url) {
        LogUtil.i(TAG, "分享到FaceBook:" + title + "-" + contentDes + "-" + contentUrl + "-" + url);
        try {
            // Same forwarding as the other share methods, but the object has no way key.
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object().key("title").value(title) // 分享的标题
                    .key("contentDes").value(contentDes) // 点击图片后的描述信息
                    .key("contentUrl").value(contentUrl) // 点击跳转的url
                    .key("url").value(url) // 分享的图片url
                    .endObject();
            if (StaticParams.isDebug) {
                Toast.makeText(_context, jsonStringer.toString(), Toast.LENGTH_SHORT).show();
            }

            String current_calllua_type = StaticParams.current_calllua_type;

            // 分享无回调
            if (StaticParams.call_lua != null || StaticParams.call_lua_method != null) {
                Class<?> clazz = Class.forName(StaticParams.call_lua);
                Method menthod = clazz.getMethod(StaticParams.call_lua_method, String.class, String.class);
                Object c = clazz.newInstance();
                menthod.invoke(c, current_calllua_type, jsonStringer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void shareToMessage(String content) {

        // A bare smsto: URI opens a messaging screen with no recipient, and sms_body prefills the
        // text.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", content);
        _context.startActivity(intent);

    }

    @JavascriptInterface
    public void goTo(String contents) throws Exception {

        JSONObject jsonObject = new JSONObject(contents);
        if (StaticParams.isDebug) {
            LogUtil.i("调用lua方法", jsonObject.toString());
            Toast.makeText(_context, jsonObject.toString(), Toast.LENGTH_LONG).show();
        }

        String current_calllua_type = StaticParams.current_calllua_type;

        // 没有指定要调用的lua方法
        if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
            return;
        }
        Class<?> clazz = Class.forName(StaticParams.call_lua);
        Method menthod = clazz.getMethod(StaticParams.call_lua_method, String.class, String.class);
        Object c = clazz.newInstance();
        menthod.invoke(c, current_calllua_type, jsonObject.toString());
        // Reached only when invoke returned normally; an exception from the target skips closing
        // and propagates.
        close();// goTo之后自动关闭
    }

    @JavascriptInterface
    public void popUp(String contents) throws Exception {
        // Differs from goTo in never calling close() and in proceeding when either name is set.
        JSONObject jsonObject = new JSONObject(contents);
        if (StaticParams.isDebug) {
            LogUtil.i(TAG, "popUp:" + contents);
            Toast.makeText(_context, jsonObject.toString(), Toast.LENGTH_SHORT).show();
        }

        String current_calllua_type = StaticParams.current_calllua_type;

        // 是否指定了要调用的回调lua方法
        if (StaticParams.call_lua != null || StaticParams.call_lua_method != null) { // 有回调，不会自动关闭窗口
            Class<?> clazz = Class.forName(StaticParams.call_lua);
            Method menthod = clazz.getMethod(StaticParams.call_lua_method, String.class, String.class);
            Object c = clazz.newInstance();
            menthod.invoke(c, current_calllua_type, jsonObject.toString());
        }
    }

}
