/*
 * Reads and writes courses, their lessons and course types in SQLite. Course rows and course types
 * go through courseHelper, and lessons go through lessonHelper. Each method opens a database from
 * its helper, runs its queries and closes it before returning. Rows become objects through
 * fetchCourse, fetchLesson and loadCourseTypes. The save methods first look a course up with
 * getCourse without lessons, then insert it or update it. getInstance builds a new DAO on every
 * call, so the synchronized methods only serialise calls made on the same instance.
 */
package com.brinotia.baby.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.baby.data.Constant;
import com.brinotia.baby.db.helper.CourseSQLHelper;
import com.brinotia.baby.db.helper.LessonSQLHelper;
import com.brinotia.baby.model.Course;
import com.brinotia.baby.model.Lesson;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseDao {

	/**
	 * Opens the database that holds the course and course_type tables.
	 */
	private CourseSQLHelper courseHelper;
	/**
	 * Opens the database that holds the lesson table.
	 */
	private LessonSQLHelper lessonHelper;

	public static CourseDao getInstance(Context c) {
		return new CourseDao(c);
	}

	public CourseDao(Context c) {
		courseHelper = new CourseSQLHelper(c);
		lessonHelper = new LessonSQLHelper(c);
	}

	public synchronized Course getCourse(long cid) {
		return getCourse(cid, true);
	}

	/**
	 * Returns null when no row has this id; only the first matching row is read. With withLesson,
	 * getLesson opens the lesson database through lessonHelper while this cursor is still open.
	 * That nested call is allowed because synchronized locks are reentrant.
	 */
	public synchronized Course getCourse(long cid, boolean withLesson) {
		Course course = null;
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		Cursor c = db.query("course", null, "id=?", new String[] { "" + cid }, null, null, null);
		if (c.moveToNext()) {
			course = fetchCourse(c);
			if (withLesson) {
				course.setLessons(getLesson(cid));
			}
		}
		c.close();
		db.close();
		return course;
	}

	/**
	 * Counts rows by loading every course into a cursor and taking its size.
	 */
	public synchronized int getCourseAmount() {
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		Cursor c = db.query("course", null, null, null, null, null, null);
		int amount = c.getCount();
		c.close();
		db.close();
		return amount;
	}

	/**
	 * Ids come back ordered by last_read_time, descending, the same column that studyCourse
	 * writes.
	 */
	public synchronized List<Integer> getCourseIds() {
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		List<Integer> courseIds = new ArrayList<Integer>();
		Cursor c = db.query("course", null, null, null, null, null, "last_read_time desc");
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			courseIds.add(id);
		}
		c.close();
		db.close();
		return courseIds;
	}

	public synchronized List<Course> getCourse(boolean withLesson, boolean withPerform) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		List<Course> courses = new ArrayList<Course>();
		Cursor c = db.query("course", null, null, null, null, null, "last_read_time desc");
		while (c.moveToNext()) {
			Course course = fetchCourse(c);
			if (withLesson) {
				course.setLessons(getLesson(course.getId()));
			}

			courses.add(course);
		}
		c.close();
		db.close();
		return courses;
	}

	public synchronized List<Course> getGameCourse(boolean withLesson, boolean withPerform) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		List<Course> courses = new ArrayList<Course>();
		// Games are the courses whose course type is of category 2, as in loadGame.
		Cursor c = db.query("course", null, "course_type in (select id from course_type where category=?)", new String[] { "2" }, null, null, "last_read_time desc");
		while (c.moveToNext()) {
			Course course = fetchCourse(c);
			if (withLesson) {
				course.setLessons(getLesson(course.getId()));
			}

			courses.add(course);
		}
		c.close();
		db.close();
		return courses;
	}

	public synchronized List<Course> getCourse(boolean withLesson) {
		return getCourse(withLesson, false);
	}

	/**
	 * A type above 0 returns that type's courses: favourites first, then by state, then by weight,
	 * all descending. A type of 0 or below falls back to getLocalCourses. Neither branch loads
	 * lessons.
	 */
	public synchronized List<Course> getCourseByType(int type) {
		List<Course> courses;
		if (type > 0) {
			SQLiteDatabase db = courseHelper.getWritableDatabase();
			courses = new ArrayList<Course>();
			Cursor c = db.query("course", null, "course_type=?", new String[] { "" + type }, null, null, "fav desc, state desc, weight desc");
			while (c.moveToNext()) {

				Course course = fetchCourse(c);

				courses.add(course);
			}
			c.close();
			db.close();
		} else {
			courses = getLocalCourses();
		}
		return courses;

	}

	/**
	 * Returns the courses whose state is above 0: favourites first, then the most recently read.
	 */
	public synchronized List<Course> getLocalCourses() {
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		List<Course> courses = new ArrayList<Course>();
		Cursor c = db.query("course", null, "state>?", new String[] { "0" }, null, null, "fav desc, last_read_time desc");
		while (c.moveToNext()) {

			Course course = fetchCourse(c);

			courses.add(course);
		}
		c.close();
		db.close();
		return courses;
	}

	/**
	 * Returns the courses whose fav is above 0, most recently read first.
	 */
	public synchronized List<Course> getFavCourses() {

		SQLiteDatabase db = courseHelper.getWritableDatabase();
		List<Course> courses = new ArrayList<Course>();

		Cursor c = db.query("course", null, "fav>?", new String[] { "0" }, null, null, "last_read_time desc");
		while (c.moveToNext()) {

			Course course = fetchCourse(c);

			courses.add(course);
		}
		c.close();
		db.close();
		return courses;
	}

	public synchronized List<Lesson> getLesson(long cid) {
		SQLiteDatabase db = lessonHelper.getWritableDatabase();
		List<Lesson> lessons = new ArrayList<Lesson>();
		Cursor c = db.query("lesson", null, "course_id=?", new String[] { "" + cid }, null, null, null);
		while (c.moveToNext()) {

			Lesson lesson = fetchLesson(c);
			lessons.add(lesson);
		}
		c.close();
		db.close();
		return lessons;
	}

	/**
	 * Inserts the course row and closes its database before inserting the lessons. Each lesson
	 * opens and closes the lesson database on its own.
	 */
	public synchronized void insertCourse(Course course) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", course.getId());
		values.put("name", course.getName());
		values.put("course_type", course.getType());
		values.put("score", course.getScore());
		values.put("description", course.getDescription());
		values.put("age", course.getAge());
		values.put("fav", course.getFav());
		values.put("state", course.getState());
		values.put("player", course.getPlayer());
		values.put("weight", course.getWeight());
		values.put("image", course.getImage());
		// The course's update time is stored in create_time, and fetchCourse reads it back into
		// updateTime.
		values.put("create_time", course.getUpdateTime());
		db.insert("course", null, values);
		db.close();

		// Lessons are written only when the list is non-null and non-empty. Each one is tied to
		// course.getId() rather than to any id it carries itself.
		if (null != course.getLessons() && course.getLessons().size() > 0) {
			for (Lesson lesson : course.getLessons()) {
				insertLesson(lesson, course.getId());
			}
		}
	}

	/**
	 * The course_id column comes from the argument, so the same Lesson object can be filed under
	 * any course.
	 */
	public synchronized void insertLesson(Lesson lesson, int courseId) {
		SQLiteDatabase db = lessonHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", lesson.getId());
		values.put("name", lesson.getName());
		values.put("description", lesson.getDescription());
		values.put("course_id", courseId);
		values.put("image", lesson.getImage());
		values.put("voice", lesson.getVoice());
		values.put("effort", lesson.getEffort());
		db.insert("lesson", null, values);
		db.close();
	}

	/**
	 * The timestamp uses Constant.DB_FORMAT.
	 */
	public synchronized void studyCourse(long cid) {
		ContentValues values = new ContentValues();

		// The list queries sort on last_read_time descending, so this moves the course to the
		// front of them.
		values.put("last_read_time", Constant.DB_FORMAT.format(new Date()));
		String where = "id=" + cid;

		SQLiteDatabase db = courseHelper.getWritableDatabase();
		db.update("course", values, where, null);
		db.close();
	}

	/**
	 * The course row is removed first. Its lessons are then removed by course_id in a separate
	 * open of the lesson database.
	 */
	public synchronized void deleteCourse(long cid) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		db.execSQL("delete from course where id=" + cid);
		db.close();
		deleteLesson(cid);
	}

	public synchronized void deleteLesson(long cid) {
		SQLiteDatabase db = lessonHelper.getWritableDatabase();
		db.execSQL("delete from lesson where course_id=" + cid);
		db.close();
	}

	/**
	 * A partial update. Name, description and image are written only when not empty, and type,
	 * player and weight only when above 0. Score and age are always written. For example, a course
	 * with an empty name and weight 0 keeps its stored name and weight but gets the new score.
	 * Fav, state, last_read_time, create_time and lessons are left untouched.
	 */
	public synchronized void updateMainCourse(Course course) {
		ContentValues values = new ContentValues();
		if (!StringUtils.isEmpty(course.getName())) {
			values.put("name", course.getName());
		}
		if (course.getType() > 0) {
			values.put("course_type", course.getType());
		}
		values.put("score", course.getScore());
		if (!StringUtils.isEmpty(course.getDescription())) {
			values.put("description", course.getDescription());
		}
		values.put("age", course.getAge());
		if (!StringUtils.isEmpty(course.getImage())) {
			values.put("image", course.getImage());
		}
		if (course.getPlayer() > 0) {
			values.put("player", course.getPlayer());
		}
		if (course.getWeight() > 0) {
			values.put("weight", course.getWeight());
		}

		String where = "id=" + course.getId();

		SQLiteDatabase db = courseHelper.getWritableDatabase();
		db.update("course", values, where, null);
		db.close();
	}

	/**
	 * Overwrites all eight fields with the course's values, even empty or zero ones. Fav, state,
	 * last_read_time and lessons are not changed.
	 */
	public synchronized void updateCourse(Course course) {
		ContentValues values = new ContentValues();
		values.put("name", course.getName());
		values.put("course_type", course.getType());
		values.put("score", course.getScore());
		values.put("description", course.getDescription());
		values.put("age", course.getAge());
		values.put("image", course.getImage());
		values.put("player", course.getPlayer());
		values.put("weight", course.getWeight());

		String where = "id=" + course.getId();

		SQLiteDatabase db = courseHelper.getWritableDatabase();
		db.update("course", values, where, null);
		db.close();
	}

	public synchronized void updateCourseState(int courseId, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);

		String where = "id=" + courseId;

		SQLiteDatabase db = courseHelper.getWritableDatabase();
		db.update("course", values, where, null);
		db.close();
	}

	public synchronized void favCourse(int courseId, int fav) {
		ContentValues values = new ContentValues();
		values.put("fav", fav);

		String where = "id=" + courseId;

		SQLiteDatabase db = courseHelper.getWritableDatabase();
		db.update("course", values, where, null);
		db.close();
	}

	/**
	 * Stores the caller's date string as given, whereas studyCourse(long) formats the current time
	 * itself.
	 */
	public synchronized void studyCourse(int courseId, String date) {
		ContentValues values = new ContentValues();
		values.put("last_read_time", date);

		String where = "id=" + courseId;

		SQLiteDatabase db = courseHelper.getWritableDatabase();
		db.update("course", values, where, null);
		db.close();
	}

	/**
	 * A course that is not yet stored is inserted with its lessons. An existing one gets the
	 * partial updateMainCourse, and its lessons are not touched.
	 */
	public synchronized void saveUnempty(Course course) {
		Course tempCourse = getCourse(course.getId(), false);
		if (null == tempCourse) {
			insertCourse(course);
		} else {
			updateMainCourse(course);
		}
	}

	/**
	 * Same as saveUnempty, except that an existing course is fully overwritten by updateCourse.
	 */
	public synchronized void saveOrUpdate(Course course) {
		Course tempCourse = getCourse(course.getId(), false);
		if (null == tempCourse) {
			insertCourse(course);
		} else {
			updateCourse(course);
		}
	}

	/**
	 * An existing course is left exactly as stored.
	 */
	public synchronized void saveOnly(Course course) {
		Course tempCourse = getCourse(course.getId(), false);
		if (null == tempCourse) {
			insertCourse(course);
		}
	}

	/**
	 * Replaces every lesson of the course: the old ones are deleted first and each new one is then
	 * inserted. A null list throws only after the delete has already run.
	 */
	public synchronized void updateLesson(int cid, List<Lesson> lessons) {
		deleteLesson(cid);
		for (Lesson lesson : lessons) {
			insertLesson(lesson, cid);
		}
	}

	/**
	 * The filter is built as text. For types [1, 3] the loop yields "id>0 AND course_type in
	 * (1,3,"; the substring drops the last comma, and ") " closes the list. Null or empty types
	 * leave "id>0", which returns every course with a positive id.
	 */
	public synchronized List<Course> queryCourse(List<Integer> ages, List<Integer> types) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		List<Course> courses = new ArrayList<Course>();
		String sql = "id>0";
		if (null != types && types.size() > 0) {
			sql += " AND course_type in (";
			for (int type : types) {
				sql += type + ",";
			}

			sql = sql.substring(0, sql.length() - 1);
			sql += ") ";
		}

		Cursor c = db.query("course", null, sql, null, null, null, "last_read_time desc");
		while (c.moveToNext()) {
			courses.add(fetchCourse(c));
		}
		c.close();
		db.close();
		return courses;
	}

	private Lesson fetchLesson(Cursor c) {
		int id = c.getInt(c.getColumnIndex("id"));
		String name = c.getString(c.getColumnIndex("name"));
		String description = c.getString(c.getColumnIndex("description"));
		String image = c.getString(c.getColumnIndex("image"));
		String voice = c.getString(c.getColumnIndex("voice"));
		String effort = c.getString(c.getColumnIndex("effort"));

		Lesson lesson = new Lesson();
		lesson.setId(id);
		lesson.setName(name);
		lesson.setDescription(description);
		lesson.setImage(image);
		lesson.setVoice(voice);
		lesson.setEffort(effort);
		return lesson;
	}

	/**
	 * Columns are looked up by name. create_time becomes updateTime and last_read_time becomes
	 * lastRead. Lessons are not loaded here.
	 */
	private Course fetchCourse(Cursor c) {
		int id = c.getInt(c.getColumnIndex("id"));
		String name = c.getString(c.getColumnIndex("name"));
		int score = c.getInt(c.getColumnIndex("score"));
		int type = c.getInt(c.getColumnIndex("course_type"));
		int age = c.getInt(c.getColumnIndex("age"));
		int state = c.getInt(c.getColumnIndex("state"));
		int fav = c.getInt(c.getColumnIndex("fav"));
		int player = c.getInt(c.getColumnIndex("player"));
		int weight = c.getInt(c.getColumnIndex("weight"));
		String description = c.getString(c.getColumnIndex("description"));
		String last_read_time = c.getString(c.getColumnIndex("last_read_time"));
		String update_time = c.getString(c.getColumnIndex("create_time"));
		String image = c.getString(c.getColumnIndex("image"));

		Course course = new Course();
		course.setId(id);
		course.setName(name);
		course.setScore(score);
		course.setType(type);
		course.setDescription(description);
		course.setAge(age);
		course.setState(state);
		course.setLastRead(last_read_time);
		course.setUpdateTime(update_time);
		course.setImage(image);
		course.setFav(fav);
		course.setPlayer(player);
		course.setWeight(weight);
		return course;
	}
	/**
	 * Returns null when no course type has this id.
	 */
	public synchronized CourseType getCourseType(int id) {
		List<CourseType> types = loadCourseTypes("id=?", String.valueOf(id));
		return types.isEmpty() ? null : types.get(0);
	}

	/**
	 * Stores the course types from the app server; null keeps what is stored. A stored type keeps
	 * its "enabled", the user's choice on the category screen.
	 */
	public synchronized void saveCourseTypes(List<CourseType> types) {
		if (types == null) {
			return;
		}
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		for (CourseType type : types) {
			ContentValues values = new ContentValues();
			values.put("name", type.getName());
			values.put("image_url", type.getImageUrl());
			values.put("url", type.getUrl());
			values.put("category", type.getCategory());
			// The update touches zero rows only when no row has this id. Only then are id and
			// enabled added, so enabled is set just for new rows.
			if (db.update("course_type", values, "id=?", new String[]{String.valueOf(type.getId())}) == 0) {
				values.put("id", type.getId());
				values.put("enabled", type.getEnabled());
				db.insert("course_type", null, values);
			}
		}
		db.close();
	}

	/** Whether the resources tab shows a stored course type. */
	public synchronized void saveCourseTypeEnabled(int id, boolean enabled) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Stored as 1 or 0; the loaders select enabled types with enabled>0.
		values.put("enabled", enabled ? 1 : 0);
		db.update("course_type", values, "id=?", new String[]{String.valueOf(id)});
		db.close();
	}

	/** Enabled course types of every category. */
	public synchronized List<CourseType> loadAvailableCourseType() {
		return loadCourseTypes("enabled>0");
	}

	/** Enabled course types of category 2 (games). */
	public synchronized List<CourseType> loadGame() {
		return loadCourseTypes("enabled>0 AND category=?", "2");
	}

	/** Enabled course types of the other categories (study: course lists and pages). */
	public synchronized List<CourseType> loadStudy() {
		return loadCourseTypes("enabled>0 AND category<>?", "2");
	}

	/**
	 * Each ? in the where clause is bound, in order, from args. Calls without args pass null
	 * selection args. Rows are ordered by id. For example, loadGame runs "enabled>0 AND
	 * category=?" with "2".
	 */
	private List<CourseType> loadCourseTypes(String where, String... args) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		List<CourseType> types = new ArrayList<CourseType>();
		Cursor c = db.query("course_type", null, where, args.length == 0 ? null : args, null, null, "id");
		while (c.moveToNext()) {
			CourseType type = new CourseType();
			type.setId(c.getInt(c.getColumnIndex("id")));
			type.setName(c.getString(c.getColumnIndex("name")));
			type.setImageUrl(c.getString(c.getColumnIndex("image_url")));
			type.setUrl(c.getString(c.getColumnIndex("url")));
			type.setCategory(c.getInt(c.getColumnIndex("category")));
			type.setEnabled(c.getInt(c.getColumnIndex("enabled")));
			types.add(type);
		}
		c.close();
		db.close();
		return types;
	}
}
