package com.lanveria.godsdk.callback;

/**
 * Pay results; each call carries the pmode of the plugin that answers.
 */
public interface IAPListener {
    /**
     * pmode tells which pay plugin answered when several are configured.
     */
    void onPaySuccess(CallbackStatus status, String pmode);

    void onPayFailed(CallbackStatus status, String pmode);
}
