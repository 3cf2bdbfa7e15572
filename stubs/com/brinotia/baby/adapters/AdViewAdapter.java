package com.brinotia.baby.adapters;

import android.content.Context;
import android.view.View;

import com.brinotia.baby.manager.AdViewManager;
import com.brinotia.baby.util.obj.Ration;

/**
 * Stand-in for the AdView SDK's ad-network adapter (see manager.AdViewManager). No ad network is
 * had here, so {@link #handleAd} finds no adapter for a ration: no ad, no fill.
 */
public abstract class AdViewAdapter {
    private AdViewManager.d callback;

    public static AdViewAdapter handleAd(Context context, AdViewManager manager, Ration ration) {
        return null;
    }

    public abstract void handle();

    public boolean isBannerStoped() {
        return true;
    }

    public void setAdapterCallback(AdViewManager.d callback) {
        this.callback = callback;
    }

    public void clean() {
    }

    public View getContentView() {
        return null;
    }

    public void reportClick(Object ad, String adCode) {
    }

    public void reportImpression(Object ad, String adCode) {
    }

    public void showInstl(Context context) {
    }
}
