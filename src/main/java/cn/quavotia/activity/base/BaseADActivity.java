/*
 * Adds to BaseActivity an audio player created before the layout, an optional sound pool, and a
 * bottom banner that is added only when a subclass calls initAd. onDestroy stops the player and
 * releases the pool.
 */
package cn.quavotia.activity.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.service.MainAdService;
import cn.quavotia.utils.MySoundPool;
import cn.quavotia.utils.QuavotiaPlayer;

/**
 * A base screen with a banner ad at the bottom (none for VIP users) and the audio player.
 */
public abstract class BaseADActivity extends BaseActivity {

    protected QuavotiaPlayer player;

    protected MySoundPool mySound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the player already exists while that call runs
        // initTheme and sets the layout.
        player = new QuavotiaPlayer(this);
        super.onCreate(savedInstanceState);
    }

    protected void initAd() {
        if (QuavotiaSDK.getInstance().isVip()) {
            return;
        }
        View banner = new MainAdService(this).loadBanner();
        if (banner != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            // addContentView lays the banner over the layout instead of reserving space for it, so
            // bottom content can sit underneath.
            addContentView(banner, params);
        }
    }

    @Override
    protected void onDestroy() {
        player.stop();
        // mySound stays null unless a subclass creates it.
        if (mySound != null) {
            mySound.release();
        }
        super.onDestroy();
    }
}
