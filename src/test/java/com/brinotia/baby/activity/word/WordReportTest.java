/*
 * Checks the three report screens reached from the main tab, which sort words by their stored
 * per-word score: 1 lists as known, 0 as familiar and -1 as unknown. The score helper writes those
 * results straight into the score store. The open helper asserts that each intent the tab started
 * targets the report screen before building it. A one-word page size lets the known list's paging
 * and its quiz, reading and writing buttons be checked on single words.
 */
package com.brinotia.baby.activity.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.quavotia.db.WordDB;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.MainTabActivity;
import com.brinotia.baby.db.dao.ScoreDao;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordReportTest {
    /**
     * Application context returned by TracingTest's fresh-install helper, shared by the score
     * store and the setting store.
     */
    private Context context;

    @Before
    public void setUp() {
        context = TracingTest.freshInstall();
    }

    private void score(String word, int score) throws InterruptedException {
        // Stores a type-1 score for the word's dictionary id; the short sleep keeps successive
        // saves apart in time, so the newest-first order asserted below can be told apart.
        ScoreDao.getInstance(context).saveOrUpdate(WordDB.findOneWordByWord(context, word).getId(), 1, score, 1);
        Thread.sleep(5);
    }

    private WordReportActivity open(Intent started) {
        // Fails at once if the tab started some other screen.
        assertEquals(WordReportActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WordReportActivity.class, started).setup().get();
    }

    @Test
    public void reportsFromSettingsCounts() throws Exception {
        MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tab.showRightWord(null);                       // no known words yet: nothing opens
        tab.showFimiliarWord(null);
        tab.showWrongWord(null);
        // With no scores stored, none of the three buttons starts a screen.
        assertNull(shadowOf(tab).getNextStartedActivity());

        score("人", 1);
        score("口", 0);
        score("大", -1);
        score("小", 1);
        // Sets one word per page, so the two known words, 小 and 人, span two pages.
        SettingDao.getInstance(context).saveSetting("key_page_size", "1");

        tab.showRightWord(null);
        WordReportActivity known = open(shadowOf(tab).getNextStartedActivity());
        GridView grid = known.findViewById(R.id.word_list);
        assertEquals(context.getString(R.string.setting_know), ((TextView) known.findViewById(R.id.tv_header_title)).getText());
        assertEquals(View.GONE, known.findViewById(R.id.btn_add_notebook).getVisibility());
        assertEquals(View.GONE, known.findViewById(R.id.ib_page_score).getVisibility());
        // 小 was saved after 人, so it comes first.
        assertEquals(Arrays.asList("小"), NoteBookTest.shown(grid));   // newest first, one a page
        known.findViewById(R.id.btn_next_page).performClick();
        assertEquals(Arrays.asList("人"), NoteBookTest.shown(grid));
        known.findViewById(R.id.btn_next_page).performClick();           // no empty page
        // Pressing next on the last page keeps page 2 instead of moving to an empty page.
        assertEquals("第 2 页", ((TextView) known.findViewById(R.id.tv_page_number)).getText().toString());

        known.findViewById(R.id.btn_quiz).performClick();
        Intent quiz = shadowOf(known).getNextStartedActivity();
        assertEquals(ShowQuizActivity.class.getName(), quiz.getComponent().getClassName());
        // The quiz covers only the page on screen, with source 4 and page -1; a page below 0
        // stores no session result, as WordQuizTest shows.
        assertEquals(Arrays.asList("人"), quiz.getStringArrayListExtra("param_1_"));
        assertEquals(4, quiz.getIntExtra("param_2_", 0));
        assertEquals(-1, quiz.getIntExtra("param_3_", 0));
        known.findViewById(R.id.btn_voice).performClick();
        assertEquals(ReadWordActivity.class.getName(), shadowOf(known).getNextStartedActivity().getComponent().getClassName());
        known.findViewById(R.id.btn_write).performClick();
        assertEquals(ShowWriteActivity.class.getName(), shadowOf(known).getNextStartedActivity().getComponent().getClassName());

        tab.showFimiliarWord(null);
        WordReportActivity familiar = open(shadowOf(tab).getNextStartedActivity());
        assertEquals(context.getString(R.string.setting_familiar), ((TextView) familiar.findViewById(R.id.tv_header_title)).getText());
        assertEquals(Arrays.asList("口"), NoteBookTest.shown((GridView) familiar.findViewById(R.id.word_list)));

        tab.showWrongWord(null);
        WordReportActivity unknown = open(shadowOf(tab).getNextStartedActivity());
        assertEquals(context.getString(R.string.setting_unknow), ((TextView) unknown.findViewById(R.id.tv_header_title)).getText());
        assertEquals(Arrays.asList("大"), NoteBookTest.shown((GridView) unknown.findViewById(R.id.word_list)));
    }
}
