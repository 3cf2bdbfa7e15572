package cn.quavotia.listener;

import android.view.View;

/**
 * Callbacks of a press-to-record button: a tap, the start of a long press and its release.
 */
public interface RecordListener {
    void onClicked(View view);

    void onLongPressDwon(View view);

    /**
     * VoiceButton also calls this when the touch is cancelled after a long press.
     */
    void onLongPressUp(View view);
}
