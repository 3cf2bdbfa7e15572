/*
 * Holds the ad channel, app id and banner id in public static fields, filling them from a remote
 * JSON config fetched on a background thread. init stores the context and SDK id, then starts the
 * fetch; the reply is parsed into OnlineConfig and passed to setConfig. setConfig keeps the remote
 * values only when all three are non-empty and the channel is in AD_SET, and otherwise falls back
 * to the defaults. Either way initConfig then registers the app id with the Baidu SDK when the
 * channel is Baidu.
 */
package com.brinotia.baby.ad;

import android.content.Context;

import com.baidu.mobads.AdView;
import com.brinotia.baby.data.Config;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.model.OnlineConfig;
import com.brinotia.baby.utils.HttpUtils;
import cn.quavotia.utils.StringUtils;

public class Banner {
    private static Banner instance;

    private static final String AD_CONFIG_URL = "config/";
    public static final String CHANNEL_GDT = "gdt";
    public static final String CHANNEL_BAIDU = "baidu";
    private static final String DEFAULT_APPID = "YOUR_BAIDU_APP_ID";
    private static final String DEFAULT_BANNER = "YOUR_BANNER_ID";
    private static final String DEFAULT_CHANNEL = CHANNEL_BAIDU;

    private Context context;
    public static String channel;
    public static String appid;
    public static String banner;

    public static final String[] AD_SET = {
            CHANNEL_BAIDU
    };

    public static Banner getInstance() {
        if (instance == null) {
            instance = new Banner();
        }
        return instance;
    }

    public static int SDK_ID = 2;
    /**
     * Should run before setConfig, because initConfig passes the stored context to the Baidu SDK.
     */
    public void init(Context context, int sdkid) {
        this.context = context;
        SDK_ID = sdkid;
        queryConfig();
    }

    private void loadDefaultConfig() {
        channel = DEFAULT_CHANNEL;
        appid = DEFAULT_APPID;
        banner = DEFAULT_BANNER;
    }

    private void initConfig() {
        if (CHANNEL_BAIDU.equalsIgnoreCase(channel)) {
            AdView.setAppSid(context, appid);
        }
    }

    private void queryConfig() {
        new Thread(){
            @Override
            public void run() {
                try {
                    // The address ends in "config/" plus the SDK id, so with the default SDK_ID of
                    // 2 it ends in "config/2".
                    String data = HttpUtils.httpGet(Config.BASE_REPORT + AD_CONFIG_URL + SDK_ID);
                    OnlineConfig config = Constant.gson.fromJson(data, OnlineConfig.class);
                    // setConfig, and so the SDK registration, runs on this worker thread, not the
                    // UI thread.
                    setConfig(config);
                } catch (Exception e) {
                    // Any failure, including a network or JSON error, applies the defaults.
                    loadDefaultConfig();
                    initConfig();
                }
            }
        }.start();
    }

    /**
     * set ad config.
     *
     * @param config the new value.
     */
    public void setConfig(OnlineConfig config) {
        if (config == null || StringUtils.isEmpty(config.getChannel())
                || StringUtils.isEmpty(config.getAppid())
                || StringUtils.isEmpty(config.getBanner())) {
            loadDefaultConfig();
        } else {
            // AD_SET holds only "baidu", so a remote channel such as "gdt" falls back to the
            // defaults.
            boolean support = false;
            for (String platform : AD_SET) {
                // The match ignores case; the stored channel keeps the remote casing.
                if (platform.equalsIgnoreCase(config.getChannel())) {
                    support = true;
                }
            }
            if (support) {
                channel = config.getChannel();
                appid = config.getAppid();
                banner = config.getBanner();
            } else {
                loadDefaultConfig();
            }
        }
        initConfig();
    }
}
