/*
 * Stores one score row per id and type pair, holding score, usedTime, lastTime and a synced flag.
 * Every insert or update writes synced as 0, and saveOrUpdate then calls
 * SyncDataService.syncWordCheck. The sync side can read pending rows through getNotSynced and mark
 * them with markAsSynced. The other methods count rows by score or type, page lessons that have a
 * given score, and pick review candidates. Each method opens the database from the helper and
 * closes it before returning.
 */
package com.brinotia.baby.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.db.DBUtils;
import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.Config;
import com.brinotia.baby.db.helper.ScoreSQLHelper;
import com.brinotia.baby.model.ScoreDto;
import com.brinotia.baby.service.SyncDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoreDao {
	
	/**
	 * Lazily created by getInstance, and the context passed on the first call is kept for all
	 * later calls.
	 */
	private static ScoreDao instance;
	
	private ScoreSQLHelper helper;
	
	private Context context;
	
	
	public static ScoreDao getInstance(Context context) {
		if(instance == null) {
			instance = new ScoreDao(context);
		}
		
		return instance;
	}
	
	private ScoreDao(Context context) {
		this.context = context;
		this.helper = new ScoreSQLHelper(context);
	}
	
	/**
	 * get all not synced score records
	 */
	public List<ScoreDto> getNotSynced() {
		List<ScoreDto> list = new ArrayList<>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// In SQL, NULL<>1 is not true, so a row only counts as pending with a non-NULL synced
		// value other than 1; the rows written here always set 0.
		Cursor c = db.query("score", null, "synced<>1", null, null, null, null);
		
		while(c.moveToNext()){
			ScoreDto dto = new ScoreDto();
			dto.setWord(c.getInt(c.getColumnIndex("id")));
			dto.setType(c.getInt(c.getColumnIndex("type")));
			dto.setScore(c.getInt(c.getColumnIndex("score")));
			dto.setUsedTime(c.getInt(c.getColumnIndex("usedTime")));
			list.add(dto);
		}
		
		c.close();
		db.close();
		
		return list;
	}
	
	/**
	 * mark score record as synced
	 */
	public void markAsSynced(int word, int type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("synced", 1);
		// It matches on both id and type, the same pair that identifies a row everywhere else in
		// this class.
		db.update("score", values, "id=? AND type=?", new String[]{String.valueOf(word), String.valueOf(type)});
		
		db.close();
	}
	
	/**
	 * get score record by lesson id and type, or null if none
	 */
	public ScoreDto getLessonScore(int lesson, int type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		Cursor c = db.query("score", null,"id=? AND type=?", new String[]{String.valueOf(lesson), String.valueOf(type)} , null, null, null);
		ScoreDto s = null;
		// Only the first matching row is read; the result stays null when no row exists for the
		// pair.
		while(c.moveToNext()){
			s = new ScoreDto();
			s.setWord(c.getInt(c.getColumnIndex("id")));
			s.setType(c.getInt(c.getColumnIndex("type")));
			s.setScore(c.getInt(c.getColumnIndex("score")));
			s.setUsedTime(c.getInt(c.getColumnIndex("usedTime")));
			break;
		}
		c.close();
		db.close();
		
		return s;
	}
	
	/**
	 * get word's score
	 */
	public int getScore(int word, int type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		Cursor c = db.query("score", null, "id=? AND type=?", new String[]{String.valueOf(word), String.valueOf(type)}, null, null, null);
		// A missing row returns 0, which cannot be told apart from a stored score of 0.
		int score = 0;
		while(c.moveToNext()){
			score = c.getInt(c.getColumnIndex("score"));
			break;
		}
		c.close();
		db.close();
		return score;
	}
	
	public void saveOrUpdate(int id, int type, int score, int usedTime) {
		// The existence check picks between insert and update; lastTime is only written on insert,
		// so the update path keeps the stored lastTime.
		ScoreDto s = this.getLessonScore(id, type);
		if(s == null){
			SQLiteDatabase db = helper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("type", type);
			values.put("score", score);
			values.put("usedTime", usedTime);
			values.put("lastTime", new Date().getTime());
			// A synced value of 0 puts the new row in the set that getNotSynced returns.
			values.put("synced", 0);
			
			db.insert("score", "id", values);
			
			db.close();
		}else {
			this.update(id, type, score, usedTime);
		}
		
		// This runs after both the insert and the update branch, so every saved score triggers a
		// sync check.
		SyncDataService.syncWordCheck();
	}
	
	public void update(int id, int type, int score, int usedTime) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("score", score);
		values.put("usedTime", usedTime);
		// Resetting synced to 0 puts a changed score back into the pending set, even if it was
		// synced before.
		values.put("synced", 0);
		
		db.update("score", values, "id=? AND type=?", new String[]{String.valueOf(id), String.valueOf(type)});
		
		db.close();
	}
	
	/**
	 * get words' number by score and type
	 */
	public int getWordCount(int type, int wordScore) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		Cursor c = db.query("score", null, "score=? AND type=?", new String[]{String.valueOf(wordScore), String.valueOf(type)}, null, null, null);
		// The count comes from the cursor's row count, so it is the number of rows with exactly
		// this score and type.
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}
	
	/**
	 * count of scored records of type 1
	 */
	public int getKnownAmount() {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// score>=0 counts rows with a non-negative score; rows with a negative or NULL score are
		// left out.
		Cursor c = db.query("score", null, "score>=? AND type=?", new String[]{String.valueOf(0), String.valueOf(Config.SCORE_TYPE_LESSON)}, null, null, null);
		int count = c.getCount();
		
		c.close();
		db.close();
		
		return count;
	}
	
	/**
	 * get amount by type
	 */
	public int getWordCountByType(int type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		Cursor c = db.query("score", null, "type=?", new String[]{String.valueOf(type)}, null, null, null);
		int count = c.getCount();
		
		c.close();
		db.close();
		
		return count;
	}
	
	/**
	 * list lesson with certain score
	 */
	public List<MasterWord> getLessonIds(int type, int score, int page) {
		List<MasterWord> list = new ArrayList<>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		// Rows are sorted by lastTime, newest first, and paged from zero like the notebook lists;
		// each id is then looked up in WordDB one at a time.
		String sql = "SELECT * FROM score WHERE score="+score+" AND type="+type+" ORDER BY lastTime DESC LIMIT "+Config.PAGE_SIZE+" OFFSET "+page*Config.PAGE_SIZE;
		
		Cursor c = db.rawQuery(sql, null);
		while(c.moveToNext()){
			int id = DBUtils.getInt(c, "id");
			list.add(WordDB.findWordById(context, id));
		}
		c.close();
		db.close();
		
		return list;
	}
	
	/**
	 * get word need re-check
	 */
	public List<Integer> getReviewLessonIds() {
		List<Integer> list = new ArrayList<>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		
		// The lowest scores come first, and ties go to the longest usedTime; the query returns at
		// most PAGE_SIZE ids, always from the start, because it has no offset.
		String sql = "SELECT * FROM score WHERE type=1 order by score, usedTime desc LIMIT "+Config.PAGE_SIZE;
		
		Cursor c = db.rawQuery(sql, null);
		while(c.moveToNext()){
			list.add(c.getInt(c.getColumnIndex("id")));
		}
		c.close();
		db.close();
		
		return list;
	}
	
	
}
