/*
 * Lists grades, each row showing the grade's name and subname and a version label. The label comes
 * from the global Config.yuwenVersion rather than from the grade, so every row shows the same
 * version text. Rows are reused through a ViewHolder stored in the view tag.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.model.MasterGrade;

import java.util.List;

public class GradeListItemAdapter extends BaseAdapter {
    private Context context;
    private List<MasterGrade> grades;

    public GradeListItemAdapter(Context context, List<MasterGrade> grades) {
        this.context = context;
        this.grades = grades;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the number of rows.
        return grades.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_layout, null);
            // 初始化组件
            holder.name = (TextView) convertView.findViewById(R.id.grade_grade);
            holder.version = (TextView) convertView.findViewById(R.id.grade_version);
            // 给converHolder附加一个对象
            convertView.setTag(holder);
        } else {
            // 取得holder
            holder = (ViewHolder) convertView.getTag();
        }

        MasterGrade grade = grades.get(position);
        // Name and subname are joined directly, with no separator between them.
        holder.name.setText(grade.getName() + grade.getSubname());
        // Unlisted values, including RJB_OLD, leave the label untouched, so a reused view keeps its
        // previous text.
        switch (Config.yuwenVersion) {
            case Config.VERSION.RJB:
                holder.version.setText(R.string.info_course_version_rjb);
                break;
            case Config.VERSION.SJB:
                holder.version.setText(R.string.info_course_version_sjb);
                break;
            case Config.VERSION.HJB:
                holder.version.setText(R.string.info_course_version_hjb);
                break;
            case Config.VERSION.BSDB:
                holder.version.setText(R.string.info_course_version_bsdb);
                break;
            default:
                break;
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView version;
    }
}
