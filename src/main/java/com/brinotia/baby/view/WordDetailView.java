/*
 * Shows one character's stroke-order animation, all its readings, its radical and its stroke
 * count. The constructor stores the word and listener, then inflates and fills the layout; with a
 * null word nothing is inflated. Each stroke step updates a description label and goes to the
 * listener. Tapping a reading sends that reading's key, and the play button calls showStroke. stop
 * calls stopStroke, while destroy also calls destroy on the handwriting view.
 */
package com.brinotia.baby.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.HandWritingView;
import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.listener.WordListener;

import java.util.List;

/**
 * 汉字详情：笔顺、读音、部首和笔画
 */
public class WordDetailView extends WordBaseView implements View.OnClickListener {
    protected HandWritingView mPaintView;

    public WordDetailView(Context context, MasterWord lesson, WordListener listener) {
        super(context);
        this.lesson = lesson;
        this.listener = listener;
        init();
    }

    /**
     * 初始化布局
     */
    private void init() {
        // A null word leaves the view empty and mPaintView null, which is why stop, destroy and
        // onClick check it.
        if (lesson == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the layout to this view, so the findViewById calls in showWord resolve against
        // it.
        inflater.inflate(R.layout.fragment_show_word, this, true);
        showWord();
    }

    @Override
    public void stop() {
        super.stop();
        if (mPaintView != null)
            mPaintView.stopStroke();
    }

    /**
     * 显示汉字笔顺及详细信息
     */
    private void showWord() {
        mPaintView = (HandWritingView) findViewById(R.id.handwrite);
        mPaintView.setDisableWrite(true);
        // Each stroke callback shows its text in the description label and passes it on to the
        // listener.
        mPaintView.setStrokeListener((text, index) -> {
            TextView handText = (TextView) findViewById(R.id.tv_stroke_desc);
            handText.setText(text);
            if (listener != null)
                listener.onShowStroke(text);
        });

        // A failure in setText is only logged, so the readings, radical and stroke count are still
        // filled in.
        try {
            mPaintView.setText(lesson.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 该字的全部读音
        LinearLayout llSpell = (LinearLayout) findViewById(R.id.ll_word_spell);
        // Clears earlier reading labels, then adds one label per record found for this character.
        llSpell.removeAllViews();

        int pad = QuavotiaUtils.dip2px(getContext(), 2);
        List<MasterWord> spells = WordDB.findWordByWord(getContext(), lesson.getContent());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(pad, pad, pad, pad);
        // The loop variable shadows the lesson field. After the loop, radical and stroke count are
        // read from the field, not from the last reading.
        for (MasterWord lesson : spells) {
            TextView textView = new TextView(getContext());
            textView.setPadding(pad * 3, pad, pad * 3, pad);
            textView.setTextColor(getContext().getResources().getColor(R.color.medium_black));
            textView.setText(lesson.getSpell());
            // The tag carries the reading's key, which onClick reads back and passes to
            // onShowSpell.
            textView.setTag(lesson.getKey());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setOnClickListener(this);
            llSpell.addView(textView, params);
        }

        TextView radical = (TextView) findViewById(R.id.tv_word_part);
        radical.setText(lesson.getRadical());

        TextView stroke = (TextView) findViewById(R.id.tv_word_stroke);
        stroke.setText(lesson.getStroke() + " 画");

        Button button = (Button) findViewById(R.id.btn_word_play);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The play button is tested first because Button is a TextView subclass and would
        // otherwise fall into the reading branch.
        if (v.getId() == R.id.btn_word_play) {
            if (mPaintView != null)
                mPaintView.showStroke();
        } else if (v instanceof TextView) {
            String content = (String) v.getTag();
            if (!StringUtils.isEmpty(content) && listener != null)
                listener.onShowSpell(content);
        }
    }

    /**
     * Goes further than stop by also calling destroy on the handwriting view.
     */
    public void destroy() {
        // 释放播放资料
        if (mPaintView != null) {
            mPaintView.stopStroke();
            mPaintView.destroy();
        }
    }
}
