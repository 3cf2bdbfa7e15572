/*
 * Checks the lesson DAO over the old word list: pages of 16 rows, keyword search, and stepping to
 * neighbouring ids. The pages are walked until they cover the row count, and the test checks they
 * repeat no id and together hold every row. Searches cover a single character, a pinyin prefix,
 * the empty keyword and a character that is not in the list.
 */
package com.brinotia.baby.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brinotia.baby.db.dao.LessonDao;
import com.brinotia.baby.model.Lesson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old word list, loaded from the lesson XML asset into the lesson table. */
@RunWith(RobolectricTestRunner.class)
public class LessonDaoTest {

    @Test
    public void pagesAndSearchesTheOldWordList() {
        Context context = RuntimeEnvironment.getApplication();
        LessonDao dao = new LessonDao(context);
        int amount = dao.getLessonAmount();
        assertTrue(amount >= 48);
        Set<Integer> ids = new HashSet<>();
        // The loop runs while the page still starts inside the rows: for 50 rows it visits pages 0
        // to 3, with sizes 16, 16, 16 and 2.
        for (int page = 0; page * 16 < amount; page++) {
            List<Lesson> lessons = dao.getLesson(page);
            assertEquals(Math.min(16, amount - page * 16), lessons.size());
            for (Lesson lesson : lessons) {
                // HashSet.add returns false for an id it has already seen, so an id repeated
                // across pages fails here.
                assertTrue(ids.add(lesson.getId()));
            }
        }
        assertEquals(amount, ids.size());
        // amount / 16 + 1 always lies past the last page: for 50 rows it is page 4 while the last
        // is page 3, and for 48 rows it is page 4 while the last is page 2.
        assertTrue(dao.getLesson(amount / 16 + 1).isEmpty());

        // a keyword matches a whole character or the start of a voice key
        Lesson da = dao.getLesson(0, "大").get(0);
        assertEquals("da4", da.getVoiceKey());
        assertEquals("dà", da.getSpell());
        assertEquals(Arrays.asList("十", "山", "水", "上", "手", "书"), names(dao.getLesson(0, "sh")));
        // The empty keyword matches every row, counted page by page with sizeOfAllPages.
        assertEquals(amount, sizeOfAllPages(dao, ""));
        assertTrue(dao.getLesson(0, "龙").isEmpty());

        // previous/next step through the ids
        assertEquals(da.getId() + 1, dao.getNext(da.getId()).getId());
        assertEquals(da.getId() - 1, dao.getPrevious(da.getId()).getId());
        // Ids start at 1, so the first row has no previous row.
        assertNull(dao.getPrevious(1));
    }

    /**
     * Adds up page sizes until the first empty page. A keyword whose match count is a multiple of
     * 16 still ends, because the page after the last full one is empty.
     */
    private static int sizeOfAllPages(LessonDao dao, String kw) {
        int size = 0;
        for (int page = 0; ; page++) {
            int n = dao.getLesson(page, kw).size();
            if (n == 0) {
                return size;
            }
            size += n;
        }
    }

    private static List<String> names(List<Lesson> lessons) {
        List<String> list = new ArrayList<>();
        for (Lesson lesson : lessons) {
            list.add(lesson.getName());
        }
        return list;
    }
}
