package cn.quavotia.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.baby.R;

/**
 * The library's base screen: sets the layout of getLayoutId(), holds the settings store, a main
 * thread handler whose messages go to handleMsg, the header title and a progress dialog.
 * A layout shows the title in a TextView with id tv_header_title.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected SettingDao settingDao;

    /**
     * Bound to the main looper, so handleMsg runs on the UI thread whichever thread sent the
     * message.
     */
    protected Handler hd = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as initTheme's contract requires.
        initTheme();
        // Ready before the layout is set, so code run from setContentView can already use it.
        settingDao = SettingDao.getInstance(getApplicationContext());
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    /**
     * Runs before the layout is set: status bar and window settings of the screen.
     */
    protected void initTheme() {
    }

    public void handleMsg(Message msg) {
    }

    /**
     * Also sets the window title. A layout without tv_header_title just gets no header text.
     */
    public void setHeaderText(String text) {
        setTitle(text);
        // Finds the header only after setContentView, so callers run this after super.onCreate.
        TextView header = findViewById(R.id.tv_header_title);
        if (header != null) {
            header.setText(text);
        }
    }

    public void setHeaderText(int resId) {
        setHeaderText(getString(resId));
    }

    public void changeVisibility(int viewId, int visibility) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void showDialog(String msg) {
        if (dialog == null) {
            // Created once and reused for later messages; a back press can cancel it.
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);
        }
        dialog.setMessage(msg);
        // On a finishing screen only the message changes; the dialog is not shown.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shares the app as text through the system's share sheet.
     */
    public void shareApp(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so handleMsg does not run after the screen is gone.
        hd.removeCallbacksAndMessages(null);
        // Dismissed here so the dialog's window does not outlive the screen.
        closeDialog();
        super.onDestroy();
    }
}
