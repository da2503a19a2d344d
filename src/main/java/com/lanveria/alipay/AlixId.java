package com.lanveria.alipay;

/**
 * alipay的一些状态定义
 * 
 */
public final class AlixId {

	/**
	 * 基础ID
	 */
	public static final int BASE_ID = 0;

	/**
	 * 支付
	 */
	public static final int RQF_PAY = BASE_ID + 1;

	/**
	 * check是否已经安装了安全支付插件
	 */
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

}
