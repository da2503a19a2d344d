package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.CServiceListener;

import java.util.Set;

/**
 * Customer-service plugin contract. The overloads without a channel use the default channel, and
 * the overloads with cservicePlugin target a named one.
 */
public interface ICServicePlugin extends IPlugin,ISpecialMethodCallable {

    /**
     * 
     * 
     * @Description:进入客服聊天
     * @param activity
     * @param params
     * @return: void
     */
    public void enterChat(Activity activity, String params);

    /**
     * 
     * 
     * @Description:进入客服聊天，明确需要使用的渠道
     * @param activity
     * @param params
     * @param cservicePlugin
     * @return: void
     */
    public void enterChat(Activity activity, String params, String cservicePlugin);

    /**
     * 
     * 
     * @Description:返回默认的客服插件标签名
     * @return: String
     */
    public String getDefaultChatChannel();

    /**
     * 
     * 
     * @Description:获取离线消息数
     * @param activity
     * @param params
     * @return: void
     */
    public void getOfflineMsgNum(Activity activity, String params);

    /**
     * 
     * 
     * @Description:获取离线消息数，明确需要使用的渠道
     * @param activity
     * @param params
     * @param cservicePlugin
     * @return: void
     */
    public void getOfflineMsgNum(Activity activity, String params, String cservicePlugin);

    /**
     * 
     * 
     * @Description:返回支持的客服插件标签名列表
     * @return: Set
     */
    public Set<String> getSupportingChatChannels();

    /**
     * 
     * 
     * @Description:设置客服监听器
     * @return: void
     */
    public void setCServiceListener(CServiceListener callbackListener);

    /**
     * 
     * 
     * @Description:设置环境参数，给接入的第三方可以设置一些额外的参数
     * @return: void
     */
    public void setEnvParams(Activity activity, String params);

    /**
     * 
     * 
     * @Description:设置环境参数，指定渠道
     * @return: void
     */
    public void setEnvParams(Activity activity, String params, String cservicePlugin);

}
