/*
 * Settings screen that loads the daily reminder and voice preferences from settingDao, shows them
 * as toggle images and hint buttons, and writes changes back. Both flags are stored as the strings
 * "true" or "false", read with Boolean.parseBoolean and default to true; the reminder time is
 * stored as text in Constant.DB_TIME_FORMAT and defaults to "20:00". onCreate first schedules the
 * reminder through ReminderManager when it is enabled, then draws both rows. The public methods
 * take a View so the layout can bind them to clicks.
 */
package com.brinotia.baby.view;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.brinotia.baby.R;
import cn.quavotia.component.ShareDialog;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.service.ReminderManager;

import java.text.ParseException;
import java.util.Date;

public class SettingActivity extends BaseActivity {
	
	private AlarmManager am;
	/**
	 * Created in initReminder, which onCreate runs first, so the later click handlers can use it.
	 */
	private ReminderManager rm;
	/**
	 * Mirrors the stored key_reminder_flag; initReminderView picks the toggle image and hint from
	 * it.
	 */
	private boolean reminderEnable = true;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initReminder();
		initReminderView();
		initVoiceView();
	}

	private void initReminder(){
		am = (AlarmManager)getSystemService(ALARM_SERVICE);
		rm = new ReminderManager(this);
		// parseBoolean gives false for any text but "true" (case ignored), so only a stored "true"
		// or the default keeps the reminder on.
		reminderEnable = Boolean.parseBoolean(settingDao.getValue("key_reminder_flag", "true"));
		if(reminderEnable){
			String strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
			Date dateRemindTime = new Date();
			try {
				// If the stored text does not parse, the fallback keeps today's date set to
				// 20:00:00, matching the default string.
				dateRemindTime = Constant.DB_TIME_FORMAT.parse(strRemindTime);
			} catch (ParseException e) {
				dateRemindTime.setHours(20);
				dateRemindTime.setMinutes(0);
				dateRemindTime.setSeconds(0);
			}
			// Scheduled again each time this screen opens while enabled; only the hour and minute
			// are passed on.
			rm.startReminder(dateRemindTime.getHours(), dateRemindTime.getMinutes());
		}
	}
	
	private void initReminderView(){
		ImageButton tbSwitch = (ImageButton)findViewById(R.id.btn_alarm_switch);
		Button tvHint = (Button)findViewById(R.id.btn_alarm_setting);
		
		if(reminderEnable){
			tbSwitch.setImageResource(R.drawable.toggle_on);
			String strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
			// The hint shows the stored string as it is, e.g. "20:00".
			tvHint.setText(strRemindTime);
		}else{
			tbSwitch.setImageResource(R.drawable.toggle_off);
			tvHint.setText(R.string.setting_disable);
		}
	}
	
	protected void initVoiceView(){
		ImageButton tbSwitch = (ImageButton)findViewById(R.id.btn_voice_switch);
		Button tvHint = (Button)findViewById(R.id.btn_voice_setting);

		// Constant.voiceEnable is shared state; reloading it from storage here keeps it in step
		// with what voiceSwitch saved.
		Constant.voiceEnable = Boolean.parseBoolean(settingDao.getValue("key_voice_flag", "true"));
		if(Constant.voiceEnable){
			tbSwitch.setImageResource(R.drawable.toggle_on);
			tvHint.setText(R.string.setting_enable);
		}else{
			tbSwitch.setImageResource(R.drawable.toggle_off);			
			tvHint.setText(R.string.setting_disable);
		}
	}
	
	public void showMarket(View view){
		// The market scheme opens this package's store page; the catch keeps the screen running
		// when no app handles that URI.
		Uri uri = Uri.parse("market://details?id="+getPackageName());  
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			startActivity(intent);
		}catch(Exception e){
			//ignore
		}
	}

	public void shareApp(View view) {
		ShareDialog shareDlg = new ShareDialog(this);
		shareDlg.show();
	}
	
	public void showPromote(View view){
		Uri uri = Uri.parse("http://app.example/promote");  
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		startActivity(it);
	}
	
	public void showFeedback(View view) {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	/**
	 * Called from the layout and from reminderSwitch with a null View, which it never reads.
	 */
	public void reminderSetting(View view){
		String strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
		Date dateRemindTime = new Date();
		try {
			dateRemindTime = Constant.DB_TIME_FORMAT.parse(strRemindTime);
		} catch (ParseException e) {
			dateRemindTime.setHours(20);
			dateRemindTime.setMinutes(0);
			dateRemindTime.setSeconds(0);
		}
		// The final true asks for a 24-hour picker; it opens at the stored time, or at 20:00 when
		// that does not parse.
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				Date date = new Date();
				date.setHours(hour);
				date.setMinutes(minute);
				date.setSeconds(0);
				// Formatted with the same DB_TIME_FORMAT that reading parses, so the stored value
				// round-trips through initReminder and this picker.
				settingDao.saveSetting("key_reminder_time", Constant.DB_TIME_FORMAT.format(date));
				initReminderView();
				
				// Reschedules with the picked hour and minute after the hint is redrawn.
				rm.startReminder(hour, minute);
			}
		}, dateRemindTime.getHours(), dateRemindTime.getMinutes(), true).show();

	}

	public void reminderSwitch(View view){
		// The new flag is saved before the views are redrawn, so initReminderView reads the stored
		// time when enabling.
		reminderEnable = !reminderEnable;
		settingDao.saveSetting("key_reminder_flag", reminderEnable+"");
		initReminderView();
		
		if(reminderEnable){
			//let the user pick the reminder time, which sets the alarm
			reminderSetting(null);
		}else{
			// Turning the switch off cancels the reminder at once, with no picker.
			rm.cancelReminder();
		}
	}
	
	public void voiceSwitch(View view){
		// Flipping, saving, then letting initVoiceView re-read the saved string leaves the global
		// flag and the storage in agreement.
		Constant.voiceEnable = !Constant.voiceEnable;
		settingDao.saveSetting("key_voice_flag", Constant.voiceEnable+"");
		initVoiceView();
	}
	
}
