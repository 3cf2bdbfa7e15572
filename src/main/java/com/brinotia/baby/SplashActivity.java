/*
 * Splash screen built on BaseSplashActivity. process returns true only when it has started a
 * screen for the given status, and false otherwise. jumpToMain opens the main tab screen.
 */
package com.brinotia.baby;

import android.app.Activity;
import android.content.Intent;

import cn.quavotia.activity.base.BaseSplashActivity;

import com.brinotia.baby.activity.MainTabActivity;
import com.brinotia.baby.activity.admin.FeedListActivity;

public class SplashActivity extends BaseSplashActivity {

    @Override
    public boolean process(Activity activity, int status) {
        // Status 101 is routed to FeedListActivity, with the status passed along as the
        // "param_1_" extra.
        if(status == 101){
            Intent intent = new Intent();
            intent.setClass(activity, FeedListActivity.class);
            intent.putExtra("param_1_", status);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    protected void jumpToMain(){
        // This activity starts the screen from its own context, so no new-task flag is added here,
        // unlike in process.
        startActivity(new Intent(this, MainTabActivity.class));
    }
}
