/*
 * Stand-in for the Umeng analytics events the library sends, which can't be had here: an event is
 * only written to the log.
 */
package cn.quavotia.utils;

import android.content.Context;

public class UmengEvent {

    public static void pushEvent(Context context, String event, String value) {
        Logger.d("UmengEvent", event + "=" + value);
    }
}
