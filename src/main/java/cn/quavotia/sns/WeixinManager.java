package cn.quavotia.sns;

import android.content.Context;

import com.brinotia.baby.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the app's WeChat API (open SDK), registered with the app id once. Sign-in and pay
 * requests go through it; WeChat answers to wxapi.WXEntryActivity.
 */
public class WeixinManager {

    private static IWXAPI api;

    /**
     * Synchronized so two first calls can't create and register two APIs. Later calls return the
     * same instance whatever context they pass.
     */
    public static synchronized IWXAPI getWXAPI(Context context) {
        if (api == null) {
            String appId = context.getString(R.string.settings_weixin_app_id);
            // The application context is used so the static field never holds an Activity.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            api.registerApp(appId);
        }
        return api;
    }
}
