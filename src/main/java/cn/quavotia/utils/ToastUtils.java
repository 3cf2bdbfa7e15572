/*
 * Both overloads show a Toast.LENGTH_LONG toast, one from plain text, the other from a string
 * resource id looked up through the context.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Long system toasts.
 */
public class ToastUtils {

    public static void showSystemLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showSystemLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
