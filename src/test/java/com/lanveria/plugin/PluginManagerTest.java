/*
 * Runs PluginManager, a shared singleton, through onApplicationCreate, setActivity and onCreate,
 * after resetting GodSDK's static instance so its init runs again. The tests check which plugin
 * classes sit under which ids, and that the GodSDK plugin took the app id and started GodSDK. They
 * also check how onHandMessage answers through its IResultListener. A pay message gets no result
 * until onResume, while a login for an unknown plugin id or with unreadable JSON fails at once.
 * Only GodSDK is reset between tests, so PluginManager's own state can carry over.
 */
package com.lanveria.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanveria.constant.Constant;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.BuglyPlugin;
import com.lanveria.muti.plugins.GodSDKPlugin;
import com.lanveria.muti.plugins.MainPlugin;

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
public class PluginManagerTest {
    private final PluginManager pm = PluginManager.getInstance();
    /**
     * Every result the manager hands the listener lands here through results::add.
     */
    private final List<IResultListener.Result> results = new ArrayList<>();

    /** Loads the plugins as Game.onCreate does, with a fresh GodSDK (the singleton outlives a test). */
    @Before
    public void loadPlugins() throws Exception {
        Field godSdk = GodSDK.class.getDeclaredField("instance");
        godSdk.setAccessible(true);
        godSdk.set(null, null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        pm.onApplicationCreate(game.getApplication(), "main");
        pm.setActivity(game);
        pm.onCreate(null);
        // Gives GodSDK's posted init work 100 ms of looper time before the tests read its state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void loadsThePluginsOfTheConfigAndStartsGodSDK() {
        assertTrue(pm.getPluginById(Constant.GODSDK_PLUGIN_ID) instanceof GodSDKPlugin);
        assertTrue(pm.getPluginById(1) instanceof MainPlugin);
        assertTrue(pm.getPluginById(3) instanceof BuglyPlugin);
        assertEquals("wx0123456789abcdef", GodSDKPlugin.weChatAppId);
        assertTrue(GodSDK.getInstance().isInitSuccess());
    }

    @Test
    public void onResumeReachesGodSDKsPluginsThatReportAPayLeftInWeChatAsFailed() {
        pm.onHandMessage("MutiPay", "{\"pluginId\":2,\"pmode\":\"431\",\"partnerid\":\"p\",\"prepayid\":\"wx1\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"extdata\":\"e\",\"sign\":\"s\"}", results::add);
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling, the pay has not reported, so its result waits for the activity to
        // resume.
        assertTrue(results.isEmpty());

        pm.onResume();
        // onResume with no answer from the pay reports exactly one result, a failure under the
        // MutiPay key.
        assertEquals(1, results.size());
        assertEquals("MutiPay", results.get(0).getKey());
        assertFalse(results.get(0).isSuccess());
    }

    @Test
    public void aLoginThatNoPluginTakesOrThatCannotBeReadFails() {
        // No plugin has id 9, so this login cannot be routed.
        pm.onHandMessage("MutiLogin", "{\"pluginId\":9,\"loginTag\":\"qq\"}", results::add);
        // The JSON is cut off, so reading it fails. Both failures arrive without any looper idle,
        // so they are answered synchronously.
        pm.onHandMessage("MutiLogin", "{\"pluginId\":", results::add);
        assertEquals(2, results.size());
        for (IResultListener.Result result : results) {
            assertFalse(result.isSuccess());
            // Both cases share the same fixed failure message.
            assertEquals("登录异常", result.getMessage());
        }
    }
}
