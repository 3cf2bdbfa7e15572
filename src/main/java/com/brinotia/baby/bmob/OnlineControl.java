package com.brinotia.baby.bmob;

import cn.bmob.v3.BmobObject;

/**
 * An online switch in the Bmob store: a record for a version, channel and feature ("ad", "pay")
 * turns that feature off there.
 */
public class OnlineControl extends BmobObject {
    /**
     * Only setters exist, so the app only fills these fields and never reads them back.
     */
    private String versionName;
    private String channel;
    private String feature;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }
}
