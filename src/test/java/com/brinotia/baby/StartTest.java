/*
 * Tests the app's start-up path under Robolectric: the splash screen hands off to the four-page
 * main tab screen, each tab's page shows stored words, grades, scores and switches, and the daily
 * review prompt appears only when its conditions hold. Each test begins from a simulated fresh
 * install made by freshInstall and starts a stub server for the app. It then drives the launch
 * through start(), which captures the intent the splash emits and builds the main activity from
 * it. Scores and settings are written through the data access objects before start() so the
 * screens read them while being created.
 */
package com.brinotia.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.db.WordDB;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.activity.MainTabActivity;
import com.brinotia.baby.activity.admin.FeedListActivity;
import com.brinotia.baby.activity.word.ShowQuizActivity;
import com.brinotia.baby.adapter.ViewPagerFragmentAdapter;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.fragment.XiaomiFaxianFragment;
import com.brinotia.baby.fragment.XiaomiKechngFragment;
import com.brinotia.baby.model.MasterGrade;
import com.brinotia.baby.stub.AppServer;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Start: splash to the main tabs, the tabs and their pages, the daily review prompt, the channel. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Application context from Robolectric, shared by the data access objects and the assertions.
     */
    private Context ctx;
    /**
     * Stub server started before each test and stopped after it, so every test gets its own.
     */
    private AppServer server;

    /**
     * Resets process-wide state that would otherwise carry over between tests in the same JVM.
     */
    @Before
    public void freshInstall() throws Exception {
        // the score store is a process-wide singleton: a new install starts without one
        Field instance = ScoreDao.class.getDeclaredField("instance");
        // The field is private, so reflection must lift access control before it can be cleared to
        // null.
        instance.setAccessible(true);
        instance.set(null, null);
        // Removes the wordv20 file under the package's data directory and makes sure the directory
        // exists before any store is opened.
        File data = new File("/data/data/com.brinotia.baby");
        new File(data, "wordv20").delete();
        data.mkdirs();
        ctx = RuntimeEnvironment.getApplication();
        // PAGE_SIZE is a mutable static, so it is put back to its default in case an earlier test
        // changed it.
        Config.PAGE_SIZE = Config.DEFAULT_PAGE_SIZE;
        server = AppServer.start();
        // The app context is pointed at the stub server before any activity is built.
        server.pointApp(ctx);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app as the launcher does and follows the splash to the main screen. */
    private ActivityController<MainTabActivity> start() {
        // The splash posts its hand-off for later, so the main looper is advanced two seconds to
        // let it run and finish the splash.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // Robolectric only records started activities, so the main screen is built by hand from
        // the exact intent the splash produced.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, next).setup();
        // Runs work the main screen posts during setup, such as showing the daily review prompt.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Reads the text of the TextView with the given id under root, failing with a
     * ClassCastException if that view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void splashLeadsToMainTabsOnTheWordTab() {
        MainTabActivity main = start().get();
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        // Four pages, with the word page at index 0 selected by default.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.ll_english).isSelected());
    }

    @Test
    public void splashRoutesStatus101ToTheFeedList() {
        // An int extra of 101 under param_1_ sends the splash to the feed list instead of the main
        // tabs, and the extra is passed on unchanged.
        Intent launch = new Intent(ctx, SplashActivity.class).putExtra("param_1_", 101);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FeedListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("param_1_", 0));
        // Exactly one activity is started, so the main tabs are not opened as well.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchByTapAndBySwipe() {
        MainTabActivity main = start().get();
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        main.findViewById(R.id.ll_setting).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.ll_setting).isSelected());
        assertFalse(main.findViewById(R.id.ll_english).isSelected());
        // Each tab sets its own status bar colour, compared here as an ARGB int.
        assertEquals(0xFF07B8D8, main.getWindow().getStatusBarColor());
        main.findViewById(R.id.ll_course).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.ll_video).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.ll_video).isSelected());
        assertEquals(0xFFFFFFFF, main.getWindow().getStatusBarColor());
        // a swipe selects the tab of the page it lands on
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.ll_english).isSelected());
        assertFalse(main.findViewById(R.id.ll_video).isSelected());
    }

    @Test
    public void backTwiceExits() {
        MainTabActivity main = start().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed, returning true, and only shows a toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // the second press finishes and ends the process: stop the exit at the JVM's door
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored in finally so later tests run without this one.
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void wordTabShowsFirstPageWithNumberAndStar() {
        ActivityController<MainTabActivity> controller = start();
        MainTabActivity main = controller.get();
        GridView grid = main.findViewById(R.id.word_list);
        // Page 0 with 16 words per page, the same query the word grid uses, so its first item can
        // be compared with the first cell.
        List<MasterWord> first = WordDB.getWords(ctx, 0, 16, null);
        assertEquals(16, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(first.get(0).getContent(), text(cell, R.id.word_list_item));
        assertEquals("第 1 页", text(main.getWindow().getDecorView(), R.id.tv_page_number));
        ImageButton star = main.findViewById(R.id.ib_page_score);
        // With no score saved for the page, the star shows the empty background drawable.
        assertEquals(R.drawable.star_bg, shadowOf(star.getDrawable()).getCreatedFromResId());
        // a quiz result for this page shows as its stars when the tab comes back
        ScoreDao.getInstance(ctx).saveOrUpdate(0, 0, 2, 0);
        // Pausing and resuming makes the tab read the score again, so the saved value 2 now shows
        // as star_2.
        controller.pause().resume();
        assertEquals(R.drawable.star_2, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void courseTabShowsGradesOfStoredVersion() {
        // The version setting is saved before start so the course page loads the grades of version
        // 3.
        SettingDao.getInstance(ctx).saveSetting("key_default_version", "3");
        MainTabActivity main = start().get();
        main.findViewById(R.id.ll_course).performClick();
        List<MasterGrade> grades = MasterData.findGrades(ctx, 3);
        // At least two grades are required so that matching counts mean the grid is really filled
        // from this list.
        assertTrue(grades.size() >= 2);
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        // The course page is the adapter's fragment at index 1, and its grid is found under that
        // fragment's own view.
        GridView grid = ((ViewPagerFragmentAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.course_list);
        assertEquals(grades.size(), grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(grades.get(0).getName() + grades.get(0).getSubname(), text(cell, R.id.grade_grade));
        assertEquals("苏教版", ((Button) main.findViewById(R.id.ib_show_version)).getText().toString());
    }

    @Test
    public void settingsTabShowsCountsAndSwitches() {
        ScoreDao scores = ScoreDao.getInstance(ctx);
        // Four scores with values 1, 1, 0 and -1 give the counts asserted below: two known, one
        // familiar and one unknown.
        scores.saveOrUpdate(1, 1, 1, 0);
        scores.saveOrUpdate(2, 1, 1, 0);
        scores.saveOrUpdate(3, 1, 0, 0);
        scores.saveOrUpdate(4, 1, -1, 0);
        SettingDao.getInstance(ctx).saveSetting("KEY_PINYIN_VOICE_FLAG", "1");
        MainTabActivity main = start().get();
        main.findViewById(R.id.ll_setting).performClick();
        View page = main.findViewById(R.id.ViewPagerLayout);
        assertEquals("2", text(page, R.id.tv_setting_know));
        assertEquals("1", text(page, R.id.tv_setting_fimiliar));
        assertEquals("1", text(page, R.id.tv_setting_unknown));
        assertEquals("16字", text(page, R.id.tv_daily_amount));
        assertTrue(main.findViewById(R.id.btn_pinyin_voice).isSelected());
        // The review switch shows as on without ever being saved, because its stored flag defaults
        // to 1.
        assertTrue(main.findViewById(R.id.btn_daily_review).isSelected());
        assertEquals("打开", text(page, R.id.tv_daily_review));
        // the review switch turns the prompt off, stored and shown
        main.findViewById(R.id.btn_daily_review).performClick();
        // Clicking the switch stores 0 under KEY_DAILY_REVIEW_FLAG; the default of 1 passed here
        // would make a missing write fail the check.
        assertEquals(0, SettingDao.getInstance(ctx).getIntValue("KEY_DAILY_REVIEW_FLAG", 1));
        assertFalse(main.findViewById(R.id.btn_daily_review).isSelected());
        assertEquals("关闭", text(page, R.id.tv_daily_review));
    }

    /** Saves type-1 scores for the first n dictionary characters; the first one scored wrong. */
    private List<MasterWord> scoreWords(int n) {
        // Two pages of 16 give up to 32 words, so n above 32 makes subList throw.
        List<MasterWord> words = new ArrayList<>(WordDB.getWords(ctx, 0, 16, null));
        words.addAll(WordDB.getWords(ctx, 1, 16, null));
        words = words.subList(0, n);
        for (int i = 0; i < n; i++) {
            // The word at index 0 gets -1 and every other word gets 1, so the review order can be
            // checked by its first entry.
            ScoreDao.getInstance(ctx).saveOrUpdate(words.get(i).getId(), 1, i == 0 ? -1 : 1, 1000);
        }
        return words;
    }

    @Test
    public void dailyReviewPromptAnswers() {
        // Seventeen scored words, one more than a page, are needed for the prompt to appear.
        List<MasterWord> words = scoreWords(17);
        MainTabActivity skipped = start().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // "skip today": nothing starts
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(skipped).getNextStartedActivity());
        // the day is used: no prompt on the next start
        start();
        // The latest dialog is still the first prompt, so the second start showed no new one on
        // the same day.
        assertSame(prompt, ShadowDialog.getLatestDialog());

        // another day: "start" opens the quiz over the review words, weakest first
        SettingDao.getInstance(ctx).saveSetting("key_last_review_date", "2000-01-01");
        MainTabActivity main = start().get();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != prompt && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent quiz = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowQuizActivity.class.getName(), quiz.getComponent().getClassName());
        ArrayList<String> review = quiz.getStringArrayListExtra("param_1_");
        assertEquals(16, review.size());
        // The review list holds 16 words, and its first is the one word scored -1.
        assertEquals(words.get(0).getContent(), review.get(0));
        // A default of 9 is passed so that a missing extra fails both checks instead of matching
        // by chance.
        assertEquals(0, quiz.getIntExtra("param_2_", 9));
        assertEquals(-1, quiz.getIntExtra("param_3_", 9));
        // Accepting the prompt also uses up the day, so another start shows nothing new.
        start();
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dailyReviewPromptNeedsMoreThanAPageAndTheSwitchOn() {
        // Sixteen scored words, exactly one page, are not enough for the prompt.
        scoreWords(16);
        start();
        assertNull(ShadowDialog.getLatestDialog());
        scoreWords(17);
        // Even with seventeen words, a review flag of 0 keeps the prompt from appearing.
        SettingDao.getInstance(ctx).saveSetting("KEY_DAILY_REVIEW_FLAG", "0");
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void miChannelGetsTheXiaomiPages() {
        // Writes the channel meta-data into the installed package info before start, so the main
        // screen reads it during setup.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "xiaomi");
        MainTabActivity main = start().get();
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        ViewPagerFragmentAdapter adapter = (ViewPagerFragmentAdapter) pager.getAdapter();
        assertEquals(4, adapter.getCount());
        assertTrue(adapter.getItem(1) instanceof XiaomiKechngFragment);
        assertTrue(adapter.getItem(2) instanceof XiaomiFaxianFragment);
        main.findViewById(R.id.ll_video).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The version button does not exist in the channel's course page, so looking it up returns
        // null.
        assertNull(main.findViewById(R.id.ib_show_version));
    }
}
