package com.lanveria.godsdk.callback;

/**
 * Failures of the push alias and tag calls; each carries the push name.
 */
public interface PushListener {
    /**
     * Only failures are reported; there is no success callback for these calls.
     */
    void onAddAliasFailed(CallbackStatus status, String pushName);

    void onRemoveAliasFailed(CallbackStatus status, String pushName);

    void onSetTagsFailed(CallbackStatus status, String pushName);

    void onRemoveTagsFailed(CallbackStatus status, String pushName);
}
