package com.lanveria.sdk.observer;

import org.json.JSONObject;

/** 
 * 描述:观察者模式中，负责定义一个更新接口。
 */
public interface DataObserver
{
    /**
     * 通知的时候处理的内容
     */
    void updateNotify(JSONObject jsonObject);
}
