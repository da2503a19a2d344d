/*
 * Drives Lua's console calls other than sign-in and pay against a running Game: HTTP requests, hot
 * update, APK download, the help page, dialling, and the game handler's FATAL message box with its
 * five-minute away timer. setUp serves the test host, resets static singletons and download state,
 * starts the game and idles three seconds. Answers are read from Dict entries, or from the answers
 * GameRun records for Lua's event calls. Work handed to the Lua thread is awaited with luaThread,
 * and host-side time is passed with Device.pass.
 */
package com.lanveria.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.entity.page.PopupwindowManager;
import com.lanveria.entity.update.DownloadApk;
import com.lanveria.entity.webview.Help;
import com.lanveria.run.Device;
import com.lanveria.run.GameRun;
import com.lanveria.run.Play;
import com.lanveria.unionmj.R;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Lua's other calls (HTTP, hot update, APK download, help, phone) and the game handler's own messages 1 and 6. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = Device.Downloads.class)
public class LuaJobsTest {
    /**
     * The running Game; the last test pauses, stops and resumes it through this controller.
     */
    private ActivityController<Game> game;

    @Before
    public void setUp() throws Exception {
        // Play.serve runs before the game starts, so the game-server.example requests below get
        // their answers.
        Play.serve();
        GameRun.fresh();
        // Help keeps a static instance, which would otherwise carry one test's WebView into the
        // next.
        ReflectionHelpers.setStaticField(Help.class, "mInstance", null);
        DownloadApk.instance = null;
        // Download ids left by an earlier test would otherwise be matched against this test's
        // downloads.
        DownloadApk.downloadIdBeans.clear();
        PopupwindowManager.getPopupwindowManager().getPopups().clear();
        Device.system();
        game = Robolectric.buildActivity(Game.class).setup();
        // Lets the start-up splash and delayed start-up work run before a test sends Lua calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Lets the Lua thread run what was handed to it so far. */
    private static void luaThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down only after everything queued before it on the Lua thread has
        // run, so await returns once that work is done.
        AppActivity.getInstance().runOnLuaThread(done::countDown);
        done.await();
    }

    private static String http(String url) throws Exception {
        AppActivity.lua("http " + url + " uid=7");
        // Each request gets its own Dict named after the last id in http_request_execute, e.g. id
        // 3 gives "http_request_3".
        String dict = "http_request_" + Dict.getInt("http_request_execute", "id", 0);
        // Passes up to 250 times 20 ms, about 5 seconds of host time, until the request reaches
        // step 3.
        for (int i = 0; i < 250 && Dict.getInt(dict, "step", 0) != 3; i++) {
            Device.pass(20);
        }
        // Joins error, HTTP code and body, e.g. "0 200 {...}"; a missing field shows as -1.
        return Dict.getInt(dict, "error", -1) + " " + Dict.getInt(dict, "code", -1) + " " + Dict.getString(dict, "ret");
    }

    @Test
    public void httpPostAnswersFromTheServerOrAsUnreachableOrTimedOut() throws Exception {
        // The server echoes the path, the query and the posted body, and error 0 means it
        // answered.
        assertEquals("0 200 {\"path\":\"/api/user.php\",\"query\":\"\",\"body\":\"uid=7\"}",
                http("http://game-server.example/api/user.php"));
        // Nothing listens on port 1, and the request answers as error 0 with code 502 and the body
        // "bad gateway".
        assertEquals("0 502 bad gateway", http("http://127.0.0.1:1/api/user.php"));
        // A URL the request cannot take is an error at once, not a dead worker thread.
        assertTrue(http("http://game-server.example/api/user.php?ids=1|2").startsWith("1 0 java.lang.IllegalArgumentException"));
        // A server that never answers: the engine handler's message 1 answers "timeout" after 5 s.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppActivity.lua("http http://127.0.0.1:" + silent.getLocalPort() + "/ uid=7");
            String dict = "http_request_" + Dict.getInt("http_request_execute", "id", 0);
            // Five seconds of looper time reach the handler's message 1 timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            // The timeout is written to Dict on the Lua thread, so the test waits for it before
            // reading.
            luaThread();
            assertEquals("timeout", Dict.getString(dict, "ret"));
            assertEquals(1, Dict.getInt(dict, "error", 0));
        }
    }

    @Test
    public void hotUpdateDownloadsThePackageAndAsksLuaToUnzipIt() throws Exception {
        // A one-entry data list gives zipPackageCount 1; the zip is stored under
        // storage_update_zip by the file name in down_url.
        AppActivity.lua("updatePackage {\"data\":[{\"new_ver\":431,\"down_url\":\"http://game-server.example/update/scripts_431.zip\"}]}");
        JSONObject unzip = new JSONObject(GameRun.answer("unzipWholeFile"));
        assertEquals(Sys.getString("storage_update_zip") + "scripts_431.zip", unzip.getString("zipFileName"));
        assertEquals(1, unzip.getInt("zipPackageCount"));
        assertTrue(new File(unzip.getString("zipFileName")).length() > 0);
        // singleHotUpdateSuccess gets the downloaded package's size in bytes as its result.
        assertEquals(String.valueOf(new File(unzip.getString("zipFileName")).length()), GameRun.answer("singleHotUpdateSuccess"));

        // The download from port 1 fails, and Lua gets singleHotUpdateFail with an empty result.
        AppActivity.lua("updatePackage {\"data\":[{\"new_ver\":432,\"down_url\":\"http://127.0.0.1:1/update/scripts_432.zip\"}]}");
        assertEquals("", GameRun.answer("singleHotUpdateFail"));
    }

    @Test
    public void apkDownloadAnswersLuaThenInstallsThroughTheFileProvider() throws Exception {
        String apk = "{\"url\":\"http://game-server.example/apk/unionmj.apk?v=431\",\"appName\":\"MJ\",\"packageName\":\"com.lanveria.mj\"}";
        // The third word names the Lua callback for progress.
        AppActivity.lua("download " + apk + " apkProgress");
        // Device.downloads runs the queued download, and luaThread then lets its progress report
        // reach Lua.
        Device.downloads();
        luaThread();
        File saved = new File(game.get().getExternalFilesDir(null), "com.lanveria.mj.apk");
        // Status 3 comes with downloadSize and totalSize both equal to the saved file's length.
        assertEquals("{\"downloadSize\":" + saved.length() + ",\"status\":3,\"totalSize\":" + saved.length() + "}", GameRun.answer("apkProgress"));
        // Asked again once it is there: installed through the app's file provider.
        AppActivity.lua("download " + apk.replace("}", ",\"cbName\":\"apkProgress\"}"));
        // With the APK already saved, the answer is status 4 with sizes of 100, and the install
        // starts.
        assertEquals("{\"downloadSize\":100,\"status\":4,\"totalSize\":100}", GameRun.answer("apkProgress"));
        Intent install = shadowOf(game.get()).getNextStartedActivity();
        // The install uses a content URI from the app's file provider for the file in its external
        // files folder.
        assertEquals("content://com.lanveria.unionmj.fileProvider/external_files/com.lanveria.mj.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Without a url (and no APK of that package yet), DownloadManager refuses it: nothing is enqueued.
        AppActivity.lua("download {\"packageName\":\"com.lanveria.other\",\"cbName\":\"apkProgress\"}");
        Context app = game.get().getApplicationContext();
        // The request count stays at 1, the first APK's download, so this call enqueued nothing
        // and answered Lua nothing.
        assertEquals(1, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertNull(GameRun.answer("apkProgress"));
    }

    @Test
    public void helpShowsTheStoredPageOverTheGameAndTheBackKeyClosesIt() throws Exception {
        // The arguments are the version, 22, 1, the Lua event that tells what the page is for, and
        // "hall".
        AppActivity.lua("openUrl 4.3.0 22 1 openHelp hall");
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = game.get().findViewById(R.id.help_webview);
        // With no stored page, the help view loads the bundled asset under fanHelp.
        assertEquals("file:///android_asset/images/4.3.0/fanHelp/22/1.html", shadowOf(web).getLastLoadedUrl());
        // A stored page under storage_update_images, in the fan_help folder, is loaded in place of
        // the asset once it exists.
        File stored = new File(Sys.getString("storage_update_images") + "4.3.0/fan_help/22/1.html");
        stored.getParentFile().mkdirs();
        new FileWriter(stored).close();
        AppActivity.lua("openUrl 4.3.0 22 1 openRoomFan hall");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:" + stored, shadowOf(web).getLastLoadedUrl());
        // Finishing the page load tells Lua roomFanFinish, since this page was opened with
        // openRoomFan.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("", GameRun.answer("roomFanFinish"));

        // Back closes the help layout and answers closeRoomFan without finishing the game.
        game.get().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, game.get().findViewById(R.id.help_layout).getVisibility());
        assertEquals("", GameRun.answer("closeRoomFan"));
        assertFalse(game.get().isFinishing());
    }

    @Test
    public void callDialsTheNumber() throws Exception {
        AppActivity.lua("call 10086");
        Intent dial = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void fatalMessageShowsItsDialogAndFiveMinutesAwayEndTheGame() throws Exception {
        // Only the FATAL box is expected as the latest dialog; the ERROR call comes before it.
        GameActivity.showMessageBox("ERROR", "ignored");
        GameActivity.showMessageBox("FATAL", "script failed");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("script failed", shadowOf(dialog).getMessage());
        assertEquals("FATAL", shadowOf(dialog).getTitle());

        game.pause().stop();
        // 299 seconds in the background stays just short of the 300-second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        game.restart().start().resume();
        // Coming back before 300 seconds leaves the game running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(game.get().isFinishing());
        game.pause().stop();
        // A full 300 seconds stopped makes the game exit with status 0 and finish.
        assertEquals("exit 0", GameRun.exitOf(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300))));
        assertTrue(game.get().isFinishing());
    }
}
