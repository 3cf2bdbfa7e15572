package cn.quavotia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.StringUtils;

import com.brinotia.baby.db.master.MasterData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups over the character dictionary, table "hanzi" of the bundled database: one row per
 * reading; sub 0 is a character's first reading, so lists hold each character once.
 */
public class WordDB {

	/** Characters matching a keyword: contained in it, or by pinyin (voice key or spell). */
	private static final String MATCH = " AND content IN (SELECT content FROM hanzi WHERE instr(?, content)>0 OR voice_key LIKE ? OR spell LIKE ?)";

	/**
	 * First matching row, or null when none.
	 */
	public static MasterWord findWordById(Context context, int id) {
		List<MasterWord> list = query(context, "SELECT * FROM hanzi WHERE id=?", String.valueOf(id));
		return list.isEmpty() ? null : list.get(0);
	}

	public static MasterWord findOneWordByWord(Context context, String word) {
		List<MasterWord> list = findWordByWord(context, word);
		// The first reading, because findWordByWord orders by sub.
		return list.isEmpty() ? null : list.get(0);
	}

	/** All readings of a character, the first reading first. */
	public static List<MasterWord> findWordByWord(Context context, String word) {
		return query(context, "SELECT * FROM hanzi WHERE content=? ORDER BY sub", word);
	}

	public static List<MasterWord> searchWords(Context context, String keyword) {
		// An empty keyword returns an empty list without opening the database.
		if (StringUtils.isEmpty(keyword)) {
			return new ArrayList<>();
		}
		return query(context, "SELECT * FROM hanzi WHERE sub=0" + MATCH + " ORDER BY id", args(keyword));
	}

	/** One page of characters (zero-based page), all of them when the filter is empty. */
	public static List<MasterWord> getWords(Context context, int page, int pageSize, String filter) {
		// Zero-based paging, e.g. page 2 with pageSize 20 gives OFFSET 40.
		String limit = " ORDER BY id LIMIT " + pageSize + " OFFSET " + (page * pageSize);
		if (StringUtils.isEmpty(filter)) {
			return query(context, "SELECT * FROM hanzi WHERE sub=0" + limit);
		}
		return query(context, "SELECT * FROM hanzi WHERE sub=0" + MATCH + limit, args(filter));
	}

	public static int getWordsCount(Context context, String filter) {
		String sql = "SELECT count(*) FROM hanzi WHERE sub=0";
		String[] args = null;
		if (!StringUtils.isEmpty(filter)) {
			sql += MATCH;
			args = args(filter);
		}
		int count = 0;
		SQLiteDatabase db = MasterData.openDatabase(context);
		Cursor c = db.rawQuery(sql, args);
		// count(*) always yields one row; the check only guards reading it.
		if (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		// Every call opens and closes its own database handle.
		db.close();
		return count;
	}

	/**
	 * Fills MATCH's three placeholders in order: the text the character must appear in, then voice
	 * key and spell prefixes.
	 */
	private static String[] args(String keyword) {
		return new String[] { keyword, keyword + "%", keyword + "%" };
	}

	private static List<MasterWord> query(Context context, String sql, String... args) {
		List<MasterWord> list = new ArrayList<>();
		SQLiteDatabase db = MasterData.openDatabase(context);
		// Queries without placeholders get no bind arguments.
		Cursor c = db.rawQuery(sql, args.length == 0 ? null : args);
		while (c.moveToNext()) {
			// star is not read from the row and stays 0. filename is left null, so getFilename()
			// returns the character.
			MasterWord w = new MasterWord();
			w.setId(DBUtils.getInt(c, "id"));
			w.setContent(DBUtils.getString(c, "content"));
			w.setSpell(DBUtils.getString(c, "spell"));
			w.setKey(DBUtils.getString(c, "voice_key"));
			w.setImage(DBUtils.getString(c, "image"));
			w.setPhrase(DBUtils.getString(c, "phrase"));
			w.setRadical(DBUtils.getString(c, "radical"));
			w.setStroke(DBUtils.getInt(c, "stroke"));
			w.setStrokes(DBUtils.getString(c, "strokes"));
			list.add(w);
		}
		c.close();
		db.close();
		return list;
	}
}
