package com.lanveria.update;

import com.lanveria.application.GameActivity;

/**
 * The hot update's listener for Lua's updatePackage call: each event goes to Lua under the
 * listener method's name, with the package's size so far or its size as the result.
 */
public class LuaHotUpdateListener implements HotUpdateListener {
    /**
     * Failure and whole-update events send an empty string as the result.
     */
    private void toLua(String event, String result) {
        GameActivity.getHandler().luaCallEvent(event, result);
    }

    @Override
    public void singleHotUpdating(long num) {
        // num is the package's size so far, passed on as decimal text.
        toLua("singleHotUpdating", String.valueOf(num));
    }

    @Override
    public void singleHotUpdateSuccess(long num) {
        toLua("singleHotUpdateSuccess", String.valueOf(num));
    }

    @Override
    public void singleHotUpdateFail() {
        toLua("singleHotUpdateFail", "");
    }

    @Override
    public void hotUpdateSuccess() {
        toLua("hotUpdateSuccess", "");
    }

    @Override
    public void hotUpdateFail() {
        toLua("hotUpdateFail", "");
    }
}
