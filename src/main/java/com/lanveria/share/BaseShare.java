package com.lanveria.share;

import com.lanveria.constant.Constant;
import com.lanveria.muti.impl.BasePlugin;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.plugin.PluginManager;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享基类
 */
public abstract class BaseShare {
	
	public static final String WECHAT_TAG = "weixin";
	public static final String QQ_TAG     = "qq";
	public static final String SHARE_IMAGE_PREFIX = "shareImage";
	public static final String SHARE_IMAGE_SUFFIX = ".png";
	
	/**
	 * SimpleDateFormat is not thread-safe; this shared instance should be used from one thread at
	 * a time. The pattern gives names like shareImage20240101_120000.png.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

	private IResultListener resultListener = null;
	
	/**
	 * 分享
	 * 
	 * @param filename 分享的文件
	 */
	public abstract void share(String filename);
	
	/**
	 * 分享文本消息
	 * 
	 * @param content 分享的内容
	 */
	public void share(String url , String title , String content) {
		
	}

	/**
	 * 分享带Map的文本消息
	 * 
	 * @param values 分享的参数
	 */
	public abstract void shareMapMessage(Map<String,Object> values);

	/**
	 * 分享文本消息，不带文本标题(文件路径||url地址，文本内容)
	 * 
	 * @param logo  分享文本消息中带的图片
	 * @param targetUrl
	 * @param content
	 */
	public abstract void shareMessage(String logo,String targetUrl,String content);

	/**
	 * 分享文本消息(文件路径||url地址，文本内容，文本标题)
	 * 
	 * @param logo 分享文本消息中带的图片
	 * @param targetUrl 分享的链接
	 * @param content 分享的内容
	 * @param title 分享标题
	 */
	public abstract void shareMessage(String logo,String targetUrl,String content, String title);
	
	/**
	 * Silently does nothing if the plugin is not registered, and the listener is not told.
	 */
	public void doShare(JSONObject json , String tag){
		BasePlugin plugin = PluginManager.getInstance().getPluginById(Constant.GODSDK_PLUGIN_ID);
		if(plugin != null)
		plugin.startShare(json, tag, resultListener);
	}
	
	public void setResultListener(IResultListener listener){
		resultListener = listener;
	}
}
