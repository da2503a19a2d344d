/*
 * Covers the start of the app: StartActivity's privacy dialog with its two confirm steps or
 * cancel, Game's start-up with plugins, the splash, the Lua environment and the clearing of stale
 * updates, and Lua's calls in and out through AppActivity.lua. Consent is read from the
 * PrivacyConfig shared preferences. Each test begins from a fresh run, and a test that swaps the
 * GodSDK channel symbol puts the old one back in finally.
 */
package com.lanveria.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanveria.constant.Constant;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.entity.page.PopupwindowManager;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.muti.plugins.BuglyPlugin;
import com.lanveria.muti.plugins.GodSDKPlugin;
import com.lanveria.muti.plugins.MainPlugin;
import com.lanveria.plugin.PluginManager;
import com.lanveria.run.GameRun;
import com.lanveria.unionmj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/** The game's start: the privacy gate, Game's start, the environment for Lua, and Lua's calls in and out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        GameRun.fresh();
    }

    /**
     * The stored consent flag, false when it was never written.
     */
    private boolean consent() {
        return app.getSharedPreferences("PrivacyConfig", Context.MODE_PRIVATE).getBoolean("checked_PrivacyConfig", false);
    }

    /**
     * Starts the gate activity and returns the activity it launched, or null if it launched none.
     */
    private Intent startedByGate() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void firstRunAsksConsentWithTabsAndConfirmStartsGame() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        // Picking the privacy tab shows its highlight and hides the service tab's highlight.
        dialog.findViewById(R.id.tab_privacy).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tab_privacy_bg).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tab_service_bg).getVisibility());
        // The first confirm turns to the permission page, the second stores the consent.
        dialog.findViewById(R.id.confirm_btn).performClick();
        // On the permission page the cancel button is hidden, and the game has not started yet.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        assertNull(shadowOf(start).getNextStartedActivity());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertTrue(consent());
        // The second confirm stores consent and then starts Game.
        assertEquals(Game.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // With the consent stored, the next start goes straight to Game.
        assertEquals(Game.class.getName(), startedByGate().getComponent().getClassName());
    }

    @Test
    public void cancelEndsTheAppWithoutGame() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Cancel exits the process with status 0, which GameRun.exitOf catches and reports as
        // "exit 0".
        assertEquals("exit 0", GameRun.exitOf(() ->
                ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick()));
        assertFalse(consent());
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void gameStartsPluginsSetsTheEnvironmentAndAnswersLua() throws Exception {
        File files = app.getFilesDir();
        File stale = new File(files, "update/zip/old.zip");
        stale.getParentFile().mkdirs();
        stale.createNewFile();
        try (FileWriter version = new FileWriter(new File(files, "version.txt"))) {
            // Version 420 differs from the app's 430, so start-up is expected to clear update/zip.
            version.write("420");
        }

        Robolectric.buildActivity(Game.class).setup();
        Dialog splash = ShadowDialog.getLatestDialog();
        // The start dialog is shown at once and closes within three seconds of looper time.
        assertTrue(splash instanceof AppStartDialog && splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splash.isShowing());

        PluginManager pm = PluginManager.getInstance();
        // Start-up registers the GodSDK plugin under its constant id, MainPlugin as 1 and
        // BuglyPlugin as 3.
        assertTrue(pm.getPluginById(Constant.GODSDK_PLUGIN_ID) instanceof GodSDKPlugin);
        assertTrue(pm.getPluginById(1) instanceof MainPlugin);
        assertTrue(pm.getPluginById(3) instanceof BuglyPlugin);
        assertTrue(GodSDK.getInstance().isInitSuccess());

        // OnSetEnv: the channel symbol main-1001-0-1 split into its fields, beside the app's values.
        assertEquals("4.3.0", Dict.getString("android_app_info", "version_name"));
        // The channel symbol main-1001-0-1 gives loginTag "main" and appid "1001".
        assertEquals("main", Dict.getString("android_app_info", "loginTag"));
        assertEquals("1001", Dict.getString("android_app_info", "appid"));
        // OnBeforeLuaLoad: stale updates cleared, the image, dic and audio folders made.
        assertFalse(stale.exists());
        String images = Sys.getString("storage_user_images");
        assertTrue(new File(images).isDirectory());
        // The dic folder lies beside the images folder, at the same path with "images" replaced by
        // "dic".
        assertTrue(new File(images.replace("images", "dic")).isDirectory());
        assertTrue(new File(Sys.getString("storage_user_audio")).isDirectory());

        // Lua's calls in: a Muti* key reaches the plugins and the answer comes back to Lua.
        AppActivity.lua("MutiLogin {\"pluginId\":99}");
        String answer = GameRun.answer("MutiLogin");
        assertNotNull(answer);
        assertTrue(answer.contains("登录异常"));
        // A number posts that message with the data: 104 with shareType 0 opens the share window.
        AppActivity.lua("104 {\"title\":\"t\",\"content\":\"c\",\"image_type\":\"url\",\"target_url\":\"http://127.0.0.1/\","
                + "\"userName\":\"u\",\"params\":\"{}\",\"friends\":0,\"shareType\":0}");
        shadowOf(Looper.getMainLooper()).idle();
        // The share window is kept in the popup manager under key 6.
        assertNotNull(PopupwindowManager.getPopupwindowManager().getPopups().get(6));
        // Lua tells it has started.
        AppActivity.lua("luaStarted 4.3.0");
        // luaStarted marks the Lua VM ready and stores the privacy agreement as "1".
        assertTrue(ConstantValue.isLuaVMready);
        assertEquals("1", Dict.getString("ServiceAndPrivacy", "agree"));
    }

    @Test
    public void aChannelSymbolWithOnlyLoginTagAndAppidLeavesAppkeyAndApiEmpty() {
        // Saved so the finally block can restore the static symbol, which would otherwise carry
        // into later tests.
        String symbol = GodSDK.getChannelSymbol(app);
        // A symbol with only two fields; the missing appkey and api fall back to "" and 0.
        ReflectionHelpers.setStaticField(GodSDK.class, "GODSDK_SYMBOL", "main-1001");
        try {
            Robolectric.buildActivity(Game.class).setup();
            assertEquals("1001", Dict.getString("android_app_info", "appid"));
            assertEquals("", Dict.getString("android_app_info", "appkey"));
            assertEquals(0, Dict.getInt("android_app_info", "api", -1));
        } finally {
            ReflectionHelpers.setStaticField(GodSDK.class, "GODSDK_SYMBOL", symbol);
        }
    }
}
