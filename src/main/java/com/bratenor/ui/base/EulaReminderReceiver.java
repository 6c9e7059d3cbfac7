package com.bratenor.ui.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver of EULA-acceptance reminder alarm.
 */
public class EulaReminderReceiver extends BroadcastReceiver {
	/**
	 * A fixed id makes a new reminder replace one still shown instead of stacking.
	 */
	private static final int NOTIF_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every failure is swallowed without a report, so a failing reminder simply shows nothing.
		try {
			final Context appContext = context.getApplicationContext();
			showNotification(appContext);
		}
		catch (Throwable e) {
		}
	}

	/**
	 * Shows the EULA reminder notification, which opens the main activity when clicked.
	 * @param context The context of this app.
	 */
	private void showNotification(Context context) {
		Intent createIntent = new Intent("com.bratenor.WEFI_MAIN");
		// A new WeFi-MAIN activity - switch task to it
		createIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with no flags lets an existing matching PendingIntent be reused.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, createIntent, 0);

		NotificationManager notifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(android.R.drawable.stat_notify_error, null, System.currentTimeMillis());

		// Dismiss the notification once it is clicked
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The title is the app's own label resource.
		String appName = context.getString(context.getApplicationInfo().labelRes);
		String bodyTxt = context.getResources().getString(R.string.eulaNotifText);
		notification.setLatestEventInfo(context, appName, bodyTxt, contentIntent);
		notifMan.notify(NOTIF_ID, notification);
	}
}
