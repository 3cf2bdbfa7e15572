/*
 * Keeps the words a user saved to a notebook in a SQLite table, keyed by word id with a type and a
 * create_time, and reads them back newest first. Every method opens the database from the helper
 * and closes it before returning, so no connection stays open between calls. List reads are paged:
 * each returns Config.PAGE_SIZE rows starting at page times PAGE_SIZE. Saving replaces any
 * existing row for the same word. getPrevious and getNext walk the same create_time order that the
 * list queries use.
 */
package com.brinotia.baby.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.baby.data.Constant;
import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.Config;
import com.brinotia.baby.db.helper.NoteBookSQLHelper;
import com.brinotia.baby.model.NoteBook;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class NoteBookDao {
	/**
	 * Created on the first getInstance call, and the context given then is kept for every later
	 * caller; the public constructor can still make separate instances.
	 */
	private static NoteBookDao instance;
	
	private Context context;
	
	private NoteBookSQLHelper helper;
	
	public NoteBookDao(Context context) {
		this.context = context;
		this.helper = new NoteBookSQLHelper(context);
	}
	
	public static NoteBookDao getInstance(Context context) {
		if(instance == null){
			instance = new NoteBookDao(context);
		}
		
		return instance;
	}
	
	/**
	 * search word info by word id
	 * @param id word id
	 */
	public NoteBook getNoteBookById(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		Cursor c = db.query("notebook", null,"id=?", new String[]{String.valueOf(id)} , null, null, null);
		NoteBook noteBook = null;
		// The loop stops after the first row, so at most one entry is read, and the result is null
		// when no row matches.
		while(c.moveToNext()){
			noteBook = fetchNoteBook(c);
			break;
		}
		c.close();
		db.close();
		return noteBook;
	}
	
	/**
	 * list all NoteBook on given page
	 */
	public List<NoteBook> getNoteBook(int page){
		List<NoteBook> books = new ArrayList<>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Pages count from zero: with a page size of 20, page 2 gives OFFSET 40 and returns the
		// 41st to 60th newest entries.
		String sql = "SELECT * FROM notebook ORDER BY create_time DESC LIMIT "+Config.PAGE_SIZE+" OFFSET "+page*Config.PAGE_SIZE;
		
		Cursor c = db.rawQuery(sql, null);
		while(c.moveToNext()){
			NoteBook n = fetchNoteBook(c);
			books.add(n);
		}
		c.close();
		db.close();
		return books;
	}
	
	/**
	 * list all MasterWord on given page
	 */
	public List<MasterWord> getMasterWordFromNoteBook(int page){
		List<MasterWord> words = new ArrayList<>();
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "SELECT * FROM notebook ORDER BY create_time DESC LIMIT "+Config.PAGE_SIZE+" OFFSET "+page*Config.PAGE_SIZE;
		
		Cursor c = db.rawQuery(sql, null);
		while(c.moveToNext()){
			NoteBook n = fetchNoteBook(c);
			// Each row triggers its own WordDB lookup by the stored id, so the result keeps the
			// notebook's newest-first order.
			words.add(WordDB.findWordById(context, n.getWord()));
		}
		c.close();
		db.close();
		return words;
	}

	/**
	 * save or update note book
	 */
	public void saveOrUpdate(NoteBook record) {
		// Deleting by word id first means that saving the same word twice leaves a single row, not
		// two.
		delete(record);
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		// The word id is stored in the id column, which is also the key used by delete and the
		// lookups.
		values.put("id", record.getWord());
		values.put("type", record.getType());
		
		// The nullColumnHack argument only matters for empty values, and values here always hold
		// id and type.
		db.insert("notebook", "id", values);
		
		db.close();
	}
	
	/**
	 * delete note book
	 */
	public void delete(NoteBook record) {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "delete from notebook where id="+record.getWord();
		db.execSQL(sql);
		db.close();
	}
	
	/** The word listed before the given one (newer), or 0. */
	public int getPrevious(int id) {
		// An ascending order over strictly later times picks the closest newer entry; it returns 0
		// if the id is absent, because the subquery then yields NULL and no row compares as
		// greater.
		return getNeighbour("SELECT id FROM notebook WHERE create_time > (SELECT create_time FROM notebook WHERE id=?) ORDER BY create_time ASC LIMIT 1", id);
	}

	/** The word listed after the given one (older), or 0. */
	public int getNext(int id) {
		// The mirror of getPrevious: strictly earlier times, sorted descending, give the closest
		// older entry.
		return getNeighbour("SELECT id FROM notebook WHERE create_time < (SELECT create_time FROM notebook WHERE id=?) ORDER BY create_time DESC LIMIT 1", id);
	}

	private int getNeighbour(String sql, int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id)});
		int result = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		db.close();
		return result;
	}

	private NoteBook fetchNoteBook(Cursor c) {
		NoteBook n = new NoteBook();
		n.setWord(c.getInt(c.getColumnIndex("id")));
		n.setType(c.getInt(c.getColumnIndex("type")));
		
		// A null create_time leaves the created time unset, and so does a string that DB_FORMAT
		// cannot parse.
		String createTime = c.getString(c.getColumnIndex("create_time"));
		if(createTime != null){
			try {
				n.setCreatedTime(Constant.DB_FORMAT.parse(createTime));
			} catch (ParseException e) {
			}
		}
		
		return n;
	}
}
