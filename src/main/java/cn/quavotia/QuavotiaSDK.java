package cn.quavotia;

import android.content.Context;

import cn.quavotia.db.dao.SettingDao;

/**
 * The library's entry point: holds the application context and answers the VIP state that the
 * payment screen stores ("key_status_vip") once the server has confirmed an order.
 */
public class QuavotiaSDK {
    private static QuavotiaSDK instance;
    private Context context;

    public static synchronized QuavotiaSDK getInstance() {
        if (instance == null) {
            instance = new QuavotiaSDK();
        }
        return instance;
    }

    public static void init(Context context) {
        // Only the application context is kept, so the caller's screen is not held after it
        // closes.
        getInstance().context = context.getApplicationContext();
    }

    public boolean isVip() {
        // Before init there is no store to read, so the user counts as not VIP.
        if (context == null) {
            return false;
        }
        // Only the exact string "true" means VIP; a missing value or anything else means not VIP.
        return "true".equals(SettingDao.getInstance(context).getValue("key_status_vip"));
    }
}
