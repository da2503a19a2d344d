package com.lanveria.application;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lanveria.engine.made.Dict;
import com.lanveria.entity.ad.AdManager;
import com.lanveria.entity.observer.CallLuaObject;
import com.lanveria.entity.page.PopupWindowBase;
import com.lanveria.entity.page.PopupwindowManager;
import com.lanveria.entity.phone.PhoneTools;
import com.lanveria.entity.update.DownloadApk;
import com.lanveria.entity.webview.Help;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.plugin.PluginManager;
import com.lanveria.update.HotUpdate;
import com.lanveria.update.LuaHotUpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game's handler on the UI thread: Lua's calls into Java arrive here, and answers go back to
 * Lua through luaCallEvent. It handles its own messages (1 message box, 6 background timeout,
 * 107 GodSDK started) and hands the others to onHandleMessage.
 */
public abstract class AppHandler extends Handler {
    protected GameActivity mActivity;
    /** Turns each plugin result into a Lua event, with a toast of its message where it asks for one. */
    protected IResultListener resultListener = new IResultListener() {
        @Override
        public void onResult(final Result result) {
            // The toast goes through runOnUiThread, so it shows even when a plugin answers from
            // another thread.
            if (result.isTipable()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            if (result.isBackToLua()) {
                // The whole result map goes to Lua as one JSON object string under the result's
                // key.
                luaCallEvent(result.getKey(), new JSONObject(result.initResultMap()).toString());
            }
        }
    };
    private final List<PreferenceManager.OnActivityResultListener> onActivityResultListeners =
            new ArrayList<PreferenceManager.OnActivityResultListener>();

    public AppHandler(GameActivity activity) {
        // Bound to the main looper, so every message and posted task runs on the UI thread,
        // whatever thread built the handler.
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    /** The plugins' calls into the game (PluginManager's SDK call entrance) go on to Lua. */
    public static void OnSdkCall(String type, String json) {
        // Needs GameActivity's handler to exist already; the plugin's event then reaches Lua like
        // any other result.
        GameActivity.getHandler().luaCallEvent(type, json);
    }

    public abstract void onHandleMessage(Message msg);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void startShare(int shareType, Map<String, Object> params);

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Message 1 must carry a GameActivity.DialogMessage as obj, or the cast throws.
                GameActivity.DialogMessage dialog = (GameActivity.DialogMessage) msg.obj;
                mActivity.showDialog(dialog.title, dialog.message);
                break;
            case 6:
                mActivity.exit();
                break;
            case 107:
                // Status 1 tells Lua that GodSDK is up.
                luaCallEvent("MutiInit", "{\"status\":1}");
                break;
            default:
                onHandleMessage(msg);
                break;
        }
    }

    /** Tells Lua the event key with its result (null: no result); it runs on the Lua thread. */
    public void luaCallEvent(String key, String result) {
        new CallLuaObject(key, result).callLua();
    }

    public void postMessage(Runnable task) {
        post(task);
    }

    /** The back key closes the game's open windows, or the help page; false if none is open. */
    public boolean back() {
        Map<Integer, PopupWindowBase> popups = PopupwindowManager.getPopupwindowManager().getPopups();
        if (!popups.isEmpty()) {
            // A copy of the values is walked, so the loop still works if closing a window removes
            // it from the map.
            for (PopupWindowBase popup : new ArrayList<PopupWindowBase>(popups.values())) {
                popup.close();
            }
            // Any open window takes the back key, and the help page is not checked then.
            return true;
        }
        if (Help.getInstance().isVisible()) {
            // The help page's own close() decides whether the key was used.
            return Help.getInstance().close();
        }
        return false;
    }

    public Iterable<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        // This is the live list, not a copy.
        return onActivityResultListeners;
    }

    /** Hooks of the game's life for subclasses. */
    public void OnBeforeLuaLoad() {
    }

    public void onPause() {
    }

    /**
     * A call from Lua into Java, on the Lua thread; its key and data are in Dict LuaCallJava. A
     * number posts that message with the data as obj, a Muti* key goes to the plugins, and
     * luaStarted (data: Lua's version) tells that the Lua VM is up and the scripts have started.
     * Other keys name the method they start, with the data as its arguments: updatePackage JSON,
     * download JSON [CBNAME], openUrl VERSION TYPE PAGE KIND SNAME, call NUMBER.
     */
    public void OnLuaCall() {
        final String key = Dict.getString("LuaCallJava", "key");
        final String data = Dict.getString("LuaCallJava", "data");
        // An all-digit key is a message id. For example, key "6" posts message 6, which exits. A
        // key too long for an int makes parseInt throw.
        if (key.matches("\\d+")) {
            sendMessage(obtainMessage(Integer.parseInt(key), data));
        } else if (key.startsWith("Muti")) {
            // Posted, so the plugin call runs on the UI thread and the Lua thread does not wait
            // for it.
            post(new Runnable() {
                @Override
                public void run() {
                    PluginManager.getInstance().onHandMessage(key, data, resultListener);
                }
            });
        } else if ("luaStarted".equals(key)) {
            // Set before AdManager hears of the start, so anything it begins already sees the VM
            // as ready.
            ConstantValue.isLuaVMready = true;
            AdManager.luaStarted(data);
        } else if ("updatePackage".equals(key)) {
            new HotUpdate().updatePackage(data, new LuaHotUpdateListener());
        } else if ("download".equals(key)) {
            // The JSON runs up to the last '}' and the trimmed rest is the second argument. For
            // example, "{\"a\":1} cb" gives "{\"a\":1}" and "cb". With no '}', all of the data
            // goes to the second argument.
            int jsonEnd = data.lastIndexOf('}') + 1;
            DownloadApk.getInstance().download(data.substring(0, jsonEnd), data.substring(jsonEnd).trim());
        } else if ("openUrl".equals(key)) {
            // Needs at least five space-separated words, and the third must parse as an int. No
            // word can contain a space.
            final String[] args = data.split(" ");
            post(new Runnable() {
                @Override
                public void run() {
                    Help.getInstance().openUrl(args[0], args[1], Integer.parseInt(args[2]), args[3], args[4]);
                }
            });
        } else if ("call".equals(key)) {
            // Runs directly on the Lua thread, unlike the posted calls.
            PhoneTools.getInstance().call(data);
        }
    }

    public void OnDestory() {
        // A null token matches everything, so every pending message and posted task is dropped.
        removeCallbacksAndMessages(null);
    }
}
