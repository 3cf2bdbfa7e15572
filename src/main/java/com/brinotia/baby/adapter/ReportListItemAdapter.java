/*
 * Lists words given only by their integer ids, resolving each id through WordDB.findWordById at
 * bind time and showing the word's content in black. It inflates the same adapter_word_course_item
 * layout and typeface as the lesson list adapter but does not colour by score. Row views are
 * recycled through a ViewHolder in the view tag.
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
import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterCommon;

import com.brinotia.baby.R;
import com.brinotia.baby.db.dao.ScoreDao;

import java.util.List;

public class ReportListItemAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> words;

    private ScoreDao dao;

    public ReportListItemAdapter(Context context, List<Integer> datas) {
        this.context = context;
        this.words = datas;

        dao = ScoreDao.getInstance(context);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_word_course_item, null);
            holder.wordButton = (TextView) convertView.findViewById(R.id.word_list_item);
            holder.wordButton.setTypeface(Constant.TF_KAITI);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Auto-unboxes the Integer from the list, so the list must hold no null ids. One database
        // lookup runs for every row bound, including rows scrolled back into view.
        int wordId = words.get(position);
        MasterCommon word = WordDB.findWordById(context, wordId);
        // An id with no matching word leaves the row as it was inflated or last bound.
        if (word == null) return convertView;
        // The colour is set on every bind, so the row shows black whatever an earlier binding of
        // this recycled view left.
        holder.wordButton.setTextColor(Color.BLACK);
        holder.wordButton.setText(word.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView wordButton;
    }
}
