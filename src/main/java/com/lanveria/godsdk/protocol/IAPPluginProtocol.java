package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;

/**
 * Pay role of an SDK plugin; GodSDKIAP finds it by its pmode.
 */
public interface IAPPluginProtocol {
    /**
     * One pmode, or several joined by ',', '_', '-' or ';'.
     */
    String getPmode();

    /**
     * The login tag that must be logged in before paying, or null.
     */
    String isLoginRequired();

    /**
     * The plugin is chosen by getPmode; params goes to it as the caller gave it.
     */
    void pay(Activity activity, String params, IAPListener listener);
}
