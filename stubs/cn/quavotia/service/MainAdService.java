/*
 * Stand-in for the ad network behind the library's home-page and banner ads, which can't be had
 * here: every request ends with no fill, so no ad is ever shown.
 */
package cn.quavotia.service;

import android.app.Activity;
import android.view.View;

import cn.quavotia.utils.Logger;

public class MainAdService {
    private final Activity activity;

    public MainAdService(Activity activity) {
        this.activity = activity;
    }

    /** Asks for the home-page ad: no fill, nothing is shown. */
    public void queryMainAd() {
        Logger.d("MainAdService", "main ad: no fill for " + activity.getLocalClassName());
    }

    /** Asks for a banner: no fill, so there is no view to show. */
    public View loadBanner() {
        Logger.d("MainAdService", "banner: no fill for " + activity.getLocalClassName());
        return null;
    }
}
