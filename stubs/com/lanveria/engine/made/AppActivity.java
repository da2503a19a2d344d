// Stand-in for the native engine's activity (the engine is not in this tree): an Activity that
// shows the GL view, runs a "Lua thread" for the calls that must reach Lua there, and keeps the
// engine's own handler (message 1 = HTTP timeout of AppHttpPost). It runs no Lua VM: after the
// subclass's onCreate it calls OnSetEnv() and then OnBeforeLuaLoad(), where the native engine would
// load the Lua scripts; here the Lua console, lua(line), stands for them.
package com.lanveria.engine.made;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class AppActivity extends Activity {
    private static AppActivity sInstance;
    private static Handler sHandler;

    private AppGLSurfaceView mGLView;
    private HandlerThread mLuaThread;
    private Handler mLuaHandler;
    private static int sHttpId;

    public static AppActivity getInstance() {
        return sInstance;
    }

    /** The engine's handler on the main thread. */
    public static Handler getHandler() {
        return sHandler;
    }

    public AppGLSurfaceView getGLView() {
        return mGLView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        sHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    AppHttpPost.HandleTimeout(msg);
                }
            }
        };
        mLuaThread = new HandlerThread("lua");
        mLuaThread.start();
        mLuaHandler = new Handler(mLuaThread.getLooper());
        // The engine's storage folders, as Sys tells them to Lua and Java.
        String files = getFilesDir().getAbsolutePath();
        Sys.setString("storage_user_images", files + "/user/images/");
        Sys.setString("storage_user_audio", files + "/user/audio/");
        Sys.setString("storage_tmp", files + "/tmp/");
        Sys.setString("storage_update_zip", files + "/update/zip/");
        Sys.setString("storage_update_images", files + "/update/images/");
        mGLView = new AppGLSurfaceView(this);
        setContentView(mGLView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass's onCreate has run by now (it sets up what these two need).
        if (isFinishing()) {
            return;
        }
        OnSetEnv();
        OnBeforeLuaLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLuaThread.quitSafely();
    }

    /** Runs the task on the Lua thread, in the order given. */
    public void runOnLuaThread(Runnable task) {
        mLuaHandler.post(task);
    }

    /**
     * The Lua console: one line is one thing Lua does, run on the Lua thread. "http URL DATA" is
     * Lua's HTTP request (http_request_<id> filled as AppHttpPost reads it, then Execute);
     * "KEY DATA" is a call from Lua into Java: KEY and DATA go to Dict LuaCallJava (key, data),
     * then OnLuaCall(). "fatal MESSAGE" is a fatal error of the scripts: the engine shows it through
     * the activity's static showMessageBox("FATAL", MESSAGE), as the native engine calls it. It
     * returns once the Lua thread has run the line. A Java exception out of a call is printed
     * ("exception: ...") and cleared, as the engine does after a JNI call, and Lua goes on.
     */
    public static void lua(String line) throws InterruptedException {
        final String[] w = line.split(" ", line.startsWith("http ") ? 3 : 2);
        final CountDownLatch done = new CountDownLatch(1);
        sInstance.runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("http".equals(w[0])) {
                        String dict = "http_request_" + ++sHttpId;
                        Dict.setString(dict, "url", w[1]);
                        Dict.setString(dict, "data", w.length > 2 ? w[2] : "");
                        Dict.setInt(dict, "timeout", 5000);
                        Dict.setInt("http_request_execute", "id", sHttpId);
                        new AppHttpPost().Execute();
                    } else if ("fatal".equals(w[0])) {
                        sInstance.getClass().getMethod("showMessageBox", String.class, String.class)
                                .invoke(null, "FATAL", w.length > 1 ? w[1] : "");
                    } else {
                        Dict.setString("LuaCallJava", "key", w[0]);
                        Dict.setString("LuaCallJava", "data", w.length > 1 ? w[1] : "");
                        sInstance.OnLuaCall();
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    System.out.println("exception: " + (e.getCause() != null ? e.getCause() : e));
                } finally {
                    done.countDown();
                }
            }
        });
        done.await();
    }

    /** The environment for Lua; subclasses add theirs to Dict and Sys. */
    public void OnSetEnv() {
    }

    public void OnBeforeLuaLoad() {
        new File(Sys.getString("storage_tmp")).mkdirs();
        new File(Sys.getString("storage_update_zip")).mkdirs();
    }

    /** A call from Lua into Java; the engine calls it on the Lua thread. */
    public void OnLuaCall() {
    }

    /** Hook the engine calls before it ends the process. */
    public void onBeforeKillProcess() {
    }

    /** Hook of the engine for a fresh install; the stand-in keeps nothing outside the app's folders. */
    public void clearAllExternalStorageWhenInstall() {
    }
}
