/*
 * Schedules and cancels a daily repeating RTC_WAKEUP alarm that broadcasts to
 * AlarmBroadCastReceiver with a "message" string and id 1. Both startReminder overloads build the
 * same PendingIntent with request code 0 and differ only in how the first trigger time is found.
 * cancelReminder rebuilds an intent for the same receiver and request code so that AlarmManager
 * matches and cancels that alarm.
 */
package com.brinotia.baby.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brinotia.baby.R;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.listener.AlarmBroadCastReceiver;

import java.util.Calendar;
import java.util.Date;

public class ReminderManager {

	private Context mContext;
	private AlarmManager am;
	/**
	 * 86,400,000 ms, used as the repeat interval.
	 */
	private final static int ALARM_INTERNAL = 24 * 60 * 60 * 1000;// one day

	public ReminderManager(Context context) {
		this.mContext = context;
		am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	public void startReminder(Calendar calendar) {
		PendingIntent pendingIntent = buildPendingIntent();
		Date now = new Date();

		// Advances the caller's Calendar in place by whole days until it is not in the past, e.g.
		// 07:00 today at 09:00 now becomes 07:00 tomorrow.
		while(now.getTime()>calendar.getTimeInMillis()){
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		Log.d(this.getClass().getName(), "actual set reminder for:" + Constant.DB_FORMAT.format(calendar.getTime()) );
		// An alarm set with an equal PendingIntent replaces the earlier one, so repeated calls
		// keep a single reminder.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				ALARM_INTERNAL, pendingIntent);
	}

	public void startReminder(int hour, int minute) {
		PendingIntent pendingIntent = buildPendingIntent();
		// The offset is added to the current time, so the trigger keeps the current seconds.
		long triggerAt = millisUntil(hour, minute) + System.currentTimeMillis();
		am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, ALARM_INTERNAL,
				pendingIntent);
	}

	private PendingIntent buildPendingIntent() {
		Intent intent = new Intent(mContext, AlarmBroadCastReceiver.class);
		Bundle b = new Bundle();
		b.putString("message", mContext.getResources().getString(R.string.info_study_time));
		b.putInt("id", 1);
		intent.putExtras(b);
		return PendingIntent.getBroadcast(mContext, 0, intent, 0);
	}

	public void cancelReminder() {
		Intent intent = new Intent(mContext, AlarmBroadCastReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent,
				0);
		// cancel old alarm if it exists
		am.cancel(sender);
	}

	/**
	 * Returns milliseconds from now to the next hour:minute, counting the current second as part of
	 * the minute; e.g. now 22:10, target 07:05 gives (24-22+7)h + (5-10)min = 8h55m.
	 */
	private long millisUntil(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		int hour_now, minute_now;
		long interval_hour = 0;// the HOUR from now to taskStartTime
		long interval_minute = 0;// the minute from now to taskStartTime
		long c = 60 * 60 * 1000;// the millisecond of 1 hour
		long m = 60 * 1000;// the millisecond of 1 minute

		hour_now = calendar.get(Calendar.HOUR_OF_DAY);
		minute_now = calendar.get(Calendar.MINUTE);

		if (hour_now < hour) {
			interval_hour = hour - hour_now;
			interval_minute = minute - minute_now;
		} else if (hour_now == hour) {
			// When the target minute has passed within the current hour, the result is 24h plus a
			// negative minute offset, e.g. now 10:30 and target 10:20 give 23h50m; an equal minute
			// gives 0 and fires immediately.
			if (minute_now > minute) {
				interval_hour = 24;
				interval_minute = minute - minute_now;
			} else if (minute_now <= minute) {
				interval_hour = hour - hour_now;
				interval_minute = minute - minute_now;
			}
		} else if (hour_now > hour) {
			interval_hour = 24 - hour_now + hour;
			interval_minute = minute - minute_now;
		}
		// Negative minute differences never make the total negative, because every branch where
		// they occur has at least one hour.
		return interval_hour * c + interval_minute * m;
	}

}
