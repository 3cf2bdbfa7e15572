/*
 * Base for the word views: holds the context, word record and listener that subclasses assign, and
 * a stop hook that does nothing here and is overridden.
 */
package com.brinotia.baby.view;

import android.content.Context;
import android.widget.LinearLayout;

import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.listener.WordListener;

public abstract class WordBaseView extends LinearLayout {
    protected Context activity = null;
    protected MasterWord lesson;
    protected WordListener listener;

    public WordBaseView(Context activity) {
        super(activity);
        this.activity = activity;
    }

    public void stop() {
    }
}
