/*
 * Adapts a list of MasterCourse to a grid of text cells. It inflates item_grid_text only when no
 * recycled view is offered, and it sets the title on every bind.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.baby.R;
import com.brinotia.baby.model.MasterCourse;

import java.util.List;

/**
 * Grid of the lessons of one grade, each cell showing the lesson title.
 */
public class CourseListItemAdapter extends BaseAdapter {
    private Context context;
    private List<MasterCourse> courses;

    public CourseListItemAdapter(Context context, List<MasterCourse> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the course; callers wanting the course look it up in their own
        // list.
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
        ((TextView) convertView.findViewById(R.id.tv_item_text)).setText(courses.get(position).getTitle());
        return convertView;
    }
}
