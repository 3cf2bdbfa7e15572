/*
 * Turns the button's click, long-click and touch events into the three RecordListener callbacks.
 * The pressing flag pairs each long press with one release callback.
 */
package cn.quavotia.component.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import cn.quavotia.listener.RecordListener;

/**
 * Press-to-record button: a tap calls onClicked, a long press onLongPressDwon, and lifting the
 * finger after a long press onLongPressUp.
 */
public class VoiceButton extends Button {
    private RecordListener listener;
    private boolean pressing = false;

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (null != listener) listener.onClicked(v);
        });
        setOnLongClickListener(v -> {
            pressing = true;
            if (null != listener) listener.onLongPressDwon(v);
            // Returning true consumes the long press, so no onClicked follows when the finger
            // lifts.
            return true;
        });
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        int action = event.getActionMasked();
        // super.onTouchEvent runs first so the framework still handles the press and long-press
        // timing. ACTION_CANCEL counts as a release too, so the listener hears the end even when a
        // parent takes over the gesture.
        if (pressing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            pressing = false;
            if (null != listener) listener.onLongPressUp(this);
        }
        return result;
    }
}
