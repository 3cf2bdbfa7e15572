/*
 * Turns a list of MasterYuwen entries into grid cells, one text cell per entry, reusing recycled
 * views through a ViewHolder kept in the view's tag. Each cell shows the entry's word and carries
 * its id as a tag for the click listener supplied by the caller.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.baby.R;
import com.brinotia.baby.model.MasterYuwen;

import java.util.List;

public class CourseGridItemCiyuAdapter extends BaseAdapter {
    private Context context;

    private List<MasterYuwen> words;
    private View.OnClickListener listener;

    public CourseGridItemCiyuAdapter(Context context, List<MasterYuwen> words, View.OnClickListener listener) {
         this.context = context;
         this.words = words;
         this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the number of cells.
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
        // A recycled view already has its holder attached, so inflation and view lookup happen
        // only for new views.
        if (convertView == null) {
            holder = new ViewHolder();
            // 获得容器
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ciyu_course_item, null);
            // 初始化组件
            holder.wordButton = (TextView) convertView.findViewById(R.id.word_list_item);
            // 给converHolder附加一个对象
            convertView.setTag(holder);
        } else {
            // 取得holder
            holder = (ViewHolder) convertView.getTag();
        }
        MasterYuwen word = words.get(position);

        holder.wordButton.setText(word.getWord());
        // The entry id is handed to the click listener through the view tag rather than through
        // the position.
        holder.wordButton.setTag(word.getId());
        holder.wordButton.setOnClickListener(listener);
        return convertView;
    }

    class ViewHolder {
        TextView wordButton;
    }
}
