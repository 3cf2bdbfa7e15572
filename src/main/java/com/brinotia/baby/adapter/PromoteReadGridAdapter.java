/*
 * Fills a grid with Course cells, each showing the course name and an image loaded from the course
 * image URL through GlideUtils.setRoundImage. The course list may be null, which gives zero cells,
 * and can be replaced later with update, which triggers a redraw through notifyDataSetChanged.
 * Cells are reused by keeping their views in a ViewHolder tag.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.baby.model.Course;
import cn.quavotia.utils.GlideUtils;

import com.brinotia.baby.R;

import java.util.List;

public class PromoteReadGridAdapter extends BaseAdapter {

    private Context context;

    private List<Course> courses;

    public PromoteReadGridAdapter(Context context, List<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    public void update(List<Course> datas) {
        this.courses = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter may be built with null and filled later
        // through update.
        return courses == null ? 0 : courses.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_promote_read, null);
            holder.name = (TextView) convertView.findViewById(R.id.grade_name);
            holder.image = (ImageView) convertView.findViewById(R.id.grade_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Course course = courses.get(position);
        // The image is requested on every bind, recycled cells included, with image_holder passed
        // as the placeholder resource.
        GlideUtils.setRoundImage(context, holder.image, course.getImageUrl(), R.drawable.image_holder, 5);
        holder.name.setText(course.getName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
        ImageView image;
    }
}
