package com.brinotia.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.admin.AboutActivity;
import cn.quavotia.activity.admin.AccountSettingActivity;
import cn.quavotia.activity.admin.CategoryManageActivity;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.activity.admin.MyImageManageListActivity;
import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.search.activity.FavedIdiomListActivity;
import cn.quavotia.search.activity.FavedPoemListActivity;
import cn.quavotia.search.activity.SearchIdiomActivity;
import cn.quavotia.search.activity.SearchPoemActivity;
import cn.quavotia.upload.activity.UploadActivity;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.baby.activity.admin.PaymentActivity;
import com.brinotia.baby.db.dao.CourseDao;
import com.brinotia.baby.stub.AppServer;
import com.brinotia.baby.utils.StorageUtils;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Issue 8: the settings tab's jobs and the screens its handlers open (account, VIP, search, uploads,
 * drawings, course types), against the app server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private SettingDao settings;
    private AppServer server;

    @Before
    public void setUp() {
        File dir = new File("/data/data/com.brinotia.baby");
        dir.mkdirs();
        new File(dir, "wordv20").delete();
        app = RuntimeEnvironment.getApplication();
        settings = SettingDao.getInstance(app);
        server = AppServer.start();
        server.pointApp(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Idles the main looper until done (server answers come on other threads), at most 5 s. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    private void signIn(String code, String name) {
        for (java.util.Map.Entry<String, String> e : server.addUser(code, name).entrySet()) {
            settings.saveSetting("KEY_LOGIN_USER_" + e.getKey(), e.getValue());
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** WeChat's answer to the sign-in request, as the WeChat SDK delivers it to WXEntryActivity. */
    private void answerFromWeixin(String code) {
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
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void weixinSignInStoresTheUserAndTheLoginScreenCloses() throws Exception {
        server.addUser("code1", "小明");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.btn_login_weixin).performClick();

        answerFromWeixin("code1");
        assertTrue(waitFor(() -> "unioncode1".equals(settings.getValue("KEY_LOGIN_USER_UNION_ID"))));
        assertEquals("小明", settings.getValue("KEY_LOGIN_USER_NAME"));
        assertEquals("code=code1", server.received("user/wechat/login").get(0));
        login.pause().resume();
        assertTrue(login.get().isFinishing());

        // a code the server doesn't know signs nobody in
        settings.saveSetting("KEY_LOGIN_USER_UNION_ID", "");
        answerFromWeixin("unknown");
        assertTrue(waitFor(() -> server.received("user/wechat/login").size() == 2));
        assertTrue(waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(StringUtils.isEmpty(settings.getValue("KEY_LOGIN_USER_UNION_ID")));
    }

    @Test
    public void accountShowsTheUserAndSignsOut() {
        signIn("c2", "小红");
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        assertEquals("小红", text(account, R.id.tv_user_name));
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
        assertTrue(waitFor(() -> "VIP会员(终身有效)".equals(text(payment, R.id.tv_product_name))));
        assertEquals("10.0", text(payment, R.id.tv_product_price));
        assertTrue(waitFor(() -> server.received("vip/check").size() == 1));

        // the pay request goes to WeChat, which is not here: nothing gets paid
        payment.findViewById(R.id.ib_pay).performClick();
        assertTrue(waitFor(() -> server.received("pay/wechat/prepay").size() == 1));
        controller.pause().resume();
        assertTrue(waitFor(() -> server.received("vip/check").size() == 2));
        assertFalse(QuavotiaSDK.getInstance().isVip());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.ib_pay).getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.tv_vip_status).getVisibility());

        // a paid order (recorded by the test itself) makes the user VIP
        server.recordOrder(UniqueIDUtils.getUniqueId(app), "unionc3");
        controller.pause().resume();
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
        assertEquals("cn.quavotia.activity.EmptyWebviewActivity", privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("param_1_").contains("/policy/privacy"));
        payment.findViewById(R.id.btn_payment_score).performClick();
        assertEquals(ScoreActivity.class.getName(),
                shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        payment.findViewById(R.id.btn_payment_qq).performClick();
        assertTrue(shadowOf(payment).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));

        // without a user the VIP screen closes at once
        settings.saveSetting("KEY_LOGIN_USER_UNION_ID", "");
        assertTrue(Robolectric.buildActivity(PaymentActivity.class).setup().get().isFinishing());
    }

    @Test
    public void uploadPostsTheCourseToTheServer() throws Exception {
        signIn("c5", "小军");
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        upload.findViewById(R.id.btn_upload).performClick();
        assertEquals("请填写标题和内容", ShadowToast.getTextOfLatestToast());

        ((EditText) upload.findViewById(R.id.et_upload_title)).setText("我的课");
        ((EditText) upload.findViewById(R.id.et_upload_content)).setText("大小多少");
        upload.findViewById(R.id.btn_upload).performClick();
        assertTrue(waitFor(() -> upload.isFinishing()));
        String posted = java.net.URLDecoder.decode(server.received("course/upload").get(0), "UTF-8");
        assertTrue(posted, posted.contains("unionId=unionc5") && posted.contains("title=我的课")
                && posted.contains("content=大小多少"));
    }

    @Test
    public void aboutAndScoreScreens() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name), text(about, R.id.tv_about_name));
        assertEquals("版本 3.0.0.2", text(about, R.id.tv_about_version));

        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        score.findViewById(R.id.btn_score).performClick();
        assertEquals("market://details?id=com.brinotia.baby",
                shadowOf(score).getNextStartedActivity().getDataString());
    }

    @Test
    public void myImagesListsTheTracingDrawingsAndDeletesThem() throws Exception {
        Bitmap drawing = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        StorageUtils.saveBitmap(app, StringUtils.urlEncode("大"), drawing);
        StorageUtils.saveBitmap(app, StringUtils.urlEncode("小"), drawing);
        StorageUtils.saveToStorage(app, "1.lrc", new byte[]{1});
        MyImageManageListActivity images = Robolectric.buildActivity(MyImageManageListActivity.class).setup().get();
        GridView grid = images.findViewById(R.id.gv_my_images);
        assertEquals(2, grid.getAdapter().getCount());

        String first = (String) grid.getAdapter().getItem(0);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_my_image_delete).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertNull(StorageUtils.loadStorageImage(app, StringUtils.urlEncode(first)));
    }

    @Test
    public void courseTypesCanBeHiddenFromTheResourcesTab() throws Exception {
        CategoryManageActivity types = Robolectric.buildActivity(CategoryManageActivity.class).setup().get();
        ListView list = types.findViewById(R.id.lv_course_type);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
        assertTrue(list.isItemChecked(0));
        CourseDao dao = CourseDao.getInstance(app);

        shadowOf(list).performItemClick(0);
        assertFalse(list.isItemChecked(0));
        assertEquals(0, dao.loadAvailableCourseType().size());
        shadowOf(list).performItemClick(0);
        assertEquals(1, dao.loadAvailableCourseType().size());
        assertEquals(list.getAdapter().getItem(0), dao.loadAvailableCourseType().get(0).getName());
    }

    @Test
    public void idiomAndPoemSearchWithFavourites() {
        SearchIdiomActivity idioms = Robolectric.buildActivity(SearchIdiomActivity.class).setup().get();
        ListView result = idioms.findViewById(R.id.lv_search_result);
        ((EditText) idioms.findViewById(R.id.et_search_filter)).setText("心");
        assertTrue(result.getAdapter().getCount() >= 2);
        assertTrue(result.getAdapter().getItem(0).toString().startsWith("一心一意"));
        shadowOf(result).performItemClick(0);
        ((EditText) idioms.findViewById(R.id.et_search_filter)).setText("");
        assertEquals(0, result.getAdapter().getCount());

        FavedIdiomListActivity faved = Robolectric.buildActivity(FavedIdiomListActivity.class).setup().get();
        ListView favList = faved.findViewById(R.id.lv_search_result);
        assertEquals(1, favList.getAdapter().getCount());
        assertTrue(favList.getAdapter().getItem(0).toString().contains("心思专一"));
        shadowOf(favList).performItemClick(0);
        assertEquals(0, favList.getAdapter().getCount());

        SearchPoemActivity poems = Robolectric.buildActivity(SearchPoemActivity.class).setup().get();
        ((EditText) poems.findViewById(R.id.et_search_filter)).setText("李白");
        ListView poemList = poems.findViewById(R.id.lv_search_result);
        assertTrue(poemList.getAdapter().getItem(0).toString().startsWith("静夜思  李白"));
        shadowOf(poemList).performItemClick(0);
        ListView favPoems = Robolectric.buildActivity(FavedPoemListActivity.class).setup().get()
                .findViewById(R.id.lv_search_result);
        assertEquals(1, favPoems.getAdapter().getCount());
    }
}
