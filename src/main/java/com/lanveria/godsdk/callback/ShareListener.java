package com.lanveria.godsdk.callback;

/**
 * Share results; each call carries the share channel and the action of the request.
 */
public interface ShareListener {
    /**
     * action repeats the request's action, so the caller can match the result to its request.
     */
    void onComplete(CallbackStatus status, String shareChannel, int action);

    void onCancel(CallbackStatus status, String shareChannel, int action);

    void onError(CallbackStatus status, String shareChannel, int action);
}
