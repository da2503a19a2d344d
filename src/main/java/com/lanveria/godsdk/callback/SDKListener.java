package com.lanveria.godsdk.callback;

/**
 * Init and quit results of GodSDK and of each SDK plugin.
 */
public interface SDKListener {
    /**
     * The same listener hears GodSDK and each SDK plugin, so results may arrive more than once.
     */
    void onInitSuccess(CallbackStatus status);

    void onInitFailed(CallbackStatus status);

    void onQuitSuccess(CallbackStatus status);

    void onQuitCancel(CallbackStatus status);
}
