/*
 * Hosts four top-level screens as tabs. prepareIntent builds one intent per screen, and
 * setupIntent then adds them in a fixed order, each with an indicator inflated from
 * tab_menu_bar_item. prepareIntent must run first, because the tab contents are the intent fields
 * it fills. The host is also kept in the static tabs field so other code can switch tabs through
 * selectTab.
 */
package com.brinotia.baby.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinotia.baby.R;

public class MainTabActivity extends TabActivity {

    /**
     * Static copy of tabHost, set in onCreate; it stays null until a MainTabActivity has been
     * created, so selectTab needs that to have happened first.
     */
    public static TabHost tabs;
    private TabHost tabHost;

    private Intent homeIntent;
    private Intent onlineIntent;
    private Intent studyIntent;
    private Intent settingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.tab_menu_bar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Initialization
        tabHost = getTabHost();

        tabs = tabHost;
        tabHost.setFocusable(true);

        prepareIntent();
        setupIntent();
    }

    /**
     * tabindex follows the addTab order in setupIntent: 0 is LessonListActivity, 1
     * GradeListActivity, 2 MenuActivity and 3 SettingActivity.
     */
    public static void selectTab(int tabindex) {
        tabs.setCurrentTab(tabindex);
    }

    private void setupIntent() {
        tabHost.addTab(buildTabSpec(getString(R.string.tab_learning), R.drawable.tab_icon_course,
                homeIntent));

        tabHost.addTab(buildTabSpec(getString(R.string.tab_course), R.drawable.tab_icon_story,
                onlineIntent));

        tabHost.addTab(buildTabSpec(getString(R.string.tab_find), R.drawable.tab_icon_find,
                studyIntent));

        tabHost.addTab(buildTabSpec(getString(R.string.tab_setting), R.drawable.tab_icon_setting,
                settingIntent));

    }

    private void prepareIntent() {
        homeIntent = new Intent(this, LessonListActivity.class);

        onlineIntent = new Intent(this, GradeListActivity.class);

        studyIntent = new Intent(this, MenuActivity.class);

        settingIntent = new Intent(this, SettingActivity.class);
    }

    private TabHost.TabSpec buildTabSpec(String tag, int iconRes, final Intent content) {
        View tabIndicator = View.inflate(this, R.layout.tab_menu_bar_item, null);
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_iv_icon);
        icon.setImageResource(iconRes);
        TextView label = (TextView) tabIndicator.findViewById(R.id.tab_tv_text);
        label.setText(tag);
        // The label text also serves as the tab tag, so the tags depend on the string resources of
        // the current locale.
        return tabHost.newTabSpec(tag).setIndicator(tabIndicator).setContent(content);
    }

}
