package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.InviteListener;

/**
 * Invite role of an SDK plugin; GodSDKInvite finds it by its invite channel.
 */
public interface InvitePluginProtocol {
    void invite(Activity activity, String params, InviteListener listener);

    /**
     * The key GodSDKInvite finds this plugin by.
     */
    String getInviteChannel();
}
