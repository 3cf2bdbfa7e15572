package cn.quavotia.db.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The key/value settings store, one store for the library and the old screens: values are kept
 * as strings and read back as strings or numbers.
 */
public class SettingDao {

	private final SharedPreferences preferences;

	/**
	 * Returns a new object each call; all of them share the same "setting" store.
	 */
	public static SettingDao getInstance(Context context) {
		return new SettingDao(context);
	}

	public SettingDao(Context context) {
		// The application context is used, so no activity is kept alive by this object.
		preferences = context.getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		return getValue(key, null);
	}

	public String getValue(String key, String def) {
		return preferences.getString(key, def);
	}

	public int getIntValue(String key, int def) {
		try {
			// A missing key parses the default back. A stored value that is not a number also
			// yields def. Surrounding spaces are ignored.
			return Integer.parseInt(getValue(key, String.valueOf(def)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public long getLongValue(String key, long def) {
		try {
			return Long.parseLong(getValue(key, String.valueOf(def)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void saveSetting(String key, String value) {
		// apply() writes in the background; reads through this store see the new value at once.
		preferences.edit().putString(key, value).apply();
	}
}
