/*
 * Gives access to the bundled word database. On first use the raw resource is copied into a file
 * under the app's data directory. Each query method then opens that file, runs one SELECT, maps
 * the rows into model objects or strings, and closes the database before returning. Every finder
 * calls openDatabase itself, so no call order is needed, and each one stores a new handle in the
 * shared static field. Queries are built by appending int arguments to the SQL text. Failures are
 * printed and become an empty list or null rather than an exception.
 */
package com.brinotia.baby.db.master;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.quavotia.db.DBUtils;

import com.brinotia.baby.App;
import com.brinotia.baby.R;
import com.brinotia.baby.model.MasterCourse;
import com.brinotia.baby.model.MasterGrade;
import com.brinotia.baby.model.MasterYuwen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MasterData {
    /**
     * Name of the copied database file inside the package directory. The copy happens only when no
     * file of this name exists, so a changed bundled resource is not picked up while the old file
     * is present.
     */
    public static final String DATABASE_FILENAME = "wordv20";
    /**
     * Holds the handle from the latest openDatabase call. Each finder closes its own handle, so
     * after a query that completes, this refers to a closed database.
     */
    private static SQLiteDatabase database = null;

    /**
     * Returns an open handle on the database file, or null if any step throws. With a data
     * directory of /data, the path becomes /data/data/<package>/wordv20. mkdir creates only the
     * last directory level, not any missing parents.
     */
    public static SQLiteDatabase openDatabase(Context context) {
        try {
            String databaseDirectory = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + App.APPLICATION_PACKAGE;
            String databaseFilepath = databaseDirectory + "/" + DATABASE_FILENAME;
            File dir = new File(databaseDirectory);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File f = new File(databaseFilepath);
            if (!f.exists()) {
                // copy the bundled database out of the raw resources on first use
                InputStream is = context.getResources().openRawResource(R.raw.master);
                // The resource is written under a temporary name and renamed afterwards. The final
                // name therefore appears only once the whole resource has been written, so the
                // exists check above never accepts a half-copied file.
                File part = new File(databaseFilepath + ".part");
                FileOutputStream fos = new FileOutputStream(part);
                // Copies in 8 KB chunks. read returns -1 at the end of the stream, which ends the
                // loop.
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                // If the copy throws, the streams are not closed, and a partly written file stays
                // behind under the ".part" name, so the next call copies again.
                fos.close();
                is.close();
                part.renameTo(f);
            }
            // openOrCreateDatabase would create an empty database if the file were missing, so the
            // copy above must come first for the tables to exist.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFilepath, null);
            return database;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据版本，查找所有年级
     */
    public static List<MasterGrade> findGrades(Context context, int version) {
        // Collects every grade row of the given textbook version, in the order SQLite returns
        // them. With no match, moveToFirst leaves the cursor after the last row, so the loop never
        // runs and the list stays empty.
        List<MasterGrade> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase(context);
        String sql = "select * from grade where version=" + version;
        try {
            // If openDatabase returned null, this call throws, and the catch below turns that into
            // an empty list.
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MasterGrade item = new MasterGrade();
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setSubname(cursor.getString(cursor.getColumnIndex("subname")));
                list.add(item);
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Returns the grade with this id, or null when no row matches or the query fails. moveToNext
     * starts from before the first row, so only the first match is read.
     */
    public static MasterGrade findGradeById(Context context, int id) {
        MasterGrade item = null;
        SQLiteDatabase db = openDatabase(context);
        String sql = "select * from grade where id=" + id;
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                item = new MasterGrade();
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setSubname(cursor.getString(cursor.getColumnIndex("subname")));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Returns the word column of every yuwen row in the lesson. The query and the result are the
     * same as in findWordByLesson.
     */
    public static ArrayList<String> findCiyuByLesson(Context context, int lesson_id) {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase(context);
        String sql = "select * from yuwen where lesson=" + lesson_id;
        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String word = DBUtils.getString(cursor, "word");
                list.add(word);
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps every yuwen row of the lesson into a model through fetchYuwen, keeping SQLite's row
     * order. An empty or failed query gives an empty list.
     */
    public static List<MasterYuwen> findYuwenByLesson(Context context, int lesson_id) {
        List<MasterYuwen> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase(context);
        String sql = "select * from yuwen where lesson=" + lesson_id;
        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MasterYuwen word = fetchYuwen(cursor);
                list.add(word);
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<String> findWordByLesson(Context context, int lesson_id) {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase(context);
        String sql = "select * from yuwen where lesson=" + lesson_id;
        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String word = DBUtils.getString(cursor, "word");
                list.add(word);
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Lists the lessons that match both the grade and the category, each built by fetchCourse. For
     * example, grade 3 and category 1 run select * from lesson where grade=3 AND category=1.
     */
    public static List<MasterCourse> findCourses(Context context, int grade, int category) {
        List<MasterCourse> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase(context);
        String sql = "select * from lesson where grade=" + grade + " AND category=" + category;
        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MasterCourse course = fetchCourse(cursor);
                list.add(course);
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 某个年级下，有多少分类
     */
    public static List<Integer> findCategoriesByGrade(Context context, int grade) {
        // distinct makes each category appear once, however many lessons share it. With no ORDER
        // BY, their order is whatever SQLite yields.
        List<Integer> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase(context);
        String sql = "select distinct category from lesson where grade=" + grade;
        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Integer category = cursor.getInt(cursor.getColumnIndex("category"));
                list.add(category);
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Looks up one yuwen row by id and returns null when none matches or the query fails.
     */
    public static MasterYuwen findYuwenById(Context context, int id) {
        MasterYuwen item = null;
        SQLiteDatabase db = openDatabase(context);
        String sql = "select * from yuwen where id=" + id;
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                item = fetchYuwen(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Reads the row the cursor is on, so callers must first move it onto a valid row. The cursor
     * is neither advanced nor closed here.
     */
    private static MasterCourse fetchCourse(Cursor cursor) {
        MasterCourse item = new MasterCourse();
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setGrade(cursor.getInt(cursor.getColumnIndex("grade")));
        item.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        return item;
    }

    /**
     * Same contract as fetchCourse, for the yuwen table's id, lesson, sub and word columns.
     */
    private static MasterYuwen fetchYuwen(Cursor cursor) {
        MasterYuwen word = new MasterYuwen();
        word.setId(cursor.getInt(cursor.getColumnIndex("id")));
        word.setLesson(cursor.getInt(cursor.getColumnIndex("lesson")));
        word.setSub(cursor.getInt(cursor.getColumnIndex("sub")));
        word.setWord(cursor.getString(cursor.getColumnIndex("word")));
        return word;
    }


}
