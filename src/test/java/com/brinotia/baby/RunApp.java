/*
 * Runs a full app start under Robolectric as a walkthrough that records screens and makes no
 * assertions. It removes wordv20 from the data folder, starts the local AppServer and points the
 * app at it. It then builds each activity from the intent the previous activity started, idling
 * the main looper between steps so that posted work and server answers land before the screen is
 * drawn. The loop ends when a screen starts nothing further, and the server is stopped even if a
 * step throws.
 */
package com.brinotia.baby;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brinotia.baby.activity.MainTabActivity;
import com.brinotia.baby.stub.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric: mvn -q test -Dtest=RunApp
 * Does the host's part (a fresh install's data folder, the app-server stand-in on loopback), starts
 * SplashActivity, follows the intents it starts to MainTabActivity, and writes a PNG of each screen
 * (each main tab too) to target/screens/, printing each screen's title. Excluded from the normal
 * test run (see pom).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        File data = new File("/data/data/com.brinotia.baby");
        // Removing wordv20 makes each run begin as a fresh install; delete simply returns false
        // when the file is absent.
        new File(data, "wordv20").delete();
        data.mkdirs();
        AppServer server = AppServer.start();
        server.pointApp(RuntimeEnvironment.getApplication());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
            idle();
            save(splash, "SplashActivity");
            // Two seconds of fake time let delayed posts on the main looper run, so a start the
            // splash screen delays within that time is recorded.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            while (next != null) {
                // Only intents with an explicit component can be followed here, because the class
                // name is read from getComponent.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, next).setup().get();
                idle();
                // The main screen holds a four-page ViewPager. Each page is selected without
                // animation and saved under its own name, for example MainTabActivity-word.png.
                if (activity instanceof MainTabActivity) {
                    ViewPager pager = activity.findViewById(R.id.ViewPagerLayout);
                    String[] tabs = {"word", "course", "resource", "setting"};
                    for (int i = 0; i < tabs.length; i++) {
                        pager.setCurrentItem(i, false);
                        idle();
                        save(activity, cls.getSimpleName() + "-" + tabs[i]);
                    }
                } else {
                    save(activity, cls.getSimpleName());
                }
                // getNextStartedActivity removes the intent it returns, so each started screen is
                // followed once.
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Ten rounds of idling with a 50 ms sleep each, about half a second in all, give background
     * threads time to post their results before the main looper is drained again.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at the window's current size makes the view tree ready to draw;
        // NATIVE graphics mode makes the drawn pixels real.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== " + name + ": \"" + activity.getTitle() + "\" -> " + out.getPath());
    }
}
