package cn.quavotia.utils;

import android.content.Context;

import cn.quavotia.db.dao.SettingDao;

import java.util.UUID;

/**
 * An id for this installation: made once and kept in the settings.
 */
public class UniqueIDUtils {

	private static final String KEY_UNIQUE_ID = "key_unique_id";

	public static String getUniqueId(Context context) {
		SettingDao dao = SettingDao.getInstance(context);
		String id = dao.getValue(KEY_UNIQUE_ID);
		// A missing or empty value makes a new random UUID. It is saved, so later calls return the
		// same id until the setting is lost.
		if (StringUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			dao.saveSetting(KEY_UNIQUE_ID, id);
		}
		return id;
	}
}
