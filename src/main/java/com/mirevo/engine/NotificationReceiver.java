/*
 * Runs when a local notification's alarm fires. It drops the pending entry and posts a
 * notification under the first id that reopens the activity. If an activity with a game is live,
 * it also passes the ids, message id and idle time to the engine thread.
 */
package com.mirevo.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mirevo.engine.googlegames.StringIds;

/**
 * Receives a local notification's alarm: posts the notification, which opens the game, and tells
 * the running engine on its thread.
 */
public class NotificationReceiver extends BroadcastReceiver
{
	static final String CHANNEL = "local";
	
	@Override
	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent)
	{
		String[] ids = intent.getStringArrayExtra("ids");
		String msgId = intent.getStringExtra("msgId");
		long idleTime = intent.getLongExtra("idleTime", 0);
		
		// The alarm has fired, so its first id is removed from the pending list in the host
		// settings, and cancelNotification no longer finds it there.
		context.getSharedPreferences(AndroidActivity.HOST_SETTINGS, Context.MODE_PRIVATE).edit().remove(ids[0]).apply();
		
		NotificationManager notifications = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android 8 (API 26) a notification must name a channel, so the channel is created
		// first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notifications.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(StringIds.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(context, AndroidActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tag ids[0] with id 0 is the key that cancelNotification removes a shown notification by.
		notifications.notify(ids[0], 0, builder
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(StringIds.app_name))
				.setContentText(msgId)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.build());
		
		AndroidActivity activity = AndroidActivity.getNativeContext();
		if (activity != null && activity.game != null)
			activity.runOnEngineThread(new ReceivedNotificationTask(ids, msgId, idleTime));
	}
}
