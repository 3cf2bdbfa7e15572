/*
 * Shows course types as rows, each with a name and an image loaded from the type's image URL.
 * Views are reused through a ViewHolder stored in the view tag, and both the image and the name
 * are set again on each bind.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.GlideWare;
import cn.quavotia.model.data.CourseType;

import com.brinotia.baby.R;

import java.util.List;

public class CourseTypeListItemAdapter extends BaseAdapter {
    private Context context;
    private List<CourseType> data;

    public CourseTypeListItemAdapter(Context context, List<CourseType> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the row count.
        return data.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_web_course_layout, null);
            // 初始化组件
            holder.name = (TextView) convertView.findViewById(R.id.course_name);
            holder.image = (ImageView) convertView.findViewById(R.id.course_image);
            // 给converHolder附加一个对象
            convertView.setTag(holder);
        } else {
            // 取得holder
            holder = (ViewHolder) convertView.getTag();
        }

        CourseType courseType = data.get(position);
        // A new GlideWare is created on every bind with the reused ImageView, so each bind
        // requests the current type's image into the recycled view.
        new GlideWare(holder.image, context, courseType.getImageUrl(), 1);
        holder.name.setText(courseType.getName());

        return convertView;
    }

    class ViewHolder {
        TextView name;
        ImageView image;
    }
}
