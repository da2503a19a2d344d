package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.PluginType;

import java.util.Map;

/**
 * Contract of an SDK plugin named in GodSDKPlugins.xml: GodSDK creates it with its no-argument
 * constructor, inits it with the Params of its entry and asks it for the object of each role.
 */
public interface SDKPluginProtocol {
    /**
     * The plugin's hook for the host Activity's life-cycle calls.
     */
    ActivityLifeCycleListener getActivityLifeCycleListener();

    /**
     * The object that plays the given role (account, pay, share, ...), or null.
     */
    Object getPluginByType(PluginType type) throws Exception;

    boolean isQuitRequired();

    /**
     * params are the Params of this plugin's entry in GodSDKPlugins.xml.
     */
    boolean initSDK(Activity activity, Map<String, String> params, SDKListener listener);

    /**
     * Reports through the listener.
     */
    void quit(Activity activity, SDKListener listener);

    void release(Activity activity);
}
