/*
 * Runs the sample app's jobs from start to end: before each test the library's static state is
 * reset, the sample's server is started through Play.serve, MainActivity is launched and a second
 * passes so the start-up requests finish. Each test then works the sample's controls through
 * Device.command (tap, text, back, key), lets time pass with Device.pass, and checks StaticParams,
 * the dialog managers, the top window from Device.top and the requests the server logged. Pages
 * built from layouts register their views by number in StaticParams.id_view; view(id) reads them
 * and tap commands with a number use the same ids. After each test the library's pages are closed
 * and LeakCanary's installed watcher is cleared so the next application can install it again.
 */
package com.lanveria.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.run.Device;
import com.lanveria.run.Play;
import com.lanveria.run.Sample;
import com.lanveria.sdk.cache.FileCache;
import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.manager.BigViewManager;
import com.lanveria.sdk.manager.SmallViewManager;
import com.lanveria.sdk.model.data.DataInteface;
import com.lanveria.sdk.provider.MainView;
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
    /**
     * Its requests list grows with each request; tests note its size before a step and read only
     * the part added after it.
     */
    private StubServer server;

    /** The sample data's activity icons, one per activity of the list. */
    private static final String ICONS = "http://game-server.example/centre/activityCenter/sdkcenter/icons/act";

    @Before
    public void start() throws Exception {
        // The server starts before MainActivity so the library's start-up fetches are answered.
        server = Play.serve();
        // The library keeps its state in statics; each test starts it afresh, as a new process would.
        ReflectionHelpers.setStaticField(FileCache.class, "instance", null);
        // Zeroing lastClickTime lets the first tap of a test count even if the previous test
        // clicked moments before.
        ReflectionHelpers.setStaticField(TimeUtil.class, "lastClickTime", 0L);
        StaticParams.has_get_related = false;
        StaticParams.Button_Address = StaticParams.Center_Image_Address = null;
        // Captured logs are what the ShadowLog.getLogsForTag checks read.
        ShadowLog.setCaptureLogsEnabled(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.pass(1000);
    }

    @After
    public void stop() {
        MainView.closeSDK(); // the library lets go of the pages a test left open
        // LeakCanary installs once a process; the next test's application installs it again.
        ReflectionHelpers.setStaticField(LeakCanaryInternals.class, "installedRefWatcher", null);
    }

    @Test
    public void initialiseFetchesTheListThePushDataAndTheLayoutIndex() throws Exception {
        // The start-up fetches give a list of four activities, an action for id 101, related push
        // data for act 101 and the image base address.
        assertEquals(4, StaticParams.huodong_jsonData.getJSONArray("actList").length());
        assertTrue(StaticParams.actid_action_mapping.containsKey("101"));
        assertTrue(StaticParams.has_related_data);
        assertEquals("101", StaticParams.related_act);
        assertEquals("http://game-server.example/centre/activityCenter/sdkcenter/", StaticParams.Center_Image_Address);
        // The first message logged under TAG is the related push data as JSON, with act_num 2.
        JSONObject related = new JSONObject(ShadowLog.getLogsForTag("TAG").get(0).msg);
        assertEquals(2, related.getInt("act_num"));
    }

    @Test
    public void gotoSdkOpensTheCentreWithTheListAndBackClosesIt() throws Exception {
        Device.command("tap goto_sdk");
        Device.pass(1000);
        Dialog centre = BigViewManager.getInstance().getTop();
        assertTrue(centre.isShowing());
        // The centre is the top window and spans the full screen width in pixels.
        assertEquals(Device.top(), centre.getWindow().getDecorView());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
                Device.top().getWidth());
        assertNotNull(Device.top().findViewWithTag(
                "http://game-server.example/centre/activityCenter/sdkcenter/icons/act102.png"));
        assertNotNull(StaticParams.back_button);

        Device.command("back");
        // The first back only shows a toast; the second, 300 ms later, closes the centre and
        // leaves BigViewManager with no dialogs.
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
        // The activity's page is the first WebView in the top window, loaded at an address ending
        // in #act/101.
        WebView page = views(Device.top(), WebView.class).get(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("#act/101"));
        Device.command("back");

        // An unknown id and an empty id each end, after 2.5 seconds, in a ProgressDialog with the
        // network error message; it is dismissed so the next round's latest dialog is a new one.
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
        // Expected page widths for each size, in the order of sizes; default gives the same width
        // as middle.
        int[] widths = { 683, 846, 1009, 846 };
        for (int i = 0; i < sizes.length; i++) {
            Device.command("tap goto_related_" + sizes[i]);
            Dialog push = BigViewManager.getInstance().getTop();
            WebView page = views(Device.top(), WebView.class).get(0);
            assertEquals(widths[i], ((View) page.getParent()).getLayoutParams().width);
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("#act/101"));
            // The push's first button is its close button; clicking it dismisses the push.
            views(Device.top(), Button.class).get(0).performClick();
            assertFalse(push.isShowing());
        }
        Device.command("text related_width 600");
        Device.command("text related_height 400");
        // With a custom size of 600 by 400 the page's frame is 600 wide.
        Device.command("tap goto_related_set");
        assertEquals(600, ((View) views(Device.top(), WebView.class).get(0).getParent()).getLayoutParams().width);
        Device.command("back");
        // A padding of "." is no number, so the call shows a toast asking to check the parameters
        // instead of opening a page.
        Device.command("text related_frame_padding .");
        Device.command("tap goto_related_set");
        assertEquals("请检查参数确认后再调用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goToUrlOpensTheWebViewOnlyForAnHttpAddress() throws Exception {
        Device.command("text edit_url ftp://example");
        Device.command("tap goToUrl");
        // An address not starting with http is refused with a toast and opens no dialog.
        assertEquals("地址有误", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        Device.command("text edit_url http://game-server.example/page.html");
        Device.command("tap goToUrl");
        WebView page = views(Device.top(), WebView.class).get(0);
        assertEquals("http://game-server.example/page.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void clearDeletesTheCacheAndFetchesTheIndexAndButtonsAgain() throws Exception {
        // Opening act 101 writes its data to this file in the cache directory, named from the app
        // id and the act id.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "YOUR_APP_ID_101.json");
        Device.command("text et_actid 101");
        Device.command("tap goto_act");
        Device.pass(500);
        Device.command("back"); // the activity's page closes, and the library lets go of its context
        Device.command("tap goto_related_small");
        assertTrue(cached.exists());
        Device.command("back");
        // After back closes the related push, back_button is null until the buttons are fetched
        // again.
        assertNull(StaticParams.back_button);
        int before = server.requests.size();

        Device.command("tap clear");
        Device.pass(500);
        assertFalse(cached.exists());
        String after = server.requests.subList(before, server.requests.size()).toString();
        // After clear, the new requests include the layout index (p=layout&) and page_button.json,
        // and back_button is set again.
        assertTrue(after, after.contains("p=layout&"));
        assertTrue(after, after.contains("/centre/page_button.json"));
        assertNotNull(StaticParams.back_button);
    }

    @Test
    public void theServerSwitchChangesTheBaseUrlsAndInitialisesAgain() throws Exception {
        // The sample starts on the test server (service_cut 1, env=test in the data address);
        // realse switches to 0, drops env=test, and the first request after it is the list fetch.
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

    @Test
    public void theCentreAndItsPagesShowEveryWidgetWithItsData() throws Exception {
        // Clearing the cache first makes the images come from the server, as at a first start.
        Device.command("tap clear"); // the images come from the server, as at the first start
        Device.pass(500);
        Device.command("tap goto_sdk");
        Device.pass(1500);
        // In the centre, view 4 has a bitmap background, view 5 is a ViewFlipper with two notices,
        // view 6 a solid colour and view 2 holds four buttons.
        assertTrue(view(4).getBackground() instanceof BitmapDrawable);
        assertEquals(List.of("公告:每日签到送金币", "公告:充值返利进行中"), texts(view(5), TextView.class));
        assertTrue(view(5) instanceof ViewFlipper);
        assertEquals(0xFFEB5757, pixel(view(6)));
        assertEquals(4, views(view(2), Button.class).size());
        BigViewManager.getInstance().getTop().dismissView();

        // Page 201 has a title in view 2, an edit field with a hint in view 3, and differently
        // coloured button images in views 1 and 10.
        open("201");
        assertEquals("每日签到", text(view(2)));
        assertEquals("输入昵称", ((EditText) view(3)).getHint().toString());
        assertEquals(0xFF828282, pixel(view(1))); // each button its own image
        assertEquals(0xFFF2994A, pixel(view(10)));
        View award = view(14), records = view(15);
        assertEquals(350, ((ViewGroup) award).getChildAt(0).getWidth()); // two awards share its width
        assertTrue(texts(award, TextView.class).containsAll(List.of("金币x100", "第1天", "领取", "钻石x5", "第3天")));
        assertEquals(List.of("12-01", "金币x100", "12-02", "金币x100"), texts(records, TextView.class));
        assertEquals(List.of("日期", "奖励", "状态", "12-01", "金币x100", "已领", "12-02", "金币x100", "已领"),
                texts(view(16), TextView.class));
        // The records view is hidden until the second tab of view 11 is clicked, which shows it
        // and sets the awards view to GONE.
        assertEquals(View.INVISIBLE, records.getVisibility());
        views(view(11), Button.class).get(1).performClick(); // the tab of records
        assertEquals(View.VISIBLE, records.getVisibility());
        assertEquals(View.GONE, award.getVisibility());
        BigViewManager.getInstance().getTop().dismissView();

        open("202");
        // Page 202's first list item holds a title, a date range, the title again and a join
        // label.
        assertEquals(List.of("签到有礼", "2026-12-01-2026-12-31", "签到有礼", "参与"), texts(((ViewGroup) view(3)).getChildAt(0), TextView.class));
        assertTrue(views(view(4), ImageView.class).get(2).getDrawable() instanceof BitmapDrawable);
        assertEquals(3, ((GridView) view(4)).getChildCount());
        assertEquals(List.of("全部", "进行中", "已结束"), texts(view(5), TextView.class));
        assertEquals(3.5f, views(view(6), RatingBar.class).get(0).getRating(), 0);
        // The WebView widget of page 202 loads an address ending in #act/0.
        assertTrue(shadowOf((WebView) view(7)).getLastLoadedUrl().endsWith("#act/0"));
        // A widget the library does not know is made by its name, with nothing of its properties applied
        assertEquals("", views(Device.top(), CheckBox.class).get(0).getText().toString());
    }

    @Test
    public void pageButtonsChangeRemoveAddAndAnimateItsViews() throws Exception {
        open("201");
        View title = view(2), gift = view(7), page = view(0);
        // Tap 5 changes the title's text and colour; tap 6 takes the gift view off the page,
        // leaving it with no parent.
        Device.command("tap 5");
        assertEquals("签到成功", text(title));
        assertEquals(0xFFFFD966, ((TextView) title).getCurrentTextColor());
        Device.command("tap 6");
        assertNull(gift.getParent());
        Device.command("tap 8"); // adds it back, and asks its address, then refreshes the title
        Device.pass(500);
        assertSame(page, gift.getParent());
        assertTrue(server.requests.get(server.requests.size() - 1).contains("/sdkcenter/detail/refresh.json?t="));
        assertEquals("礼物回来了", text(title));
        // A second add of a view already on the page leaves it there with the same parent.
        Device.command("tap 8"); // again, with the gift already back: it stays on the page
        Device.pass(500);
        assertSame(page, gift.getParent());
        // Each tap of 9 runs its next animation: after the first the gift is turned 45 degrees,
        // after the second its alpha is 0.3.
        Device.command("tap 9"); // the button's animations, one a click
        Device.pass(700);
        assertEquals(45f, gift.getRotation(), 0);
        Device.command("tap 9");
        Device.pass(700);
        assertEquals(0.3f, gift.getAlpha(), 0.001);
    }

    @Test
    public void requestButtonsSendTheirRequestAndShowTheAnswer() throws Exception {
        open("201");
        ((EditText) view(3)).setText("小明");
        Device.command("tap 4");
        Device.pass(800);
        assertTrue(ShadowLog.getLogsForTag("ParamsFromViewGetListener").toString().contains("{3=[小明]}"));
        assertEquals(List.of("提交成功,谢谢!", "好的"), texts(Device.top(), TextView.class));
        // Tap 53 closes that small page, leaving SmallViewManager with none.
        Device.command("tap 53"); // back from a small page
        assertEquals(0, SmallViewManager.getInstance().length());

        Device.command("tap 10");
        Device.pass(800);
        assertTrue(server.requests.toString(), server.requests.toString().contains(
                "GET http://203.0.113.68/operating/web/index.php?m=activities&p=sign&appid=YOUR_APP_ID&act_id=201&newapi="));
        // The sign request's answer updates the shared records to three entries, where page 201
        // had shown two.
        assertEquals(3, DataInteface.getInstance().getDatainterface().getJSONObject("records").length());
        assertEquals(List.of("签到成功", "确定"), texts(Device.top(), TextView.class));
        Device.command("tap 62");

        Device.command("tap 12"); // the first award's claim
        Device.pass(800);
        // The claim for index 1 is the second-to-last request, so one more request follows it;
        // afterwards view 13 is visible.
        assertTrue(server.requests.get(server.requests.size() - 2).contains("p=claim&appid=YOUR_APP_ID&act_id=201&index=1&"));
        Device.command("tap 62");
        assertEquals(View.VISIBLE, Device.top().findViewWithTag(13).getVisibility());
    }

    @Test
    public void anActivityOfTheStripOpensItsPageBackClosesItAndGoToHandsTheGameItsParams() throws Exception {
        Device.command("tap goto_sdk");
        Device.pass(1500);
        // Clicking activity 201's icon in the centre opens its page on top of the centre, two
        // dialogs in all, after requesting the page index.
        Device.top().findViewWithTag(ICONS + "201.png").performClick();
        Device.pass(1500);
        assertEquals(2, BigViewManager.getInstance().length());
        assertTrue(server.requests.toString().contains(
                "GET http://game-server.example/operating/web/index.php?m=activities&p=index&appid=YOUR_APP_ID&"));
        Device.command("tap 1");
        assertEquals(1, BigViewManager.getInstance().length());

        // Tap 6 hands the game its params, logged under the tag the lua check reads, and closes
        // every page; the list and award entities of the closed pages are also gone from the
        // shared data's list.
        Device.command("tap 6");
        List<ShadowLog.LogItem> lua = ShadowLog.getLogsForTag("sdk原生调用lua方法");
        assertEquals("{\"scene\":\"room\"}", lua.get(lua.size() - 1).msg);
        assertEquals(0, BigViewManager.getInstance().length());
        // the closed pages' list and award entities no longer watch the shared data
        assertTrue(((List<?>) ReflectionHelpers.getField(DataInteface.getInstance(), "list")).isEmpty());
        // A page opened afterwards is not a centre, so a single back closes it, unlike the
        // centre's two backs.
        open("101"); // a page opened afterwards is no centre: back closes it at once
        Device.command("back");
        assertEquals(0, BigViewManager.getInstance().length());
    }

    @Test
    public void theDpadMovesAndEntersInTheStripOfATvPlatform() throws Exception {
        // The test's name calls this app id a TV platform, where the strip answers the d-pad.
        StaticParams.appid = "9802"; // as MainActivity.initSDK's setAppid gives it
        Device.command("tap goto_sdk");
        Device.pass(1500);
        // Three steps right and one back left leave the third cell selected.
        for (String key : new String[] { "RIGHT", "RIGHT", "RIGHT", "LEFT" }) {
            Device.command("key " + key);
            Device.pass(150);
        }
        // Each cell is 400 wide; the selected 201 cell carries a TranslateAnimation while 202 has
        // none, and ENTER opens 201's page as a second dialog.
        assertEquals(400, cell("201").getWidth()); // three to its width, though its list came before its layout
        assertTrue(cell("201").getAnimation() instanceof TranslateAnimation); // the third, selected, is raised
        assertNull(cell("202").getAnimation());
        Device.command("key ENTER");
        Device.pass(1500);
        assertEquals(2, BigViewManager.getInstance().length());
        assertEquals("每日签到", text(view(2)));
    }

    /** Opens an activity of the list by its id, as the sample's goto_act does. */
    private static void open(String id) throws Exception {
        // Entering the id and tapping goto_act, then letting 1.5 seconds pass, gives the page time
        // to load.
        Device.command("text et_actid " + id);
        Device.command("tap goto_act");
        Device.pass(1500);
    }

    /** The view of the showing page's layout with that id. */
    private static View view(int id) {
        // Returns null when the showing page has no view with that id.
        return StaticParams.id_view.get(id);
    }

    /** The strip's cell of an activity. */
    private static View cell(String id) {
        // The icon's grandparent is taken as the whole cell of the strip.
        return (View) Device.top().findViewWithTag(ICONS + id + ".png").getParent().getParent();
    }

    private static int pixel(View view) {
        // Reads the top-left pixel of the background bitmap; a background that is not a
        // BitmapDrawable throws ClassCastException.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static List<String> texts(View root, Class<? extends TextView> type) {
        // Texts come in the same depth-first order as views returns their views.
        List<String> found = new ArrayList<>();
        for (TextView view : views(root, type)) {
            found.add(view.getText().toString());
        }
        return found;
    }

    /**
     * Walks the tree depth-first, the root before its children and children in index order, and
     * includes the root itself when it is of the type.
     */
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
