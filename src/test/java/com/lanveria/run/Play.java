package com.lanveria.run;

import com.lanveria.stub.server.StubServer;
import com.lanveria.unionmj.wxapi.WXEntryActivity;

import java.io.File;
import java.util.Map;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The programs' start: {@code mvn -q process-test-classes exec:java@play -Dexec.arguments=NAME < session.txt},
 * NAME game (the default) or sample. Starts the stand-in server
 * (stubs/data) as the JVM's HTTP proxy, then runs program NAME, a Robolectric-run class that starts its first
 * activity and reads the session through {@link Device#play}.
 */
public class Play {
    static final Map<String, Class<?>> PROGRAMS = Map.of("game", GameProgram.class, "sample", Sample.class);

    public static void main(String[] args) throws Exception {
        // With no arguments or more than one, the game runs. A single unknown name gets null and
        // the usage message.
        Class<?> program = PROGRAMS.get(args.length == 1 ? args[0] : "game");
        if (program == null) {
            System.out.println("usage: -Dexec.arguments=NAME, NAME one of " + PROGRAMS.keySet());
            // Status 2 marks a usage error, apart from 1 for failed tests.
            System.exit(2);
        }
        // The server starts before the program class runs, so its proxy setting is already there
        // when the game reads http.proxyPort.
        serve();
        Result result = JUnitCore.runClasses(program);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Status 0 only when every test passed. System.exit also ends the JVM whatever threads are
        // still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The stand-in server on the sample data, reached through the JVM's HTTP proxy setting. */
    public static StubServer serve() throws Exception {
        return StubServer.startAsProxy(new File("stubs/data"));
    }

    /** Points WeChat's sign-in service (a fixed HTTPS host the code names) at the stand-in server on that port. */
    public static void weChatSignIn(int port) {
        // Only the scheme and host, with any port, are replaced; the path and query stay. A URL
        // not starting with http or https is left as it is.
        WXEntryActivity.accessTokenUrl = WXEntryActivity.accessTokenUrl.replaceFirst("^https?://[^/]+", "http://127.0.0.1:" + port);
    }
}
