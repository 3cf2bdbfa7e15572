/*
 * Checks the bundled master database and the character dictionary it serves, starting each test
 * with no copy in the app folder. Textbook data are walked from each version's grades through
 * their three categories, lessons and words, and each character of each word is looked up in the
 * dictionary. One test wraps the context so the first copy from the raw resource fails after 4 KB,
 * then expects a later query through the normal context to succeed. The dictionary tests cover
 * readings, strokes, radicals, paging, the asset files each reading needs, and search by character
 * or pinyin. freshInstall is shared with the other DAO tests in this package.
 */
package com.brinotia.baby.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.StringUtils;

import com.brinotia.baby.Config;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.model.MasterCourse;
import com.brinotia.baby.model.MasterGrade;
import com.brinotia.baby.utils.PinYinUtils;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled database: textbook grades, lessons and words, and the character dictionary. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataTest {

    /**
     * Set before each test by setUp through freshInstall.
     */
    private Context context;

    /** A fresh install: the app folder exists and holds no copy of the database yet. */
    static Context freshInstall() {
        File dir = new File("/data/data/com.brinotia.baby");
        dir.mkdirs();
        // The copy is removed so the next query copies the database again, as on a first start.
        new File(dir, MasterData.DATABASE_FILENAME).delete();
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        context = freshInstall();
    }

    @Test
    public void textbookGradesCategoriesLessonsAndWords() {
        // Each of these five versions must have at least two grades, and each grade must report
        // the version it was found under.
        int[] versions = { Config.VERSION.RJB, Config.VERSION.RJB_OLD, Config.VERSION.SJB, Config.VERSION.HJB, Config.VERSION.BSDB };
        for (int version : versions) {
            List<MasterGrade> grades = MasterData.findGrades(context, version);
            assertTrue(grades.size() >= 2);
            for (MasterGrade grade : grades) {
                assertEquals(version, grade.getVersion());
                // Every grade has exactly categories 0, 1 and 2, in that order.
                assertEquals(Arrays.asList(0, 1, 2), MasterData.findCategoriesByGrade(context, grade.getId()));
                for (int category = 0; category < 3; category++) {
                    List<MasterCourse> courses = MasterData.findCourses(context, grade.getId(), category);
                    assertFalse(courses.isEmpty());
                    for (MasterCourse course : courses) {
                        assertEquals(grade.getId(), course.getGrade());
                        assertEquals(category, course.getCategory());
                        ArrayList<String> words = MasterData.findWordByLesson(context, course.getId());
                        assertFalse(words.isEmpty());
                        for (String word : words) {
                            // ciyu (category 2) have several characters, the others one; each is in the dictionary
                            assertEquals(category == 2, word.length() > 1);
                            for (char c : word.toCharArray()) {
                                // Each character of a word is looked up on its own; a character
                                // missing from the dictionary gives null here and fails with a
                                // NullPointerException.
                                assertEquals(String.valueOf(c), WordDB.findOneWordByWord(context, String.valueOf(c)).getContent());
                            }
                        }
                    }
                }
            }
        }
        // Version 99 and grade 999 are not in the data: the grade list comes back empty and the
        // grade lookup null.
        assertTrue(MasterData.findGrades(context, 99).isEmpty());
        assertNull(MasterData.findGradeById(context, 999));
    }

    @Test
    public void firstCopyThatFailsPartwayIsMadeAgain() {
        // Only getResources is replaced, so the database path and the other context calls stay the
        // real ones.
        Context failing = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                Resources res = super.getResources();
                // A Resources built over the same assets, metrics and configuration, differing
                // only in openRawResource.
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        // the first 4 KB arrive, then the read fails
                        return new FilterInputStream(res.openRawResource(id)) {
                            // False until the first chunk has been handed out; every read after
                            // that throws.
                            private boolean read;

                            @Override
                            public int read(byte[] b, int off, int len) throws IOException {
                                if (read) {
                                    throw new IOException("I/O error");
                                }
                                read = true;
                                // The first read returns at most 4096 bytes, so part of the file
                                // is written before the failure. FilterInputStream.read(byte[])
                                // also calls this method, so every bulk read goes through it.
                                return super.read(b, off, Math.min(len, 4096));
                            }
                        };
                    }
                };
            }
        };
        // openDatabase gives null when the copy fails partway.
        assertNull(MasterData.openDatabase(failing));
        // The next query uses the normal context and must find grades, so the partly written file
        // left by the failure is not taken as a complete database.
        assertFalse(MasterData.findGrades(context, Config.VERSION.RJB).isEmpty());
    }

    @Test
    public void dictionaryReadingsAndStrokes() {
        List<MasterWord> da = WordDB.findWordByWord(context, "大");
        // 大 has two readings, with da4 first; findOneWordByWord returns that first reading.
        assertEquals(2, da.size());
        assertEquals("dà", da.get(0).getSpell());
        assertEquals("da4", da.get(0).getKey());
        assertEquals("dai4", da.get(1).getKey());
        assertEquals(da.get(0).getId(), WordDB.findOneWordByWord(context, "大").getId());
        assertEquals("大", WordDB.findWordById(context, da.get(1).getId()).getContent());
        MasterWord ma = WordDB.findOneWordByWord(context, "马");
        assertEquals(3, ma.getStroke());
        // The strokes field is comma-separated with one entry per stroke, so its length equals the
        // stroke count: 3 for 马.
        assertEquals(ma.getStroke(), ma.getStrokes().split(",").length);
        assertEquals("马", ma.getRadical());
        // splitPinyin splits a key into the initial and the final with its tone: ma3 gives m and
        // a3.
        assertEquals(Arrays.asList("m", "a3"), PinYinUtils.splitPinyin(ma.getKey()));
        assertFalse(ma.getPhrase().isEmpty());
        assertFalse(ma.getImage().isEmpty());
        // A character or id that is not in the dictionary gives null rather than an empty word.
        assertNull(WordDB.findOneWordByWord(context, "龙"));
        assertNull(WordDB.findWordById(context, 100000));
        // the cards show characters in the KaiTi typeface, loaded from assets when the app starts
        assertNotNull(Constant.TF_KAITI);
        // Both constants hold the same typeface object.
        assertEquals(Constant.TF_KAITI, Constant.FONT_KAITI);
    }

    @Test
    public void dictionaryPagesSearchAndCount() throws Exception {
        // The empty keyword counts every character.
        int count = WordDB.getWordsCount(context, "");
        assertTrue(count >= 48);
        Set<String> seen = new HashSet<>();
        // Ceiling division: 50 characters give (50 + 15) / 16 = 4 pages, and the last page holds
        // 50 − 48 = 2.
        int pages = (count + 15) / 16;
        for (int page = 0; page < pages; page++) {
            // A null keyword pages through the dictionary without a filter.
            List<MasterWord> words = WordDB.getWords(context, page, 16, null);
            // Every page but the last holds 16; the last holds the rest, which is 16 again when
            // the count is a multiple of 16.
            assertEquals(page < pages - 1 ? 16 : count - 16 * page, words.size());
            for (MasterWord w : words) {
                // each character once, however many readings it has
                assertTrue(w.getContent(), seen.add(w.getContent()));
            }
        }
        assertEquals(count, seen.size());
        // every reading finds its voice, the voices of its pinyin parts, its picture and its stroke sounds
        for (String content : seen) {
            for (MasterWord w : WordDB.findWordByWord(context, content)) {
                // Asset names are built from the reading's key and its image name; each stroke is
                // added below.
                List<String> assets = new ArrayList<>(Arrays.asList("voice/" + w.getKey() + ".mp3", "image/" + w.getImage() + ".jpg"));
                for (String part : PinYinUtils.splitPinyin(w.getKey())) {
                    assets.add("voice/" + part + ".mp3");
                }
                for (String stroke : w.getStrokes().split(",")) {
                    // Stroke names are URL-encoded before they are used as file names under bh/.
                    assets.add("bh/" + StringUtils.urlEncode(stroke) + ".mp3");
                }
                for (String asset : assets) {
                    // AssetManager.open throws IOException for a missing file, which fails the
                    // test because the method declares throws Exception; the stream is closed
                    // again at once.
                    context.getAssets().open(asset).close();
                }
            }
        }
        // Page index pages is one past the last page, so it is empty.
        assertTrue(WordDB.getWords(context, pages, 16, null).isEmpty());

        // by character (each of a typed text) or by pinyin; a second reading finds its character once
        assertEquals(Arrays.asList("大", "小"), contents(WordDB.searchWords(context, "小大")));
        // Pinyin with or without the tone mark finds 大 only once, even though it has two readings.
        assertEquals(Arrays.asList("大"), contents(WordDB.searchWords(context, "dai")));
        assertEquals(Arrays.asList("大"), contents(WordDB.searchWords(context, "dài")));
        assertTrue(WordDB.searchWords(context, "").isEmpty());
        assertTrue(WordDB.searchWords(context, "龙").isEmpty());
        // The count for 大小 is one per character, not one per reading: 2, although 大 has two
        // readings.
        assertEquals(2, WordDB.getWordsCount(context, "大小"));
        // A keyword passed to getWords gives the same first page, compared by character, as
        // searchWords for the same keyword.
        assertEquals(contents(WordDB.searchWords(context, "shi")), contents(WordDB.getWords(context, 0, 16, "shi")));
    }

    /**
     * Reduces words to their characters so lists can be compared in order.
     */
    private static List<String> contents(List<MasterWord> words) {
        List<String> list = new ArrayList<>();
        for (MasterWord w : words) {
            list.add(w.getContent());
        }
        return list;
    }
}
