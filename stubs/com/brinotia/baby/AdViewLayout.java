package com.brinotia.baby;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.brinotia.baby.adapters.AdViewAdapter;
import com.brinotia.baby.manager.AdViewManager;

/**
 * Stand-in for the AdView SDK's banner container (see manager.AdViewManager): an empty frame that
 * would hold the adapter's ad view; with no ad network here it stays empty.
 */
public class AdViewLayout extends FrameLayout {
    public AdViewLayout(Context context) {
        super(context);
    }

    public void updateInterface(AdViewAdapter adapter, AdViewManager.d callback) {
        removeAllViews();
        View content = adapter.getContentView();
        if (content != null) {
            addView(content);
        }
    }
}
