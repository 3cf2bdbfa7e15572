package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Bmob's installation record (see {@link BmobObject}): one id per install, made on
 * first use and kept in the app's preferences.
 */
public class BmobInstallation {
    public static String getInstallationId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bmob_installation", Context.MODE_PRIVATE);
        String id = sp.getString("installationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString("installationId", id).apply();
        }
        return id;
    }
}
