/*
 * The shorter overloads fill the missing arguments with 0, and all of them end in the
 * four-argument one.
 */
package cn.quavotia.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 向Handler发送消息，Handler为空时不发送
 */
public class MessageUtils {

    public static void buildMessage(Handler hd, int what) {
        buildMessage(hd, what, 0, 0);
    }

    public static void buildMessage(Handler hd, int what, int arg1) {
        buildMessage(hd, what, arg1, 0);
    }

    public static void buildMessage(Handler hd, int what, int arg1, int arg2) {
        if (null == hd) {
            return;
        }
        // obtainMessage takes a pooled Message already aimed at hd, so sendMessage needs no target
        // set.
        Message msg = hd.obtainMessage(what, arg1, arg2);
        hd.sendMessage(msg);
    }
}
