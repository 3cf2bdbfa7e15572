/*
 * Turns a broadcast into a status-bar notification: the message extra becomes the ticker and text,
 * and tapping it opens LessonListActivity on top of a cleared task. The id extra, 1 by default,
 * serves both as the PendingIntent request code and as the notification id. A second broadcast
 * with the same id therefore replaces the earlier notification. On Android O and later the
 * reminder channel is created before the notification is built.
 */
package com.brinotia.baby.listener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.brinotia.baby.R;
import com.brinotia.baby.view.LessonListActivity;

/**
 * 用于接收广播消息，并发出Notification的BroadcastReceiver
 * 
 *
 */
public class AlarmBroadCastReceiver extends BroadcastReceiver {
	/**
	 * Holds the id of the latest broadcast handled by this receiver instance.
	 */
	private int id;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w(getClass().getName(), "I received the message~~~");
		Bundle bundle = intent.getExtras();
		String info = bundle.getString("message");
		id = bundle.getInt("id", 1);

		// 创建一个Notification，并且显示他
		NotificationManager notiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 实例化 Notification 对象
		Notification notification = new Notification(R.drawable.ic_launcher, info, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 定义notification 单击后显示的内容Intent
		Intent intentTarget = new Intent(context, LessonListActivity.class);
		// 清除activity栈，重新排列
		intentTarget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With FLAG_UPDATE_CURRENT a repeated id reuses the existing PendingIntent and updates it,
		// while distinct ids keep separate ones.
		PendingIntent contentIntent = PendingIntent.getActivity(context, this.id, intentTarget, PendingIntent.FLAG_UPDATE_CURRENT);

		// 定义 notification 信息
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notiManager.createNotificationChannel(new NotificationChannel("reminder", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// Replaces the first Notification object and keeps only its when timestamp. The reminder
		// channel id is passed only from O upward.
		notification = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, "reminder") : new Notification.Builder(context)).setSmallIcon(R.drawable.ic_launcher).setTicker(info).setWhen(notification.when)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(info).setContentIntent(contentIntent).setAutoCancel(true).build();

		// 通知时使用默认声音
		notification.defaults = Notification.DEFAULT_SOUND;

		// 把该 notification 通知到通知栏
		notiManager.notify(id, notification);
	}

}
