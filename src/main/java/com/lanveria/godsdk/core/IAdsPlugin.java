/*
 * Ads interface: showAds, hideAds and preloadAds each have four overloads, with or without a
 * channel tag and with or without an AdsMode. Calls without a tag use the channel from
 * getDefaultAdsChannel. Results come through the listener set with setAdsListener. The points
 * methods always name a channel.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.AdsListener;

import java.util.Set;

/**
 * Ads facade: each call goes to the ads plugin of the channel, or of the default channel.
 */
public interface IAdsPlugin extends IPlugin, ISpecialMethodCallable {
    String getDefaultAdsChannel();

    Set<String> getSupportingAdsChannels();

    void showAds(Activity activity, AdsType adsType, String params);

    void showAds(Activity activity, AdsType adsType, AdsMode adsMode, String params);

    void showAds(Activity activity, String adsChannelTag, AdsType adsType, String params);

    void showAds(Activity activity, String adsChannelTag, AdsType adsType, AdsMode adsMode, String params);

    void hideAds(Activity activity, AdsType adsType, String params);

    void hideAds(Activity activity, AdsType adsType, AdsMode adsMode, String params);

    void hideAds(Activity activity, String adsChannelTag, AdsType adsType, String params);

    void hideAds(Activity activity, String adsChannelTag, AdsType adsType, AdsMode adsMode, String params);

    void preloadAds(Activity activity, AdsType adsType, String params);

    void preloadAds(Activity activity, AdsType adsType, AdsMode adsMode, String params);

    void preloadAds(Activity activity, String adsChannelTag, AdsType adsType, String params);

    void preloadAds(Activity activity, String adsChannelTag, AdsType adsType, AdsMode adsMode, String params);

    /**
     * queryPoints returns a float, while spendPoints takes an int count; neither has a
     * default-channel form.
     */
    float queryPoints(String adsChannelTag);

    void spendPoints(String adsChannelTag, int points);

    void setAdsListener(AdsListener listener);
}
