/*
 * On BOOT_COMPLETED, restores the daily reminder. It reads the reminder flag and time through
 * SettingDao and, when the flag is enabled, hands the hour and minute to
 * ReminderManager.startReminder.
 */
package com.brinotia.baby.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotia.baby.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import com.brinotia.baby.service.ReminderManager;

import java.text.ParseException;
import java.util.Date;

/**
 * 监听启动广播，在启动后启动闹钟。
 * 
 *
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	// 从 boot 启动
	static final String action_boot = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored.
		if (intent.getAction().equals(action_boot)) {
			// 启动设定的闹钟
			// ReminderManager resetting the alarm upon boot.
			ReminderManager rm = new ReminderManager(context);
			SettingDao settingDao = new SettingDao(context);
			// The flag is stored as text. A missing value reads as true, and any text other than
			// true, in any letter case, disables the reminder.
			boolean reminderEnable = Boolean.parseBoolean(settingDao.getValue("key_reminder_flag", "true"));
			if(reminderEnable) {
				String strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
				Date dateRemindTime = new Date();
				try {
					dateRemindTime = Constant.DB_TIME_FORMAT.parse(strRemindTime);
				} catch (ParseException e) {
					// An unparsable time falls back to 20:00, the same as the default for a
					// missing setting.
					dateRemindTime.setHours(20);
					dateRemindTime.setMinutes(0);
					dateRemindTime.setSeconds(0);
				}
				rm.startReminder(dateRemindTime.getHours(), dateRemindTime.getMinutes());
			}
		}
	}

}
