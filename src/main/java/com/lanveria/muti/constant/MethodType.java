package com.lanveria.muti.constant;

/**
 * SDK的各种流程
 */
public class MethodType
{
    /**
     * SDK登录
     */
    public final static String MUTI_LOGIN = "MutiLogin";
    /**
     * SDK退出
     */
    public final static String MUTI_LOGOUT = "MutiLogout";
    /**
     * SDK充值
     */
    public final static String MUTI_PAY = "MutiPay";
    /**
     * SDK分享
     */
    public final static String MUTI_SHARE = "MutiShare";

    /**
     * SDK查看更多
     */
    public final static String MUTI_VIEW_MORE = "MutiViewMore";
    /**
     * SDK更多-退出游戏
     */
    public final static String MUTI_EXIT = "MutiExit";
    /**
     * SDK获取个推CID
     */
    public final static String MUTI_GETUI_CID = "MutiGetuiCid";
    /**
     * SDK悬浮球-显示
     */
    public final static String MUTI_SHOW_SPRITE = "MutiShowSprite";

    /**
     * SDK悬浮球-隐藏
     */
    public final static String MUTI_HIDE_SPRITE = "MutiHideSprite";
}
