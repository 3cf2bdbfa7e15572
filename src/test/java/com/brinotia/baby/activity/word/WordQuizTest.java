/*
 * Drives the picture quiz under Robolectric through a few shared static helpers. openQuiz starts a
 * quiz from an explicit intent, options and mark read the option grid back through its adapter,
 * answer finds the asked word by matching the shown pinyin against the dictionary, and tap clicks
 * an option. Each answer is checked against the per-word score stored under type 1, and each
 * session against the score stored with the page as id and the source as type. The helpers read
 * only what the screen currently shows, so the tests idle the clock between rounds before calling
 * them again.
 */
package com.brinotia.baby.activity.word;

import static com.brinotia.baby.activity.word.WordCardTest.app;
import static com.brinotia.baby.activity.word.WordCardTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.activity.MainTabActivity;
import com.brinotia.baby.component.QuizResultDialog;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.utils.PinYinUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The picture quiz: options, first tap, marks, per-word and session scores, result dialog. */
@RunWith(RobolectricTestRunner.class)
public class WordQuizTest {

    @Before
    public void setUp() {
        WordCardTest.install();
    }

    /**
     * The extras carry the quiz words (param_1_), the source number the session score is filed
     * under (param_2_) and the page (param_3_); setup() takes the activity through create, start
     * and resume so its views exist when the helpers read them.
     */
    static ShowQuizActivity openQuiz(List<String> words, int source, int page) {
        Intent intent = new Intent(app(), ShowQuizActivity.class);
        // putStringArrayListExtra only accepts an ArrayList, while callers pass lists from
        // Arrays.asList or other List types, so the words are copied.
        intent.putStringArrayListExtra("param_1_", new ArrayList<>(words));
        intent.putExtra("param_2_", source);
        intent.putExtra("param_3_", page);
        return Robolectric.buildActivity(ShowQuizActivity.class, intent).setup().get();
    }

    static List<String> options(ShowQuizActivity quiz) {
        GridView grid = quiz.findViewById(R.id.gv_lesson_option);
        List<String> list = new ArrayList<>();
        // Each item is built fresh from the adapter with no recycled view, so the list follows the
        // adapter's data in position order rather than what is laid out on screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            list.add(text(grid.getAdapter().getView(i, null, grid), R.id.word_list_item));
        }
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The character asked for: the quiz word whose pinyin is shown. */
    static String answer(ShowQuizActivity quiz, List<String> words) {
        String spell = text(quiz.getWindow().getDecorView(), R.id.show_lesson_spell);
        // Returns the first quiz word whose dictionary spelling equals the shown pinyin; if two
        // words share a spelling, the earlier one in the list wins, and null comes back when none
        // matches.
        for (String w : words) {
            if (WordDB.findOneWordByWord(app(), w).getSpell().equals(spell)) {
                return w;
            }
        }
        return null;
    }

    /** Taps the right option, or else the first wrong one; returns the word asked for. */
    static String tap(ShowQuizActivity quiz, List<String> words, boolean right) {
        String answer = answer(quiz, words);
        List<String> options = options(quiz);
        int pos = options.indexOf(answer);
        if (!right) {
            // A wrong tap takes position 0, or position 1 when the answer sits at 0, so it never
            // hits the answer: with the answer at 4 it taps 0, and with the answer at 0 it taps 1.
            pos = pos == 0 ? 1 : 0;
        }
        GridView grid = quiz.findViewById(R.id.gv_lesson_option);
        // The item is clicked with a null view and its position as the id, so the grid's listener
        // judges the answer by position alone.
        grid.performItemClick(null, pos, pos);
        return answer;
    }

    static int mark(ShowQuizActivity quiz, String option) {
        GridView grid = quiz.findViewById(R.id.gv_lesson_option);
        // The option is found by its text, so callers need not know where it sits in the grid.
        View item = grid.getAdapter().getView(options(quiz).indexOf(option), null, grid);
        ImageView status = item.findViewById(R.id.iv_lesson_status);
        // A hidden status icon means the option has not been judged yet, which is reported as 0.
        if (status.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // The shadow records which resource the drawable came from; the right-answer icon gives 1,
        // and any other icon shown gives -1.
        return shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.quavotia_icon_right ? 1 : -1;
    }

    static int saved(int id, int type) {
        // Reads the stored score for an id and type: type 1 with a word id for one answer, or a
        // page and a source for a whole session, as saved(0, 0) and saved(5, 2) below do.
        return ScoreDao.getInstance(app()).getLessonScore(id, type).getScore();
    }

    @Test
    public void quizOfAPageScoresEachWordAndTheSession() {
        MainTabActivity main = WordCardTest.wordTab();
        main.findViewById(R.id.btn_course_quiz).performClick();
        ShowQuizActivity quiz = WordCardTest.next(main, ShowQuizActivity.class);
        // The first 16 dictionary words turned into the string list that answer() and tap()
        // search.
        List<String> page = PinYinUtils.convertList(WordDB.getWords(app(), 0, 16, null));
        ScoreDao scores = ScoreDao.getInstance(app());
        for (int round = 0; round < page.size(); round++) {
            // The header counts rounds from 1, so round 0 shows "1 / 16".
            assertEquals((round + 1) + " / 16", text(quiz.getWindow().getDecorView(), R.id.tv_header_title));
            List<String> options = options(quiz);
            assertEquals(6, new HashSet<>(options).size());
            // Rounds 0 and 1 are answered wrong and the other 14 right, giving two wrong answers
            // for the session.
            boolean right = round >= 2;
            String answer = tap(quiz, page, right);
            assertTrue(options.contains(answer));
            int id = WordDB.findOneWordByWord(app(), answer).getId();
            assertEquals(right ? 1 : -1, saved(id, 1));
            // Even after a wrong tap, the asked word carries the right mark, while the tapped
            // option carries the wrong one.
            assertEquals(1, mark(quiz, answer));
            if (!right) {
                String picked = options.get(options.indexOf(answer) == 0 ? 1 : 0);
                assertEquals(-1, mark(quiz, picked));
                // only the first tap counts
                tap(quiz, page, true);
                assertEquals(-1, saved(id, 1));
            }
            // Moves the clock on so the quiz reaches its next round, which the header check at the
            // top of the loop expects.
            idle(2000);
        }
        // two wrong answers: 3 - 2 stars, saved under the page and the source
        assertEquals(1, saved(0, 0));
        // Once the sixteenth round is done, the latest dialog is the result dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuizResultDialog);
        ImageView stars = dialog.findViewById(R.id.iv_quiz_score);
        // The one-star drawable matches the session score of 1 asserted above.
        assertEquals(R.drawable.star_1, shadowOf(stars.getDrawable()).getCreatedFromResId());

        GridView result = dialog.findViewById(R.id.gv_quiz_result);
        assertEquals(16, result.getAdapter().getCount());
        // Tapping result 3 opens the card screen at position 3, over the whole 16-word list.
        result.performItemClick(null, 3, 3);
        Intent card = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ShowWordActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(3, card.getIntExtra("param_2_", -1));
        assertEquals(16, card.getStringArrayListExtra("param_1_").size());

        // Share stacks a share dialog on the result, and back finishes the quiz screen.
        dialog.findViewById(R.id.btn_quiz_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        dialog.findViewById(R.id.btn_quiz_back).performClick();
        assertTrue(quiz.isFinishing());

        // the page's star shows the result and opens the quiz again
        main = WordCardTest.wordTab();
        ImageView star = main.findViewById(R.id.ib_page_score);
        assertEquals(R.drawable.star_1, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        // The page's star reopens the quiz on page 0, the page the score was taken on.
        assertEquals(0, WordCardTest.next(main, ShowQuizActivity.class).getIntent().getIntExtra("param_3_", -1));
    }

    @Test
    public void dailyReviewStartsTheQuizOverTheReviewWords() {
        // more than a page of scored words makes the prompt appear
        Config.PAGE_SIZE = Config.DEFAULT_PAGE_SIZE;
        ScoreDao scores = ScoreDao.getInstance(app());
        List<MasterWord> all = WordDB.getWords(app(), 0, 20, null);
        // Saves 17 type-1 records: words 0 to 2 get -1 and words 3 to 16 get 1.
        for (int i = 0; i < 17; i++) {
            scores.saveOrUpdate(all.get(i).getId(), 1, i < 3 ? -1 : 1, 1000);
        }
        MainTabActivity main = WordCardTest.wordTab();
        // The review prompt is the latest dialog once the word tab has been set up.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work run on the main looper before the started activity is
        // read.
        idle(10);
        ShowQuizActivity quiz = WordCardTest.next(main, ShowQuizActivity.class);
        List<String> review = quiz.getIntent().getStringArrayListExtra("param_1_");
        // The quiz holds exactly as many words as the score store lists for review, and these
        // include the three words answered wrong.
        assertEquals(scores.getReviewLessonIds().size(), review.size());
        assertTrue(review.containsAll(Arrays.asList(all.get(0).getContent(), all.get(1).getContent(),
                all.get(2).getContent())));
        // The pinyin shown belongs to one of the review words, so the quiz is asking over them.
        assertTrue(review.contains(answer(quiz, review)));
    }

    @Test
    public void scoringRules() throws Exception {
        // few words: six distinct options, the answer among them, the rest filled in
        List<String> words = Arrays.asList("一", "二", "三", "十");
        ShowQuizActivity quiz = openQuiz(words, 2, 5);
        List<String> options = options(quiz);
        // Four words with six distinct options means two options are filled in from outside the
        // list.
        assertEquals(6, new HashSet<>(options).size());
        assertTrue(options.containsAll(words));

        // a right answer after more than five seconds scores 0
        Field start = ShowQuizActivity.class.getDeclaredField("startTime");
        start.setAccessible(true);
        start.setLong(quiz, System.currentTimeMillis() - 6000);
        String slow = tap(quiz, words, true);
        assertEquals(0, saved(WordDB.findOneWordByWord(app(), slow).getId(), 1));
        idle(2000);
        // four wrong answers leave no star, never fewer
        for (int i = 1; i < 4; i++) {
            tap(quiz, words, false);
            idle(2000);
        }
        // The session is filed under page 5 and source 2, as passed to openQuiz.
        assertEquals(0, saved(5, 2));

        // a page below 0 (the daily review) saves no result
        quiz = openQuiz(Arrays.asList("山", "水"), 0, -1);
        for (int i = 0; i < 2; i++) {
            tap(quiz, Arrays.asList("山", "水"), true);
            idle(2000);
        }
        // Two right answers on page -1 still bring up the result dialog, yet no session record
        // exists under that page.
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuizResultDialog);
        assertNull(ScoreDao.getInstance(app()).getLessonScore(-1, 0));
    }
}
