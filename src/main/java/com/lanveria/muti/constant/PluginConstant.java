/*
 * Holds the SDK's shared constants: property key names for app credentials, share-type flags, ids
 * for payment and platform plugins, carrier codes and download states. Every member is a static
 * final primitive or String set to a constant, so other classes get the values inlined when they
 * are compiled, and a change here needs them rebuilt.
 */
package com.lanveria.muti.constant;

/**
 * SDK常量信息
 */
public class PluginConstant
{
	/** 关键信息的字段名 **/
	public static final String APP_ID = "appid";
	/**
	 * APP_ID and APP_KEY are the key names to look up, not the credentials themselves.
	 */
	public static final String APP_KEY = "appkey";
	
	/** 微信 所使用的关键信息 **/
    public final static boolean ISFriends=true;// true表示请求的是朋友圈，false表示请求好友
    
    /** 分享SDK接口 所使用的关键信息 **/
    public static final int SHARE_POPUP = 0; // 最完整的分享，从游戏获取的信息
    public static final int SHARE_QQ_PIC = 1; // 分享QQ空间接口，只分享图片
    public static final int SHARE_QQ_URL = 2; // 分享QQ空间接口，分享网页链接
    public static final int SHARE_WECGAR_PIC = 3; // 分享微信朋友圈，分享图片
    public static final int SHARE_WECGAR_URL = 4; // 分享微信朋友圈，分享网页链接
    public static final int SHARE_PHONE_SMS = 5; // 分享手机短信
    public static final int SHARE_YIXIN_PIC = 6; // 分享易信朋友圈，分享图片
    public static final int SHARE_YIXIN_MESSAGE= 7; //发易信消息给易信好友
	
    /** 插件 所使用的关键信息 -**/
    public static final int PLUGIN_ID_MAIN = 1;

    /** -包运营商的标识- **/
    public static final int MOBILE = 1;      //移动
    public static final int UNICOM = 2;      //联通
    public static final int TELECOM = 3;     //电信


    /**
     * -计费插件id-
     */
    public static final int PLUGIN_ID_ALI = 2; // 支付宝
    public static final int PLUGIN_ID_WECHAT = 3; // 微信
    public static final int PLUGIN_ID_YINLIAN = 4; // 银联
    public static final int PLUGIN_ID_YDMM = 5; // 移动MM
    public static final int PLUGIN_ID_YDJD = 6; // 移动JD
    public static final int PLUGIN_ID_UNICOM = 7; // 联通沃商店
    public static final int PLUGIN_ID_EGAME = 8;  // 电信爱游戏
    public static final int PLUGIN_ID_QQ = 9;//QQ充值
    public static final int PLUGIN_ID_ELUOMA = 10;

    /* 平台插件id */
    public static final int PLUGIN_ID_OPPO = 20;

    public static final int PLUGIN_ID_HUAWEI = 30;

    public static final int PLUGIN_ID_9YOU = 40;

    public static final int PLUGIN_ID_BAIDU = 50;

    public static final int PLUGIN_ID_Lenovo = 60;

    public static final int PLUGIN_ID_QiHoo = 70;

    public static final int PLUGIN_ID_YY = 80;

    public static final int PLUGIN_ID_AOTIAN = 90;

    public static final int PLUGIN_ID_MI = 110;
	public static final int PLUGIN_ID_Common = 999;

    /**
     * 下载状态定义
     */
    public static final int DOWNLOAD_FAILED = -1;
    public static final int DOWNLOAD_PENDING = 0;
    public static final int DOWNLOAD_RUNNING = 1;
    public static final int DOWNLOAD_PAUSED = 2;
    public static final int DOWNLOAD_SUCCESSFUL = 3;
}
