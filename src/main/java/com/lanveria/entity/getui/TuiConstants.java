package com.lanveria.entity.getui;

/**
 * 常量
 */
public class TuiConstants {
	/**
	 * 检测服务状态 - 10s
	 */
	public static final int ELAPSED_TIME = 10 * 1000;

	/**
	 * 服务失败重新投放延迟 - 2min
	 */
	public static final int ELAPSED_TIME_DELAY = 120 * 1000;

	/**
	 * 服务检测包名及类名
	 */
	public static final String POI_SERVICE = "com.lanveria.entity.getui.NoticeService";

	/**
	 * 服务接收广播名称
	 */
	public static final String POI_SERVICE_ACTION = "com.lanveria.entity.getui.NoticeService.action";

	/**
	 * 服务no response 尝试次数
	 */
	public static final int RETRIVE_SERVICE_COUNT = 50;

	/**
	 * 重新发送
	 */
	public static final int BROADCAST_ELAPSED_TIME_DELAY = 30;

}
