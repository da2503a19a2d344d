package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.LocationListener;

/**
 * Location role of an SDK plugin; GodSDKLocation finds it by its location channel.
 */
public interface LocationPluginProtocol {
    /**
     * The key GodSDKLocation finds this plugin by.
     */
    String getLocationChannel();

    void startLocate(Activity activity, String params, LocationListener listener);

    /**
     * Takes no params, unlike startLocate.
     */
    void stopLocate(Activity activity, LocationListener listener);
}
