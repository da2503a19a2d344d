package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.SDKListener;

/**
 * GodSDK's own contract: version, init of the plugins of the config, quit and release.
 */
public interface ISDKPlugin extends IPlugin {
    String getVersionName();

    int getVersionCode();

    void setSDKListener(SDKListener sdkListener);

    /**
     * Inits the plugins of the config; excludeClassNames may be empty.
     */
    boolean initSDK(Activity activity, GodSDK.IGodSDKIterator<Integer> iterator, String... excludeClassNames);

    void release(Activity activity);

    boolean isQuitRequired();

    void quit(Activity activity);
}
