package com.lanveria.godsdk.core.utils;

import android.content.Context;

import com.lanveria.util.CommonUtils;

/**
 * The SIM card's operator; the id in server is the card type that GodSDKPlugins.xml names in
 * cardType, the same numbers as CommonUtils.getCurrentSimType.
 */
public enum Operator {
    /**
     * The numbers must stay in step with CommonUtils.getCurrentSimType and the cardType values in
     * GodSDKPlugins.xml.
     */
    NoneSimCard(0), ChinaMobile(1), ChinaUnicom(2), ChinaTelecom(3);

    private final int mIdInServer;

    Operator(int idInServer) {
        mIdInServer = idInServer;
    }

    public int getIdInServer() {
        return mIdInServer;
    }

    public static Operator getCurrentOperator(Context context) {
        int simType = CommonUtils.getCurrentSimType(context);
        for (Operator operator : values()) {
            if (operator.mIdInServer == simType) {
                return operator;
            }
        }
        // A sim type that matches no constant counts as no card.
        return NoneSimCard;
    }
}
