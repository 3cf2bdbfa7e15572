/*
 * Binds a list of MasterWord entries to single text cells and colours each word by the lesson
 * score stored for it. A ScoreDao is obtained once in the constructor and queried on every getView
 * call, so each row bind performs one score lookup keyed by the word id and
 * Config.SCORE_TYPE_LESSON. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.baby.data.Constant;
import cn.quavotia.model.data.MasterCommon;
import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.model.ScoreDto;

import java.util.List;

public class LessonListSmallItemAdapter extends BaseAdapter {

    private Context context;
    private List<MasterWord> words;

    private ScoreDao dao;

    public LessonListSmallItemAdapter(Context context, List<MasterWord> datas) {
        this.context = context;
        this.words = datas;

        dao = ScoreDao.getInstance(context);
    }

    @Override
    public int getCount() {
        // The word list must be non-null: its size is the row count, and positions index straight
        // into it.
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the list element, so callers that need the word
        // must read it from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_word_course_item, null);
            holder.wordButton = (TextView) convertView.findViewById(R.id.word_list_item);
            holder.wordButton.setTypeface(Constant.TF_KAITI);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MasterCommon word = words.get(position);
        if (word == null) return convertView;

        // Every branch sets a colour explicitly because recycled rows keep the previous word's
        // colour. No score gives black, a negative score gives dark_red, and zero or positive
        // gives dark_grey, so a score of 0 and a score of 3 look the same.
        ScoreDto score = dao.getLessonScore(word.getId(), Config.SCORE_TYPE_LESSON);
        if (score == null) {
            holder.wordButton.setTextColor(Color.BLACK);
        } else {
            if (score.getScore() < 0) {
                holder.wordButton.setTextColor(context.getResources().getColor(R.color.dark_red));
            } else {
                holder.wordButton.setTextColor(context.getResources().getColor(R.color.dark_grey));
            }
        }
        holder.wordButton.setText(word.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView wordButton;
    }
}
