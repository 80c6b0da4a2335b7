/*
 * Service that, when created, stores itself and the notification manager in statics and posts a
 * notification that cannot be cleared and opens JMarketView when tapped; onDestroy removes it.
 * notifyActivity reposts the same notification with a new target. CrashExitThread uses the static
 * manager to cancel it.
 */
package com.elrivia.view.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

public class SuspendService extends Service
{
	public static SuspendService instance = null;
	private final IBinder binder = new ServiceBinder(this);
	public static NotificationManager notificationManager;
	private static Notification notification; 
	private CharSequence text;
	private CharSequence title;
	/**
	 * Uses the notification built in onCreate and the static instance, so it must run after
	 * onCreate; posting under the same id replaces the shown notification.
	 */
	public final void notifyActivity(Class activityClass)
	{
	    Intent notifIntent = new Intent(instance, activityClass);
	    PendingIntent pendInt = PendingIntent.getActivity(instance, 0, notifIntent, 0);
	    notification.setLatestEventInfo(instance, title, text, pendInt);
		notificationManager.notify(R.string.local_service_started, notification);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set before notifyActivity below, which reads instance.
		instance = this;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		text = getText(R.string.local_service_started);
		title = getText(R.string.app_name);
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.ic_notification, text, when);
		// FLAG_NO_CLEAR keeps the notification when the user clears all notifications.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		instance.notifyActivity(JMarketView.class);
	}
	
	@Override
	public void onDestroy()
	{
		// Cancels with the same id used in notify.
		notificationManager.cancel(R.string.local_service_started);
		super.onDestroy();
	}
}
