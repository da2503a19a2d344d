package com.lanveria.run;

import com.lanveria.application.StartActivity;
import com.lanveria.engine.made.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game (the default program): its Application and launcher as the manifest names them. Lines
 * that are not the device's go to the engine stand-in's Lua console, once the game has started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Sample.SCREEN, shadows = Device.Downloads.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameProgram {
    @Test
    public void play() throws Exception {
        // Integer.getInteger returns null when the property is unset, and unboxing that into
        // weChatSignIn's int throws, so the server has to be running first.
        Play.weChatSignIn(Integer.getInteger("http.proxyPort")); // the stand-in server Play started
        Device.play(StartActivity.class, line -> {
            // Until the game's AppActivity exists, a line is only echoed and is never passed to
            // Lua.
            if (AppActivity.getInstance() == null) {
                System.out.println("not started: " + line);
            } else {
                AppActivity.lua(line);
            }
        });
    }
}
