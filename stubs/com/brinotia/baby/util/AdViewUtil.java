package com.brinotia.baby.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

/** Stand-in for the AdView SDK's log and device helper (see manager.AdViewManager). */
public class AdViewUtil {
    private static final String TAG = "AdView";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logWarn(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
