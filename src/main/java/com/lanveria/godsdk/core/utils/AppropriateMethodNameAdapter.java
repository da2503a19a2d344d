package com.lanveria.godsdk.core.utils;

/**
 * Gives the name of the special method, of the form (Map, SpecialMethodListener), that stands for
 * an account method a login tag's plugin lacks in its (Activity) form. The account plugins name
 * their special forms as the methods they stand for (getLoginExtraInfos), so the name is kept.
 */
public class AppropriateMethodNameAdapter {
    /**
     * loginTag is not used: every tag gets the name unchanged.
     */
    public static String getSuitableMethod(String method, String loginTag) {
        return method;
    }
}
