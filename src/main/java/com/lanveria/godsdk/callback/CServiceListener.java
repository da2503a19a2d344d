/*
 * Receives three kinds of result: an error with its CallbackStatus, dynamic info, or an
 * unread-message count.
 */
package com.lanveria.godsdk.callback;

public interface CServiceListener {
    void onError(CallbackStatus cServiceStatus, String status);

    void onGetDynamicInfo(String winnedMoney, String msg);

    void onGetUnreadMsgNum(int unreadNum, String msg);
}
