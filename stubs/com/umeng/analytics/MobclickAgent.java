package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' page tracking: its reports go to Umeng's servers, which are not
 * reachable here, so the calls record nothing.
 */
public class MobclickAgent {
    /**
     * Empty here, unlike Umeng's agent, which tracks the session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
