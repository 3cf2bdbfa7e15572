package cn.quavotia.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.brinotia.baby.R;

/**
 * The splash: shows the app's icon and name for a moment, then gives the app's process() the
 * status it was started with (extra "param_1_", 0 for a plain start); when process() doesn't
 * handle it, jumpToMain(). The splash then closes.
 */
public class BaseSplashActivity extends Activity {

    public static final long SPLASH_MILLIS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splash = new TextView(this);
        splash.setText(R.string.app_name);
        splash.setTextSize(32);
        splash.setTextColor(getResources().getColor(R.color.theme, null));
        splash.setGravity(Gravity.CENTER);
        splash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_launcher, 0, 0);
        splash.setBackgroundResource(R.color.background);
        setContentView(splash);
        handler.postDelayed(this::next, SPLASH_MILLIS);
    }

    private void next() {
        if (isFinishing()) {
            return;
        }
        int status = getIntent().getIntExtra("param_1_", 0);
        if (!process(this, status)) {
            jumpToMain();
        }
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
