/*
 * Checks that cut_service rebuilds the StaticParams base URLs from the url and app id set on
 * LanveriaData, so switching modes drops anything a caller appended to them.
 */
package com.lanveria.sdk.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanveria.sdk.provider.LanveriaAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticParamsTest {

    @Test
    public void cutServiceSetsTheBaseUrlsAgainFromTheConfiguredUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanveriaAPI.LanveriaData data = new LanveriaAPI(activity).getLanveriaData(activity);
        data.setUrl("http://127.0.0.1:8080/");
        data.setAppid("7");

        data.cut_service(0);
        String production = StaticParams.huodong_data_url;
        // Appending dirties the stored value, so the final cut_service(0) must rebuild the URL
        // rather than keep it, or the equality check below fails.
        StaticParams.huodong_data_url += data.getAPIUrl(); // callers append the query right after
        data.cut_service(1);
        String test = StaticParams.huodong_data_url;
        data.cut_service(0);

        assertEquals(production, StaticParams.huodong_data_url);
        assertNotEquals(production, test);
        // Both modes and the other bases carry the configured host, appid=7 and a trailing "&"
        // that a query can follow.
        for (String base : new String[] { production, test, StaticParams.huodong_layout_url,
                StaticParams.related_data_url, StaticParams.count_url, StaticParams.SendPHPUrl }) {
            assertTrue(base, base.startsWith("http://127.0.0.1:8080/operating/web/index.php?"));
            assertTrue(base, base.contains("appid=7&") && base.endsWith("&"));
        }
    }
}
