/*
 * Launch screen that decides whether to enter Game based on a stored privacy-consent flag.
 * onCreate sets up a fullscreen, landscape, screen-on window and increments count, either right
 * away before Android P or from a one-shot insets listener on P and later. onResume increments it
 * again, and init continues only once count has reached 2. If the flag is set, Game is started and
 * this activity finishes. Otherwise an AgreementDialog is shown, where confirm starts Game and
 * cancel exits.
 */
package com.lanveria.application;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lanveria.unionmj.R;
import com.lanveria.utils.HookUtil;
import com.lanveria.utils.NotchUtils;

public class StartActivity extends Activity {

    private int count = 0;

    private AgreementDialog agreementDialog = null;

    private boolean checkPrivacy() {
        SharedPreferences preferences = getSharedPreferences("PrivacyConfig", MODE_PRIVATE);
        // The default of false means a first launch with no stored value shows the dialog.
        return preferences.getBoolean("checked_PrivacyConfig", false);
    }

    private void exit() {
        finish();
        // A running Game instance handles the exit; with none, the process is terminated directly.
        if (Game.mActivity != null) {
            Game.mActivity.exit();
        } else {
            System.exit(0);
        }
    }

    private void gotoGame() {
        // This pairs with the hookMacAddress calls in showPrivacyDialog and runs before Game is
        // launched.
        HookUtil.closeHookMacAddress();
        Log.d("startGame", "Game");
        Intent intent = new Intent(StartActivity.this, Game.class);
        StartActivity.this.startActivity(intent);
        StartActivity.this.finish();
    }

    // Continues only after both the insets callback (or pre-P setup) and onResume have run.
    private void init() {
        // For example, on P or later, if onResume runs first, count is 1 and this returns; the
        // insets callback then raises it to 2 and init continues.
        if (count < 2) {
            return;
        }

        if (checkPrivacy()) {
            gotoGame();
        } else {
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {
        HookUtil.hookMacAddress(getApplicationContext());
        HookUtil.hookMacAddress(this);
        // The dialog is built once and reused whenever init runs again, such as after a later
        // onResume.
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(this, new AgreementDialog.AgreementsCallback() {
                @Override
                public void onCancel() {
                    exit();
                }

                @Override
                public void onConfirm() {
                    gotoGame();
                }
            });
        }
        agreementDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 suppresses the exit animation for every finish call.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        count = 0;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    // The listener removes itself below, so this increment happens at most once.
                    count++;
                    init();
                    NotchUtils.setNotchEnable(StartActivity.this, true);
                    getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                    return view.onApplyWindowInsets(insets);
                }
            });
        } else {
            // Without the insets callback, this step counts as done immediately, and onResume
            // supplies the second increment.
            count++;
            NotchUtils.setNotchEnable(this, true);
        }
        AppHelper.hideBottomUI(getWindow().getDecorView());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    // The navigation bar is hidden again whenever it reappears.
                    AppHelper.hideBottomUI(getWindow().getDecorView());
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A later resume pushes count past 2, so init runs again.
        count++;
        init();
    }

}
