package com.baidu.mobads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Baidu Mobads' banner view (the SDK is not served, and ads are not had here): it
 * keeps the app sid it is given and shows no ad.
 */
public class AdView extends View {
    private static String appSid;

    public AdView(Context context) {
        super(context);
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public void destroy() {
    }
}
