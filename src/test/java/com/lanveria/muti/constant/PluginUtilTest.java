/*
 * Checks that PluginUtil.getRawPropByName loads a raw resource by name into Properties.
 */
package com.lanveria.muti.constant;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilTest {

    @Test
    public void readsTheRawPropertiesOfTheGivenName() throws Exception {
        Properties config = PluginUtil.getRawPropByName(RuntimeEnvironment.getApplication(), "config");
        assertEquals("com.lanveria.muti.plugins.", config.getProperty("package"));
        // "package" is a class-name prefix ending in a dot; "plugins" is a comma-separated id
        // list.
        assertEquals("1,2,3", config.getProperty("plugins"));
    }

    /**
     * An unknown name raises Resources.NotFoundException rather than returning empty Properties.
     */
    @Test(expected = Resources.NotFoundException.class)
    public void aNameWithNoRawResourceIsNotFound() throws Exception {
        PluginUtil.getRawPropByName(RuntimeEnvironment.getApplication(), "nosuchconfig");
    }
}
