/*
 * Declares the four SDK status callbacks a platform adapter handles: login, account switch, logout
 * and payment.
 */
package com.lanveria.muti.plugins.platform;

import com.lanveria.godsdk.callback.CallbackStatus;

public interface IPlatform {
    void loginCallback(CallbackStatus status);
    void switchAccountCallback(CallbackStatus status);
    void logoutCallback(CallbackStatus status);
    void payCallback(CallbackStatus status);
}
