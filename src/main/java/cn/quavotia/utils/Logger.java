/*
 * Debug and error logging through android.util.Log; String.valueOf turns a null message into the
 * text "null".
 */
package cn.quavotia.utils;

import android.util.Log;

/**
 * Log output of the library.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
