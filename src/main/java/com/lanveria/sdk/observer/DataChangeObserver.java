package com.lanveria.sdk.observer;

import org.json.JSONObject;

/** 
 * 描述:观察者模式中，具体的目标对象，负责把所有观察者对象的引用保存在一个集合里，每个目标都可以有任何数量的观察者
 */
public interface DataChangeObserver
{
    /**
     * 把观察者添加进集合
     *
     * @param observer 观察者
     */
    void register(DataObserver observer);

    /**
     * 进集合删除一个观察者
     *
     * @param observer 观察者
     */
    void unRegister(DataObserver observer);

    /**
     * 通知观察者数据改变
     *
     * @param jsonObject 数据
     */
    void notifyWatcher(JSONObject jsonObject);
}
