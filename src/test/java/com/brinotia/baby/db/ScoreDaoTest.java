/*
 * Checks the score DAO: one row per word and score type, counts per score bucket, the lists of a
 * bucket, the review order and the sync flag. Before each test the singleton's private static
 * field is cleared by reflection, so getInstance builds a DAO on the current Robolectric
 * application, and the database copy is removed. Scores go through a helper that pauses 5 ms after
 * each save so that save times differ.
 */
package com.brinotia.baby.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.Config;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.model.ScoreDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreDaoTest {

    private Context context;
    private ScoreDao dao;

    @Before
    public void setUp() throws Exception {
        context = MasterDataTest.freshInstall();
        // the DAO is a process-wide singleton: each test gets the one of its own application
        Field instance = ScoreDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so set takes null as its target object.
        instance.set(null, null);
        dao = ScoreDao.getInstance(context);
    }

    private int id(String word) {
        // A character missing from the dictionary gives a NullPointerException here.
        return WordDB.findOneWordByWord(context, word).getId();
    }

    private void score(String word, int score, int usedTime) throws InterruptedException {
        // Every score saved through this helper is of the lesson type.
        dao.saveOrUpdate(id(word), Config.SCORE_TYPE_LESSON, score, usedTime);
        Thread.sleep(5);
    }

    @Test
    public void savesUpdatesAndCountsByBucket() throws Exception {
        score("人", 1, 800);
        score("口", 0, 4000);
        score("手", -1, 3000);
        score("山", -1, 9000);
        score("水", 1, 700);
        // This page-type row counts only under the page type, so the lesson-type counts below do
        // not include it.
        dao.saveOrUpdate(1, Config.SCORE_TYPE_PAGE, 2, 0);

        // an update keeps one row per word and type
        score("人", -1, 5000);
        assertEquals(-1, dao.getScore(id("人"), Config.SCORE_TYPE_LESSON));
        assertEquals(5000, dao.getLessonScore(id("人"), Config.SCORE_TYPE_LESSON).getUsedTime());
        assertNull(dao.getLessonScore(id("人"), Config.SCORE_TYPE_PAGE));
        // A word with no row scores 0.
        assertEquals(0, dao.getScore(id("大"), Config.SCORE_TYPE_LESSON));

        // After the update the buckets are: 1 holds 水, 0 holds 口, and −1 holds 手, 山 and 人.
        assertEquals(1, dao.getWordCount(Config.SCORE_TYPE_LESSON, 1));
        assertEquals(1, dao.getWordCount(Config.SCORE_TYPE_LESSON, 0));
        assertEquals(3, dao.getWordCount(Config.SCORE_TYPE_LESSON, -1));
        assertEquals(2, dao.getKnownAmount());
        // Five lesson rows; the page-type row is not among them.
        assertEquals(5, dao.getWordCountByType(Config.SCORE_TYPE_LESSON));

        // a bucket's words, most recently first saved first; review: lowest score, then slowest
        assertEquals(Arrays.asList("山", "手", "人"), contents(dao.getLessonIds(Config.SCORE_TYPE_LESSON, -1, 0)));
        List<Integer> review = dao.getReviewLessonIds();
        // Traced: the score −1 words ordered slowest first are 山 (9000 ms), 人 (5000 ms) and 手
        // (3000 ms), then 口 with score 0, then 水 with score 1.
        assertEquals(Arrays.asList(id("山"), id("人"), id("手"), id("口"), id("水")), review);
    }

    @Test
    public void notSyncedUntilMarkedAndAgainAfterAnUpdate() throws Exception {
        score("人", 1, 800);
        score("口", 0, 4000);
        // New rows are not synced until they are marked.
        assertEquals(2, dao.getNotSynced().size());
        dao.markAsSynced(id("人"), Config.SCORE_TYPE_LESSON);
        List<ScoreDto> left = dao.getNotSynced();
        assertEquals(1, left.size());
        // The row left over is 口's, and it keeps the used time it was saved with.
        assertEquals(id("口"), left.get(0).getWord());
        assertEquals(4000, left.get(0).getUsedTime());
        score("人", -1, 900);
        // Updating 人 makes it unsynced again, so both rows are listed.
        assertEquals(2, dao.getNotSynced().size());
    }

    private static List<String> contents(List<MasterWord> words) {
        List<String> list = new ArrayList<>();
        for (MasterWord w : words) {
            list.add(w.getContent());
        }
        return list;
    }
}
