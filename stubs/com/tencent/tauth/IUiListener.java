// Stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), see README "Stand-ins": how
// QQ answers a request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
