/*
 * Shows MasterWord entries as text cells, each with a status icon chosen from the word's star
 * value. The list can be swapped through update, which calls notifyDataSetChanged so the attached
 * view asks for counts and rows again. Rows are reused through a ViewHolder stored as the view
 * tag, which holds the text cell and the icon.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.baby.data.Constant;
import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.R;

import java.util.List;

public class LessonOptionItemAdapter extends BaseAdapter {

    private Context context;
    private List<MasterWord> words;

    public LessonOptionItemAdapter(Context context, List<MasterWord> datas) {
        this.context = context;
        this.words = datas;
    }

    /**
     * Replaces the whole list reference. The new list must be non-null, since getCount reads its
     * size directly.
     */
    public void update(List<MasterWord> datas){
        this.words = datas;
        this.notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lesson_option, null);
            holder.wordButton = (TextView) convertView.findViewById(R.id.word_list_item);
            holder.status = (ImageView) convertView.findViewById(R.id.iv_lesson_status);
            holder.wordButton.setTypeface(Constant.TF_KAITI);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MasterWord word = words.get(position);
        holder.wordButton.setText(word.getContent());
        // The icon is made visible first because a recycled row may have been hidden by an earlier
        // zero-star word. A star above 0 then shows the right icon, below 0 the error icon, and
        // exactly 0 hides it again; for example, a star of -2 shows the error icon.
        holder.status.setVisibility(View.VISIBLE);
        if (word.getStar() > 0) {
            holder.status.setImageResource(R.drawable.quavotia_icon_right);
        } else if (word.getStar() < 0) {
            holder.status.setImageResource(R.drawable.quavotia_icon_error);
        } else {
            holder.status.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView wordButton;
        ImageView status;
    }
}
