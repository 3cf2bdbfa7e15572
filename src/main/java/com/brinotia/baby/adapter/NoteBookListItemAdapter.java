/*
 * Shows one grid cell per NoteBook entry. On every getView it looks up the Lesson by the entry's
 * id and shows its name in the Kaiti typeface. The lookup runs each time a cell is bound,
 * scrolling included, and an id with no lesson leaves the cell blank.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.baby.R;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.db.dao.LessonDao;
import com.brinotia.baby.model.Lesson;
import com.brinotia.baby.model.NoteBook;

import java.util.List;

/**
 * Grid of the notebook's words: each entry's id is a word of the old word list, shown by name.
 */
public class NoteBookListItemAdapter extends BaseAdapter {
    private Context context;
    private List<NoteBook> words;
    private LessonDao dao;

    public NoteBookListItemAdapter(Context context, List<NoteBook> words) {
        this.context = context;
        this.words = words;
        // One dao is made here and serves every cell's lookup.
        this.dao = new LessonDao(context);
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the NoteBook entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the item layout's root layout params are dropped.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_text, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_item_text);
        tv.setTypeface(Constant.FONT_KAITI);
        Lesson lesson = dao.getLessonById(words.get(position).getId());
        tv.setText(lesson == null ? "" : lesson.getName());
        return convertView;
    }
}
