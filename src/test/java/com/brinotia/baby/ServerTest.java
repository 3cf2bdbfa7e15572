/*
 * Robolectric tests that run app services against a local AppServer: score sync, online config, ad
 * setup and course downloads. setUp clears ScoreDao's singleton through reflection and keeps the
 * five Config base URLs, which these tests change. tearDown stops any server and restores those
 * URLs, so each later test sees the defaults. Server answers arrive on other threads, so each test
 * waits through waitFor, which drains the main looper until its condition holds.
 */
package com.brinotia.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mobads.AdView;
import com.brinotia.baby.ad.Banner;
import com.brinotia.baby.data.Config;
import com.brinotia.baby.db.dao.CourseDao;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.model.Course;
import com.brinotia.baby.model.OnlineConfig;
import com.brinotia.baby.model.ScoreDto;
import com.brinotia.baby.service.ConfigManager;
import com.brinotia.baby.service.CourseDownloader;
import com.brinotia.baby.stub.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.quavotia.db.dao.SettingDao;

/** Score sync, online config and course downloads against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * Gives each test a new folder that is removed afterwards; tests use it as the server's data
     * folder when they need chosen or empty content.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context ctx;
    private AppServer server;
    /**
     * The Config base URLs as they were before the test, in the order tearDown writes them back.
     */
    private String[] bases;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // ScoreDao is a process-wide singleton; each test is a fresh install with its own database
        Field instance = ScoreDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field set to null, the next getInstance builds a new store for this
        // test.
        instance.set(null, null);
        bases = new String[] {Config.BASE_API, Config.BASE_DATA, Config.BASE_IMAGE, Config.BASE_REPORT,
                Config.BASE_APP};
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        Config.BASE_API = bases[0];
        Config.BASE_DATA = bases[1];
        Config.BASE_IMAGE = bases[2];
        Config.BASE_REPORT = bases[3];
        Config.BASE_APP = bases[4];
    }

    private void startServer(File dataDir) {
        // With a null folder the server uses its default content; otherwise it serves files from
        // dataDir.
        server = dataDir == null ? AppServer.start() : AppServer.start(dataDir);
        server.pointApp(ctx);
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms set the limit. The extra idle after the loop runs callbacks posted
        // during the last sleep before the final check.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.call());
    }

    private static List<Integer> words(List<ScoreDto> scores) {
        List<Integer> words = new ArrayList<Integer>();
        for (ScoreDto s : scores) {
            words.add(s.getWord());
        }
        return words;
    }

    @Test
    public void quizScoresSyncOneAtATimeOnlyForASignedInUser() throws Exception {
        startServer(null);
        ScoreDao scoreDao = ScoreDao.getInstance(ctx);
        // Three scores are saved while nobody is signed in; the pause gives any background send
        // time to appear before the test checks that none was made.
        scoreDao.saveOrUpdate(1, 1, 1, 500);
        scoreDao.saveOrUpdate(2, 1, 0, 4000);
        scoreDao.saveOrUpdate(3, 1, -1, 6000);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue("nothing is sent without a user", server.received("data/sync").isEmpty());
        assertEquals(3, scoreDao.getNotSynced().size());

        SettingDao settings = SettingDao.getInstance(ctx);
        settings.saveSetting("KEY_LOGIN_USER_UNION_ID", "union-a");
        settings.saveSetting("KEY_LOGIN_USER_DEVICE_ID", "7");
        // The server accepts two sync posts and fails the third.
        server.failAfter("data/sync", 2);
        // With a user stored, saving a fourth score starts the sync. It sends the unsynced records
        // one at a time in saved order, words 1, 2, 3, and stops at the failed third post, so word
        // 4 is never sent and 3 and 4 stay unsynced.
        scoreDao.saveOrUpdate(4, 1, 1, 800);

        waitFor(() -> server.received("data/sync").size() >= 3);
        // The extra wait shows that no fourth post follows the failure.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        List<String> posts = server.received("data/sync");
        assertEquals("the failed third record ends the chain", 3, posts.size());
        // The userId in the post is the stored DEVICE_ID setting, 7.
        assertTrue(posts.get(0).contains("\"word\":1") && posts.get(0).contains("\"userId\":7"));
        assertTrue(posts.get(1).contains("\"word\":2"));
        assertEquals(Arrays.asList(3, 4), words(scoreDao.getNotSynced()));
    }

    @Test
    public void onlineConfigOverridesOnlyNonEmptyFields() throws Exception {
        startServer(null);
        String url = server.url();
        // api, data and image start on old hosts. After loadConfig the server's config replaces
        // all three: api and data become the server url, and image becomes the url plus image/.
        Config.saveServer(ctx, "http://api.old/", "http://data.old/", "http://data.old/image/", url, url);
        ConfigManager.loadConfig();
        waitFor(() -> url.equals(Config.BASE_API));
        assertEquals(url, Config.BASE_DATA);
        assertEquals(url + "image/", Config.BASE_IMAGE);

        // setConfig applies only non-empty fields. data changes, the empty api leaves BASE_API as
        // it was, and image is not derived again from the new data base.
        OnlineConfig config = new OnlineConfig();
        config.setData("http://data.new/");
        config.setApi("");
        Config.setConfig(config);
        assertEquals(url, Config.BASE_API);
        assertEquals("http://data.new/", Config.BASE_DATA);
        assertEquals("the image base is not derived again", url + "image/", Config.BASE_IMAGE);
        // A null config changes nothing.
        Config.setConfig(null);
        assertEquals("http://data.new/", Config.BASE_DATA);
    }

    @Test
    public void adConfigThatFailsToLoadStillGivesTheSdkTheDefaultAppId() throws Exception {
        // An empty server folder makes the ad config request fail, so Banner has to fall back to
        // its default appid.
        startServer(tmp.newFolder("empty"));
        // appSid is cleared so that the wait below sees the value Banner sets, not one left over
        // from another test.
        Field sid = AdView.class.getDeclaredField("appSid");
        sid.setAccessible(true);
        sid.set(null, null);
        Banner.getInstance().init(ctx, 2);
        waitFor(() -> sid.get(null) != null);
        assertEquals(Banner.appid, sid.get(null));
    }

    @Test
    public void downloadedCourseZipLandsInTheStore() throws Exception {
        startServer(null);
        Course course = new Course();
        course.setId(101);
        course.setDataUrl(server.url() + "course/101.zip");
        final List<Message> messages = new ArrayList<Message>();
        Handler hd = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message is copied with obtain because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        CourseDownloader.start(ctx, course, hd);
        // A what of 1 marks a finished download; the test waits until it is the last message.
        waitFor(() -> !messages.isEmpty() && messages.get(messages.size() - 1).what == 1);

        // The run begins with a 4, and the message just before the final 1 has what 2 and arg2 at
        // 100.
        assertEquals(4, messages.get(0).what);
        Message progress = messages.get(messages.size() - 2);
        assertEquals(2, progress.what);
        assertEquals(100, progress.arg2);
        Course stored = new CourseDao(ctx).getCourse(101);
        assertEquals("日月山川", stored.getName());
        assertEquals(1, stored.getState());
        assertEquals(3, stored.getLessons().size());
        // Files unpacked from the zip sit directly in the app's files folder.
        assertTrue(new File(ctx.getFilesDir(), "1011.lrc").isFile());
        assertTrue(new File(ctx.getFilesDir(), "C101.jpg").isFile());
        // Once the store is filled, the server is told once, with the course id as the query.
        assertEquals(Arrays.asList("id=101"), server.received("course/download"));
    }

    @Test
    public void zipWithAnEntryOutsideTheFolderIsRefused() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "course").mkdirs();
        // The zip holds a valid index plus an entry whose ../ path would resolve to the parent of
        // the files folder.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "course/9.zip")));
        zip.putNextEntry(new ZipEntry("index.json"));
        zip.write("{\"name\":\"bad\",\"lessons\":[{\"id\":91,\"name\":\"x\"}]}".getBytes(StandardCharsets.UTF_8));
        zip.putNextEntry(new ZipEntry("../evil.txt"));
        zip.write("x".getBytes(StandardCharsets.UTF_8));
        zip.close();
        startServer(data);
        Course course = new Course();
        course.setId(9);
        course.setDataUrl(server.url() + "course/9.zip");
        final List<Integer> whats = new ArrayList<Integer>();
        Handler hd = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        };
        CourseDownloader.start(ctx, course, hd);
        // Waiting for 3 or 1 ends on whichever outcome comes first; the asserts then require that
        // it was not 1.
        waitFor(() -> whats.contains(3) || whats.contains(1));

        assertFalse(whats.contains(1));
        // A refused zip leaves no course record, writes nothing beside the files folder and sends
        // no download report.
        assertNull(new CourseDao(ctx).getCourse(9));
        assertFalse(new File(ctx.getFilesDir().getParentFile(), "evil.txt").exists());
        assertTrue("the server is not told", server.received("course/download").isEmpty());
    }
}
