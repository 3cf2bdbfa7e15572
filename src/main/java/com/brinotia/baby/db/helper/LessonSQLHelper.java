/*
 * Creates lesson.db at version 1 and, when SQLiteOpenHelper first creates it, fills the lesson
 * table from the lesson.xml asset parsed by XmlUtils. Later opens do not read the asset again.
 */
package com.brinotia.baby.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinotia.baby.model.Lesson;
import com.brinotia.baby.utils.XmlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The "lesson" table: the old word list (LessonDao's columns, filled from the asset
 * lesson.xml when the table is created) and the lessons of downloaded courses (CourseDao's).
 */
public class LessonSQLHelper extends SQLiteOpenHelper {

	public static final String LESSON_XML = "lesson.xml";

	private final Context context;

	public LessonSQLHelper(Context context) {
		super(context, "lesson.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is not a primary key, so rows with the same id can sit side by side.
		db.execSQL("CREATE TABLE lesson (id INTEGER, name TEXT, type INTEGER DEFAULT 0, score INTEGER DEFAULT 0, description TEXT,"
				+ " voice_key TEXT, spell TEXT, image TEXT, course_id INTEGER DEFAULT 0, voice TEXT, effort TEXT)");
		List<Lesson> lessons = null;
		try {
			InputStream in = context.getAssets().open(LESSON_XML);
			lessons = XmlUtils.readLessonListXml(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (lessons == null) {
			return;
		}
		for (Lesson lesson : lessons) {
			// Only seven columns are filled; score and course_id take their default 0, while voice
			// and effort stay null.
			ContentValues values = new ContentValues();
			values.put("id", lesson.getId());
			values.put("name", lesson.getName());
			values.put("type", lesson.getType());
			values.put("description", lesson.getDescription());
			values.put("voice_key", lesson.getVoiceKey());
			values.put("spell", lesson.getSpell());
			values.put("image", lesson.getImage());
			db.insert("lesson", null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
