/*
 * Callback interface for account results, each call passing a status and a login tag. Login,
 * logout and switch account each have a Success and a Failed method. A second set, prefixed onSDK,
 * has a plain, a Success and a Failed method for logout and for account switch.
 */
package com.lanveria.godsdk.callback;

/**
 * Account results; each call carries the login tag of the plugin that answers.
 */
public interface AccountListener {
    void onLoginSuccess(CallbackStatus status, String loginTag);

    void onLoginFailed(CallbackStatus status, String loginTag);

    void onLogoutSuccess(CallbackStatus status, String loginTag);

    void onLogoutFailed(CallbackStatus status, String loginTag);

    void onSwitchAccountSuccess(CallbackStatus status, String loginTag);

    void onSwitchAccountFailed(CallbackStatus status, String loginTag);

    void onSDKLogout(CallbackStatus status, String loginTag);

    void onSDKLogoutSuccess(CallbackStatus status, String loginTag);

    void onSDKLogoutFailed(CallbackStatus status, String loginTag);

    void onSDKSwitchAccount(CallbackStatus status, String loginTag);

    void onSDKSwitchAccountSuccess(CallbackStatus status, String loginTag);

    void onSDKSwitchAccountFailed(CallbackStatus status, String loginTag);
}
