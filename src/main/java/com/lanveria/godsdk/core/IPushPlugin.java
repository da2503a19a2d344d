package com.lanveria.godsdk.core;

import android.content.Context;

import com.lanveria.godsdk.callback.PushListener;

import java.util.List;

/**
 * Push plugin contract. Check isSupportAddAlias, isSupportRemoveAlias, isSupportSetTags and
 * isSupportRemoveTags before calling the matching alias or tag method, since a plugin may not
 * implement these operations.
 */
public interface IPushPlugin extends IPlugin, ISpecialMethodCallable {

    /**
     * 添加别名
     * 
     * @param ctx
     * @param alias
     *            别名
     */
    public void addAlias(Context ctx, String alias);

    /**
     * 返回推送名称
     */
    public String getPushName();

    /**
     * 获取注册ID
     * 
     * @param ctx
     */
    public String getRegistrationId(Context ctx);

    /**
     * 是否支持添加别名
     */
    public boolean isSupportAddAlias();

    /**
     * 是否支持移除别名
     */
    public boolean isSupportRemoveAlias();

    /**
     * 是否支持移除标签
     */
    public boolean isSupportRemoveTags();

    /**
     * 是否支持设置标签
     */
    public boolean isSupportSetTags();

    /**
     * 移除别名
     * 
     * @param ctx
     * @param alias
     */
    public void removeAlias(Context ctx, String alias);

    /**
     * 移除标签
     * 
     * @param ctx
     * @param tagsList
     */
    public void removeTags(Context ctx, List<String> tagsList);

    /**
     * 设置推送接收监听器
     * 
     * @param listener
     */
    public void setPushListener(PushListener listener);

    /**
     * 设置标签
     * 
     * @param ctx
     *            上下文
     * @param tagsList
     */
    public void setTags(Context ctx, List<String> tagsList);

    /**
     * 设置标签
     * 
     * @param ctx
     *            上下文
     * @param tagsList
     * @param action
     *            操作
     */
    public void setTags(Context ctx, List<String> tagsList, String action);

    /**
     * 关闭推送
     * 
     * @param ctx
     */
    public void turnOffPush(Context ctx);

    /**
     * 开启推送
     * 
     * @param ctx
     */
    public void turnOnPush(Context ctx);
}
