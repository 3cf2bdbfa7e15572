/*
 * Lists daily tasks, each row showing the task name plus either a start button or a state label,
 * depending on the task's state. A tap on the start button forwards that row's TaskItem to the
 * CallbackListener given by the caller, and views are reused through a ViewHolder kept in the view
 * tag.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.quavotia.listener.CallbackListener;

import com.brinotia.baby.R;
import com.brinotia.baby.model.TaskItem;

import java.util.List;

public class DailyTaskAdapter extends BaseAdapter {
    private Context context;
    private List<TaskItem> items;
    private CallbackListener<TaskItem> listener;

    public DailyTaskAdapter(Context context, List<TaskItem> items, CallbackListener<TaskItem> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this expects a non-null list and a position inside it.
        return items.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_daily_task_item, null);
            holder.tvTitle = convertView.findViewById(R.id.tv_daily_task_name);
            holder.btnAction = convertView.findViewById(R.id.btn_daily_task_action);
            holder.tvState = convertView.findViewById(R.id.tv_daily_task_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TaskItem item = items.get(position);
        holder.tvTitle.setText(item.getName());
        // State 0 offers the action button; any other state hides the button and shows the state
        // label. Both views are set in each branch, so a recycled row never shows the button and
        // the label together.
        if(item.getState()  == 0) {
            holder.btnAction.setText("开始");
            holder.btnAction.setVisibility(View.VISIBLE);
            holder.tvState.setVisibility(View.GONE);
        } else {
            holder.btnAction.setVisibility(View.GONE);
            holder.tvState.setVisibility(View.VISIBLE);
        }
        // The click handler is attached on every bind and captures this row's item, so a recycled
        // button reports the task it now shows; the second argument to select is always 0.
        holder.btnAction.setOnClickListener(v -> {
            // With no listener, a tap on the button does nothing.
            if (listener != null) {
                listener.select(item, 0);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        Button btnAction;
        TextView tvState;
    }
}
