/*
 * Checks the notebook DAO: saved words come back newest first in pages of Config.PAGE_SIZE, saving
 * a word again replaces its row, and delete removes it. The page size is a shared static, so it is
 * set to 2 before each test and restored after it. Each save is followed by a short pause so that
 * creation times differ.
 */
package com.brinotia.baby.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.Config;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.model.NoteBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteBookDaoTest {

    private Context context;
    private NoteBookDao dao;

    @Before
    public void setUp() {
        // Shares MasterDataTest's setup, so the dictionary comes from a fresh copy of the
        // database.
        context = MasterDataTest.freshInstall();
        dao = new NoteBookDao(context);
        // With two per page, three words give pages of 2 and 1 followed by an empty third page.
        Config.PAGE_SIZE = 2;
    }

    @After
    public void tearDown() {
        // Restored so that tests running later in the same process see the default page size.
        Config.PAGE_SIZE = Config.DEFAULT_PAGE_SIZE;
    }

    private void add(String word, int type) throws InterruptedException {
        NoteBook n = new NoteBook();
        // The notebook row holds the dictionary word's id; a character missing from the dictionary
        // would fail here with a NullPointerException.
        n.setWord(WordDB.findOneWordByWord(context, word).getId());
        n.setType(type);
        dao.saveOrUpdate(n);
        // The 5 ms pause keeps creation times distinct, so the newest-first order is fixed.
        Thread.sleep(5);
    }

    private List<String> page(int page) {
        List<String> list = new ArrayList<>();
        for (MasterWord w : dao.getMasterWordFromNoteBook(page)) {
            list.add(w.getContent());
        }
        return list;
    }

    @Test
    public void pagesNewestFirstReplacesOnSaveAndDeletes() throws Exception {
        add("人", 0);
        add("口", 0);
        add("手", 0);
        // 手 was saved last, so it leads the first page.
        assertEquals(Arrays.asList("手", "口"), page(0));
        assertEquals(Arrays.asList("人"), page(1));
        assertTrue(page(2).isEmpty());
        // getNoteBook returns the notebook rows themselves, with their creation times, rather than
        // the words.
        NoteBook first = dao.getNoteBook(0).get(0);
        assertNotNull(first.getCreatedTime());

        // saving a word again replaces its row: it moves to the front with its new type
        add("人", 2);
        // Saving 人 again moves it to the front and pushes 口 onto page 1.
        assertEquals(Arrays.asList("人", "手"), page(0));
        assertEquals(Arrays.asList("口"), page(1));
        int ren = WordDB.findOneWordByWord(context, "人").getId();
        // getNoteBookById is keyed by the word id.
        assertEquals(2, dao.getNoteBookById(ren).getType());

        dao.delete(dao.getNoteBookById(ren));
        assertNull(dao.getNoteBookById(ren));
        // After the delete the remaining two words close up onto the first page.
        assertEquals(Arrays.asList("手", "口"), page(0));
    }
}
