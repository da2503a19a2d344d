/*
 * Exercises Lua's share message 104 against a running Game and judges each share by what is
 * printed to standard output: lines such as "lua: event_call ..." for answers to Lua and "start:
 * ..." for started intents. Each test starts the game with stdout captured and the FileProvider
 * root cache cleared, and restores stdout afterwards. share() formats DATA with friends, shareType
 * and params, sends it to Lua and returns what about a second of app and host work prints; the
 * apps installed with Device.command decide which targets are shown or reached.
 */
package com.lanveria.application.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.lanveria.application.Game;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.entity.page.PopupwindowManager;
import com.lanveria.run.Device;
import com.lanveria.run.GameRun;
import com.lanveria.unionmj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Lua's share (message 104): the share window, the SDK and intent shares to QQ and WeChat, SMS, and bad data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * The three format arguments are friends, shareType and params; params is a JSON string inside
     * the JSON, so its quotes must come escaped.
     */
    private static final String DATA = "104 {\"title\":\"t\",\"content\":\"c\",\"image_type\":\"local\",\"image_name\":"
            + "\"share_bg\",\"target_url\":\"http://127.0.0.1/x\",\"userName\":\"u\",\"friends\":%d,\"shareType\":%d,"
            + "\"params\":\"%s\"}";
    /**
     * The line printed when Lua is told the share succeeded with status 1.
     */
    private static final String SHARED = "lua: event_call MutiShare CallResult=0 {\"status\":1}";
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    @Before
    public void startGame() throws Exception {
        GameRun.fresh();
        // The file provider keeps each authority's roots, which lie in another folder in each test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Autoflush sends each printed line to the buffer at once, and UTF-8 keeps the Chinese
        // text intact.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        Device.start(new Intent(RuntimeEnvironment.getApplication(), Game.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    private interface Step {
        void run() throws Exception;
    }

    /** What is printed by the step and by about a second of the app's and the host's work after it. */
    private String printedBy(Step step) throws Exception {
        out.reset();
        step.run();
        // 25 rounds of 40 ms come to about one second, and each round also lets the host act and
        // report.
        for (int i = 0; i < 25; i++) {
            Device.pass(40);
            Device.follow();
            Device.report();
        }
        return out.toString("UTF-8");
    }

    private String share(int friends, int type, String params) throws Exception {
        return printedBy(() -> AppActivity.lua(String.format(DATA, friends, type, params)));
    }

    private void installWeChatAndQQ() throws Exception {
        Device.command("install com.tencent.mm/.ui.tools.ShareImgUI");
        Device.command("install com.tencent.mm/.ui.tools.ShareToTimeLineUI");
        Device.command("install com.tencent.mobileqq/.activity.JumpActivity");
    }

    @Test
    public void theWindowShowsWeChatOnlyWhenInstalledEachButtonStartsItsShareAndClosingTellsLuaOnce() throws Exception {
        // Without WeChat installed, the window hides its WeChat row.
        share(1, 0, "{}");
        assertEquals(View.GONE, Device.find("wechat_layout").getVisibility());
        // The picture: the share background (a placeholder of one colour) fills it.
        View picture = Device.find("share_image");
        Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(drawn));
        Bitmap bg = BitmapFactory.decodeResource(picture.getResources(), R.drawable.share_bg);
        // Compares the centre pixel of the drawn picture with the centre of share_bg, which is one
        // colour throughout.
        assertEquals(bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2),
                drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        String closed = printedBy(() -> Device.command("tap close"));
        // The first and last index of ShareClose match only when it appears once or not at all;
        // the next line rules out not at all.
        assertEquals(closed, closed.indexOf("lua: event_call ShareClose"), closed.lastIndexOf("lua: event_call ShareClose"));
        assertTrue(closed, closed.contains("ShareClose") && PopupwindowManager.getPopupwindowManager().getPopups().isEmpty());

        installWeChatAndQQ();
        // Each button paired with text its started share must print.
        String[][] buttons = {{"qq_share", "component=com.tencent.mobileqq/.activity.JumpActivity"},
                {"qzone_share", "qq_action=share"}, {"wechat_share", "component=com.tencent.mm/.ui.tools.ShareImgUI"},
                {"friend_circle_share", "component=com.tencent.mm/.ui.tools.ShareToTimeLineUI"}};
        for (String[] button : buttons) {
            share(1, 0, "{}");
            assertEquals(View.VISIBLE, Device.find("wechat_layout").getVisibility());
            String shared = printedBy(() -> Device.command("tap " + button[0]));
            assertTrue(button[0] + ": " + shared, shared.contains(button[1]) && shared.contains(SHARED));
        }
    }

    @Test
    public void sdkSharesToQzoneAndTheWindowSharesItsPictureToWeChatMomentsByIntent() throws Exception {
        // friends 0 with type 2 goes to Qzone through the SDK, and a success toast follows.
        String qzone = share(0, 2, "{}");
        assertTrue(qzone, qzone.contains("qq_action=share") && qzone.contains(SHARED));
        assertTrue(ShadowToast.showedToast("分享成功"));
        // The window's picture drawn, then shared by itself as its type 4: the picture to WeChat moments.
        Device.command("install com.tencent.mm/.ui.tools.ShareToTimeLineUI");
        // The params ask the window to draw its picture and share it as type 4, to WeChat moments
        // by intent, without going through WXEntryActivity.
        String moments = share(1, 0, "{\\\"drawType\\\":1,\\\"shareType\\\":4}");
        assertTrue(moments, moments.contains("action=android.intent.action.SEND;type=image/*")
                && moments.contains("component=com.tencent.mm/.ui.tools.ShareToTimeLineUI")
                && !moments.contains("WXEntryActivity"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intentSharesGoToTheAppOnlyWhenInstalled() throws Exception {
        // Type 3 with neither app installed starts nothing and tells Lua nothing; only the error
        // toast shows.
        String missing = share(1, 3, "{}");
        assertFalse(missing, missing.contains("SEND") || missing.contains("MutiShare"));
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
        installWeChatAndQQ();
        String moments = share(0, 3, "{}");
        assertTrue(moments, moments.contains("action=android.intent.action.SEND;type=image/*")
                && moments.contains("component=com.tencent.mm/.ui.tools.ShareToTimeLineUI") && moments.contains(SHARED));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCarriesTheTextAndLinkAndBadDataSharesNothing() throws Exception {
        assertTrue(share(1, 5, "{}").contains("start: smsto:#Intent;action=android.intent.action.SENDTO;"
                + "S.sms_body=chttp%3A%2F%2F127.0.0.1%2Fx;end"));
        // With image_type url and target_url "u", the SMS share starts no activity.
        assertFalse(printedBy(() -> AppActivity.lua("104 {\"title\":\"t\",\"content\":\"c\",\"image_type\":\"url\","
                + "\"target_url\":\"u\",\"params\":\"{}\",\"friends\":1,\"shareType\":5}")).contains("start:"));
        // Share type 9 starts nothing.
        assertFalse(share(1, 9, "{}").contains("start:"));
        // The bad shares above leave no toast and no open popup.
        assertTrue(ShadowToast.shownToastCount() == 0 && PopupwindowManager.getPopupwindowManager().getPopups().isEmpty());
    }
}
