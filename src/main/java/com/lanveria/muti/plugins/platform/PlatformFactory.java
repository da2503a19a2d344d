package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.muti.plugins.GodSDKPlugin;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Keeps one shared factory that maps a login tag string to a platform class name and builds that
 * class by reflection on first request. It caches the instance per tag. intContext must supply the
 * Activity and plugin before getPlatform can construct anything. Each platform class is expected
 * to expose a public (Activity, GodSDKPlugin, String) constructor, and the tag itself is passed as
 * the third argument.
 */
public class PlatformFactory {

    private static String CLASS_PREFIX = "com.lanveria.muti.plugins.platform.";
    /**
     * Created lazily by getInstance. The null check is unsynchronised, so the first call decides
     * the instance.
     */
    private static PlatformFactory instance;

    private GodSDKPlugin mGodSdkPlugin;
    private Activity mActivity;
    /**
     * Several tags point to the same class. For example, "huawei" and "huawei_hms_cn" both resolve
     * to HuaweiPlatform, and nine threeNetTencent tags resolve to TencentPlatform.
     */
    private HashMap<String, String> platformTagMap = new HashMap<String, String>();
    /**
     * Cache keyed by tag, not class. "huawei" and "huawei_hms_cn" therefore each get their own
     * HuaweiPlatform instance, holding its own tag.
     */
    private HashMap<String, BasePlatform> platformMap;

    private PlatformFactory() {
        init();
    }

    public static PlatformFactory getInstance() {
        if (instance == null) {
            instance = new PlatformFactory();
        }
        return instance;
    }

    private void init() {
        platformMap = new HashMap<String, BasePlatform>();

        platformTagMap.put("qq", CLASS_PREFIX + "QQPlatform");
        platformTagMap.put("weixin", CLASS_PREFIX + "WechatPlatform");
        platformTagMap.put("oppo", CLASS_PREFIX + "OppoPlatform");
        platformTagMap.put("baidu", CLASS_PREFIX + "BaiduPlatform");
        platformTagMap.put("baiducps", CLASS_PREFIX + "BaiduCPSPlatform");
        platformTagMap.put("huawei", CLASS_PREFIX + "HuaweiPlatform");
        platformTagMap.put("huawei_hms_cn", CLASS_PREFIX + "HuaweiPlatform");
        platformTagMap.put("360", CLASS_PREFIX + "QihooPlatform");
        platformTagMap.put("samsung", CLASS_PREFIX + "SamSungPlatform");
        platformTagMap.put("threeNetTencentYYB", CLASS_PREFIX + "TencentPlatform");
        platformTagMap.put("threeNetTencentYXZX", CLASS_PREFIX + "TencentPlatform");
        platformTagMap.put("threeNetTencentYYSC", CLASS_PREFIX + "TencentPlatform");
        platformTagMap.put("threeNetTencentJS", CLASS_PREFIX + "TencentPlatform");
        platformTagMap.put("threeNetTencentQQBrowser", CLASS_PREFIX + "TencentPlatform");
        platformTagMap.put("threeNetTencentSJJL", CLASS_PREFIX + "TencentPlatform");
        platformTagMap.put("threeNetTencentTXSP", CLASS_PREFIX + "TencentPlatform");
        platformTagMap.put("threeNetTencentQQGJ", CLASS_PREFIX + "TencentPlatform");
        platformTagMap.put("threeNetTencentCustom", CLASS_PREFIX + "TencentPlatform");
        platformTagMap.put("anzhi", CLASS_PREFIX + "AnzhiPlatform");
        platformTagMap.put("ali_wandoujia", CLASS_PREFIX + "WdjPlatform");
        platformTagMap.put("chubao", CLASS_PREFIX + "ChubaoPlatform");
        platformTagMap.put("xiaomi", CLASS_PREFIX + "MiNetPlatform");
        platformTagMap.put("meizu", CLASS_PREFIX + "MeizuPlatform");
        platformTagMap.put("sikaimpzm", CLASS_PREFIX + "SikaiCPSPlatform");
        platformTagMap.put("sikaimpsc", CLASS_PREFIX + "SikaiCPSPlatform");
        platformTagMap.put("sikaimpyx", CLASS_PREFIX + "SikaiCPSPlatform");
        platformTagMap.put("sikaimpllq", CLASS_PREFIX + "SikaiCPSPlatform");
        platformTagMap.put("kuaiya", CLASS_PREFIX + "KuaiyaPlatform");
        platformTagMap.put("ali_uc", CLASS_PREFIX + "JiuyouPlatform");
        platformTagMap.put("yixin", CLASS_PREFIX + "YixinPlatform");
        platformTagMap.put("lenovo", CLASS_PREFIX + "LenovoPlatform");
        platformTagMap.put("aihui", CLASS_PREFIX + "AiHuiPlatform");
        platformTagMap.put("vivo_online", CLASS_PREFIX + "VivoPlatform");
    }

    public BasePlatform getPlatform(String tag) {
        BasePlatform platform = null;
        try {
            platform = platformMap.get(tag);
            // A cache miss loads and constructs the class. A hit returns the stored instance,
            // which still holds the Activity and plugin from when it was built.
            if (platform == null) {
                String cls = platformTagMap.get(tag);
                // This uses the Activity's class loader, so intContext must have run. Otherwise
                // mActivity is null and the exception handler below turns the call into a null
                // return.
                Class<?> clz = mActivity.getClassLoader().loadClass(cls);
                Constructor<?> constructor = clz.getConstructor(
                        new Class<?>[]{Activity.class, GodSDKPlugin.class,
                                String.class});
                platform = (BasePlatform) constructor.newInstance(mActivity,
                        mGodSdkPlugin, tag);
                platformMap.put(tag, platform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return platform;
    }

    /**
     * Sets the context only for platforms built afterwards. Instances already in the cache keep
     * the Activity and plugin they were constructed with.
     */
    public void intContext(Activity actiivty, GodSDKPlugin godSdkPlugin) {
        mActivity = actiivty;
        mGodSdkPlugin = godSdkPlugin;
    }
}
