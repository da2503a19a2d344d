package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.InviteListener;

import java.util.Set;

/**
 * Invite facade: each call goes to the invite plugin of the channel, or of the default channel.
 */
public interface IInvitePlugin extends IPlugin, ISpecialMethodCallable {
    /**
     * Without a channel, getDefaultInviteChannel() picks the plugin.
     */
    void invite(Activity activity, String params);

    void invite(Activity activity, String params, String inviteChannel);

    String getDefaultInviteChannel();

    Set<String> getSupportingInviteChannels();

    void setInviteListener(InviteListener listener);
}
