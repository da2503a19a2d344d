// Stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), see README "Stand-ins": an
// IUiListener that ignores what it does not override.
package com.tencent.tauth;

public class DefaultUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
