/*
 * Sends Lua messages through AppActivity.lua and checks the popup windows and WebView pages they
 * produce. setUp resets the run state, empties the shared popup map, starts the Game activity and
 * lets three seconds of looper time pass. Each test then idles the main looper so the window is
 * showing before it is read. Page-side actions go through Device.command, which calls a page
 * object's JavascriptInterface method on a bridge thread, ends a load through the WebViewClient,
 * or sends a tap or the back key. Answers are then read back from GameRun.
 */
package com.lanveria.entity.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanveria.application.Game;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.run.Device;
import com.lanveria.run.GameRun;
import com.lanveria.sdk.constant.StaticParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/** Lua's web pages: message 40 opens the web window, 41 the overlay; their pages call Lua through their JS objects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WebViewWindowTest {
    /**
     * This is the manager's own map, keyed by window id, with 7 for the web window and 8 for the
     * overlay as the tests read it. An empty map means every window has closed.
     */
    private final Map<Integer, PopupWindowBase> popups = PopupwindowManager.getPopupwindowManager().getPopups();

    @Before
    public void setUp() throws Exception {
        GameRun.fresh();
        // The map is shared across tests, so clearing it keeps an earlier test's windows from
        // satisfying these checks.
        popups.clear();
        // The game leaves the library's debug mode off (the sample turns it on).
        StaticParams.isDebug = false;
        Robolectric.buildActivity(Game.class).setup();
        // Lets work the game posts within three seconds run, so messages arrive at a game that has
        // finished starting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void webWindowOpensOnTheUrlItsPageCallsLuaAndBackCloses() throws Exception {
        AppActivity.lua("40 {\"url\":\"http://127.0.0.1/act.html\"}");
        shadowOf(Looper.getMainLooper()).idle();
        WebViewWindow window = (WebViewWindow) popups.get(7);
        assertTrue(window.getPopupWindow().isShowing());
        // Device.web(Device.top()) picks the last shown WebView in the top window, which here is
        // the popup's.
        assertEquals("http://127.0.0.1/act.html", shadowOf(Device.web(Device.top())).getLastLoadedUrl());
        Device.command("js client goTo {\"game\":\"room\"}");
        // The JSON argument given to goTo comes back unchanged as the answer under the key held in
        // StaticParams.current_calllua_type.
        assertEquals("{\"game\":\"room\"}", GameRun.answer(StaticParams.current_calllua_type));
        Device.command("tap btn_back");
        assertFalse(window.getPopupWindow().isShowing());
        // The back button both dismisses the window and removes it from the manager's map.
        assertTrue(popups.isEmpty());
    }

    @Test
    public void overlayReportsItsLoadsAndPageCallsAndClosing() throws Exception {
        AppActivity.lua("41 {\"url\":\"http://127.0.0.1/notice.html\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popups.get(8) instanceof WebViewWindow2);
        Device.command("page finish");
        // A finished load and a failed load report under the same key, with result 1 and result 0
        // respectively.
        assertEquals("{\"result\":1}", GameRun.answer("onWebViewDidFinishLoad"));
        Device.command("page fail");
        assertEquals("{\"result\":0}", GameRun.answer("onWebViewDidFinishLoad"));
        // Device's js command parses an int parameter, so "2 hi" becomes type 2 and msg "hi".
        Device.command("js js2mobile callback 2 hi");
        assertEquals("{\"type\":2,\"msg\":\"hi\"}", GameRun.answer("onWebViewCall"));
        Device.command("back");
        assertEquals("{\"cmd\":\"webviewClosed\"}", GameRun.answer("onWebViewCall"));
        assertTrue(popups.isEmpty());
        // "permission" shows the permission page from the app itself.
        AppActivity.lua("41 {\"url\":\"permission\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The permission page is loaded as data rather than a URL, so its text is read from
        // getLastLoadData.
        assertTrue(shadowOf(Device.web(Device.top())).getLastLoadData().data.startsWith("相机权限"));
    }

    @Test
    public void dataThatIsNotJsonOrHasNoUrlOpensNothing() throws Exception {
        AppActivity.lua("40 not json");
        AppActivity.lua("41 {\"link\":\"http://127.0.0.1/\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Neither opens a window: the first is not JSON, and the second has "link" but no "url".
        assertTrue(popups.isEmpty());
    }
}
