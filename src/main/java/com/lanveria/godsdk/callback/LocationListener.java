package com.lanveria.godsdk.callback;

/**
 * Location failures; the action tells a start failure from a stop failure.
 */
public interface LocationListener {
    /**
     * There is no success callback; only failures are reported here.
     */
    void onFailed(CallbackStatus status, String locationChannel, int action);
}
