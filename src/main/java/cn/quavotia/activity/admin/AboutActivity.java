/*
 * Fills a static about screen once in onCreate: the header title, the app name from resources and
 * the version name read through QuavotiaUtils.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.baby.R;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, because BaseActivity sets the layout there and the header
        // view only exists afterwards.
        setHeaderText("关于");
        ((TextView) findViewById(R.id.tv_about_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + QuavotiaUtils.getVersionName(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }
}
