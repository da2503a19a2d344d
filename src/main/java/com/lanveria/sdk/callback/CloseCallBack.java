package com.lanveria.sdk.callback;

/**
 * 大规则界面的关闭按钮的回调接口
 * 
 *
 */
public interface CloseCallBack
{
    /**
     * 点击完关闭按钮后执行的回调接口
     */
    public void close();
}
