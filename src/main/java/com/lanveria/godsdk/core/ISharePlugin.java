/*
 * Lets a game run the share actions through one object, each in two forms: with an explicit
 * shareChannel, or without one. As an ISpecialMethodCallable it also reaches a channel's extra
 * methods by name, with the channel as the tag.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.ShareListener;

import java.util.Map;
import java.util.Set;

/**
 * Share facade: each call goes to the share plugin of the channel, or of the default channel.
 */
public interface ISharePlugin extends IPlugin, ISpecialMethodCallable {
    void authorize(Activity activity, String params);

    void authorize(Activity activity, String params, String shareChannel);

    void followFriend(Activity activity, String params);

    void followFriend(Activity activity, String params, String shareChannel);

    void listFriend(Activity activity, String params);

    void listFriend(Activity activity, String params, String shareChannel);

    void share(Activity activity, String params);

    void share(Activity activity, String params, String shareChannel);

    Map<String, Object> getUserInfo(Activity activity, String params);

    /**
     * Unlike the void actions, it hands the user data back directly as a map.
     */
    Map<String, Object> getUserInfo(Activity activity, String params, String shareChannel);

    String getDefaultShareChannel();

    Set<String> getSupportingShareChannels();

    void setShareListener(ShareListener listener);
}
