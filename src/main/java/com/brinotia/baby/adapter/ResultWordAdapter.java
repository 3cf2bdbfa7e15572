/*
 * Shows a list of MasterCommon results as text cells coloured by each entry's own score, without
 * any database access. A type fixed in the constructor picks the row layout: 1 selects
 * adapter_ciyu_course_item with its default font, and any other value selects adapter_word_item
 * with the TF_KAITI typeface. Because type never changes, every recycled view already has the
 * right layout for its ViewHolder.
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

import com.brinotia.baby.R;

import java.util.List;

public class ResultWordAdapter extends BaseAdapter {

    private Context context;
    private List<MasterCommon> words;
    private int type;

    public ResultWordAdapter(Context context, List<MasterCommon> datas, int type) {
        this.context = context;
        this.words = datas;
        this.type = type;
    }

    @Override
    public int getCount() {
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
            if (type == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ciyu_course_item, null);
                holder.wordButton = (TextView) convertView.findViewById(R.id.word_list_item);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_word_item, null);
                holder.wordButton = (TextView) convertView.findViewById(R.id.word_list_item);
                holder.wordButton.setTypeface(Constant.TF_KAITI);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MasterCommon word = words.get(position);
        // A null entry returns the view untouched, so it keeps whatever text and colour it had.
        if (word == null) return convertView;
        // Scores fall into three bands: below 0 is red, exactly 0 uses the quavotia_orange
        // resource colour, and above 0 is black. For example, -1 gives red, 0 gives
        // quavotia_orange and 2 gives black.
        if (word.getScore() < 0) {
            holder.wordButton.setTextColor(Color.RED);
        } else if (word.getScore() == 0) {
            holder.wordButton.setTextColor(context.getResources().getColor(R.color.quavotia_orange));
        } else {
            holder.wordButton.setTextColor(Color.BLACK);
        }
        holder.wordButton.setText(word.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView wordButton;
    }
}
