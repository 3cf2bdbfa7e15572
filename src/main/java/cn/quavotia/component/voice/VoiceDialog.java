/*
 * Fills a caller-owned container with a label and a horizontal progress bar for the microphone
 * level. show must run on the main thread, and it must come before setVoice, which ignores levels
 * until the bar exists. dismiss and setVoice post their view work to the main thread, so other
 * threads may call them.
 */
package cn.quavotia.component.voice;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows "recording" and the microphone level inside the given container while a recording runs.
 */
public class VoiceDialog {
    private static final int MAX_LEVEL = 20;

    private Activity activity;
    private LinearLayout container;
    private ProgressBar level;

    public VoiceDialog(Activity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void show() {
        if (null == container) return;
        container.removeAllViews();
        TextView tv = new TextView(activity);
        tv.setText("正在录音…");
        level = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        level.setMax(MAX_LEVEL);
        container.addView(tv);
        container.addView(level, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (null == container) return;
        activity.runOnUiThread(() -> {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        });
    }

    /** May be called from the recording thread; the level is shown on the main thread. */
    public void setVoice(int voice) {
        if (null == level) return;
        // Clamps the value to the bar's range: -3 shows as 0, 35 as 20, and 12 stays 12.
        final int value = Math.max(0, Math.min(MAX_LEVEL, voice));
        activity.runOnUiThread(() -> level.setProgress(value));
    }
}
