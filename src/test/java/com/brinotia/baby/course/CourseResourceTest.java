/*
 * Checks the resource tab, which lists course types held in the local store together with those
 * fetched from a stub app server, and follows the screens a type opens. Each test deletes the
 * database and starts a fresh stub pointed at the app; the stub is stopped afterwards. Fetched
 * types reach the grid asynchronously, so waitForCount sleeps and drains the main looper until the
 * expected count appears. The type helper builds stored types by id, name, URL, category and
 * enabled flag.
 */
package com.brinotia.baby.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import cn.quavotia.activity.EmptyWebviewActivity;
import cn.quavotia.model.data.CourseType;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.MainTabActivity;
import com.brinotia.baby.activity.admin.FeedListActivity;
import com.brinotia.baby.db.dao.CourseDao;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.fragment.ResourceFragment;
import com.brinotia.baby.fragment.XiaomiFaxianFragment;
import com.brinotia.baby.fragment.XiaomiKechngFragment;
import com.brinotia.baby.model.Course;
import com.brinotia.baby.stub.AppServer;
import com.brinotia.baby.view.OnlineCourseListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resources tab: course types from the store and the app server, and the screens a type opens. */
@RunWith(RobolectricTestRunner.class)
public class CourseResourceTest {
    private Context context;
    /**
     * A stub server started anew for each test and stopped in tearDown.
     */
    private AppServer server;

    @Before
    public void setUp() {
        File dir = new File("/data/data/com.brinotia.baby");
        dir.mkdirs();
        new File(dir, MasterData.DATABASE_FILENAME).delete();
        context = RuntimeEnvironment.getApplication();
        // Started and pointed at the context before any screen is built, so the main tab set up in
        // each test fetches from it.
        server = AppServer.start();
        server.pointApp(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resourceTabShowsServerTypesAndOpensThem() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GridView grid = CourseTest.find(main, ResourceFragment.class).getView().findViewById(R.id.course_list);
        // Waits for the four types the stub serves.
        waitForCount(grid, 4);
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("看图识字", ((TextView) row.findViewById(R.id.course_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.course_image)).getDrawable());
        // Type 11's page is stored with the stub's base URL in front.
        assertEquals(server.url() + "page/poem.html", CourseDao.getInstance(context).getCourseType(11).getUrl());

        // a type with a page opens it on the web screen, the others list their courses under the type's name
        grid.performItemClick(null, 3, 3);
        Intent feed = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedListActivity.class.getName(), feed.getComponent().getClassName());
        // The feed screen receives the type id, 11, rather than the URL.
        assertEquals(11, feed.getIntExtra("param_1_", 0));
        grid.performItemClick(null, 1, 1);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineCourseListActivity.class.getName(), list.getComponent().getClassName());
        // Position 1 opens a course list for course id 4, titled with that type's name.
        assertEquals(4, list.getIntExtra("course_id", 0));
        OnlineCourseListActivity songs = Robolectric.buildActivity(OnlineCourseListActivity.class, list).setup().get();
        assertEquals(((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.course_name)).getText().toString(),
                ((TextView) songs.findViewById(R.id.tv_header_title)).getText().toString());

        FeedListActivity page = Robolectric.buildActivity(FeedListActivity.class, feed).setup().get();
        // Given only the type id, the feed screen loads the type's stored page into its web view.
        assertEquals(server.url() + "page/poem.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("育儿宝典", ((TextView) page.findViewById(R.id.tv_header_title)).getText().toString());
    }

    @Test
    public void storedTypesShowFirstAndStayOnANullReply() throws Exception {
        List<CourseType> stored = new ArrayList<>();
        stored.add(type(7, "本地", "", 0, 1));
        stored.add(type(8, "游戏", "http://127.0.0.1/g.html", 2, 1));
        // Type 9 has enabled 0 and is left out of the grid, so two of the three stored types show.
        stored.add(type(9, "停用", "", 0, 0));
        CourseDao.getInstance(context).saveCourseTypes(stored);
        // Makes the stub fail the types request from its first call, which the app receives as a
        // null reply.
        server.failAfter("catbaby16.json", 0);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GridView grid = CourseTest.find(main, ResourceFragment.class).getView().findViewById(R.id.course_list);
        assertEquals(2, grid.getAdapter().getCount());
        // Polls for up to 50 rounds of 20 ms, about one second, until the request reaches the
        // stub.
        for (int i = 0; i < 50 && server.received("catbaby16.json").isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Ten more rounds of sleeping and idling give the failed reply time to be handled before
        // the grid is checked.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one request was made; the grid keeps its two stored types, and type 7 is still
        // in the store.
        assertEquals(1, server.received("catbaby16.json").size());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("本地", CourseDao.getInstance(context).getCourseType(7).getName());
    }

    @Test
    public void xiaomiChannelShowsStudyAndGameTypes() throws Exception {
        // Puts a channel value into the app's meta-data before the main tab is built, so the tab
        // sets up the study and game fragments read below.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "xiaomi");
        List<CourseType> stored = new ArrayList<>();
        stored.add(type(8, "游戏", "http://127.0.0.1/g.html", 2, 1));
        CourseDao.getInstance(context).saveCourseTypes(stored);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GridView study = CourseTest.find(main, XiaomiKechngFragment.class).getView().findViewById(R.id.course_list);
        GridView game = CourseTest.find(main, XiaomiFaxianFragment.class).getView().findViewById(R.id.course_list);
        waitForCount(study, 4);
        // Only stored type 8, the category-2 type, appears in the game grid.
        assertEquals(1, game.getAdapter().getCount());
        game.performItemClick(null, 0, 0);
        // Type 8 has a URL, so tapping it opens the feed screen.
        assertEquals(FeedListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameCoursesAreTheCoursesOfAGameType() {
        CourseDao dao = CourseDao.getInstance(context);
        List<CourseType> stored = new ArrayList<>();
        stored.add(type(7, "本地", "", 0, 1));
        stored.add(type(8, "游戏", "", 2, 1));
        dao.saveCourseTypes(stored);
        // Course 70 belongs to type 7 and course 80 to type 8.
        for (int id = 7; id <= 8; id++) {
            Course course = new Course();
            course.setId(id * 10);
            course.setType(id);
            dao.insertCourse(course);
        }
        // Only course 80 comes back, the course whose type has category 2.
        List<Course> games = dao.getGameCourse(false, false);
        assertEquals(1, games.size());
        assertEquals(80, games.get(0).getId());
    }

    @Test
    public void emptyWebviewOpensGivenUrl() {
        Intent intent = new Intent(context, EmptyWebviewActivity.class).putExtra("param_1_", server.url() + "page/game.html");
        EmptyWebviewActivity page = Robolectric.buildActivity(EmptyWebviewActivity.class, intent).setup().get();
        assertEquals(server.url() + "page/game.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static void waitForCount(GridView grid, int count) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about two seconds; each round drains the main looper so
        // results posted back from the fetch reach the adapter.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() != count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // If the wait runs out, this assert reports the count actually reached.
        assertEquals(count, grid.getAdapter().getCount());
    }

    /**
     * Builds a stored type from its fields; in these tests enabled 0 keeps a type out of the
     * resource grid, and category 2 marks a game type.
     */
    private static CourseType type(int id, String name, String url, int category, int enabled) {
        CourseType type = new CourseType();
        type.setId(id);
        type.setName(name);
        type.setUrl(url);
        type.setCategory(category);
        type.setEnabled(enabled);
        return type;
    }

}
