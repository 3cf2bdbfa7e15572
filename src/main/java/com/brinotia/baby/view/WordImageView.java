/*
 * Shows a character's picture card: a rounded asset image, its reading, the character in
 * Constant.TF_KAITI, a phrase, and the stroke count and radical looked up by character. Taps are
 * forwarded to the listener. The reading sends onShowSpell with the word's key, the character
 * sends onShowWord, and the extra-readings button sends onShowMoreVoice. The layout is inflated
 * even for a null word, which then stays unfilled.
 */
package com.brinotia.baby.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinotia.baby.data.Constant;
import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.listener.WordListener;

import java.util.List;

/**
 * 汉字图片及基本信息
 */
public class WordImageView extends WordBaseView {
    public WordImageView(Context context, MasterWord lesson, WordListener listener) {
        super(context);
        this.lesson = lesson;
        this.listener = listener;
        init();
    }

    /**
     * 初始化布局
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.fragment_hanzi_image, this, true);
        if (lesson == null) return;

        // 显示图片
        ImageButton imgBtn = (ImageButton) v.findViewById(R.id.show_lesson_image);
        String imageUrl = "file:///android_asset/image/" + lesson.getImage() + ".jpg";
        int radius = QuavotiaUtils.dip2px(getContext(), 10);
        GlideUtils.setRoundImage(getContext(), imgBtn, imageUrl, R.drawable.image_holder, radius);

        // 显示汉字拼音
        TextView spell = (TextView) v.findViewById(R.id.show_lesson_spell);
        spell.setText(lesson.getSpell());
        spell.setOnClickListener(view -> {
            if (listener != null)
                listener.onShowSpell(lesson.getKey());
        });

        // 显示汉字
        TextView lessonName = (TextView) v.findViewById(R.id.show_lesson_name);
        lessonName.setTypeface(Constant.TF_KAITI);
        lessonName.setText(lesson.getContent());
        lessonName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onShowWord();
            }
        });

        // 显示汉字详细信息
        MasterWord detail = WordDB.findOneWordByWord(getContext(), lesson.getContent());
        TextView remark = (TextView) v.findViewById(R.id.show_lesson_description);
        remark.setText(lesson.getPhrase());

        TextView stroke = (TextView) v.findViewById(R.id.show_lesson_stroke);
        // Concatenated with an empty string so the count is set as text.
        stroke.setText(detail.getStroke() + "");

        TextView radical = (TextView) v.findViewById(R.id.show_lesson_radical);
        radical.setText(detail.getRadical());

        // 处理多音汉字
        List<MasterWord> words = WordDB.findWordByWord(getContext(), lesson.getContent());
        Button btnVoice = (Button) v.findViewById(R.id.btn_more_voice);
        // The button shows only when more than one record shares this character, e.g. two
        // readings; with one or none it is removed from the layout. Its click handler is attached
        // either way.
        if (words != null && words.size() > 1) {
            btnVoice.setVisibility(View.VISIBLE);
        } else {
            btnVoice.setVisibility(View.GONE);
        }

        btnVoice.setOnClickListener(view -> {
            if (listener != null)
                listener.onShowMoreVoice();
        });
    }
}
