/*
 * Queries return their answer directly; login, logout and switchAccount report through the
 * AccountListener passed with each call.
 */
package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.AccountListener;

/**
 * Account role of an SDK plugin; GodSDKAccount finds it by its login tag.
 */
public interface AccountPluginProtocol {
    String getLoginTag();

    /**
     * Lets a caller know whether switchAccount may be offered; isSupportLogout does the same for
     * logout.
     */
    boolean isSupportSwitchAccount();

    boolean isSupportLogout();

    boolean isFloatViewRequired();

    String getUserID(Activity activity);

    boolean isLogined(Activity activity);

    void showFloatView(Activity activity);

    void hideFloatView(Activity activity);

    void login(Activity activity, AccountListener listener);

    void logout(Activity activity, AccountListener listener);

    void switchAccount(Activity activity, AccountListener listener);
}
