package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;

import java.util.Set;

/**
 * Pay facade: each call goes to the pay plugin of the pmode, or of the default pmode.
 */
public interface IIAPPlugin extends IPlugin, ISpecialMethodCallable {
    String getDefaultPmode();

    Set<String> getSupportingPmodes();

    /**
     * Without a pmode, getDefaultPmode() picks the plugin; the result reaches the IAPListener with
     * the pmode that answered.
     */
    void requestPay(Activity activity, String params);

    void requestPay(Activity activity, String params, String pmode);

    /**
     * Creates the order on the order server first, then pays it.
     */
    void requestPayDirectly(Activity activity, String params);

    void requestPayDirectly(Activity activity, String params, String pmode);

    void setIAPListener(IAPListener listener);
}
