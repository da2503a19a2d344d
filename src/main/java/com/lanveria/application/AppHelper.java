package com.lanveria.application;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.lanveria.entity.page.PopupwindowManager;

/**
 * Helpers of the game shell: the full-screen flags, the start dialog, the popup size.
 */
public class AppHelper {
    /** Size of the game's popup windows: the whole screen. */
    public static int mWidth;
    public static int mHeight;

    private static AppStartDialog startDialog;

    /**
     * Both sizes are in pixels and stay 0 until this runs.
     */
    public static void init(GameActivity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }

    public static void hideBottomUI(View decorView) {
        // The LAYOUT flags keep the content laid out full screen, so it does not jump when the
        // bars show. With IMMERSIVE_STICKY, bars swiped in hide again by themselves.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showStartDialog() {
        // There is at most one start dialog; a call while one is held does nothing.
        if (startDialog == null) {
            startDialog = new AppStartDialog(GameActivity.mActivity);
            startDialog.show();
        }
    }

    public static void dismissStartDialog() {
        if (startDialog != null) {
            startDialog.dismiss();
            // Cleared so the next showStartDialog builds a new dialog.
            startDialog = null;
        }
    }

    public static void showStartDialogAimation() {
        if (startDialog != null) {
            startDialog.showAnimation();
        }
    }

    /** Closes the start dialog once its animation (1 s offset, 0.5 s) has played. */
    public static void finishStartDialog() {
        // 1500 ms is the 1000 ms offset plus the 500 ms of animation.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissStartDialog();
            }
        }, 1500);
    }

    /** The game activity is gone: forget its start dialog and windows. */
    public static void onExit() {
        // This only drops references and closes nothing; clearing the map keeps back() from seeing
        // stale windows.
        startDialog = null;
        PopupwindowManager.getPopupwindowManager().getPopups().clear();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** An image shared through the system share sheet is reported to Lua as a share success. */
    public static void sendShareSuccessToLua() {
        GameActivity.getHandler().luaCallEvent("MutiShare", "{\"status\":1}");
    }
}
