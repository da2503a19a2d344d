/*
 * Groups the merchant account identifiers, the two RSA key strings and the plugin APK file name as
 * static final string literals. The compiler copies constants like these into each class that
 * reads them, so an edit here only takes effect once those classes are rebuilt as well.
 */
package com.lanveria.alipay;

public class PartnerConfig {
	// 商户PID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "YOUR_PARTNER_ID";

	
	// 商户（RSA）私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	// 支付宝安全支付服务apk的名称
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_msp.apk";
		
	// 支付宝（RSA）公钥，用来验签
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpW4glPcDMqhO0fNwBZvpkibwVmST/Yl2fRt3YbghJVjLHSulBjZjfnYbAXBGAW539+W09Xb+SIlUH4OLom65CG/Tt4IxMujDlbzec8zhBu9MhccpySNZTow4KC8yPK8QY2ZoJRR4Ar0ul4JvOC9n2Foj+DGE+8OHBuZtMQtQGJwIDAQAB";

}
