/*
 * Opens the first grade's course list and follows both kinds of lesson row. Character lessons have
 * word, quiz, writing and reading buttons that start the word screens, while ciyu lessons have
 * words that open a detail screen. Started intents are read back with CourseTest.next for a given
 * screen class, and some screens are then built from those intents to check their content.
 * Deleting the database before each test keeps one test's stored scores out of the next.
 */
package com.brinotia.baby.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;


import cn.quavotia.activity.quiz.ShowCiyuDetailActivity;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.course.NewCourseListActivity;
import com.brinotia.baby.activity.word.ReadCiyuActivity;
import com.brinotia.baby.activity.word.ReadWordActivity;
import com.brinotia.baby.activity.word.ShowQuizActivity;
import com.brinotia.baby.activity.word.ShowWordActivity;
import com.brinotia.baby.activity.word.ShowWriteActivity;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.fragment.YuwenCiyuFragment;
import com.brinotia.baby.fragment.YuwenWordFragment;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lessons of a grade: character lessons and ciyu lessons with their screens. */
@RunWith(RobolectricTestRunner.class)
public class CourseLessonTest {
    private Context context;

    @Before
    public void freshInstall() {
        // mkdirs makes sure the app's data directory exists, so deleting the master database file
        // works even on the first run and each test starts from a newly created database.
        File dir = new File("/data/data/com.brinotia.baby");
        dir.mkdirs();
        new File(dir, MasterData.DATABASE_FILENAME).delete();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void characterLessonOpensCardQuizWriteReadAndShowsStarAfterQuiz() {
        NewCourseListActivity course = grade(1);
        ListView lessons = CourseTest.find(course, YuwenWordFragment.class).getView().findViewById(R.id.lv_new_course);
        // Grade 1 has two character lessons.
        assertEquals(2, lessons.getAdapter().getCount());
        View row = lessons.getAdapter().getView(0, null, lessons);
        assertEquals("识字 1", CourseTest.text(row, R.id.tv_course_title));
        GridView words = row.findViewById(R.id.gv_course_word);
        assertEquals(8, words.getAdapter().getCount());
        // No score is stored yet, so the lesson's star stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.ib_course_score).getVisibility());

        // Tapping the third word opens the card screen over all eight lesson words, at position 2.
        words.getAdapter().getView(2, null, words).findViewById(R.id.word_list_item).performClick();
        Intent card = CourseTest.next(course, ShowWordActivity.class);
        assertEquals(Arrays.asList("一", "二", "三", "十", "木", "禾", "人", "大"), card.getStringArrayListExtra("param_1_"));
        assertEquals(2, card.getIntExtra("param_2_", -1));

        row.findViewById(R.id.btn_course_quiz).performClick();
        Intent quiz = CourseTest.next(course, ShowQuizActivity.class);
        // The lesson quiz is filed under source 3, with the lesson's number, 1, as its page.
        assertEquals(3, quiz.getIntExtra("param_2_", 0));
        assertEquals(1, quiz.getIntExtra("param_3_", 0));
        row.findViewById(R.id.btn_course_write).performClick();
        assertEquals(8, CourseTest.next(course, ShowWriteActivity.class).getStringArrayListExtra("param_1_").size());
        row.findViewById(R.id.btn_course_read).performClick();
        assertEquals("一", CourseTest.next(course, ReadWordActivity.class).getStringArrayListExtra("param_1_").get(0));

        // the quiz stores the lesson's score under source 3; back on the list the star shows and opens the quiz
        ScoreDao.getInstance(context).saveOrUpdate(1, 3, 3, 0);
        // Rebuilds the screen from the same intent and takes it through pause and resume, so the
        // lesson list is built after the score was stored.
        course = Robolectric.buildActivity(NewCourseListActivity.class, course.getIntent()).setup().pause().resume().get();
        lessons = CourseTest.find(course, YuwenWordFragment.class).getView().findViewById(R.id.lv_new_course);
        // A freshly built row view reflects the stored score rather than the earlier row.
        ImageButton star = lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.ib_course_score);
        assertEquals(View.VISIBLE, star.getVisibility());
        star.performClick();
        assertEquals(1, CourseTest.next(course, ShowQuizActivity.class).getIntExtra("param_3_", 0));
    }

    @Test
    public void ciyuLessonOpensCiyuDetailAndReading() {
        NewCourseListActivity course = grade(1);
        ((ViewGroup) course.findViewById(R.id.ll_fragment_identifier)).getChildAt(2).performClick();
        // Clicking the third tab queues the switch to the ciyu lessons; idling the main looper
        // runs it before the fragment's view is read.
        ShadowLooper.idleMainLooper();
        ListView lessons = CourseTest.find(course, YuwenCiyuFragment.class).getView().findViewById(R.id.lv_new_course);
        View row = lessons.getAdapter().getView(0, null, lessons);
        assertEquals("词语 1", CourseTest.text(row, R.id.tv_course_title));
        GridView ciyu = row.findViewById(R.id.gv_course_word);
        TextView xiaoniao = ciyu.getAdapter().getView(1, null, ciyu).findViewById(R.id.word_list_item);
        assertEquals("小鸟", xiaoniao.getText().toString());

        xiaoniao.performClick();
        Intent detail = CourseTest.next(course, ShowCiyuDetailActivity.class);
        // The detail screen receives the single ciyu as a string extra, not as a list.
        assertEquals("小鸟", detail.getStringExtra("param_1_"));
        row.findViewById(R.id.btn_course_read).performClick();
        assertEquals(Arrays.asList("大人", "小鸟", "山水", "白云", "火车", "出门"),
                CourseTest.next(course, ReadCiyuActivity.class).getStringArrayListExtra("param_1_"));
        row.findViewById(R.id.btn_course_quiz).performClick();
        // A ciyu lesson's quiz button starts no screen.
        assertNull(shadowOf(course).getNextStartedActivity());

        ShowCiyuDetailActivity screen = Robolectric.buildActivity(ShowCiyuDetailActivity.class, detail).setup().get();
        assertEquals("小鸟", CourseTest.text(screen.getWindow().getDecorView(), R.id.tv_ciyu));
        ListView chars = screen.findViewById(R.id.lv_ciyu_word);
        // One row for each of the ciyu's two characters.
        assertEquals(2, chars.getAdapter().getCount());
        View niao = chars.getAdapter().getView(1, null, chars);
        assertEquals("鸟", CourseTest.text(niao, R.id.tv_group_title));
        assertEquals("[niǎo]", CourseTest.text(niao, R.id.tv_group_desc));
        // Tapping the second character opens the card screen over both characters, at position 1.
        chars.performItemClick(niao, 1, 1);
        Intent card = CourseTest.next(screen, ShowWordActivity.class);
        assertEquals(Arrays.asList("小", "鸟"), card.getStringArrayListExtra("param_1_"));
        assertEquals(1, card.getIntExtra("param_2_", -1));
    }

    private NewCourseListActivity grade(int grade) {
        // param_1_ carries the grade number.
        Intent intent = new Intent(context, NewCourseListActivity.class).putExtra("param_1_", grade);
        return Robolectric.buildActivity(NewCourseListActivity.class, intent).setup().get();
    }
}
