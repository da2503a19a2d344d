package com.lanveria.run;

import com.lanveria.test.MainActivity;
import com.lanveria.test.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The activity-centre sample (test/MainActivity): {@code -Dexec.arguments=sample}. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = Sample.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Sample {
    /** A landscape screen of the layouts' 1280x720 design size. */
    public static final String SCREEN = "w1280dp-h720dp-land-mdpi";

    @Test
    public void play() throws Exception {
        Device.play(MainActivity.class, line -> System.out.println("unknown: " + line));
    }
}
