/*
 * Lists the ad formats, each carrying a fixed integer code from 0 to 8 in declaration order.
 */
package com.lanveria.godsdk.core;

/**
 * 广告类型
 */
public enum AdsType {
    AD_TYPE_BANNER(0),
    AD_TYPE_FULLSCREEN(1),
    AD_TYPE_MOREAPP(2),
    AD_TYPE_OFFERWALL(3),
    AD_TYPE_NATIVE(4),
    AD_TYPE_NATIVE_BANNER(5),
    AD_TYPE_SPLASH(6),
    AD_TYPE_NATIVE_SPLASH(7),
    AD_TYPE_REWARD_VIDEO(8);

    private int mType;

    AdsType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Without a toString override this returns the constant's name, e.g. "AD_TYPE_BANNER".
     */
    public String getTypeString() {
        return this.toString();
    }
}
