package com.lanveria.run;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.test.MainActivity;
import com.lanveria.test.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The activity-centre sample (test/MainActivity): {@code -Dexec.arguments=sample}. Its own command, {@code appid ID},
 * gives the library another app id, as MainActivity.initSDK's setAppid does (e.g. 9802, a TV platform's: its centre
 * takes the remote's D-pad).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = Sample.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Sample {
    /** A landscape screen of the layouts' 1280x720 design size. */
    public static final String SCREEN = "w1280dp-h720dp-land-mdpi";

    @Test
    public void play() throws Exception {
        Device.play(MainActivity.class, line -> {
            // "appid " is six characters, so "appid 9802" sets appid to "9802".
            if (line.startsWith("appid ")) {
                StaticParams.appid = line.substring(6);
            } else {
                // Every other line is only echoed; this program hands nothing to Lua.
                System.out.println("unknown: " + line);
            }
        });
    }
}
