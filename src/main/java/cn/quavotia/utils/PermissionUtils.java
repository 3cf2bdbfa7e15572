/*
 * Checks runtime permissions, and asks for them after a dialog that explains why.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtils {

    /**
     * True only when every permission is granted; an empty array gives true.
     */
    public static boolean hasPermission(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Explains why the permissions are needed (title, reason), then asks the system for them. */
    public static void forceRequestPermission(Activity activity, String[] permissions, int requestCode,
                                              String title, String reason) {
        // The dialog can't be cancelled and has only an OK button, so the system request always
        // follows it. The result comes back to the activity's onRequestPermissionsResult with
        // requestCode.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(reason)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (d, w) -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                .show();
    }
}
