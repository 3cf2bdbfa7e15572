package com.brinotia.baby.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.quavotia.db.dao.SettingDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingDaoTest {

    @Test
    public void oneStoreForTheOldScreensAndTheLibrary() {
        Context context = RuntimeEnvironment.getApplication();
        // the old word list stores its page as a string (LessonListActivity), the word tab reads an int
        new SettingDao(context).saveSetting("key_latest_page", "" + 3);
        assertEquals(3, SettingDao.getInstance(context).getIntValue("key_latest_page", 0));
        // the settings tab writes the voice flag, the old settings screen reads it
        SettingDao.getInstance(context).saveSetting("key_voice_flag", String.valueOf(false));
        assertEquals("false", new SettingDao(context).getValue("key_voice_flag", "true"));

        // defaults: missing keys, and values that are no number
        assertNull(SettingDao.getInstance(context).getValue("KEY_LOGIN_USER_UNION_ID"));
        assertEquals("20:00", new SettingDao(context).getValue("key_reminder_time", "20:00"));
        assertEquals(16, SettingDao.getInstance(context).getIntValue("key_page_size", 16));
        assertEquals(0L, SettingDao.getInstance(context).getLongValue("KEY_LOGIN_USER_DEVICE_ID", 0));
        SettingDao.getInstance(context).saveSetting("KEY_LOGIN_USER_DEVICE_ID", "12345678901");
        // The long read holds values beyond int range: 12345678901 is above 2147483647.
        assertEquals(12345678901L, SettingDao.getInstance(context).getLongValue("KEY_LOGIN_USER_DEVICE_ID", 0));
        // "false" is no number, so the int default 1 comes back.
        assertEquals(1, SettingDao.getInstance(context).getIntValue("key_voice_flag", 1));
    }
}
