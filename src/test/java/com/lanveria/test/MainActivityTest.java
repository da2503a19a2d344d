package com.lanveria.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.lanveria.run.Device;
import com.lanveria.run.Play;
import com.lanveria.run.Sample;
import com.lanveria.sdk.cache.FileCache;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.BigViewManager;
import com.lanveria.sdk.util.TimeUtil;
import com.lanveria.stub.server.StubServer;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The sample's jobs, from its start against the stand-in server's sample data (stubs/data). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = Sample.SCREEN)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = Play.serve();
        // The library keeps its state in statics; each test starts it afresh, as a new process would.
        ReflectionHelpers.setStaticField(FileCache.class, "instance", null);
        ReflectionHelpers.setStaticField(TimeUtil.class, "lastClickTime", 0L);
        StaticParams.has_get_related = false;
        StaticParams.Button_Address = StaticParams.Center_Image_Address = null;
        ShadowLog.setCaptureLogsEnabled(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.pass(1000);
    }

    @After
    public void stop() {
        // LeakCanary installs once a process; the next test's application installs it again.
        ReflectionHelpers.setStaticField(LeakCanaryInternals.class, "installedRefWatcher", null);
    }

    @Test
    public void initialiseFetchesTheListThePushDataAndTheLayoutIndex() throws Exception {
        assertEquals(2, StaticParams.huodong_jsonData.getJSONArray("actList").length());
        assertTrue(StaticParams.actid_action_mapping.containsKey("101"));
        assertTrue(StaticParams.has_related_data);
        assertEquals("101", StaticParams.related_act);
        assertEquals("http://game-server.example/centre/activityCenter/sdkcenter/", StaticParams.Center_Image_Address);
        JSONObject related = new JSONObject(ShadowLog.getLogsForTag("TAG").get(0).msg);
        assertEquals(2, related.getInt("act_num"));
    }

    @Test
    public void gotoSdkOpensTheCentreWithTheListAndBackClosesIt() throws Exception {
        Device.command("tap goto_sdk");
        Device.pass(1000);
        Dialog centre = BigViewManager.getInstance().getTop();
        assertTrue(centre.isShowing());
        assertEquals(Device.top(), centre.getWindow().getDecorView());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
                Device.top().getWidth());
        assertNotNull(Device.top().findViewWithTag(
                "http://game-server.example/centre/activityCenter/sdkcenter/icons/act102.png"));
        assertNotNull(StaticParams.back_button);

        Device.command("back");
        assertEquals("再按一次返回键关闭", ShadowToast.getTextOfLatestToast());
        Device.pass(300);
        Device.command("back");
        assertFalse(centre.isShowing());
        assertEquals(0, BigViewManager.getInstance().length());
    }

    @Test
    public void gotoActOpensAnActivityOfTheListAndShowsAnErrorForAnUnknownId() throws Exception {
        Device.command("tap goto_sdk"); // a closed centre lets go of the library's context
        Device.pass(1000);
        BigViewManager.getInstance().getTop().dismissView();
        Device.command("text et_actid 101");
        Device.command("tap goto_act");
        Device.pass(500);
        WebView page = views(Device.top(), WebView.class).get(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("#act/101"));
        Device.command("back");

        for (String id : new String[] { "999", "" }) {
            Device.command("text et_actid " + id);
            Device.command("tap goto_act");
            Device.pass(2500);
            ProgressDialog error = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(error.isShowing());
            assertEquals("网络异常,请退出重试!", shadowOf(error).getMessage());
            error.dismiss();
        }
    }

    @Test
    public void gotoRelatedOpensThePushInEachSizeWithItsCloseButton() throws Exception {
        String[] sizes = { "small", "middle", "big", "default" };
        int[] widths = { 683, 846, 1009, 846 };
        for (int i = 0; i < sizes.length; i++) {
            Device.command("tap goto_related_" + sizes[i]);
            Dialog push = BigViewManager.getInstance().getTop();
            WebView page = views(Device.top(), WebView.class).get(0);
            assertEquals(widths[i], ((View) page.getParent()).getLayoutParams().width);
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("#act/101"));
            views(Device.top(), Button.class).get(0).performClick();
            assertFalse(push.isShowing());
        }
        Device.command("text related_width 600");
        Device.command("text related_height 400");
        Device.command("tap goto_related_set");
        assertEquals(600, ((View) views(Device.top(), WebView.class).get(0).getParent()).getLayoutParams().width);
    }

    @Test
    public void goToUrlOpensTheWebViewOnlyForAnHttpAddress() throws Exception {
        Device.command("text edit_url ftp://example");
        Device.command("tap goToUrl");
        assertEquals("地址有误", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        Device.command("text edit_url http://game-server.example/page.html");
        Device.command("tap goToUrl");
        WebView page = views(Device.top(), WebView.class).get(0);
        assertEquals("http://game-server.example/page.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void clearDeletesTheCacheAndFetchesTheIndexAndButtonsAgain() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "YOUR_APP_ID_101.json");
        Device.command("text et_actid 101");
        Device.command("tap goto_act");
        Device.pass(500);
        Device.command("back"); // the activity's page closes, and the library lets go of its context
        Device.command("tap goto_related_small");
        assertTrue(cached.exists());
        Device.command("back");
        assertNull(StaticParams.back_button);
        int before = server.requests.size();

        Device.command("tap clear");
        Device.pass(500);
        assertFalse(cached.exists());
        String after = server.requests.subList(before, server.requests.size()).toString();
        assertTrue(after, after.contains("p=layout&"));
        assertTrue(after, after.contains("/centre/page_button.json"));
        assertNotNull(StaticParams.back_button);
    }

    @Test
    public void theServerSwitchChangesTheBaseUrlsAndInitialisesAgain() throws Exception {
        assertTrue(StaticParams.huodong_data_url.contains("env=test&"));
        int before = server.requests.size();
        Device.command("tap realse");
        Device.pass(500);
        assertEquals(0, StaticParams.service_cut);
        assertFalse(StaticParams.huodong_data_url.contains("env=test&"));
        assertTrue(server.requests.get(before).startsWith(
                "GET http://game-server.example/operating/web/index.php?m=activities&appid=YOUR_APP_ID&p=list&"));

        Device.command("tap test");
        assertEquals(1, StaticParams.service_cut);
        assertTrue(StaticParams.huodong_data_url.contains("env=test&"));
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
