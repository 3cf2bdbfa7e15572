/*
 * Reads and writes lesson rows in SQLite through LessonSQLHelper, and reads a per-lesson score
 * from the lesson_score table through ScoreSQLHelper. Every method opens a database from its
 * helper, runs one query or write, and closes the cursor and database before returning, so no
 * connection is held between calls. All row reads go through fetchLessonData, which turns the
 * current cursor row into a Lesson. saveOrUpdate chains getLessonById with insertLesson or
 * updateLesson. All lesson methods are synchronized on the DAO instance, while getScoreByLesson is
 * not.
 */
package com.brinotia.baby.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.baby.db.helper.LessonSQLHelper;
import com.brinotia.baby.db.helper.ScoreSQLHelper;
import com.brinotia.baby.model.Lesson;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LessonDao {
	
	/**
	 * Opens the database holding the lesson table; used by every lesson method.
	 */
	private LessonSQLHelper helper;
	/**
	 * Opens the database holding lesson_score; used only by getScoreByLesson.
	 */
	private ScoreSQLHelper scoreHelper;
	
	public LessonDao(Context context){
		helper = new LessonSQLHelper(context);
		scoreHelper = new ScoreSQLHelper(context);
	}
	
	/**
	 * 返回课程的得分
	 */
	public int  getScoreByLesson(int lid){
		// Stays 0 when lesson_score has no row for lid.
		int userScore = 0;
		SQLiteDatabase db = scoreHelper.getWritableDatabase();
		Cursor c = db.query("lesson_score", null, "id=?", new String[]{""+lid}, null, null, null);
		// Only the first matching row is read.
		if(c.moveToNext()){
			userScore = c.getInt(c.getColumnIndex("score"));
		}
		c.close();
		db.close();
		return userScore;
		
	}
	
	/**
	 * Returns null when no lesson row has this id.
	 */
	public synchronized Lesson getLessonById(int lid){
		SQLiteDatabase db = helper.getWritableDatabase();
		Lesson lesson = null;
		Cursor c = db.query("lesson", null, "id=?", new String[]{lid+""}, null, null, null);
		if (c.moveToNext()) {
			lesson = fetchLessonData(c);
		}
		c.close();
		db.close();
		return lesson;
	}
	
	/**
	 * 返回指定指定ID的上一个课程
	 */
	public synchronized Lesson getPrevious(int lid){
		SQLiteDatabase db = helper.getWritableDatabase();
		Lesson lesson = null;
		// Picks the largest id below lid, so gaps are skipped: with ids 1, 3, 7 and lid 7 the
		// result is lesson 3. For the smallest id the cursor is empty and null is returned.
		Cursor c = db.rawQuery("SELECT * FROM lesson WHERE id <"+lid+" ORDER BY id DESC LIMIT 1 ", null);
		if (c.moveToNext()) {
			lesson = fetchLessonData(c);
		}
		c.close();
		db.close();
		return lesson;
	}
	
	/**
	 * 返回指定指定ID的下一个课程
	 */
	public synchronized Lesson getNext(int lid){
		SQLiteDatabase db = helper.getWritableDatabase();
		Lesson lesson = null;
		// Picks the smallest id above lid: with ids 1, 3, 7 and lid 3 the result is lesson 7. For
		// the largest id null is returned.
		Cursor c = db.rawQuery("SELECT * FROM lesson WHERE id >"+lid+" ORDER BY id ASC LIMIT 1", null);
		if (c.moveToNext()) {
			lesson = fetchLessonData(c);
		}
		c.close();
		db.close();
		return lesson;
	}
	
	public synchronized int getLessonAmount(){
		SQLiteDatabase db = helper.getWritableDatabase();
		// The count comes from the cursor's row count over the whole table.
		Cursor c = db.rawQuery("SELECT * FROM lesson", null);
		int amount = c.getCount();
		c.close();
		db.close();
		return amount;
	}
	
	/**
	 * Same paging as the keyword version, with no keyword filter.
	 */
	public synchronized List<Lesson> getLesson(int page){
		return getLesson(page, null);
	}
	
	/**
	 * 获取课程库
	 * @param page 显示页码
	 * @param kw 关键字
	 */
	public synchronized List<Lesson> getLesson(int page, String kw){
		SQLiteDatabase db = helper.getWritableDatabase();
		List<Lesson> lessons = new ArrayList<Lesson>();
		String sql = "SELECT * FROM lesson";
		String[] args = null;
		// The keyword is filtered first. If the filtered result is empty, the WHERE clause is left
		// out and the whole table is paged.
		String keyword = QuavotiaUtils.StringFilter(kw);
		if(!StringUtils.isEmpty(keyword)){
			// Matches name exactly or voice_key by prefix: keyword ab matches voice_key abc but
			// not cab.
			sql += " WHERE name=? OR voice_key like ?";
			args = new String[]{keyword, keyword + "%"};
		}
		// Pages hold 16 rows and page is 0-based: page 2 gives OFFSET 32, which is rows 33 to 48.
		// A page past the end gives an empty list.
		sql += " LIMIT 16 OFFSET "+(page * 16);
		Cursor c = db.rawQuery(sql, args);
		while(c.moveToNext()){
			Lesson lesson = fetchLessonData(c);
			lessons.add(lesson);
		}
		c.close();
		db.close();
		return lessons;
	}
	
	/**
	 * 随机取给定数量的Lesson
	 * @param count 指定的数量
	 * @param notId 不包括的ID
	 */
	public synchronized List<Lesson> getRandomLesson(int count, int notId){
		SQLiteDatabase db = helper.getWritableDatabase();
		List<Lesson> lessons = new ArrayList<Lesson>();
		// Excludes notId, shuffles with RANDOM() and keeps at most count rows. With fewer matching
		// rows the list is shorter.
		Cursor c = db.rawQuery("SELECT * FROM lesson WHERE id <> "+notId+" ORDER BY RANDOM() LIMIT "+count, null);
		while(c.moveToNext()){
			Lesson lesson = fetchLessonData(c);
			lessons.add(lesson);
		}
		c.close();
		db.close();
		return lessons;
	}
	
	/**
	 * The id column is written from the Lesson, so the row takes the caller's id.
	 */
	public synchronized void insertLesson(Lesson lesson){
		SQLiteDatabase db = helper.getWritableDatabase();  
		ContentValues values = new ContentValues();
		values.put("id", lesson.getId());
		values.put("name", lesson.getName());
		values.put("type", lesson.getType());
		values.put("score", lesson.getScore());
		values.put("description", lesson.getDescription());
		values.put("voice_key", lesson.getVoiceKey());
		values.put("spell", lesson.getSpell());
		values.put("image", lesson.getImage());  
		db.insert("lesson", null, values); 
		db.close();
	}
	
	public synchronized void deleteLesson(long lid){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removing an id that has no row changes nothing.
		String delete = "delete from lesson where id="+lid;
		db.execSQL(delete);
		db.close();
	}
	
	public synchronized void updateLesson(Lesson lesson){
		ContentValues values = new ContentValues();
		values.put("id", lesson.getId());
		values.put("name", lesson.getName());
		values.put("type", lesson.getType());
		values.put("score", lesson.getScore());
		values.put("description", lesson.getDescription());
		values.put("voice_key", lesson.getVoiceKey());
		values.put("spell", lesson.getSpell());
		values.put("image", lesson.getImage());
		// Every column, id included, is overwritten on the row whose id equals the lesson's id. If
		// no row matches, nothing changes.
		String where = "id=" + lesson.getId();
		SQLiteDatabase db = helper.getWritableDatabase();
		db.update("lesson", values, where, null);
		db.close();
	}
	
	public synchronized void saveOrUpdate(Lesson lesson){
		// The called methods are synchronized on the same instance, so the lock is held from this
		// lookup through the write. Another call on this DAO cannot insert the same id in between.
		Lesson existing = getLessonById(lesson.getId());
		if (existing == null) {
			insertLesson(lesson);
		} else {
			updateLesson(lesson);
		}
	}

	/**
	 * Reads columns by name from the row the cursor is on, so callers must move to a row first. A
	 * null cursor yields null.
	 */
	private Lesson fetchLessonData(Cursor c) {
		Lesson lesson = null;
		if (c != null) {
			int id = c.getInt(c.getColumnIndex("id"));
			int score = c.getInt(c.getColumnIndex("score"));
			int type = c.getInt(c.getColumnIndex("type"));
			String name = c.getString(c.getColumnIndex("name"));
			String description = c.getString(c.getColumnIndex("description"));
			String voiceKey = c.getString(c.getColumnIndex("voice_key"));
			String spell = c.getString(c.getColumnIndex("spell"));
			String image = c.getString(c.getColumnIndex("image"));
			lesson = new Lesson();
			lesson.setId(id);
			lesson.setName(name);
			lesson.setScore(score);
			lesson.setType(type);
			lesson.setDescription(description);
			lesson.setVoiceKey(voiceKey);
			lesson.setSpell(spell);
			lesson.setImage(image);
		}
		return lesson;
	}
	
}
