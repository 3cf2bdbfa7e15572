/*
 * Adapts a list of MasterGrade to grid text cells. It reuses a recycled view when one is offered
 * and sets the name on every bind.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.baby.R;
import com.brinotia.baby.model.MasterGrade;

import java.util.List;

/**
 * Grid of the online course categories, each cell showing the category name.
 */
public class WebCourseListItemAdapter extends BaseAdapter {
    private Context context;
    private List<MasterGrade> grades;

    public WebCourseListItemAdapter(Context context, List<MasterGrade> grades) {
        this.context = context;
        this.grades = grades;
    }

    @Override
    public int getCount() {
        // The list is held as given, not copied, so later changes to it show after
        // notifyDataSetChanged.
        return grades.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the MasterGrade.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the item layout's root layout params aren't applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_text, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_text)).setText(grades.get(position).getName());
        return convertView;
    }
}
