/*
 * Implements SpecialMethodListener with empty success and failure handlers, so passing it to a
 * special-method call ignores the outcome.
 */
package com.lanveria.muti.plugins.listener;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.Map;

public class GodSpecialMethodListener implements SpecialMethodListener {

	public static final String TAG = GodSpecialMethodListener.class.getName();
	

	@Override
	public void onCallFailed(CallbackStatus callbackStatus, Map parasMap) {

	}

	@Override
	public void onCallSuccess(CallbackStatus callbackStatus, Map parasMap) {

	}

}
