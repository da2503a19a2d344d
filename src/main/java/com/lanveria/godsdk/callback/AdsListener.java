package com.lanveria.godsdk.callback;

/**
 * Ads results; the status tells what happened, the channel which plugin answers.
 */
public interface AdsListener {
    /**
     * One callback covers every outcome; the status tells them apart.
     */
    void onCallBack(CallbackStatus status, String adsChannel);
}
