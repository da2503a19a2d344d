/*
 * Checks how GodSDK starts from its plugin config. Before each test, the private static singleton
 * is reset by reflection and a plain activity is built. A listener is installed that records each
 * init success and fails on any init failure. initSDK is then called and 100 ms of looper time
 * passes. The tests read back the plugin objects by class name, WeChat's app id, the number of
 * init successes, the channel symbol, and which methods the account, IAP and share front ends
 * support.
 */
package com.lanveria.godsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GodSDKTest {
    /**
     * Filled by onInitSuccess. The first test expects exactly one entry.
     */
    private final List<CallbackStatus> initSuccesses = new ArrayList<>();
    private Activity activity;

    /** Starts GodSDK as the app does, from a fresh instance (the singleton outlives a test). */
    @Before
    public void startGodSDK() throws Exception {
        Field instance = GodSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes getInstance build a new GodSDK, so no plugins or listener
        // carry over from an earlier test.
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GodSDK.getInstance().setSDKListener(new SDKListener() {
            public void onInitSuccess(CallbackStatus status) {
                initSuccesses.add(status);
            }

            public void onInitFailed(CallbackStatus status) {
                // Throwing here turns any init failure into a test failure that carries the status
                // message.
                throw new AssertionError(status.getMsg());
            }

            public void onQuitSuccess(CallbackStatus status) {
            }

            public void onQuitCancel(CallbackStatus status) {
            }
        });
        assertTrue(GodSDK.getInstance().initSDK(activity, null));
        // The 100 ms lets init callbacks posted to the main looper reach the listener before a
        // test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void startCreatesAndInitsThePluginsOfTheConfig() {
        assertTrue(GodSDK.getInstance().getPluginObjectByClassName(WeChat.class.getName()) instanceof WeChat);
        assertTrue(GodSDK.getInstance().getPluginObjectByClassName(QQOpenSDK.class.getName()) instanceof QQOpenSDK);
        // The app id is set on WeChat during init from the config.
        assertEquals("wx0123456789abcdef", WeChat.APPID);
        assertEquals(1, initSuccesses.size()); // QQ reports its init, WeChat reports none
        assertTrue(GodSDK.getInstance().isInitSuccess());
    }

    @Test
    public void theChannelSymbolIsReadFromTheAssets() {
        // The symbol comes from a file in the test assets, read through the activity.
        assertEquals("main-1001-0-1", GodSDK.getChannelSymbol(activity));
    }

    @Test
    public void callsGoToThePluginOfTheirLoginTagPmodeOrShareChannel() {
        // Each call routes the login tag, pmode or share channel to its plugin and asks whether
        // that plugin has the method. qq has checkTokenValid while weixin does not.
        assertTrue(GodSDKAccount.getInstance().isSupportMethod("qq", "checkTokenValid"));
        assertFalse(GodSDKAccount.getInstance().isSupportMethod("weixin", "checkTokenValid"));
        assertTrue(GodSDKIAP.getInstance().isSupportMethod("431", "isWXAppSupportPayment"));
        assertTrue(GodSDKShare.getInstance().isSupportMethod("weixin", "isSupportWeixin"));
        assertTrue(GodSDKShare.getInstance().isSupportMethod("qq", "isSupportQQ"));
        // Share routing keeps each channel's methods apart: qq does not answer for
        // isSupportWeixin.
        assertFalse(GodSDKShare.getInstance().isSupportMethod("qq", "isSupportWeixin"));
    }
}
