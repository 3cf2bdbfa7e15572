/*
 * Fills a grid with the words of one course, loaded once in the constructor through
 * MasterData.findWordByLesson, each shown as a text cell in the typeface from Constant.TF_KAITI.
 * Every cell is tagged with the same course id and wired to the caller's listener, so the tag
 * identifies the course while the cell's text holds the word.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.baby.data.Constant;

import com.brinotia.baby.R;
import com.brinotia.baby.db.master.MasterData;

import java.util.List;

public class CourseGridItemWordAdapter extends BaseAdapter {
    private Context context;

    private List<String> words;
    private int masterCourseId = 0;
    private View.OnClickListener listener;

    public CourseGridItemWordAdapter(Context context, int masterCourseId, View.OnClickListener listener) {
         this.context = context;
         this.masterCourseId = masterCourseId;
         // The word list is fetched when the adapter is built; later changes to the stored words
         // are not seen unless a new adapter is created.
         this.words = MasterData.findWordByLesson(context, masterCourseId);
         this.listener = listener;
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
            // 获得容器
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_word_course_item, null);
            // 初始化组件
            holder.wordButton = (TextView) convertView.findViewById(R.id.word_list_item);
            // Set only at inflation, because a recycled view keeps the typeface it already has.
            holder.wordButton.setTypeface(Constant.TF_KAITI);
            // 给converHolder附加一个对象
            convertView.setTag(holder);
        } else {
            // 取得holder
            holder = (ViewHolder) convertView.getTag();
        }
        String word = words.get(position);
        holder.wordButton.setText(word);
        // The tag is the course id, not the word or its position, so it is the same for every cell
        // in this grid.
        holder.wordButton.setTag(masterCourseId);
        holder.wordButton.setOnClickListener(listener);
        return convertView;
    }

    class ViewHolder {
        TextView wordButton;
    }
}
