/*
 * Shows a page of words as grid cells in the typeface from Constant.TF_KAITI, coloring each word
 * by its stored lesson score from ScoreDao. It is given a list that its owner may refill in place,
 * so a later notifyDataSetChanged redraws the new contents and each cell's score is read again
 * from the database as it binds.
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

public class LessonListItemAdapter extends BaseAdapter {
    private Context context;
    private List<MasterWord> words;
    private ScoreDao dao;

    public LessonListItemAdapter(Context context, List<MasterWord> words) {
         this.context = context;
         this.words = words;
         dao = ScoreDao.getInstance(context);
    }

    @Override
    public int getCount() {
        // Uses the list passed in the constructor directly, so its size follows any in-place
        // refills made by the owner.
        return words.size();
    }

    @Override
    public Object getItem(int position) {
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
            // 获得容器
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_word_item, null);
            // 初始化组件
            holder.wordButton = (TextView) convertView.findViewById(R.id.word_list_item);
            // Set only when the view is inflated, because a recycled view keeps its typeface.
            holder.wordButton.setTypeface(Constant.TF_KAITI);
            // 给converHolder附加一个对象
            convertView.setTag(holder);
        } else {
            // 取得holder
            holder = (ViewHolder) convertView.getTag();
        }
        MasterCommon word = words.get(position);
        // A null entry returns the view untouched, so a recycled cell keeps the previous word's
        // text and color.
        if(word == null) {
            return convertView;
        }
        // One database lookup per bind. No record gives black, a negative score gives red, and
        // zero or any positive score gives dark grey; for example a score of -1 shows red and 0
        // shows dark grey.
        ScoreDto score = dao.getLessonScore(word.getId(), Config.SCORE_TYPE_LESSON);
        if(score == null) {
            holder.wordButton.setTextColor(Color.BLACK);
        } else if(score.getScore() < 0) {
            holder.wordButton.setTextColor(context.getResources().getColor(R.color.quavotia_red));
        } else {
            holder.wordButton.setTextColor(context.getResources().getColor(R.color.dark_grey));
        }

        holder.wordButton.setText(word.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView wordButton;
    }
}
