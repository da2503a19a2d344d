/*
 * Drives the plugin layer the way the game's script side does: each test sends a message such as
 * MutiLogin, MutiLogout, MutiPay or MutiExit with a JSON argument to PluginManager.onHandMessage
 * and collects what the listener reports in results. Before each test the GodSDK and
 * PlatformFactory singletons are emptied and ActivityAgent's shared callback set is cleared, so
 * the plugins load again against a new activity. WeChat's answers arrive by building the entry
 * activity the plugin started (openWeChat), and QQ's by passing the started activity's result back
 * through onActivityResult. The main looper only moves when idle is called, so each step that
 * posts work is followed by idle.
 */
package com.lanveria.muti.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanveria.godsdk.core.ActivityAgent;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.godsdk.core.PluginType;
import com.lanveria.godsdk.core.QQOpenAccountSDK;
import com.lanveria.godsdk.core.QQOpenSDK;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.platform.PlatformFactory;
import com.lanveria.plugin.PluginManager;
import com.lanveria.run.Play;
import com.tencent.connect.common.AssistActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Lua's login, logout, pay and exit through PluginManager, with WeChat's and QQ's answers delivered as the OS would. */
@RunWith(RobolectricTestRunner.class)
public class GodSDKPluginTest {
    /**
     * A pay request for plugin 2 in pmode 431 with WeChat's pay fields; each pay result is
     * expected to carry the same pmode back in its map.
     */
    private static final String PAY = "{\"pluginId\":2,\"pmode\":\"431\",\"partnerid\":\"p\",\"prepayid\":\"wx1\","
            + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"extdata\":\"e\",\"sign\":\"s\"}";
    /**
     * Static because PluginManager reaches the game by a class name and a static method name
     * (OnSdkCall); it outlives each test, so exitReachesTheGame clears it before use.
     */
    private static final List<String> sdkCalls = new ArrayList<>();
    private final PluginManager pm = PluginManager.getInstance();
    /**
     * The listener appends each reported result in arrival order, so tests read results by index.
     */
    private final List<IResultListener.Result> results = new ArrayList<>();
    private Activity game;

    /** What the plugins call into the game (PluginManager's SDK call entrance). */
    public static void OnSdkCall(String type, String json) {
        sdkCalls.add(type + " " + json);
    }

    /** Loads the plugins as Game.onCreate does, in a fresh process (GodSDK and the adapters are singletons). */
    @Before
    public void loadPlugins() throws Exception {
        // Setting each class's private static field instance to null makes the next use of these
        // singletons start from nothing instead of keeping an earlier test's plugins and activity.
        for (Class<?> singleton : new Class<?>[]{GodSDK.class, PlatformFactory.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The plugins' activity listeners of an earlier GodSDK would answer this test's activity results too.
        ReflectionHelpers.<Set<?>>getStaticField(ActivityAgent.class, "mCallbacks").clear();
        // setup takes the activity through create, start and resume before the plugins are given
        // it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The order is application, then activity, then onCreate, so the plugins' creation already
        // sees this test's activity; idle(100) then runs the start-up work posted to the main
        // looper.
        pm.onApplicationCreate(game.getApplication(), "main");
        pm.setActivity(game);
        pm.onCreate(null);
        idle(100);
    }

    @After
    public void stop() {
        // setPayAnswer is a static switch; putting it back to false keeps a later test's first pay
        // unpaid, as weChatPayAnswersUnpaidUnlessPaid expects.
        WXAPIFactory.setPayAnswer(false);
    }

    @Test
    public void weChatSignsInAndOut() throws Exception {
        // Play.weChatSignIn is given the port of the server that Play.serve starts, so the
        // sign-in's token exchange goes to that server.
        Play.weChatSignIn(Play.serve().port());
        pm.onHandMessage("MutiLogin", "{\"pluginId\":2,\"loginTag\":\"weixin\"}", results::add);
        openWeChat();
        // The token exchange returns off the main thread, so this polls up to 100 times 20 ms,
        // about two seconds, idling the looper each round so the posted result is delivered; it
        // stops at the first result.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        IResultListener.Result login = results.get(0);
        assertTrue(login.isSuccess());
        assertEquals("MutiLogin", login.getKey());
        // The generated ids and tokens are checked only by their 32-character length; expires_in
        // and appid are exact.
        assertEquals(32, login.getResultMap().get("openid").length());
        assertEquals(32, login.getResultMap().get("access_token").length());
        assertEquals(32, login.getResultMap().get("refresh_token").length());
        assertEquals("7200", login.getResultMap().get("expires_in"));
        assertEquals("wx0123456789abcdef", login.getResultMap().get("appid"));

        // WeChat's adapter reports no logout; UC's (no plugin here, so not signed in) reports one.
        pm.onHandMessage("MutiLogout", "{\"pluginId\":2}", results::add);
        // The WeChat logout adds no result and this one adds one, so results grows from 1 to 2 and
        // index 1 is the ali_uc answer.
        pm.onHandMessage("MutiLogout", "{\"pluginId\":2,\"loginTag\":\"ali_uc\"}", results::add);
        idle(0);
        assertFalse(GodSDKAccount.getInstance().isLogined(game, "weixin"));
        assertEquals(2, results.size());
        assertEquals("MutiLogout", results.get(1).getKey());
        assertTrue(results.get(1).isSuccess());
        assertEquals("ali_uc", results.get(1).getResultMap().get("loginTag"));
    }

    @Test
    public void aWeChatSignInWhoseTokenAnswerBreaksOffFails() throws Exception {
        // Port 0 lets the system choose a free port, a backlog of 1 suits the one expected
        // connection, and the socket listens on loopback only.
        try (ServerSocket service = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> { // the sign-in service's answer ends before the length it announced
                try (Socket client = service.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Reads the request's header lines up to the blank line that ends them, so the
                    // answer is written only after the whole request has come in.
                    while (!request.readLine().isEmpty()) {
                    }
                    // Content-Length announces 100 bytes but the body that follows is far shorter,
                    // and the socket then closes, so the reader hits the end before the announced
                    // length.
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n"
                            + "{\"access_token\":\"t\",\"openid\":\"o\"}").getBytes());
                } catch (IOException e) {
                    // A Runnable cannot throw a checked exception, so an I/O failure is rethrown
                    // unchecked; it ends only this server thread.
                    throw new UncheckedIOException(e);
                }
            }).start();
            Play.weChatSignIn(service.getLocalPort());
            pm.onHandMessage("MutiLogin", "{\"pluginId\":2,\"loginTag\":\"weixin\"}", results::add);
            openWeChat();
            for (int i = 0; i < 100 && results.isEmpty(); i++) {
                Thread.sleep(20);
                idle(0);
            }
        }
        // The polling loop sits inside the try so the server socket stays open until a result has
        // come or the two seconds have passed.
        assertEquals("MutiLogin", results.get(0).getKey());
        assertFalse(results.get(0).isSuccess());
    }

    @Test
    public void qqSignsIn() {
        pm.onHandMessage("MutiLogin", "{\"pluginId\":2,\"loginTag\":\"qq\"}", results::add);
        // The QQ plugin starts an activity for a result from the game's activity; the shadow
        // records that request instead of opening anything.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        Activity qq = Robolectric.buildActivity(AssistActivity.class, request.intent).setup().get();
        // The result AssistActivity set while running is handed back with the request's own code,
        // as the OS returns an activity result.
        pm.onActivityResult(request.requestCode, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        idle(0);

        assertEquals(1, results.size());
        IResultListener.Result login = results.get(0);
        assertTrue(login.isSuccess());
        assertEquals("MutiLogin", login.getKey());
        assertEquals(32, login.getResultMap().get("openid").length());
        assertEquals(32, login.getResultMap().get("access_token").length());
        // QQ's sign-in reports 7776000 seconds where WeChat's reported 7200.
        assertEquals("7776000", login.getResultMap().get("expires_in"));
    }

    @Test
    public void anEmptyQqSignInAnswerIsAFailedSignIn() throws Exception {
        pm.onHandMessage("MutiLogin", "{\"pluginId\":2,\"loginTag\":\"qq\"}", results::add);
        // The QQOpenSDK plugin object is fetched through GodSDK's private lookup by class name,
        // then its account plugin's loginListener is called with an empty JSONObject, as if QQ had
        // answered with no fields.
        QQOpenSDK qq = ReflectionHelpers.callInstanceMethod(GodSDK.getInstance(), "getPluginObjectByClassName",
                ReflectionHelpers.ClassParameter.from(String.class, QQOpenSDK.class.getName()));
        ((QQOpenAccountSDK) qq.getPluginByType(PluginType.ACCOUNT)).loginListener.onComplete(new JSONObject());
        idle(0);

        assertEquals(1, results.size());
        assertEquals("MutiLogin", results.get(0).getKey());
        assertFalse(results.get(0).isSuccess());
    }

    @Test
    public void weChatPayAnswersUnpaidUnlessPaid() {
        // Both pay requests answer only once openWeChat builds the entry activity; the first comes
        // before setPayAnswer(true) and must fail, the second after it and must succeed.
        pm.onHandMessage("MutiPay", PAY, results::add);
        openWeChat();
        WXAPIFactory.setPayAnswer(true);
        pm.onHandMessage("MutiPay", PAY, results::add);
        openWeChat();

        assertEquals(2, results.size());
        assertFalse(results.get(0).isSuccess());
        assertEquals("支付失败", results.get(0).getMessage());
        assertTrue(results.get(1).isSuccess());
        assertEquals("支付成功", results.get(1).getMessage());
        for (IResultListener.Result pay : results) {
            assertEquals("MutiPay", pay.getKey());
            assertEquals("431", pay.getResultMap().get("pmode"));
        }
    }

    @Test
    public void aPayThatCannotBeReadOrThatNoPluginTakesFails() {
        // Wrapped in brackets the request is a JSON array rather than the expected object;
        // pluginId 9 names no loaded plugin.
        pm.onHandMessage("MutiPay", "[" + PAY + "]", results::add);
        pm.onHandMessage("MutiPay", "{\"pluginId\":9,\"pmode\":\"431\"}", results::add);
        // Both results are checked without idling the looper, so each failure is reported during
        // onHandMessage itself.
        assertEquals(2, results.size());
        for (IResultListener.Result pay : results) {
            assertFalse(pay.isSuccess());
            assertEquals("数据异常，请您手动选择支付方式", pay.getMessage());
        }
    }

    @Test
    public void exitReachesTheGame() {
        sdkCalls.clear();
        // With this entrance set, the exit message reaches OnSdkCall with type MutiExit and an
        // empty json, which joins to "MutiExit " with its trailing space.
        pm.setSdkCallEntrance(GodSDKPluginTest.class.getName(), "OnSdkCall");
        pm.onHandMessage("MutiExit", "{\"pluginId\":2}", results::add);
        assertEquals(List.of("MutiExit "), sdkCalls);
    }

    /** Starts the WeChat entry activity that the WeChat stand-in asked for, as the OS would. */
    @SuppressWarnings("unchecked")
    private void openWeChat() {
        // The application's shadow holds the next activity a plugin started; its component's class
        // is loaded by name and built with that same intent so it sees the plugin's extras.
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        try {
            Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test at once rather than leaving the answer
            // undelivered.
            throw new AssertionError(e);
        }
        idle(0);
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock by ms and runs every task due by then; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
