/*
 * Enumerates plugin kinds, each with an int code: zero for SDK and a distinct power of two for
 * every other kind, so the codes never share a bit; getTypeString returns the constant's name.
 */
package com.lanveria.godsdk.core;

public enum PluginType {

    SDK(0), 
    ACCOUNT(1), 
    IAP(2), 
    PUSH(4), 
    ANALYTICS(8), 
    ADVERTISEMENT(16), 
    ACTIVITYCENTER(32), 
    SHARE(64), 
    INVITE(128), 
    LOCATION(256), 
	CUSTOMSERVICE(512);
    
    
    private PluginType(int value) {
        this.mType = value;
    }

    private int mType;

    public int getType() {
        return mType;
    }
    
    public String getTypeString() {
        return this.toString();
    }
}
