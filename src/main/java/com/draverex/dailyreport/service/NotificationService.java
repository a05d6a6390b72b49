/*
 * A background service that checks once a minute whether yesterday's report has been announced,
 * and if not, posts a notification about it. A Timer started in onCreate runs
 * CheckNotificationTimerTask. The task compares the date stored under LAST_NOTIFICATION_DATE with
 * yesterday's date, and on a mismatch calls UserRequest.checkNotification with this service as the
 * HttpCallback. When success is called, it stores yesterday's date, which stops further requests
 * until the next day, and shows a notification that opens LaunchActivity. onDestroy cancels the
 * timer.
 */
package com.draverex.dailyreport.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.draverex.dailyreport.activity.LaunchActivity;
import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.UserRequest;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.KeyValueUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拉推送的service
 *
 */
public class NotificationService extends Service implements HttpCallback{

	/**
	 * Fetched on each success call and used only to post the notification.
	 */
	private NotificationManager manager;
	/**
	 * Created in onCreate and cancelled in onDestroy, so it runs only while the service is alive.
	 */
	private Timer timer;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only works when started.
		return null;
	}
	
	
	
	@Override
	public void onCreate() {
		Log.d("DRAVEREX", "NotificationService onCreate");
		timer = new Timer();
		// A delay of 0 makes the first check run at once, then every 60000 ms (one minute) on the
		// Timer's own thread, each run timed from when the previous one was due to start.
		timer.schedule(new CheckNotificationTimerTask(), 0, 60000);
		super.onCreate();
	}
	
	

	@Override
	public void onDestroy() {
		// Cancelling stops later timer runs, so no new server requests are sent after the service
		// is destroyed.
		timer.cancel();
		super.onDestroy();
	}



	private class CheckNotificationTimerTask extends TimerTask {

		public void run() {
			// The pattern must match the one used in success, or the stored string would never
			// equal yesterday's and the check would run every minute.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINESE);
			Calendar cal = Calendar.getInstance();
			// Subtracting a day with Calendar.add also rolls back across month and year
			// boundaries.
			cal.add(Calendar.DATE, -1);			// 昨天
			String compareDateString = KeyValueUtils.getStringValue(NotificationService.this, Constants.LAST_NOTIFICATION_DATE);
			// Null means no notification has been recorded yet, for example on first install, so
			// the server is asked.
			if(compareDateString == null) {
				Log.d("DRAVEREX", "check notification");
				UserRequest.checkNotification(NotificationService.this);
			} else {
				// Any stored value other than yesterday's date triggers a request, including older
				// dates. Only an exact match skips it.
				if(!compareDateString.equals(formatter.format(cal.getTime()))) {	// 不是一天
					Log.d("DRAVEREX", "check notification");
					UserRequest.checkNotification(NotificationService.this);
				} else {
					Log.d("DRAVEREX", "no need to check notification");
				}
				
			}
		}
	};



	@Override
	public void success(String requestType, Object response) {
		Log.d("DRAVEREX", "push notification");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINESE);		// 日期格式
		SimpleDateFormat formatter2 = new SimpleDateFormat("MM月dd日",Locale.CHINESE);		// 通知显示的日期格式
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);			// 昨天
		// Saving yesterday's date makes every later timer run today take the "no need" branch.
		// Tomorrow, "yesterday" changes, so checks start again.
		KeyValueUtils.setStringValue(NotificationService.this, Constants.LAST_NOTIFICATION_DATE, formatter.format(cal.getTime()));
		
		// 通知用户昨日数据已生成，点击后进入启动页
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the tap
		// always uses this fresh intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification noti = new Notification.Builder(NotificationService.this)
		.setContentTitle("PB日报")
		.setContentText(formatter2.format(cal.getTime())+ "数据已生成，请查阅")
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentIntent(pendingIntent) 
	    .setDefaults(Notification.DEFAULT_ALL)
		.build();
		// Notification id 0 is fixed, so each new notification replaces the one already shown, not
		// stacking up.
		manager.notify(0, noti);
	}



	/**
	 * The stored date stays unchanged, so the next timer run, one minute later, asks the server
	 * again.
	 */
	@Override
	public void failure(String requestType, int responseCode,
			String responseMessage) {
		
	}
	
}
