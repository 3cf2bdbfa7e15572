package com.brinotia.baby.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notebook of hard characters: word id, type, and the time it was added (now, in
 * Constant.DB_FORMAT form).
 */
public class NoteBookSQLHelper extends SQLiteOpenHelper {

	public NoteBookSQLHelper(Context context) {
		super(context, "notebook.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The word id is the key, so a character is in the notebook at most once. The default time
		// is local and uses seconds with three decimals, the same shape as Constant.DB_FORMAT, so
		// the text sorts by time.
		db.execSQL("CREATE TABLE notebook (id INTEGER PRIMARY KEY, type INTEGER,"
				+ " create_time TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f', 'now', 'localtime')))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
