/*
 * Maps each platform tag to the channel name that BuglyPlugin reports to Bugly. The map is filled
 * once, in the static initializer, and is a public mutable map that can still be changed at
 * runtime. Several tags share one name, so those platforms look identical in reports.
 */
package com.lanveria.muti.plugins;

import java.util.HashMap;

public class Constants {
    public static final HashMap<String,String> pluginNameMap = new HashMap<>();;

    static {
        // This entry is the fallback for unknown tags. Without it, getStrategy would pass a null
        // channel.
        pluginNameMap.put("main","主版本");
        pluginNameMap.put("oppo","oppo");
        pluginNameMap.put("vivo","vivo");
        pluginNameMap.put("oppoGd","oppoGd");
        pluginNameMap.put("baidu","百度");
        pluginNameMap.put("baiducps","百度cps");
        pluginNameMap.put("huawei","华为");
        pluginNameMap.put("360","奇虎360");
        pluginNameMap.put("anzhi","安智");
        pluginNameMap.put("xiaomi","小米三网");
        // These four tags share one channel name, so their crash reports cannot be told apart by
        // channel.
        pluginNameMap.put("sikaimpzm","斯凯cps");
        pluginNameMap.put("sikaimpsc","斯凯cps");
        pluginNameMap.put("sikaimpyx","斯凯cps");
        pluginNameMap.put("sikaimpllq","斯凯cps");
        pluginNameMap.put("threeNetTencentYYB","腾讯三网");
        pluginNameMap.put("threeNetTencentYXZX","腾讯三网");
        pluginNameMap.put("threeNetTencentYYSC","腾讯三网");
        pluginNameMap.put("threeNetTencentJS","腾讯三网");
        pluginNameMap.put("threeNetTencentQQBrowser","腾讯三网");
        pluginNameMap.put("threeNetTencentSJJL","腾讯三网");
        pluginNameMap.put("threeNetTencentTXSP","腾讯三网");
        pluginNameMap.put("threeNetTencentQQGJ","腾讯三网");
        pluginNameMap.put("threeNetTencentCustom","腾讯三网");
        pluginNameMap.put("samsung","三星");

        pluginNameMap.put("ali_wandoujia","豌豆荚");
        pluginNameMap.put("chubao","触宝");
        pluginNameMap.put("kuaiya","快牙");
        pluginNameMap.put("ali_uc","九游");
        pluginNameMap.put("yixin","易信");

    }
}
