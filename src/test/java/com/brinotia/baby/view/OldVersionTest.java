/*
 * Exercises the older screens through Robolectric: the daily reminder and its receivers, the old
 * word list with its card, notebook and quiz, the four-tab main screen with grades and lessons,
 * settings, feedback, payment, online switches and online courses. setUp removes a database file
 * from the app folder, gives every media source a fixed duration and resets the static vip,
 * payment and voice flags, so each test starts from the same state. Cloud objects are saved and
 * queried through the Bmob client. The payment and online course tests start a local AppServer,
 * point the app at it and stop it in a finally block. Helpers start activities and idle the main
 * looper, read texts and grid cells, find buttons by label and take the next started intent.
 */
package com.brinotia.baby.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.quavotia.activity.quiz.ShowCiyuDetailActivity;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.word.ShowWordActivity;
import com.brinotia.baby.bmob.Feedback;
import com.brinotia.baby.bmob.OnlineControl;
import com.brinotia.baby.bmob.Product;
import com.brinotia.baby.component.ImageWare;
import com.brinotia.baby.component.PaintView;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.db.dao.CourseDao;
import com.brinotia.baby.db.dao.LessonDao;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.listener.AlarmBroadCastReceiver;
import com.brinotia.baby.listener.BootBroadcastReceiver;
import com.brinotia.baby.model.Lesson;
import com.brinotia.baby.model.MasterCourse;
import com.brinotia.baby.model.MasterGrade;
import com.brinotia.baby.model.NoteBook;
import com.brinotia.baby.service.ReminderManager;
import com.brinotia.baby.stub.AppServer;
import com.brinotia.baby.utils.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/** The older version's screens, receivers and outside services. */
@RunWith(RobolectricTestRunner.class)
public class OldVersionTest {
    /**
     * Robolectric's application for the running test, set in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        File dir = new File("/data/data/com.brinotia.baby");
        // The file named wordv20 is deleted so each test starts without it.
        new File(dir, "wordv20").delete();
        dir.mkdirs();
        // Every data source reports a 100 ms duration and no preparation delay, so media players
        // can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // These flags are statics that outlive a test, so each one is reset to the state the tests
        // expect.
        Constant.vip = false;
        Constant.paymentLimited = false;
        Constant.voiceEnable = true;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs the activity up to resumed, and idling afterwards lets work posted during
        // creation run before anything is checked.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    private Intent intent(Class<?> cls) {
        return new Intent(app, cls);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh view for each adapter position and reads either the view itself, when it is a
     * TextView, or its word_list_item child.
     */
    private static List<String> cells(GridView grid) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            // Grids whose item is a bare TextView and grids whose item holds a word_list_item
            // child both work with this helper.
            out.add(((TextView) (v instanceof TextView ? v : v.findViewById(R.id.word_list_item))).getText().toString());
        }
        return out;
    }

    private List<Feedback> feedbacks() {
        final List<Feedback> out = new ArrayList<Feedback>();
        // The listener fills the list; an error leaves it empty.
        new BmobQuery<Feedback>().findObjects(app, new FindListener<Feedback>() {
            @Override
            public void onSuccess(List<Feedback> list) {
                out.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        // Idling lets a result posted to the main looper reach the listener before the list is
        // returned.
        idle();
        return out;
    }

    private void save(BmobObject o) {
        // Both outcomes are ignored, so a failed save shows up only in the checks that follow.
        o.save(app, new SaveListener() {
            public void onSuccess() {
            }

            public void onFailure(int code, String msg) {
            }
        });
        idle();
    }

    // ---- reminder ----

    private ShadowAlarmManager.ScheduledAlarm boot() {
        // The boot receiver is called directly, as after a device start; getNextScheduledAlarm
        // removes the alarm it returns, so each call sees only alarms set since the last one.
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void bootSchedulesDailyReminderWhoseAlarmOpensLessonList() {
        new SettingDao(app).saveSetting("key_reminder_time", "07:30");
        ShadowAlarmManager.ScheduledAlarm alarm = boot();
        // The alarm repeats every 24 hours.
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // The intent saved in the alarm's PendingIntent is passed to the alarm receiver by hand,
        // as when the alarm fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmBroadCastReceiver().onReceive(app, fired);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(R.string.info_study_time), shadowOf(n).getContentText().toString());
        // Tapping the notification opens the old word list.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LessonListActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void reminderTimeParsingAndNextTrigger() {
        long now = System.currentTimeMillis();
        // default 20:00, within the next day
        ShadowAlarmManager.ScheduledAlarm alarm = boot();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The trigger must fall after now minus a minute and no later than a day plus a minute
        // ahead; the minute of slack covers a clock that ticks over while the test runs.
        assertTrue(alarm.getTriggerAtMs() - now <= 24 * 3600 * 1000L + 60000);
        assertTrue(alarm.getTriggerAtMs() > now - 60000);

        // the minute just past rolls over to tomorrow
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        // Stored zero-padded as HH:mm, for example 09:05.
        new SettingDao(app).saveSetting("key_reminder_time", String.format("%02d:%02d", past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE)));
        long t = boot().getTriggerAtMs() - now;
        // A time one minute in the past is moved to tomorrow, so the trigger lands between 23 and
        // 24 hours ahead.
        assertTrue(t > 23 * 3600 * 1000L && t <= 24 * 3600 * 1000L);

        // an unreadable time falls back to 20:00
        new SettingDao(app).saveSetting("key_reminder_time", "soon");
        at.setTimeInMillis(boot().getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));

        // switched off: nothing is scheduled
        new ReminderManager(app).cancelReminder();
        new SettingDao(app).saveSetting("key_reminder_flag", "false");
        assertNull(boot());
    }

    // ---- helpers for controls ----

    private static View byText(View root, String label) {
        // Depth-first search for the first Button whose text matches exactly; views that are not
        // Buttons never match but are searched through when they are groups.
        if (root instanceof Button && label.equals(((Button) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = byText(g.getChildAt(i), label);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void click(Activity a, String label) {
        // A label that matches no Button gives a NullPointerException here.
        byText(a.getWindow().getDecorView(), label).performClick();
        idle();
    }

    private static Intent next(Activity a) {
        // Takes and removes the most recent started intent that has not yet been taken.
        return shadowOf(a).getNextStartedActivity();
    }

    // ---- old word list, card, notebook, quiz ----

    @Test
    public void lessonListPagesFiltersRemembersPageAndOpensItsScreens() {
        SettingDao settings = new SettingDao(app);
        // Page 1 is stored, so the list opens on that page, with 上 first.
        settings.saveSetting("key_latest_page", "1");
        // A type-0 score of 2 for id 1, the stored page, shows the two-star picture.
        ScoreDao.getInstance(app).saveOrUpdate(1, 0, 2, 0);
        LessonListActivity a = start(LessonListActivity.class, intent(LessonListActivity.class));
        GridView grid = a.findViewById(R.id.word_list);
        List<String> words = cells(grid);
        assertEquals(16, words.size());
        assertEquals("上", words.get(0));
        ImageView star = a.findViewById(R.id.page_score);
        assertEquals(View.VISIBLE, star.getVisibility());
        assertEquals(R.drawable.star_2, shadowOf(star.getDrawable()).getCreatedFromResId());

        // 下一页 stores the new page at once, and page 2 has no score, so the star is hidden.
        click(a, "下一页");
        assertEquals("马", cells(grid).get(0));
        assertEquals("2", settings.getValue("key_latest_page", null));
        assertEquals(View.GONE, star.getVisibility());
        click(a, "下一页");
        click(a, "下一页");
        // Three presses from page 1 leave page 3 stored, so one press went no further: page 3 is
        // the last.
        assertEquals("入", cells(grid).get(0));
        assertEquals("3", settings.getValue("key_latest_page", null));
        click(a, "上一页");
        assertEquals("马", cells(grid).get(0));

        ((EditText) a.findViewById(R.id.et_filter)).setText("er");
        idle();
        // The filter er shows its matches in the grid and leaves the stored page unchanged.
        assertEquals("[二, 耳, 儿]", cells(grid).toString());
        assertEquals("2", settings.getValue("key_latest_page", null));

        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent card = next(a);
        assertEquals(ShowLessonActivity.class.getName(), card.getComponent().getClassName());
        // The second filtered cell, 耳, opens the card with lesson id 22.
        assertEquals(22, card.getIntExtra("intent_lesson_id", 0));

        ((EditText) a.findViewById(R.id.et_filter)).setText("");
        idle();
        // Clearing the filter stores page 0.
        assertEquals("0", settings.getValue("key_latest_page", null));
        click(a, "测验");
        Intent quiz = next(a);
        assertEquals(ShowQuizActivity.class.getName(), quiz.getComponent().getClassName());
        // The default of −1 tells a missing page extra apart from page 0.
        assertEquals(0, quiz.getIntExtra("intent_page_id", -1));
        click(a, "生字本");
        assertEquals(NoteBookListActivity.class.getName(), next(a).getComponent().getClassName());
        // The ad button is shown because vip was reset to false in setUp.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_myad).getVisibility());
        a.findViewById(R.id.btn_myad).performClick();
        assertEquals(PaymentActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void lessonCardShowsWordWritePadPagingAndNotebook() {
        ShowLessonActivity a = start(ShowLessonActivity.class, intent(ShowLessonActivity.class).putExtra("intent_lesson_id", 2));
        assertEquals("二", text(a, R.id.show_lesson_name));
        assertEquals("èr", text(a, R.id.show_lesson_spell));
        assertEquals("二月", text(a, R.id.show_lesson_description));
        // Lesson 2 shows 二 with its pinyin and phrase, and its more-voice and share buttons are
        // hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_lesson_more_voice).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_lesson_share).getVisibility());
        // These handlers take the clicked View, which they do not need here, so null is passed.
        a.showWriteMode(null);
        LinearLayout pad = a.findViewById(R.id.ll_write_word);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_show_word).getVisibility());
        assertTrue(pad.getChildAt(0) instanceof PaintView);
        a.showVoiceMode(null);
        a.nextLesson(null);
        assertEquals("三", text(a, R.id.show_lesson_name));
        a.previousLesson(null);
        a.previousLesson(null);
        a.previousLesson(null);
        // From 三, three steps back stop at 一: the second step reached id 1 and the third had no
        // earlier lesson.
        assertEquals("一", text(a, R.id.show_lesson_name));

        NoteBookDao nb = new NoteBookDao(app);
        CheckBox cb = a.findViewById(R.id.cb_favorite);
        a.noteBook(null);
        // The first noteBook call adds lesson 1 and ticks the box; the second removes it and
        // clears the box.
        assertTrue(cb.isChecked());
        assertNotNull(nb.getNoteBookById(1));
        a.noteBook(null);
        assertFalse(cb.isChecked());
        assertNull(nb.getNoteBookById(1));
    }

    private void addToNotebook(int... ids) throws InterruptedException {
        for (int id : ids) {
            NoteBook n = new NoteBook();
            // Here the notebook row is keyed by the lesson id through setId, with a 5 ms pause
            // after each save so creation times differ.
            n.setId(id);
            new NoteBookDao(app).saveOrUpdate(n);
            Thread.sleep(5);
        }
    }

    @Test
    public void notebookListsNewestFirstAndItsCardPagesThroughTheNotebook() throws Exception {
        addToNotebook(5, 9, 14);
        NoteBookListActivity list = start(NoteBookListActivity.class, intent(NoteBookListActivity.class));
        GridView grid = list.findViewById(R.id.word_list);
        // Newest first, so id 14 comes first: 水 (14), 小 (9), 木 (5).
        assertEquals("[水, 小, 木]", cells(grid).toString());
        assertEquals(View.GONE, list.findViewById(R.id.tv_voice).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tv_write).getVisibility());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent open = next(list);
        assertEquals(9, open.getIntExtra("intent_lesson_id", 0));
        // Source type 1 makes the card page through the notebook instead of the whole word list.
        assertEquals(1, open.getIntExtra("intent_source_type", 0));

        ShowLessonActivity card = start(ShowLessonActivity.class, open);
        assertEquals("小", text(card, R.id.show_lesson_name));
        assertTrue(((CheckBox) card.findViewById(R.id.cb_favorite)).isChecked());
        card.nextLesson(null);
        assertEquals("木", text(card, R.id.show_lesson_name));
        card.nextLesson(null);
        // 木 is the notebook's last entry, so next stays on it; two steps back from 木 reach 水, the
        // first entry.
        assertEquals("木", text(card, R.id.show_lesson_name));
        card.previousLesson(null);
        card.previousLesson(null);
        assertEquals("水", text(card, R.id.show_lesson_name));
    }

    /** Answers every word of the running quiz: right unless its position is in wrong. */
    private void answerAll(ShowQuizActivity q, List<Lesson> page, List<Integer> wrong) {
        GridView g = q.findViewById(R.id.gv_lesson_option);
        for (int i = 0; i < page.size(); i++) {
            // The answer is the lesson on the page whose pinyin matches the one shown; if several
            // match, the last one wins.
            String spell = text(q, R.id.show_lesson_spell);
            String answer = null;
            for (Lesson l : page) {
                if (l.getSpell().equals(spell)) {
                    answer = l.getName();
                }
            }
            List<String> options = cells(g);
            assertEquals(6, options.size());
            // The six options must be distinct and must include the right answer.
            assertEquals(6, new HashSet<String>(options).size());
            assertTrue(options.contains(answer));
            // A wrong pick is the option after the answer, wrapping round: for an answer at index
            // 5 the pick is (5 + 1) % 6 = 0.
            int pick = wrong.contains(i) ? (options.indexOf(answer) + 1) % 6 : options.indexOf(answer);
            g.performItemClick(g.getAdapter().getView(pick, null, g), pick, pick);
            View picked = g.getAdapter().getView(pick, null, g);
            // The picked cell shows its right or wrong mark.
            assertEquals(View.VISIBLE, picked.findViewById(R.id.iv_lesson_status).getVisibility());
            // Message 1 moves the quiz to the next word at once, instead of waiting for the
            // answer's timer.
            q.hd.sendEmptyMessage(1);
            idle();
        }
    }

    @Test
    public void oldQuizScoresEachWordAndThePageStarsNeverBelowZero() {
        List<Lesson> page = new LessonDao(app).getLesson(0);
        ShowQuizActivity q = start(ShowQuizActivity.class, intent(ShowQuizActivity.class).putExtra("intent_page_id", 0));
        // the answers' own two-second timers stay silent; the test moves the quiz on itself
        q.onDestroy();
        answerAll(q, page, Arrays.asList(1));
        ScoreDao scores = ScoreDao.getInstance(app);
        AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
        // Fifteen right answers out of 16 earn 2 stars, stored as the page score of type 0 for
        // page 0.
        assertEquals("你得到2颗星。", shadowOf(over).getMessage().toString());
        assertEquals(2, scores.getScore(0, 0));
        int right = 0, wrong = 0;
        for (Lesson l : page) {
            // Each word's own score is of type 1: 1 when answered right and −1 when answered
            // wrong.
            int s = scores.getLessonScore(l.getId(), 1).getScore();
            if (s == 1) right++;
            if (s == -1) wrong++;
        }
        assertEquals(15, right);
        assertEquals(1, wrong);

        over.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        answerAll(q, page, Arrays.asList(0, 1, 2, 3, 4));
        over = ShadowAlertDialog.getLatestAlertDialog();
        // Five wrong answers earn no stars, yet the page score stays at the earlier 2.
        assertEquals("重新学习学习再来吧。", shadowOf(over).getMessage().toString());
        assertEquals(2, scores.getScore(0, 0));
        over.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button ends the quiz.
        assertTrue(q.isFinishing());
    }

    @Test
    public void leavingTheOldQuizDuringTheAnswerPauseStopsIt() throws Exception {
        ActivityController<ShowQuizActivity> c = Robolectric.buildActivity(ShowQuizActivity.class, intent(ShowQuizActivity.class)).setup();
        GridView g = c.get().findViewById(R.id.gv_lesson_option);
        // The answer starts the pause that is later sent as message 1; the activity is then taken
        // down to destroyed.
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        c.pause().stop().destroy();
        // The 2.5 s wait is longer than the two-second pause, so a message still queued would show
        // up below.
        Thread.sleep(2500);
        assertFalse(c.get().hd.hasMessages(1));
    }

    // ---- tabs, grades and lessons, settings, feedback, payment ----

    @Test
    public void mainTabsHoldTheFourOldScreensAndGradesLeadToLessons() {
        MainTabActivity tabs = start(MainTabActivity.class, intent(MainTabActivity.class));
        String[] labels = {"识字", "课本", "发现", "设置"};
        Class<?>[] screens = {LessonListActivity.class, GradeListActivity.class, MenuActivity.class, SettingActivity.class};
        for (int i = 0; i < 4; i++) {
            // selectTab is static and acts on the running main tab activity.
            MainTabActivity.selectTab(i);
            TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
            assertEquals(labels[i], spec.getTag());
            // The shadow gives access to the tab's indicator view and content intent, which the
            // TabSpec itself does not expose.
            ShadowTabHost.ShadowTabSpec shadow = Shadow.extract(spec);
            assertEquals(labels[i], ((TextView) shadow.getIndicatorAsView().findViewById(R.id.tab_tv_text)).getText().toString());
            assertEquals(screens[i].getName(), shadow.getContentAsIntent().getComponent().getClassName());
        }

        GradeListActivity grades = start(GradeListActivity.class, intent(GradeListActivity.class));
        assertEquals(app.getString(R.string.title_course), text(grades, R.id.tv_header_title));
        GridView g = grades.findViewById(R.id.course_list);
        // The first grade of version 1 is the one the grid's first cell opens.
        MasterGrade first = MasterData.findGrades(app, 1).get(0);
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        Intent open = next(grades);
        assertEquals(first.getId(), open.getIntExtra("intent_grade_id", 0));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast and keeps the screen; the second finishes it.
        assertTrue(grades.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(grades.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(grades.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(grades.isFinishing());

        CourseListActivity courses = start(CourseListActivity.class, open);
        GridView lessons = courses.findViewById(R.id.word_list);
        List<MasterCourse> expected = MasterData.findCourses(app, first.getId(), 0);
        assertEquals(expected.size(), lessons.getAdapter().getCount());
        assertEquals(expected.get(0).getTitle(), cells(lessons).get(0));
        // Page numbers shown start at 1.
        assertEquals("第 1 页", text(courses, R.id.tv_page_number));
        assertEquals(View.GONE, courses.findViewById(R.id.tv_voice).getVisibility());
        lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
        Intent card = next(courses);
        assertEquals(ShowWordActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(MasterData.findWordByLesson(app, expected.get(0).getId()), card.getStringArrayListExtra("param_1_"));
        // Two pages further on, the first lesson is a multi-character word, so it opens the ciyu
        // detail with 大人.
        courses.nextPage(null);
        courses.nextPage(null);
        lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
        card = next(courses);
        assertEquals(ShowCiyuDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("大人", card.getStringExtra("param_1_"));
        courses.showQuiz(null);
        assertEquals(ShowQuizActivity.class.getName(), next(courses).getComponent().getClassName());
    }

    @Test
    public void settingsSwitchReminderAndVoiceAndOpenFeedback() {
        SettingActivity a = start(SettingActivity.class, intent(SettingActivity.class));
        SettingDao settings = new SettingDao(app);
        assertEquals("20:00", text(a, R.id.btn_alarm_setting));
        // Opening settings already schedules the default 20:00 alarm; peek leaves the alarm in
        // place.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

        a.findViewById(R.id.btn_alarm_switch).performClick();
        // Switching off stores false, shows the disabled label and removes the alarm.
        assertEquals("false", settings.getValue("key_reminder_flag", null));
        assertEquals(app.getString(R.string.setting_disable), text(a, R.id.btn_alarm_setting));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        a.findViewById(R.id.btn_alarm_switch).performClick();
        // Switching back on opens a time picker, which is confirmed here at 06:45.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 45);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The time is stored as HH:mm and shown, and the new alarm fires at hour 6.
        assertEquals("06:45", settings.getValue("key_reminder_time", null));
        assertEquals("06:45", text(a, R.id.btn_alarm_setting));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));

        a.findViewById(R.id.btn_voice_switch).performClick();
        // The voice switch updates the static flag and the stored setting together.
        assertFalse(Constant.voiceEnable);
        assertEquals("false", settings.getValue("key_voice_flag", null));
        assertEquals(app.getString(R.string.setting_disable), text(a, R.id.btn_voice_setting));

        click(a, "意见反馈");
        assertEquals(FeedbackActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void feedbackNeedsTextAndIsKeptInTheStore() {
        FeedbackActivity a = start(FeedbackActivity.class, intent(FeedbackActivity.class));
        assertEquals(app.getString(R.string.base_feedback), text(a, R.id.tv_header_title));
        click(a, "发送");
        // An empty description is rejected with a toast, and nothing reaches the store.
        assertEquals(app.getString(R.string.error_feedback_required), ShadowToast.getTextOfLatestToast());
        assertTrue(feedbacks().isEmpty());

        ((EditText) a.findViewById(R.id.et_feedback_description)).setText("字太小了");
        ((EditText) a.findViewById(R.id.et_feedback_contact)).setText("qq 123");
        click(a, "发送");
        assertEquals(app.getString(R.string.response_success_feedback), ShadowToast.getTextOfLatestToast());
        // A successful send clears the description field.
        assertEquals("", text(a, R.id.et_feedback_description));
        List<Feedback> kept = feedbacks();
        assertEquals(1, kept.size());
        assertEquals("字太小了", kept.get(0).getDescription());
        assertEquals("qq 123", kept.get(0).getContact());
        // The feedback carries the device's installation id.
        assertEquals(BmobInstallation.getInstallationId(app), kept.get(0).getInstallationId());
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_feedback)).getAdapter().getCount());   // listed at once
    }

    private void product(int id, String name, float price) {
        // Saves a product whose description is derived from its name.
        Product p = new Product();
        p.setId(id);
        p.setName(name);
        p.setPrice(price);
        p.setDescription(name + "：全部内容");
        save(p);
    }

    @Test
    public void paymentShowsTheFirstProductAndThePayRequestLeavesItUnpaid() throws Exception {
        // A local server answers the app's requests; pointApp directs the app at it.
        AppServer server = AppServer.start();
        try {
            server.pointApp(app);
            // the store starts with the cloud's product (stubs/data/bmob), ordered by id before this one
            product(2, "年度会员", 60);
            PaymentActivity a = start(PaymentActivity.class, intent(PaymentActivity.class));
            // The first product, priced 10.0, is the one shown.
            assertEquals("VIP会员(终身有效)", text(a, R.id.tv_product_name));
            assertEquals("10.0", text(a, R.id.tv_product_price));
            click(a, "微信支付");
            // Waits up to 100 × 50 ms, 5 s in all, for the pay request to arrive.
            for (int i = 0; i < 100 && server.received("baby/weixin/topay").isEmpty(); i++) {
                Thread.sleep(50);
            }
            // A further 200 ms, then an idle, lets the reply be handled on the main looper.
            Thread.sleep(200);
            idle();
            assertEquals(1, server.received("baby/weixin/topay").size());
            // Sending the pay request alone leaves the user without vip.
            assertFalse(Constant.vip);
        } finally {
            server.stop();
        }
    }

    private void control(String channel, String feature) {
        OnlineControl c = new OnlineControl();
        c.setVersionName("3.0.0.2");
        c.setChannel(channel);
        c.setFeature(feature);
        save(c);
    }

    @Test
    public void onlineSwitchesMatchVersionChannelAndFeature() {
        // Only records matching the app's channel take effect: the qq ad record removes the banner
        // frame, and the mi pay record leaves payment unlimited.
        control("mi", "pay");
        control("qq", "ad");
        start(LessonListActivity.class, intent(LessonListActivity.class));
        assertFalse(Constant.paymentLimited);
        ShowLessonActivity noAd = start(ShowLessonActivity.class, intent(ShowLessonActivity.class).putExtra("intent_lesson_id", 1));
        assertNull(noAd.getWindow().getDecorView().findViewWithTag(BaseActivity.AD_KEY));

        control("qq", "pay");
        // The switches are read when the word list starts, so a qq pay record added now limits
        // payment.
        start(LessonListActivity.class, intent(LessonListActivity.class));
        assertTrue(Constant.paymentLimited);
    }

    @Test
    public void adBannerFrameIsAddedWhenNoSwitchTurnsItOffAndOnlineHelpLooksTheWordUp() {
        ShowLessonActivity a = start(ShowLessonActivity.class, intent(ShowLessonActivity.class).putExtra("intent_lesson_id", 1));
        // With no switch stored, the frame tagged AD_KEY is added.
        assertNotNull(a.getWindow().getDecorView().findViewWithTag(BaseActivity.AD_KEY));

        WordOnlineHelpActivity help = start(WordOnlineHelpActivity.class, intent(WordOnlineHelpActivity.class).putExtra("intent_word", "水"));
        WebView wv = help.findViewById(R.id.wv_online_help);
        // The word is URL-encoded as UTF-8 in the query.
        assertEquals("http://hanyu.baidu.com/s?wd=%E6%B0%B4", shadowOf(wv).getLastLoadedUrl());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 400 × 25 ms, about 10 s, idling the main looper between checks, and then
        // asserts the condition once more.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    @Test
    public void onlineCoursesComeFromTheServerAndStudyDownloadsThem() throws Exception {
        AppServer server = AppServer.start();
        try {
            server.pointApp(app);
            MenuActivity menu = start(MenuActivity.class, intent(MenuActivity.class));
            GridView types = menu.findViewById(R.id.course_list);
            // The server serves nine course types; the first, 看图识字, has id 1.
            assertEquals(9, types.getAdapter().getCount());
            assertEquals("看图识字", cells(types).get(0));
            types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
            Intent open = next(menu);
            assertEquals(1, open.getIntExtra("course_id", 0));

            final OnlineCourseListActivity list = start(OnlineCourseListActivity.class, open);
            final ListView lv = list.findViewById(R.id.course_list);
            // The course list loads in the background, so the test waits until both courses are
            // shown.
            waitFor(() -> lv.getAdapter().getCount() == 2);
            View row = lv.getAdapter().getView(0, null, lv);
            assertEquals("日月山川", ((TextView) row.findViewById(R.id.course_name)).getText().toString());
            row.findViewById(R.id.ib_fav).performClick();
            // Tapping the favourite mark stores fav 1 for course 101.
            assertEquals(1, new CourseDao(app).getCourse(101).getFav());
            lv.performItemClick(row, 0, 0);
            Intent study = next(list);
            assertEquals(StudyWordActivity.class.getName(), study.getComponent().getClassName());
            assertEquals(101, study.getIntExtra("course_id", 0));

            final StudyWordActivity word = start(StudyWordActivity.class, study);
            // The lesson row is filled once the course has downloaded.
            waitFor(() -> word.findViewById(R.id.ll_lesson_name) != null
                    && ((LinearLayout) word.findViewById(R.id.ll_lesson_name)).getChildCount() > 0);
            LinearLayout title = word.findViewById(R.id.ll_lesson_name);
            assertEquals("日", ((TextView) title.getChildAt(0).findViewById(R.id.show_lesson_name)).getText().toString());
            assertNotNull(((ImageView) word.findViewById(R.id.show_lesson_image)).getDrawable());
            // With voice enabled, the first character's sound starts playing.
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MediaUtils.player).getState());
            // Opening the course records a state above 0.
            assertTrue(new CourseDao(app).getCourse(101).getState() > 0);
            // 下一个 moves from 日 to 月, and 写字 swaps the picture for the writing pad.
            click(word, "下一个");
            title = word.findViewById(R.id.ll_lesson_name);
            assertEquals("月", ((TextView) title.getChildAt(0).findViewById(R.id.show_lesson_name)).getText().toString());
            click(word, "写字");
            LinearLayout pad = word.findViewById(R.id.ll_write_word);
            assertEquals(View.VISIBLE, pad.getVisibility());
            assertTrue(pad.getChildAt(0) instanceof PaintView);
            assertEquals(View.GONE, word.findViewById(R.id.ll_lesson_image).getVisibility());

        } finally {
            server.stop();
        }
    }

    /** Opens the online course list of a type once it shows the count of courses the server serves. */
    private OnlineCourseListActivity courseList(int type, int count) throws Exception {
        // Opens the list for a course type and waits until it shows the expected number of
        // courses.
        OnlineCourseListActivity list = start(OnlineCourseListActivity.class, intent(OnlineCourseListActivity.class).putExtra("course_id", type));
        final ListView lv = list.findViewById(R.id.course_list);
        waitFor(() -> lv.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void songCourseListensLineByLineAndTellsItsStory() throws Exception {
        AppServer server = AppServer.start();
        try {
            server.pointApp(app);
            OnlineCourseListActivity songs = courseList(4, 1);
            ListView songList = songs.findViewById(R.id.course_list);
            songList.performItemClick(songList.getAdapter().getView(0, null, songList), 0, 0);
            Intent open = next(songs);
            assertEquals(StudyListenActivity.class.getName(), open.getComponent().getClassName());
            final StudyListenActivity listen = start(StudyListenActivity.class, open);
            waitFor(() -> listen.findViewById(R.id.ll_lesson_image) != null
                    && ((LinearLayout) listen.findViewById(R.id.ll_lesson_image)).getChildCount() > 0);
            LinearLayout line = (LinearLayout) ((LinearLayout) listen.findViewById(R.id.ll_lesson_image)).getChildAt(0);
            // The song's first line has seven characters, each shown with its pinyin.
            assertEquals(7, line.getChildCount());
            assertEquals("一", ((TextView) line.getChildAt(0).findViewById(R.id.show_lesson_name)).getText().toString());
            assertEquals("yī", ((TextView) line.getChildAt(0).findViewById(R.id.show_lesson_desc)).getText().toString());
            OnlineCourseListActivity stories = courseList(7, 1);
            ListView storyList = stories.findViewById(R.id.course_list);
            storyList.performItemClick(storyList.getAdapter().getView(0, null, storyList), 0, 0);
            open = next(stories);
            assertEquals(StudyStoryActivity.class.getName(), open.getComponent().getClassName());
            final StudyStoryActivity story = start(StudyStoryActivity.class, open);
            waitFor(() -> story.findViewById(R.id.show_lesson_content) != null);
            // The story text starts with two full-width spaces.
            assertTrue(text(story, R.id.show_lesson_content).startsWith("　　兔子和乌龟比赛"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void listeningPastACoursesLastPageOpensTheNextCourseAtItsFirstPage() throws Exception {
        AppServer server = AppServer.start();
        try {
            server.pointApp(app);
            // Loads type 1's two courses first, so that course 101 has a course after it.
            courseList(1, 2);
            final StudyListenActivity listen = start(StudyListenActivity.class, intent(StudyListenActivity.class).putExtra("course_id", 101));
            waitFor(() -> listen.findViewById(R.id.ll_lesson_image) != null);
            // A lyric file of five timed lines, each written as character#pinyin.
            try (OutputStream o = listen.openFileOutput("1011.lrc", 0)) {
                o.write("[00:00]日#rì\n[00:01]月#yuè\n[00:02]山#shān\n[00:03]川#chuān\n[00:04]人#rén\n".getBytes("UTF-8"));
            }
            // showCurrent reloads the page from the file written above.
            listen.showCurrent(null);
            listen.showNext(null);
            // One step forward leaves one row on the page.
            assertEquals(1, ((LinearLayout) listen.findViewById(R.id.ll_lesson_image)).getChildCount());
            listen.showNext(null);
            // A step past the last page opens the next course, 人口手足, at its first page with two
            // rows.
            waitFor(() -> "人口手足".equals(text(listen, R.id.show_lesson_name)));
            assertEquals(2, ((LinearLayout) listen.findViewById(R.id.ll_lesson_image)).getChildCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReusedRowKeepsItsOwnPicture() throws Exception {
        AppServer server = AppServer.start();
        try {
            // a row's picture is still downloading when the row is reused for a course whose picture is stored
            try (OutputStream o = app.openFileOutput("C102.jpg", 0)) {
                // A stored picture for C102 is put in place before any ware is made.
                Files.copy(Paths.get("stubs/data/image/C102.png"), o);
            }
            // The download task runs inline, so the file is written at once, while its result is
            // still delivered through the main looper.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the download's result waits on the main looper
            ImageView face = new ImageView(app);
            // The same ImageView is given first to a download of C101 and then to the stored C102.
            new ImageWare(face, app, server.url() + "image/C101.png", "C101.jpg");
            new ImageWare(face, app, null, "C102.jpg");
            Drawable own = face.getDrawable();
            assertNotNull(own);
            // C101 has already been written to a file by the inline download.
            assertTrue(app.getFileStreamPath("C101.jpg").exists());
            idle();
            // Delivering C101's result after the idle must leave C102's drawable in place.
            assertSame(own, face.getDrawable());
        } finally {
            server.stop();
        }
    }
}
