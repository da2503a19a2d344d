package com.lanveria.godsdk.callback;

/**
 * Invite results; each call carries the invite channel.
 */
public interface InviteListener {
    /**
     * Cancel and error arrive separately from completion, each with its channel.
     */
    void onComplete(CallbackStatus status, String inviteChannel);

    void onCancel(CallbackStatus status, String inviteChannel);

    void onError(CallbackStatus status, String inviteChannel);
}
