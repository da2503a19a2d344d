/*
 * Class named in MainActivity's SDK setup as the callback class; both methods are empty.
 */
package com.lanveria.test;

public class HandMachine {
    private static final String TAG = "HandMachine";

    public void callLua(String json, String api) {
    }

    public void callLuaInitData(String data) {
    }

}
