package com.lanveria.godsdk.protocol;

import android.content.Context;

import com.lanveria.godsdk.callback.PushListener;

import java.util.List;

/**
 * Plugin contract for a push provider; callers should check the isSupport flags before calling the
 * alias and tag methods, since a provider may not offer them.
 */
public interface PushPluginProtocol {
	/**
	 * 绑定用户帐号
	 * @param context
	 * @param alias 用户帐号
	 * @param pushListener
	 */
	void addAlias(Context context, String alias, PushListener pushListener);
	/**
	 * 解绑用户帐号
	 * @param context
	 * @param alias 用户帐号
	 * @param pushListener
	 */
	void removeAlias(Context context, String alias, PushListener pushListener);
	/**
	 * 打开推送服务
	 * @param context
	 */
	void turnOnPush(Context context);
	/**
	 * 关闭推送服务
	 * @param context
	 */
	void turnOffPush(Context context);
	/**
	 * 标签
	 * @param context
	 * @param listTags  标签
	 * @param pushListener
	 */
	void setTags(Context context, List<String> listTags,PushListener pushListener);
	/**
	 * 删除标签
	 * @param context
	 * @param listTags 标签
	 * @param pushListener
	 */
	void removeTags(Context context, List<String> listTags, PushListener pushListener);
	/**
	 * 获取cid（推送id）
	 * @param context
	 * @return cid
	 */
	String getRegistrationId(Context context);
	/**
	 * 是否支持绑定帐号
	 * @return
	 */
	boolean isSupportAddAlias();
	/**
	 * 是否支持解绑帐号
	 * @return
	 */
	boolean isSupportRemoveAlias();
	/**
	 * 是否支持标签
	 * @return
	 */
	boolean isSupportSetTags();
	/**
	 * 是否支持删除标签
	 * @return
	 */
	boolean isSupportRemovetTags();

	/**
	 * 设置标签
	 * @param context
	 * @param listTags 标签
	 * @param pushListener
	 * @param alias 帐号
	 */
	void setTags(Context context, List<String> listTags,
				 PushListener pushListener, String alias);

	/**
	 * 获得所使用的推送的名称
	 * @return
	 */
	String getPushName();
}
