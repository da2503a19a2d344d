/*
 * Account interface that extends the plugin and special-method interfaces. Most operations come in
 * pairs: one without a loginTag, which uses the default tag from getDefaultLoginTag, and one
 * naming a tag. The request methods return nothing, so their outcome comes only through the
 * AccountListener given to setAccountListener. Token, user id and extra login data are read
 * directly, per tag or for the default tag.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.AccountListener;

import java.util.Map;
import java.util.Set;

/**
 * Account facade: each call goes to the account plugin of the login tag, or of the default tag.
 */
public interface IAccountPlugin extends IPlugin, ISpecialMethodCallable {
    String getAccessToken(Activity activity);

    String getAccessToken(Activity activity, String loginTag);

    String getDefaultLoginTag();

    Map<String, Object> getLoginExtraInfos(Activity activity);

    Map<String, Object> getLoginExtraInfos(Activity activity, String loginTag);

    Set<String> getSupportLoginTags();

    String getUserId(Activity activity, String loginTag);

    void hideFloatView(Activity activity);

    void hideFloatView(Activity activity, String loginTag);

    /**
     * Tells whether the float view that showFloatView and hideFloatView control should be shown.
     */
    boolean isFloatViewRequired();

    boolean isFloatViewRequired(String loginTag);

    /**
     * The login tag of a logged-in plugin, or null.
     */
    String isLogined(Activity activity);

    /**
     * Unlike the one-argument form, which returns a tag or null, this form answers yes or no for
     * one tag.
     */
    boolean isLogined(Activity activity, String loginTag);

    boolean isSupportLogout();

    boolean isSupportLogout(String loginTag);

    boolean isSupportSwitchAccount();

    boolean isSupportSwitchAccount(String loginTag);

    void requestLogin(Activity activity);

    void requestLogin(Activity activity, String loginTag);

    void requestLogout(Activity activity);

    void requestLogout(Activity activity, String loginTag);

    void requestSwitchAccount(Activity activity);

    void requestSwitchAccount(Activity activity, String loginTag);

    void setAccountListener(AccountListener accountListener);

    void showFloatView(Activity activity);

    void showFloatView(Activity activity, String loginTag);
}
