/*
 * Creates course.db at version 1 with two tables: course, keyed by course id with fav and state
 * defaulting to 0, and course_type, keyed by type id.
 */
package com.brinotia.baby.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Downloaded courses ("course") and the course types the resources tab shows ("course_type").
 */
public class CourseSQLHelper extends SQLiteOpenHelper {

	public CourseSQLHelper(Context context) {
		super(context, "course.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Times are TEXT columns, and player and weight have no default, so rows that leave them
		// out get null.
		db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, name TEXT, course_type INTEGER, score INTEGER, description TEXT, age INTEGER,"
				+ " fav INTEGER DEFAULT 0, state INTEGER DEFAULT 0, player INTEGER, weight INTEGER, image TEXT, create_time TEXT, last_read_time TEXT)");
		db.execSQL("CREATE TABLE course_type (id INTEGER PRIMARY KEY, name TEXT, image_url TEXT, url TEXT, category INTEGER, enabled INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
