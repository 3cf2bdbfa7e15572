package cn.quavotia.db;

import android.database.Cursor;

/**
 * Reads a column of the cursor's current row by name.
 */
public class DBUtils {

	/**
	 * The column must be in the query's result; getColumnIndex gives -1 otherwise.
	 */
	public static int getInt(Cursor c, String column) {
		return c.getInt(c.getColumnIndex(column));
	}

	public static String getString(Cursor c, String column) {
		return c.getString(c.getColumnIndex(column));
	}
}
