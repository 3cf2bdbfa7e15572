/*
 * Robolectric tests that drive the settings tab of MainTabActivity and the screens reached from
 * it: WeChat sign-in, the VIP payment screen, uploads, searches, saved drawings, course types and
 * favourite courses. Each test starts as a fresh install. setUp clears the ScoreDao singleton,
 * deletes wordv20 and points the app at a new AppServer, which tearDown stops. A signed-in user is
 * only a set of KEY_LOGIN_USER_ settings, so most tests write them with signIn instead of going
 * through the sign-in flow. Server answers come on other threads, so every check that depends on
 * them goes through waitFor.
 */
package com.brinotia.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.admin.AboutActivity;
import cn.quavotia.activity.admin.AccountSettingActivity;
import cn.quavotia.activity.admin.CategoryManageActivity;
import cn.quavotia.activity.admin.CourseManageActivity;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.activity.admin.MyImageManageListActivity;
import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.activity.quiz.ShowCiyuDetailActivity;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.search.activity.FavedIdiomListActivity;
import cn.quavotia.search.activity.FavedPoemListActivity;
import cn.quavotia.search.activity.FullSearchActivity;
import cn.quavotia.search.activity.SearchIdiomActivity;
import cn.quavotia.search.activity.SearchPoemActivity;
import cn.quavotia.search.activity.SearchVocabularyActivity;
import cn.quavotia.upload.activity.UploadActivity;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.baby.activity.MainTabActivity;
import com.brinotia.baby.activity.admin.PaymentActivity;
import com.brinotia.baby.activity.word.NoteBookListActivity;
import com.brinotia.baby.activity.word.ShowWordActivity;
import com.brinotia.baby.activity.word.WordReportActivity;
import com.brinotia.baby.db.dao.CourseDao;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.model.Course;
import com.brinotia.baby.stub.AppServer;
import com.brinotia.baby.utils.StorageUtils;
import com.brinotia.baby.view.FeedbackActivity;
import com.brinotia.baby.view.StudyStoryActivity;
import com.brinotia.baby.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The settings tab and the screens its handlers open (account, VIP, search, uploads,
 * drawings, course types), against the app server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * The same SettingDao the app reads, so a value saved here is exactly what the screens see.
     */
    private SettingDao settings;
    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // a fresh install: no master copy, no score store of an earlier test (ScoreDao is a singleton)
        Field scores = ScoreDao.class.getDeclaredField("instance");
        scores.setAccessible(true);
        // With the static field set to null, ScoreDao.getInstance builds a new store on its next
        // call.
        scores.set(null, null);
        File dir = new File("/data/data/com.brinotia.baby");
        // The folder is created first and the delete then returns false harmlessly when wordv20 is
        // absent.
        dir.mkdirs();
        new File(dir, "wordv20").delete();
        app = RuntimeEnvironment.getApplication();
        settings = SettingDao.getInstance(app);
        server = AppServer.start();
        // pointApp comes after start, because it aims the app's requests at this running server.
        server.pointApp(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Idles the main looper until done (server answers come on other threads), at most 5 s. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms. It returns the result instead of asserting, so each caller wraps it
        // in its own assertTrue, and the last idle runs callbacks posted during the final sleep.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    private void signIn(String code, String name) {
        // addUser registers the user on the server under the code and returns the user's fields.
        // Storing each field under the KEY_LOGIN_USER_ prefix writes the same keys that
        // WXEntryActivity writes after a real sign-in, for example unionc3 for code c3.
        for (java.util.Map.Entry<String, String> e : server.addUser(code, name).entrySet()) {
            settings.saveSetting("KEY_LOGIN_USER_" + e.getKey(), e.getValue());
        }
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView on the screen; any other view fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The settings tab as the splash screen opens it. */
    private MainTabActivity startMain() {
        // setup takes the activity through create, start and resume, and the idle then runs what
        // those steps posted.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Clicks the control holding the view: the view or its nearest clickable parent. */
    private static void clickUp(View view) {
        // A label is often a plain TextView inside a clickable row, so the walk moves up parents
        // until it reaches the view that takes the click.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Clicks the row showing the text (a string resource) on any tab. */
    private static void clickText(Activity activity, int textRes) {
        // The search covers the whole window, so a row on another tab is found as long as its view
        // exists.
        View row = find(activity.getWindow().getDecorView(), activity.getString(textRes));
        // The assert message is the text that was searched for, so a failure names the missing
        // row.
        assertTrue(activity.getString(textRes), row != null);
        clickUp(row);
    }

    private static View find(View view, String text) {
        // contentEquals compares the shown characters exactly, so a label that only contains the
        // text does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first with children in order, and the first match wins; with two
        // equal labels the earlier one in the tree is clicked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give the screen's class name and the rest give their data URI, for
        // example a market link, so one string comparison covers both.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /** WeChat's answer to the sign-in request, as the WeChat SDK delivers it to WXEntryActivity. */
    private void answerFromWeixin(String code) {
        // The answer is built as a SendAuth response and sent through MMessageActV2, which starts
        // WXEntryActivity with an intent instead of calling it directly.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.settings_weixin_app_id);
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Robolectric only records the start, so the activity is built from that intent; its
        // onCreate passes the intent to handleIntent, which sends the code to the server.
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void weixinSignInStoresTheUserAndTheLoginScreenCloses() throws Exception {
        // The server knows code1, so its sign-in answer carries the UNION_ID unioncode1 and the
        // name.
        server.addUser("code1", "小明");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.btn_login_weixin).performClick();

        answerFromWeixin("code1");
        // The UNION_ID is written in the Retrofit callback, after this call returns, hence the
        // wait.
        assertTrue(waitFor(() -> "unioncode1".equals(settings.getValue("KEY_LOGIN_USER_UNION_ID"))));
        assertEquals("小明", settings.getValue("KEY_LOGIN_USER_NAME"));
        // The server received exactly one login post, carrying the code as its only field.
        assertEquals("code=code1", server.received("user/wechat/login").get(0));
        // The login screen is checked after a pause and a resume, when it sees the stored user and
        // finishes.
        login.pause().resume();
        assertTrue(login.get().isFinishing());

        // a code the server doesn't know signs nobody in
        settings.saveSetting("KEY_LOGIN_USER_UNION_ID", "");
        // With UNION_ID emptied, the last check can show that this failed sign-in wrote no new
        // one.
        answerFromWeixin("unknown");
        assertTrue(waitFor(() -> server.received("user/wechat/login").size() == 2));
        // An unknown code gets an answer without UNION_ID, which WXEntryActivity treats as
        // failure: it shows its failure toast and stores nothing.
        assertTrue(waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(StringUtils.isEmpty(settings.getValue("KEY_LOGIN_USER_UNION_ID")));
    }

    @Test
    public void accountShowsTheUserAndSignsOut() {
        signIn("c2", "小红");
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        assertEquals("小红", text(account, R.id.tv_user_name));
        // Signing out empties both the union id and the name, then closes the account screen.
        account.findViewById(R.id.btn_logout).performClick();
        assertTrue(StringUtils.isEmpty(settings.getValue("KEY_LOGIN_USER_UNION_ID")));
        assertTrue(StringUtils.isEmpty(settings.getValue("KEY_LOGIN_USER_NAME")));
        assertTrue(account.isFinishing());
    }

    @Test
    public void vipStaysUnpaidWithoutAnOrder() throws Exception {
        signIn("c3", "小刚");
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class).setup();
        PaymentActivity payment = controller.get();
        // The product name and price come from the server, so the test waits for them.
        assertTrue(waitFor(() -> "VIP会员(终身有效)".equals(text(payment, R.id.tv_product_name))));
        assertEquals("10.0", text(payment, R.id.tv_product_price));
        // Opening the screen checks VIP status once.
        assertTrue(waitFor(() -> server.received("vip/check").size() == 1));

        // the pay request goes to WeChat, which is not here: nothing gets paid
        payment.findViewById(R.id.ib_pay).performClick();
        // The pay click asks the server for a prepay order; nothing here answers for WeChat, so no
        // payment follows.
        assertTrue(waitFor(() -> server.received("pay/wechat/prepay").size() == 1));
        // Each resume checks VIP status again, which the second vip/check request shows; the user
        // stays non-VIP and the pay button stays visible.
        controller.pause().resume();
        assertTrue(waitFor(() -> server.received("vip/check").size() == 2));
        assertFalse(QuavotiaSDK.getInstance().isVip());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.ib_pay).getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.tv_vip_status).getVisibility());

        // a paid order (recorded by the test itself) makes the user VIP
        server.recordOrder(UniqueIDUtils.getUniqueId(app), "unionc3");
        controller.pause().resume();
        // The status changes only after the check made on resume has been answered.
        assertTrue(waitFor(() -> QuavotiaSDK.getInstance().isVip()));
        assertEquals(View.GONE, payment.findViewById(R.id.ib_pay).getVisibility());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.tv_vip_status).getVisibility());
    }

    @Test
    public void paymentScreenLinks() {
        signIn("c4", "小兰");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        payment.findViewById(R.id.btn_payment_privacy).performClick();
        Intent privacy = shadowOf(payment).getNextStartedActivity();
        // The privacy button opens a web screen, with the policy URL in the param_1_ extra.
        assertEquals("cn.quavotia.activity.EmptyWebviewActivity", privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("param_1_").contains("/policy/privacy"));
        payment.findViewById(R.id.btn_payment_score).performClick();
        assertEquals(ScoreActivity.class.getName(),
                shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        payment.findViewById(R.id.btn_payment_qq).performClick();
        // The contact button starts an intent with an mqqwpa link instead of an app screen.
        assertTrue(shadowOf(payment).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));

        // without a user the VIP screen closes at once
        settings.saveSetting("KEY_LOGIN_USER_UNION_ID", "");
        // With UNION_ID empty, the screen finishes during its own setup.
        assertTrue(Robolectric.buildActivity(PaymentActivity.class).setup().get().isFinishing());
    }

    @Test
    public void uploadPostsTheCourseToTheServer() throws Exception {
        signIn("c5", "小军");
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        upload.findViewById(R.id.btn_upload).performClick();
        // An empty title or content stops the upload with a toast, and nothing is posted.
        assertEquals("请填写标题和内容", ShadowToast.getTextOfLatestToast());

        ((EditText) upload.findViewById(R.id.et_upload_title)).setText("我的课");
        ((EditText) upload.findViewById(R.id.et_upload_content)).setText("大小多少");
        upload.findViewById(R.id.btn_upload).performClick();
        assertTrue(waitFor(() -> upload.isFinishing()));
        // The body arrives form-encoded, so it is decoded before the Chinese field values are
        // compared.
        String posted = java.net.URLDecoder.decode(server.received("course/upload").get(0), "UTF-8");
        assertTrue(posted, posted.contains("unionId=unionc5") && posted.contains("title=我的课")
                && posted.contains("content=大小多少"));
    }

    @Test
    public void aboutAndScoreScreens() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name), text(about, R.id.tv_about_name));
        // The about screen shows the app name from resources and the version line.
        assertEquals("版本 3.0.0.2", text(about, R.id.tv_about_version));

        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        score.findViewById(R.id.btn_score).performClick();
        // The rating button opens the store page for this package.
        assertEquals("market://details?id=com.brinotia.baby",
                shadowOf(score).getNextStartedActivity().getDataString());
    }

    @Test
    public void myImagesListsTheTracingDrawingsAndDeletesThem() throws Exception {
        Bitmap drawing = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Each drawing is stored with the url-encoded character as its file name, so 大 and 小 make
        // two files.
        StorageUtils.saveBitmap(app, StringUtils.urlEncode("大"), drawing);
        StorageUtils.saveBitmap(app, StringUtils.urlEncode("小"), drawing);
        // A file that is not a drawing, 1.lrc, sits in the same folder; the grid still counts only
        // the two drawings.
        StorageUtils.saveToStorage(app, "1.lrc", new byte[]{1});
        MyImageManageListActivity images = Robolectric.buildActivity(MyImageManageListActivity.class).setup().get();
        GridView grid = images.findViewById(R.id.gv_my_images);
        assertEquals(2, grid.getAdapter().getCount());

        // The grid items are the plain characters, so the stored file is found again by encoding
        // the item.
        String first = (String) grid.getAdapter().getItem(0);
        // The delete button sits in the row view, so the row is built with getView and its button
        // clicked directly.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_my_image_delete).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        // loadStorageImage returns null once the file is gone.
        assertNull(StorageUtils.loadStorageImage(app, StringUtils.urlEncode(first)));
    }

    @Test
    public void courseTypesCanBeHiddenFromTheResourcesTab() throws Exception {
        CategoryManageActivity types = Robolectric.buildActivity(CategoryManageActivity.class).setup().get();
        ListView list = types.findViewById(R.id.lv_course_type);
        // The course types come from the server, so the list fills only after its answer.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
        // Every course type starts checked.
        assertTrue(list.isItemChecked(0));
        CourseDao dao = CourseDao.getInstance(app);

        // Unchecking the first type leaves 3 of the 4 types available.
        shadowOf(list).performItemClick(0);
        assertFalse(list.isItemChecked(0));
        assertEquals(3, dao.loadAvailableCourseType().size());
        // the resources tab's refresh from the server keeps the choice
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // Opening the main tab requests catbaby16.json a second time, after this screen's own
        // request.
        assertTrue(waitFor(() -> server.received("catbaby16.json").size() == 2));
        // The extra rounds let the refreshed types be stored; the count of 3 shows the refresh
        // kept the unchecked type hidden.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, dao.loadAvailableCourseType().size());
        shadowOf(list).performItemClick(0);
        // Checking it again makes all 4 available, with the first type back at the head of the
        // list.
        assertEquals(4, dao.loadAvailableCourseType().size());
        assertEquals(list.getAdapter().getItem(0), dao.loadAvailableCourseType().get(0).getName());
    }

    @Test
    public void idiomAndPoemSearchWithFavourites() {
        SearchIdiomActivity idioms = Robolectric.buildActivity(SearchIdiomActivity.class).setup().get();
        ListView result = idioms.findViewById(R.id.lv_search_result);
        ((EditText) idioms.findViewById(R.id.et_search_filter)).setText("心");
        // Filtering by one character lists the idioms that contain it. A click on a result saves
        // it as a favourite, which the favourites list below shows as its one entry.
        assertTrue(result.getAdapter().getCount() >= 2);
        assertTrue(result.getAdapter().getItem(0).toString().startsWith("一心一意"));
        shadowOf(result).performItemClick(0);
        ((EditText) idioms.findViewById(R.id.et_search_filter)).setText("");
        // An empty filter shows nothing instead of every idiom.
        assertEquals(0, result.getAdapter().getCount());

        FavedIdiomListActivity faved = Robolectric.buildActivity(FavedIdiomListActivity.class).setup().get();
        ListView favList = faved.findViewById(R.id.lv_search_result);
        assertEquals(1, favList.getAdapter().getCount());
        assertTrue(favList.getAdapter().getItem(0).toString().contains("心思专一"));
        // On the favourites list a click removes the entry.
        shadowOf(favList).performItemClick(0);
        assertEquals(0, favList.getAdapter().getCount());

        SearchPoemActivity poems = Robolectric.buildActivity(SearchPoemActivity.class).setup().get();
        ((EditText) poems.findViewById(R.id.et_search_filter)).setText("李白");
        ListView poemList = poems.findViewById(R.id.lv_search_result);
        // A poem entry reads title, two spaces, then author.
        assertTrue(poemList.getAdapter().getItem(0).toString().startsWith("静夜思  李白"));
        shadowOf(poemList).performItemClick(0);
        ListView favPoems = Robolectric.buildActivity(FavedPoemListActivity.class).setup().get()
                .findViewById(R.id.lv_search_result);
        assertEquals(1, favPoems.getAdapter().getCount());
    }

    @Test
    public void dailyAmountIsStoredShownAndReachesTheWordList() {
        MainTabActivity main = startMain();
        // With nothing stored, the daily amount is 16.
        assertEquals("16字", text(main, R.id.tv_daily_amount));
        clickUp(main.findViewById(R.id.tv_daily_amount));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        View row = dialog.findViewById(R.id.ll_daily_amount);   // the four share the row of a small screen
        // The four amount buttons share the dialog row equally: each is the row width divided by
        // 4, using integer division.
        assertEquals(row.getWidth() / 4, dialog.findViewById(R.id.btn_daily_amount_32).getWidth());
        // Choosing 24 closes the dialog, stores key_page_size as the text 24 and updates the label
        // to 24字.
        dialog.findViewById(R.id.btn_daily_amount_24).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("24", settings.getValue("key_page_size"));
        assertEquals("24字", text(main, R.id.tv_daily_amount));

        // the word tab's next page has 24 characters
        main.findViewById(R.id.ib_course_next).performClick();
        // The word tab's next page holds key_page_size characters, here 24.
        assertEquals(24, ((GridView) main.findViewById(R.id.word_list)).getAdapter().getCount());
    }

    /** MediaPlayer as Robolectric shadows it, noting the speed it is set to play at. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Static because the test cannot reach the shadow instance; it holds the speed from the
         * latest setPlaybackParams call and keeps it across tests in this class.
         */
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Only the speed is recorded; nothing else from the params is used.
            speed = params.getSpeed();
        }
    }

    @Test
    @Config(shadows = SpeedShadow.class)
    public void spinnersAndSwitchesAreStored() {
        // A stored speed of 0 shows as the spinner's first item.
        settings.saveSetting("key_setting_speed", "0");
        MainTabActivity main = startMain();
        Spinner speed = main.findViewById(R.id.spinner_setting_speed);
        assertEquals(0, speed.getSelectedItemPosition());
        // The selections are stored on the next looper pass, hence the idle before the checks.
        speed.setSelection(2);
        ((Spinner) main.findViewById(R.id.spinner_setting_mode)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("2", settings.getValue("key_setting_speed"));
        assertEquals("1", settings.getValue("key_mode"));
        // Every media source reports a length of 100 ms and no preparation delay, so the card can
        // play without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ((GridView) main.findViewById(R.id.word_list)).performItemClick(null, 0, 0);   // a card plays slow
        // The word card is built from the intent the grid click started; three seconds of fake
        // time let its playback begin.
        Robolectric.buildActivity(ShowWordActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Speed setting 2 plays at 0.75.
        assertEquals(0.75f, SpeedShadow.speed, 0f);

        // review: on until switched off; pinyin voice: off until switched on
        View review = main.findViewById(R.id.btn_daily_review);
        // Daily review starts on; switching it off stores 0 and shows the disabled text.
        assertTrue(review.isSelected());
        review.performClick();
        assertFalse(review.isSelected());
        assertEquals(app.getString(R.string.setting_disable), text(main, R.id.tv_daily_review));
        assertEquals("0", settings.getValue("KEY_DAILY_REVIEW_FLAG"));
        View pinyin = main.findViewById(R.id.btn_pinyin_voice);
        // Pinyin voice starts off and stores 1 once it is switched on.
        assertFalse(pinyin.isSelected());
        pinyin.performClick();
        assertEquals("1", settings.getValue("KEY_PINYIN_VOICE_FLAG"));
        assertTrue(pinyin.isSelected());
    }

    @Test
    public void countsUserAndVipOnTheSettingsTab() {
        ScoreDao scores = ScoreDao.getInstance(app);
        // The third argument is 1 twice and 0 once, which the tab shows as 2 known, 1 familiar and
        // 0 unknown.
        scores.saveOrUpdate(1, 1, 1, 0);
        scores.saveOrUpdate(2, 1, 1, 0);
        scores.saveOrUpdate(3, 1, 0, 0);
        signIn("c6", "小美");
        // VIP is read from key_status_vip stored as the text true.
        settings.saveSetting("key_status_vip", "true");
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        assertEquals("2", text(main, R.id.tv_setting_know));
        assertEquals("1", text(main, R.id.tv_setting_fimiliar));
        assertEquals("0", text(main, R.id.tv_setting_unknown));
        assertEquals("小美", text(main, R.id.tv_user_name));
        assertEquals(app.getString(R.string.setting_vip_yes), text(main, R.id.tv_vip_status));

        clickUp(main.findViewById(R.id.tv_setting_know));
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(WordReportActivity.class.getName(), report.getComponent().getClassName());
        // The known count opens the word report with 1 in param_1_; the unknown count of 0 opens
        // nothing.
        assertEquals(1, report.getIntExtra("param_1_", 0));
        clickUp(main.findViewById(R.id.tv_setting_unknown));
        assertNull(shadowOf(main).getNextStartedActivity());

        // signed out, the tab is as on a fresh install
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_vip_desc).getVisibility());
        main.findViewById(R.id.ll_setting).performClick();
        clickUp(main.findViewById(R.id.tv_user_name));
        // The account screen is built from the intent the name click started, and its sign-out
        // clears the stored user.
        Robolectric.buildActivity(AccountSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup()
                .get().findViewById(R.id.btn_logout).performClick();
        // The tab refreshes on resume: the name falls back to the login text and the VIP marks are
        // hidden.
        controller.pause().resume();
        assertEquals(app.getString(R.string.base_login), text(main, R.id.tv_user_name));
        assertEquals(View.GONE, main.findViewById(R.id.tv_vip_desc).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_user_vip).getVisibility());
    }

    @Test
    public void loginGatedHandlersSendAnonymousUsersToLogin() {
        MainTabActivity main = startMain();
        clickUp(main.findViewById(R.id.tv_user_name));
        // Without a user, the name, the VIP status and the upload row each start LoginActivity,
        // and VIP also shows a toast.
        assertEquals(LoginActivity.class.getName(), next(main));
        clickUp(main.findViewById(R.id.tv_vip_status));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(main));
        clickText(main, R.string.base_course_upload);
        assertEquals(LoginActivity.class.getName(), next(main));

        // Once signIn has stored a user, the same three controls open their own screens without
        // restarting the tab.
        signIn("c7", "小亮");
        clickUp(main.findViewById(R.id.tv_user_name));
        assertEquals(AccountSettingActivity.class.getName(), next(main));
        clickUp(main.findViewById(R.id.tv_vip_status));
        assertEquals(PaymentActivity.class.getName(), next(main));
        clickText(main, R.string.base_course_upload);
        assertEquals(UploadActivity.class.getName(), next(main));
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        MainTabActivity main = startMain();
        // rows and screens pair by index. rows has one more entry, base_market, which the loop
        // skips because it opens a store link, checked after the loop.
        int[] rows = {R.string.base_notebook, R.string.base_my_images, R.string.base_search,
                R.string.base_search_vocabulary, R.string.base_search_idiom, R.string.base_faved_idiom,
                R.string.base_search_poem, R.string.base_faved_poem, R.string.base_promote,
                R.string.base_feedback, R.string.base_about, R.string.base_favorite, R.string.base_course_type,
                R.string.base_market};
        Class<?>[] screens = {NoteBookListActivity.class, MyImageManageListActivity.class,
                FullSearchActivity.class, SearchVocabularyActivity.class, SearchIdiomActivity.class,
                FavedIdiomListActivity.class, SearchPoemActivity.class, FavedPoemListActivity.class,
                ScoreActivity.class, FeedbackActivity.class, AboutActivity.class, CourseManageActivity.class,
                CategoryManageActivity.class};
        for (int i = 0; i < screens.length; i++) {
            clickText(main, rows[i]);
            assertEquals(screens[i].getName(), next(main));
        }
        clickText(main, R.string.base_market);
        assertEquals("market://details?id=com.brinotia.baby", next(main));
        // Share opens a dialog instead of a screen.
        clickText(main, R.string.base_share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void favouriteCoursesOpenAndCanBeRemoved() {
        CourseDao dao = new CourseDao(app);
        // Two stored courses with fav 0 for id 1 and fav 1 for id 2, so only course 2 counts as a
        // favourite.
        for (int id = 1; id <= 2; id++) {
            Course course = new Course();
            course.setId(id);
            course.setName("课程" + id);
            course.setState(1);
            course.setPlayer(3);
            course.setFav(id - 1);
            course.setImage("C101.png");
            // The cover url points at the local server.
            course.setImageUrl(server.url() + "image/C101.png");
            dao.insertCourse(course);
        }
        CourseManageActivity favs = Robolectric.buildActivity(CourseManageActivity.class).setup().get();
        ListView list = favs.findViewById(R.id.course_list);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent study = shadowOf(favs).getNextStartedActivity();
        assertEquals(StudyStoryActivity.class.getName(), study.getComponent().getClassName());
        // The course is passed by id in the course_id extra.
        assertEquals(2, study.getIntExtra("course_id", 0));

        // The row's fav button removes the favourite from both the list and the store.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ib_fav).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, dao.getFavCourses().size());
    }

    @Test
    public void fullSearchFindsCharactersAndCiyu() {
        FullSearchActivity search = Robolectric.buildActivity(FullSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_filter)).setText("大");
        ListView result = search.findViewById(R.id.lv_search_result);
        // A character comes first with its pinyin after two spaces, followed by words that contain
        // it.
        assertEquals("大  dà", result.getAdapter().getItem(0));
        assertTrue(result.getAdapter().getCount() >= 2);
        shadowOf(result).performItemClick(0);
        Intent card = shadowOf(search).getNextStartedActivity();
        assertEquals(ShowWordActivity.class.getName(), card.getComponent().getClassName());
        // A character opens the word card with a one-item list in param_1_, while a word passes a
        // plain string in the same extra.
        assertEquals("[大]", card.getStringArrayListExtra("param_1_").toString());
        shadowOf(result).performItemClick(1);
        assertEquals("大人", shadowOf(search).getNextStartedActivity().getStringExtra("param_1_"));

        SearchVocabularyActivity ciyu = Robolectric.buildActivity(SearchVocabularyActivity.class).setup().get();
        ((EditText) ciyu.findViewById(R.id.et_search_filter)).setText("大");
        ListView words = ciyu.findViewById(R.id.lv_search_result);
        // The word search lists only words, with 大人 first.
        assertEquals("大人", words.getAdapter().getItem(0));
        shadowOf(words).performItemClick(0);
        Intent detail = shadowOf(ciyu).getNextStartedActivity();
        assertEquals(ShowCiyuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("大人", detail.getStringExtra("param_1_"));
    }
}
