/*
 * Opens the system dialer with a number filled in, or the SMS composer with a message body, by
 * starting intents from GameActivity.mActivity; the one instance is made on the first
 * getInstance() call.
 */
package com.lanveria.entity.phone;

import android.content.Intent;
import android.net.Uri;

import com.lanveria.application.GameActivity;

/**
 * 手机端通用方法
 */
public class PhoneTools {
	private static PhoneTools instance;
	
    private PhoneTools() {
    }
    public static PhoneTools getInstance() {
        if (null == instance) {
            instance = new PhoneTools();
        }
        return instance;
    }
    
    
    /**
     * 拨打电话
     */
    public void call(final String number) {
        if (null==number){
            return;
        }
        Uri uri = Uri.parse("tel:" + number);
        // ACTION_DIAL only shows the number, and the user still has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        GameActivity.mActivity.startActivity(intent);
    }
    /**
	 * 发送短信
	 */
	public void sendSMS(final String smsBody) {
		// The "smsto:" URI names no recipient, so the user picks one in the messaging app.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", smsBody);
		GameActivity.mActivity.startActivity(sendIntent);
	}
}
