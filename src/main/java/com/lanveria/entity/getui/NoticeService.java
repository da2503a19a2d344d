/*
 * Schedules a recurring reminder notification. Creating the service runs next(), which picks a
 * target time and a random title/content pair, arms an RTC_WAKEUP alarm that will broadcast
 * NOTICE_ACTION to NoticeReceiver with those extras, and then stops the service. The receiver
 * posts a notification that opens Game, then calls ServiceUtil.startAlramService so the cycle can
 * continue.
 */
package com.lanveria.entity.getui;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.lanveria.unionmj.Game;
import com.lanveria.unionmj.R;

import java.util.Calendar;

public class NoticeService extends Service{
	private String TAG =NoticeService.class.getSimpleName();
	public static final String NOTICE_ACTION="com.lanveria.entity.getui.NoticeService.NoticeReceiver";
	public static final int NOTICE_ID=101256;
	/**
	 * Each title array is paired index-for-index with its content array, so the lengths must stay
	 * equal.
	 */
	String[] title1 = {"福利到～","等您来","人生如麻将","登陆有豪礼"},
			 content1 = {"金币为您准备好了，点击领取>>","每天等你来看我→坐在这死等！","一见钟情是天胡，自由恋爱是地胡","每日来签到，金币送不停！"},
			 title2 = {"福利送不停","休闲小调","找朋友"},
			 content2 = {"梦想起航，福利送到，快来领取>>","工作了一天，让小麻将帮你放松放松~","碰一碰啊杠一杠，你是我的好朋友^_^"};

	@Override
	public void onCreate() {
		super.onCreate();
		next();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "NoticeService onDestroy here.... ");
	}

	public static class NoticeReceiver extends BroadcastReceiver	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(NOTICE_ACTION)) {
				System.out.println("receive"+NOTICE_ACTION);
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Bundle bundle=intent.getExtras();
				String title=bundle.getString("title", "福利到～"),
					   content=bundle.getString("content", "金币为您准备好了，点击领取>>");
				
				Notification notification = new Notification(R.drawable.push, title, System.currentTimeMillis());
				if (notification != null) {
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					Intent i=new Intent(context.getApplicationContext(),Game.class);
					PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, i, 0);
					notification.setLatestEventInfo(context.getApplicationContext(), content, " 麻将全集", contentIntent);						
					
					// The custom RemoteViews layout replaces the view set just above; only
					// push_message shows the content text.
					notification.contentView = new RemoteViews(context.getPackageName(), R.layout.broke_notice);	
					notification.contentView.setTextViewText(R.id.push_message, content);	
					// Cancelling and re-notifying under one fixed id keeps at most one of these
					// notifications visible.
					mNotificationManager.cancel(1233210);
					mNotificationManager.notify(1233210, notification);
				}
			}
			// This runs for every broadcast, whether or not the action matched.
			ServiceUtil.startAlramService(context);
		}

	}
    
	public void next(){
		Calendar calendar=Calendar.getInstance();
        int nowhour=calendar.get(Calendar.HOUR_OF_DAY);
        int nowmini=calendar.get(Calendar.MINUTE);
        int nowsec = calendar.get(Calendar.SECOND);
        // Seconds since local midnight; ts below is on the same scale.
        int nowts=(nowhour*60*60 + nowmini*60 + nowsec);
        int ts=0;
        String title="人生如麻将";
        String content="一见钟情是天胡，自由恋爱是地胡";
        // At hour 19 ts stays 0, so the wait is negative and no alarm is set.
        if(nowhour>=12&&nowhour<=19){
        	if(nowhour<19){
        		ts=19*60*60;
        		// One index picks both title and content. Math.random() is below 1, so the index
        		// stays below the length.
        		int index=(int) (title2.length*Math.random());
        		title=title2[index];
        		content=content2[index];
        	}
    	}else{
    		// Hours 20–23 target noon tomorrow (36h). For example, at 21:00 nowts is 75600, so the
    		// wait is 129600−75600 = 54000 s. Hours 0–11 target noon today.
    		ts=nowhour>12?36*60*60:12*60*60;
    		int index=(int) (title1.length*Math.random());
    		title=title1[index];
    		content=content1[index];
    	}
        // An alarm is armed only when more than ten seconds remain.
        if(ts-nowts>10){
    		System.out.println("nowhour = " + nowhour+ "wait = " + (ts-nowts));
    		Intent i = new Intent(this, NoticeReceiver.class);
    		i.putExtra("title", title);
    		i.putExtra("content", content);
    		i.setAction(NOTICE_ACTION); 
    		PendingIntent alarmSender=PendingIntent.getBroadcast(this,12343, i,0);
    		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE); 
    		// AlarmManager.set replaces any alarm already set for an equal PendingIntent, so
    		// repeated starts keep one pending alarm.
    		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+(ts-nowts)*1000, alarmSender); 
    	}
        // The service exists only to arm the alarm, so it stops right after.
        stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
