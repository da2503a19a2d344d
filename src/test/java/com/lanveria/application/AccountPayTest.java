/*
 * Runs the whole game and drives Lua's plugin calls for sign-in, pay and exit, checking the JSON
 * each one hands back to Lua. Each call goes through lua(), which clears the key's result, sends
 * the console line, lets the main looper and the host side run, and then reads the answer. Every
 * test starts from a fresh run, with the WeChat pay answer set to false and the platform factory's
 * singleton dropped.
 */
package com.lanveria.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.muti.plugins.platform.PlatformFactory;
import com.lanveria.run.Device;
import com.lanveria.run.GameRun;
import com.lanveria.run.Sample;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Lua's sign-in, pay and exit as the game joins them: Lua console -> AppHandler -> plugins -> QQ / WeChat -> Lua. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Sample.SCREEN)
public class AccountPayTest {
    @Before
    public void setUp() throws Exception {
        GameRun.fresh();
        // The pay in the test runs with this answer set to false and expects status "-1".
        WXAPIFactory.setPayAnswer(false);
        // Clears the cached PlatformFactory so that each test builds its own.
        ReflectionHelpers.setStaticField(PlatformFactory.class, "instance", null);
    }

    @Test
    public void luaSignsInWithQqPaysUnpaidWithWeChatAndExits() throws Exception {
        Device.start(new Intent(RuntimeEnvironment.getApplication(), Game.class));
        // Three seconds of main-looper time let the start-up splash and plugin set-up finish
        // before Lua calls anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        JSONObject login = new JSONObject(lua("MutiLogin {\"pluginId\":2,\"loginTag\":\"qq\"}", "MutiLogin"));
        assertEquals("1", login.getString("status"));
        assertEquals(32, login.getString("openid").length());
        // 7776000 seconds is 90 days (7776000 / 86400).
        assertEquals("7776000", login.getString("expires_in"));
        JSONObject pay = new JSONObject(lua("MutiPay {\"pluginId\":2,\"pmode\":\"431\",\"partnerid\":\"p\",\"prepayid\":\"w\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"extdata\":\"e\",\"sign\":\"s\"}", "MutiPay"));
        assertEquals("-1", pay.getString("status"));
        assertEquals("431", pay.getString("pmode"));
        // Exit answers Lua with an empty string.
        assertEquals("", lua("MutiExit {\"pluginId\":2}", "MutiExit"));
    }

    /** Lua's call, the host's part (Device.follow), then what Lua reads for the key's event_call. */
    private static String lua(String line, String key) throws Exception {
        // Clears the key's stored result first, so that an answer left over from an earlier call
        // cannot be read as this one's.
        Dict.setString(key, key + "_result", null);
        AppActivity.lua(line);
        shadowOf(Looper.getMainLooper()).idle();
        Device.follow();
        return GameRun.answer(key);
    }
}
