/*
 * Creates score.db at version 1 with a score table keyed by id and type together, so each id has
 * at most one row per type and synced starts at 0, and a lesson_score table holding one score per
 * lesson id.
 */
package com.brinotia.baby.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Scores per word or page and type ("score"), and the old per-lesson scores ("lesson_score").
 */
public class ScoreSQLHelper extends SQLiteOpenHelper {

	public ScoreSQLHelper(Context context) {
		super(context, "score.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE score (id INTEGER, type INTEGER, score INTEGER, usedTime INTEGER, lastTime INTEGER, synced INTEGER DEFAULT 0, PRIMARY KEY (id, type))");
		db.execSQL("CREATE TABLE lesson_score (id INTEGER PRIMARY KEY, score INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
