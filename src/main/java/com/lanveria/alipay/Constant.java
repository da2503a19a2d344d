/*
 * Holds one fixed HTTPS server address as a public constant string.
 */
package com.lanveria.alipay;

public class Constant {
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
