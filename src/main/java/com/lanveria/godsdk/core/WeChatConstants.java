/*
 * Holds the shared constants for the WeChat plugin: the client API levels that feature checks
 * compare against, the payment mode string, and the string keys that WeChatIAP's share methods
 * read from request maps. The payment field names come in camel-case and all-lowercase pairs,
 * matching the two spellings that WeChatIAP.pay accepts for each field.
 */
package com.lanveria.godsdk.core;

public class WeChatConstants {
	
	/**
	 * isSupportSendToFriendsCircle compares the client's reported API level against this value and
	 * reports timeline sharing as unsupported when the level is lower.
	 */
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	public static final int THUMB_SIZE = 200; // 缩略图大小
	
	/**
	 * WeChatIAP.getPmode returns this value and passes it to payment listeners. WeChatIAP also
	 * synchronizes on this same String instance to guard its pending payment listener.
	 */
	public static final String PMODE = "431";

	public static final String TIME_STAMP = "timeStamp";
	public static final String TIME_STAMP_ORI = "timestamp";
	public static final String NONCE_STR = "nonceStr";
	public static final String NONCE_STR_ORI = "noncestr";
	public static final String PREPAY_ID = "prepayId";
	public static final String PREPAY_ID_ORI = "prepayid";
	public static final String APPID = "appId";
	public static final String APPID_ORI = "appid";
	public static final String PACKAGE_VALUE = "packageValue";
	public static final String PACKAGE_VALUE_ORI = "package";
	public static final String PARTNER_ID = "partnerId";
	public static final String PARTNER_ID_ORI = "partnerid";
	public static final String SIGN = "sign"; 
	public static final String EXT_DATA = "extData";
	public static final String EXT_DATA_ORI = "extdata";
	
	public static final String TRANSACTION_WEBPAGE = "webpage";
	
	public static final String TRANSACTION_TEXT = "text";
	
	public static final String TRANSACTION_IMG = "img";
	
	public static final String WEB_URL = "webUrl";

	public static final String SCENE = "scene";

	public static final String BITMAP = "bitmap";

	public static final String THUMB_DATA = "thumbData";

	public static final String OPONE_ID = "openId";

	public static final String TITLE = "title";

	public static final String DESC = "desc";

	public static final String TECENT_PKG = "com.tencent.mm";

	public static final String TYPE = "type";

	public static final String IMG_URL = "imgUrl";

	public static final String SHARE_CHANNEL = "weixin";

	public static final String ACTIVITY = "Activity";
	
	public static final String TEXT = "text";
}
