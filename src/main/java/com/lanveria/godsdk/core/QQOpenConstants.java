/*
 * Holds two fixed int request codes, 430 and 431, kept different so the results of the two
 * launched activities can be told apart.
 */
package com.lanveria.godsdk.core;

public class QQOpenConstants {
	
	
	/**
	 * 启动其他Activity的requestCode
	 */
	/** 自己选择图片 */
	public static final int QQ_SHARE_REQUEST_CODE_PICK_IMGAE = 430;
	/** 选择视频 */
	public static final int QQ_SHARE_REQUEST_CODE_PICK_VIDEO = 431;
	
}
