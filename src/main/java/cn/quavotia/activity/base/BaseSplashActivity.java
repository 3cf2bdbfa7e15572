package cn.quavotia.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.baby.R;

/**
 * The splash: shows the app's icon and name for a moment, then gives the app's process() the
 * status it was started with (extra "param_1_", 0 for a plain start); when process() doesn't
 * handle it, jumpToMain(). The splash then closes.
 */
public class BaseSplashActivity extends Activity {

    /**
     * How long the splash stays, in milliseconds, before next() runs.
     */
    public static final long SPLASH_MILLIS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout splash = new LinearLayout(this);
        splash.setOrientation(LinearLayout.VERTICAL);
        splash.setGravity(Gravity.CENTER);
        splash.setBackgroundResource(R.color.background);
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.ic_launcher);
        splash.addView(icon);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(32);
        name.setTextColor(getResources().getColor(R.color.theme, null));
        name.setGravity(Gravity.CENTER);
        splash.addView(name, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(splash);
        // Runs on the main thread after SPLASH_MILLIS. onDestroy removes it if the splash closes
        // first.
        handler.postDelayed(this::next, SPLASH_MILLIS);
    }

    private void next() {
        // If the splash was already closing, for example after a back press during the wait, no
        // jump is made.
        if (isFinishing()) {
            return;
        }
        // A start without the extra reads as 0, the plain start.
        int status = getIntent().getIntExtra("param_1_", 0);
        if (!process(this, status)) {
            jumpToMain();
        }
        // Reached on both paths, so the splash is always finished once it has handed over.
        finish();
    }

    /**
     * Handles a start status; returns true when it was handled.
     */
    public boolean process(Activity activity, int status) {
        return false;
    }

    protected void jumpToMain() {
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
