/*
 * Shows a full-screen overlay holding a WebView for help, room-fan and rule pages, and tells the
 * Lua side when a page finishes loading and when the overlay closes. One lazily created instance
 * keeps the inflated overlay and the last page key. openUrl inflates the overlay once, sets
 * weights on four LinearLayouts found by the help_top, help_bottom, help_left and help_right ids
 * according to the key, configures the WebView, and loads either a given URL or a local HTML page.
 * The WebViewClient and close() both read the stored key to choose which Lua event to fire, so
 * close() after openUrl names the same kind of page.
 */
package com.lanveria.entity.webview;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanveria.application.GameActivity;
import com.lanveria.engine.made.Sys;
import com.lanveria.unionmj.R;
import com.lanveria.utils.LogUtils;

import java.io.File;

public class Help {

    /**
     * Created by getInstance on its first call and reused afterwards, so the inflated overlay
     * persists between opens.
     */
    private static Help mInstance;

    private GameActivity mActivity = null;

    /**
     * Root of the inflated overlay; it stays null until the first openUrl, which is why close()
     * and isVisible() check it.
     */
    private RelativeLayout mActLayout = null;

    private WebView mWebView = null;

    private LinearLayout linearLayoutTop = null;

    private LinearLayout linearLayoutBottom = null;

    private LinearLayout linearLayoutLeft = null;

    private LinearLayout linearLayoutRight = null;

    /**
     * Page key copied from openUrl's web_Url, normally "openHelp", "openRoomFan" or "rule".
     * close() and the page-finished callback map it to Lua event names, and any other value makes
     * both send nothing.
     */
    private String mType = null;

    /**
     * Captures GameActivity.mActivity at the moment of the first getInstance call; if it is still
     * null then, mActivity stays null for the whole life of this instance.
     */
    private Help() {
        mActivity = GameActivity.mActivity;
    }

    public static Help getInstance() {
        if (mInstance == null) {
            mInstance = new Help();
        }
        return mInstance;
    }

    /**
     * Hides the overlay without removing it, then tells Lua which page closed, based on the last
     * key. Before any openUrl there is no view and the key is null, so nothing is hidden and no
     * event is sent. It always returns true.
     */
    public boolean close() {
        if (mActLayout != null) {
            mActLayout.setVisibility(View.GONE);
        }
        if ("openHelp".equals(mType)) {
            GameActivity.getHandler().luaCallEvent("closeHelp", "");
        } else if ("openRoomFan".equals(mType)) {
            GameActivity.getHandler().luaCallEvent("closeRoomFan", "");
        } else if ("rule".equals(mType)) {
            GameActivity.getHandler().luaCallEvent("ruleClose", "");
        }
        return true;
    }

    /**
     * True only once the overlay exists and is currently VISIBLE; GONE and INVISIBLE both give
     * false.
     */
    public boolean isVisible() {
        if (mActLayout == null) {
            return false;
        }
        if (mActLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * web_Url is the page key, not an address, and must be non-null because .equals is called on
     * it. For "rule", type holds the URL to load and sname must be non-null; for other keys,
     * version, type and page build a local HTML path.
     */
    public void openUrl(String version, String type, int page, String web_Url, String sname) {
        mType = web_Url;
        // Inflates R.layout.main and adds it to the activity only on the first call; later calls
        // reuse the same view, so the overlay is never added twice.
        if (mActLayout == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            View view = layoutInflater.inflate(R.layout.main, null);
            mActivity.addContentView(view, params);
            mActLayout = (RelativeLayout) view.findViewById(R.id.help_layout);
        }
        linearLayoutTop = (LinearLayout) mActLayout.findViewById(R.id.help_top);
        linearLayoutBottom = (LinearLayout) mActLayout.findViewById(R.id.help_bottom);
        linearLayoutLeft = (LinearLayout) mActLayout.findViewById(R.id.help_left);
        linearLayoutRight = (LinearLayout) mActLayout.findViewById(R.id.help_right);
        // Each key sets fixed weights; a key that matches none of these branches keeps whatever
        // weights an earlier call set.
        if (web_Url.equals("openRoomFan")) {
            LinearLayout.LayoutParams top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 200);
            linearLayoutTop.setLayoutParams(top);
            LinearLayout.LayoutParams bottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 110);
            linearLayoutBottom.setLayoutParams(bottom);
            LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 500);
            linearLayoutLeft.setLayoutParams(left);
            LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 200);
            linearLayoutRight.setLayoutParams(right);

        } else if (web_Url.equals("openHelp")) {
            LinearLayout.LayoutParams top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 310);
            linearLayoutTop.setLayoutParams(top);
            LinearLayout.LayoutParams bottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 115);
            linearLayoutBottom.setLayoutParams(bottom);
            LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 500);
            linearLayoutLeft.setLayoutParams(left);
            LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 200);
            linearLayoutRight.setLayoutParams(right);
        } else if (web_Url.equals("rule")) {
            // 此处获取真正分辨率，用于适配
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            // 以1280*720分辨率分辨率适配
            int nowwidth = 0;
            int nowheigth = 0;
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // Compares aspect ratios against 1280:720 without dividing. A screen narrower than
            // 16:9 gets surplus reference height and a wider one gets surplus reference width.
            // E.g. at 1024x768, 737280 < 983040, so nowheigth = 983040/1024 - 720 = 240. At
            // 2400x1080, nowwidth = 1728000/1080 - 1280 = 320. An exact 16:9 screen takes the else
            // branch with nowwidth 0.
            if (width * 720 < height * 1280) {
                nowheigth = height * 1280 / width - 720;
                nowwidth = 0;
            } else {
                nowwidth = width * 720 / height - 1280;
                nowheigth = 0;
            }
            // Half the surplus goes to each side, e.g. nowheigth 240 makes the login top weight
            // 310+120=430 and the bottom 270+120=390; integer division drops an odd remainder.
            if (sname.equals("login")) {
                LinearLayout.LayoutParams top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 310 + nowheigth / 2);
                linearLayoutTop.setLayoutParams(top);
                LinearLayout.LayoutParams bottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 270 + nowheigth / 2);
                linearLayoutBottom.setLayoutParams(bottom);
                LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 225 + nowwidth / 2);
                linearLayoutLeft.setLayoutParams(left);
                LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 225 + nowwidth / 2);
                linearLayoutRight.setLayoutParams(right);
            } else {
                LinearLayout.LayoutParams top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 210 + nowheigth / 2);
                linearLayoutTop.setLayoutParams(top);
                LinearLayout.LayoutParams bottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 110 + nowheigth / 2);
                linearLayoutBottom.setLayoutParams(bottom);
                LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 225 + nowwidth / 2);
                linearLayoutLeft.setLayoutParams(left);
                LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 225 + nowwidth / 2);
                linearLayoutRight.setLayoutParams(right);
            }
        }

        mActLayout.setVisibility(View.VISIBLE);

        // Looked up through the activity rather than mActLayout, and all the settings below are
        // reapplied on every open.
        mWebView = (WebView) mActivity.findViewById(R.id.help_webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 26) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        if ("rule".equals(mType)) {
            // 规则页面不适配需要将setUseWideViewPort设为false
            webSettings.setUseWideViewPort(false);
        } else {
            webSettings.setUseWideViewPort(true);
        }
        webSettings.setBuiltInZoomControls(false);
        // Drops the previous page's cache and back history before the new load, together with
        // LOAD_NO_CACHE above.
        mWebView.clearCache(true);
        mWebView.clearView();
        mWebView.clearHistory();
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // 设置透明背景
        mWebView.setBackgroundColor(0);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.requestFocus();

        // A new client replaces the old one on every open. It reads mType when the page finishes,
        // so if openUrl is called again before the first page finishes, the event follows the
        // newer key.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if ("openHelp".equals(mType)) {
                    GameActivity.getHandler().luaCallEvent("helpFinish", "");
                } else if ("openRoomFan".equals(mType)) {
                    GameActivity.getHandler().luaCallEvent("roomFanFinish", "");
                } else if ("rule".equals(mType)) {
                    GameActivity.getHandler().luaCallEvent("ruleFinish", "");
                }
                super.onPageFinished(view, url);
            };
        });

        mActLayout.setFocusableInTouchMode(true);
        LogUtils.e("help", String.valueOf(page));
        if ("rule".equals(mType)) {
            mWebView.loadUrl(type);
        } else {
            String dicPath = Sys.getString("storage_update_images") + version + "/fan_help/"
                    + type + "/" + page + ".html";
            String filUrl = "file:///android_asset/images/" + version + "/fanHelp/" + type + "/"
                    + page + ".html";
            File filePath = new File(dicPath);
            if (filePath.exists()) {
                mWebView.loadUrl("file:" + dicPath);
            } else {
                mWebView.loadUrl(filUrl);
            }
        }
    }
}
