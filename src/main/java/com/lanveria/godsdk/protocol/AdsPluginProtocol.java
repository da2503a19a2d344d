/*
 * Show, hide and preload take the same arguments: the AdsType, a params string, an AdsMode and the
 * AdsListener for the outcome.
 */
package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.core.AdsMode;
import com.lanveria.godsdk.core.AdsType;

/**
 * Ads role of an SDK plugin; GodSDKAds finds it by its ads channel.
 */
public interface AdsPluginProtocol {
    String getAdsChannel();

    void showAds(Activity activity, AdsType adsType, String params, AdsMode adsMode, AdsListener listener);

    void hideAds(Activity activity, AdsType adsType, String params, AdsMode adsMode, AdsListener listener);

    void preloadAds(Activity activity, AdsType adsType, String params, AdsMode adsMode, AdsListener listener);

    /**
     * queryPoints reads the int balance that spendPoints draws on.
     */
    int queryPoints();

    void spendPoints(int points);
}
