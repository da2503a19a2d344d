package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ShareListener;

import java.util.Map;

/**
 * Share role of an SDK plugin; GodSDKShare finds it by its share channel.
 */
public interface SharePluginProtocol {
    void authorize(Activity activity, String params, ShareListener listener);

    void share(Activity activity, String params, ShareListener listener);

    void listFriend(Activity activity, String params, ShareListener listener);

    void followFriend(Activity activity, String params, ShareListener listener);

    /**
     * The only call here that returns its answer; the others answer through the listener.
     */
    Map<String, Object> getUserInfo(Activity activity, String params, ShareListener listener);

    /**
     * The key GodSDKShare finds this plugin by.
     */
    String getShareChannel();
}
