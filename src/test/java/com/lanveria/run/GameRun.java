package com.lanveria.run;

import com.lanveria.application.ConstantValue;
import com.lanveria.application.GameActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.godsdk.core.GodSDK;

import java.security.Permission;

import org.robolectric.util.ReflectionHelpers;

/** The game as the tests run it: one JVM holds every test, so what a new process starts fresh is reset here. */
public final class GameRun {
    /**
     * Like Runnable, but it may throw checked exceptions, so exitOf can wrap any Device or game
     * call.
     */
    public interface Step {
        void run() throws Exception;
    }

    private GameRun() {
    }

    /** The game's static state as a new process has it, before Game starts. */
    public static void fresh() {
        ConstantValue.isLuaVMready = false;
        GameActivity.mActivity = null;
        ReflectionHelpers.setStaticField(GodSDK.class, "instance", null);
    }

    /** What Lua reads for the event key once Java has answered it (then cleared), or null after 5 s. */
    public static String answer(String key) throws InterruptedException {
        // Polls every 20 ms at most 250 times: 250 x 20 ms = 5 s. A null result counts as not
        // answered yet.
        for (int i = 0; i < 250 && Dict.getString(key, key + "_result") == null; i++) {
            Device.pass(20);
        }
        String result = Dict.getString(key, key + "_result");
        // Clearing the result makes the next call for the same key wait for a new answer instead
        // of returning this one again.
        Dict.setString(key, key + "_result", null);
        return result;
    }

    /** Runs the step with the process's exit caught: "exit N" if it ended the process, else null. */
    public static String exitOf(Step step) throws Exception {
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so only System.exit is stopped, and checkExit turns
        // it into a SecurityException carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            step.run();
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            // Restored even when the step throws, so later code in this JVM can exit normally.
            System.setSecurityManager(before);
        }
    }
}
