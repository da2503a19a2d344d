package com.lanveria.godsdk.callback;

/**
 * Activity-centre results; the status tells what happened, the second argument which centre.
 */
public interface ActivityCenterListener {
    /**
     * One callback covers every outcome; the status tells them apart.
     */
    void onCallBack(CallbackStatus status, String activityCenter);
}
