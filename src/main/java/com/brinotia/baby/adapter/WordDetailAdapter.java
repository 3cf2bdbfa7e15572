/*
 * Turns each explanation string into a three-part row made of a title, a bracketed spelling and a
 * body of detail lines. Unlike the adapters above, getItem returns the actual string. Parsing runs
 * from the raw text on every bind, and row views are recycled through a ViewHolder that holds the
 * three text fields.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.utils.StringUtils;

import com.brinotia.baby.R;

import java.util.List;

public class WordDetailAdapter extends BaseAdapter {

    private Context context;
    private List<String> explains;

    public WordDetailAdapter(Context context, List<String> datas) {
        this.context = context;
        this.explains = datas;
    }


    @Override
    public int getCount() {
        return explains.size();
    }

    @Override
    public Object getItem(int i) {
        return explains.get(i);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hanzi_detail, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
            holder.tvSpell = (TextView) convertView.findViewById(R.id.tv_group_desc);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_group_data);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String text = explains.get(position);

        String[] groups = text.split("\n");
        // Only a first line made of exactly two space-separated parts sets the title and spelling;
        // any other shape leaves both fields with their inflated or recycled text. For example, "A
        // b" gives title A and spelling [b], while "A" or "A b c" sets neither.
        String[] split = groups[0].split(" ");
        if (2 == split.length) {
            holder.tvTitle.setText(split[0]);
            holder.tvSpell.setText("[" + split[1] + "]");
        }

        // Later lines are trimmed, empty ones are dropped and the rest are joined with newlines.
        // For example, "A b\n def \n\nghi" yields "def" at i=1, skips i=2, then appends "\nghi" at
        // i=3, giving "def\nghi".
        String detail = "";
        for (int i = 1; i < groups.length; i++) {
            String val = groups[i].trim();
            if (!StringUtils.isEmpty(val)) {
                if (i > 1) {
                    detail += "\n";
                }
                detail += val;
            }
        }
        holder.tvContent.setText(detail);
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvSpell;
        TextView tvContent;
    }
}
