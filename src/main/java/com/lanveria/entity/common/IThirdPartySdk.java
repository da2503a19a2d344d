/*
 * Declares five operations (login, logout, pay, Share, freunde), each taking two strings and
 * returning an int result.
 */
package com.lanveria.entity.common;

public interface IThirdPartySdk {
	public int login(String data1, String data2);
	public int logout(String data1, String data2);
	public int pay(String data1, String data2);
	public int Share(String data1, String data2);
	public int freunde(String data1, String data2);
}
