/*
 * Abstract contract for a login channel; GuestLogin, QQLogin and WeChatLogin implement each
 * operation and return 1 for success or 0 for failure.
 */
package com.lanveria.login;

import android.content.Context;
import android.content.Intent;

/**
 * 登录业务的接口
 * @package com.lanveria.login
 */
public abstract class BaseLogin {
	public abstract int init(Context context); 
	public abstract int behindInit(Context context);
	public abstract int login();
	public abstract int logout();
	public abstract int loginCallBack(int requestCode,int resultCode,Intent data); 
}
