package com.lanveria.godsdk.core;

/**
 * How an ad is shown; GodSDKAds uses ADS_MODE_PAUSE when the caller gives no mode.
 */
public enum AdsMode {
    /**
     * This is the only mode, and it is also the default when none is given.
     */
    ADS_MODE_PAUSE
}
