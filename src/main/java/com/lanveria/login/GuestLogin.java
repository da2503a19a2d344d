/*
 * Guest login finishes at once inside login(): it builds a display name from the device model,
 * pairs it with the machine id, and reports success through LoginResult.loginSuccess. The other
 * operations only log and return 1. init must run before login, because getMachineId reads the
 * context it stores.
 */
package com.lanveria.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanveria.constant.ConstantValue;
import com.lanveria.result.LoginResult;
import com.lanveria.util.CommonUtils;
import com.lanveria.util.ControllerUtils;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 游客登陆功能类
 */
public class GuestLogin extends BaseLogin {

	private Context context;
	private static final String GUEST_PRFIX = "Guest_";
	private static final String GUEST_IMEI = "imei";
	public static final String NAME = "name";
	
	
	@Override
	public int init(Context context) {
		this.context = context;
		ControllerUtils.LOG_D("loginLog", "游客登录无初始化逻辑");
		return 1;
	}

	@Override
	public int login() {
		ControllerUtils.LOG_D("loginLog", "游客登录操作开始");
		// The prefix stays as the name only when Build.MODEL is null.
		String name = GUEST_PRFIX;
		String model = Build.MODEL;
		if (model != null) {
			String[] str = model.split(" ");
			int len = str.length;
			// Models of three or more words keep their last two words, e.g. "A B C D" splits into
			// 4 parts and gives "C D"; shorter models are used whole.
			if (len >= 3)
				name = str[len - 2] + " " + str[len - 1];
			else
				name = model;
		}
		// maps is sorted by key and carries loginType as well; httpMaps carries only the machine
		// id and name.
		TreeMap<String, String> maps = new TreeMap<String, String>();
		
		HashMap<String, String> httpMaps = new HashMap<String, String>();
		maps.put(GUEST_IMEI, CommonUtils.getMachineId(context));
		maps.put(NAME, name);
		
		httpMaps.put(GUEST_IMEI, CommonUtils.getMachineId(context));
		httpMaps.put(NAME, name);
		
		maps.put("loginType", ConstantValue.GUEST_LOGIN+"");
		//在我们的代码里面,http里面没有loginType
		
		String msg = GUEST_IMEI + ":" + CommonUtils.getMachineId(context) + ","
				+ NAME + ":" + name;
		ControllerUtils.LOG_D("loginLog", "游客登录操作结束.传入lua的数据->" + msg);
		
		// Success is reported synchronously, so the caller's result path runs before login
		// returns.
		LoginResult.loginSuccess(maps, httpMaps);
		
		return 1;
	}

	@Override
	public int logout() {
		ControllerUtils.LOG_D("loginLog", "游客无登出操作逻辑");
		return 1;
	}

	@Override
	public int loginCallBack(int requestCode, int resultCode, Intent data) {
		ControllerUtils.LOG_D("loginLog", "游客无登录回调逻辑");
		return 1;
	}

	@Override
	public int behindInit(Context context) {
		return 1;
	}




}
