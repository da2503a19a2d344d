package com.lanveria.godsdk.callback;

import java.util.Map;

/**
 * 注册特殊事件
 */
public interface BeforeInitEventListener {
    /**
     * 接收到注册的event之后会调用这个方法
     * @param event
     * @param extras
     */
    void onBeforeInitEvent(String event, Map<String, Object> extras);
}
