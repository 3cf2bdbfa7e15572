/*
 * Shows the getCiyu text of each MasterCiyu in an adapter_ciyu_course_item cell, as a BaseAdapter
 * for list-style views. Views are recycled through a ViewHolder kept in the view tag, and the list
 * must be non-null because getCount reads its size.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.model.MasterCiyu;

import com.brinotia.baby.R;

import java.util.List;

public class WordCiyuPagerAdapter extends BaseAdapter {

    private Context context;

    private List<MasterCiyu> words;

    public WordCiyuPagerAdapter(Context context, List<MasterCiyu> datas) {
        this.context = context;
        this.words = datas;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the MasterCiyu, so click handlers must index the list
        // themselves.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ciyu_course_item, null);
            holder.wordButton = (TextView) convertView.findViewById(R.id.word_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There is no null check here, so every list element must be non-null because getCiyu is
        // called on it directly.
        MasterCiyu word = words.get(position);
        holder.wordButton.setText(word.getCiyu());
        return convertView;
    }

    class ViewHolder {
        TextView wordButton;
    }
}
