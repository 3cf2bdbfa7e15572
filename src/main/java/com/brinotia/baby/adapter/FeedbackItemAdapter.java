/*
 * Binds a list of Feedback records to list rows, showing each description, its reply or a
 * not-processed placeholder, and a hot marker when isAll is true. Row views are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.baby.R;
import com.brinotia.baby.bmob.Feedback;

import java.util.List;

public class FeedbackItemAdapter extends BaseAdapter {
	Context context = null;
	private List<Feedback> feedbacks;
	
	public FeedbackItemAdapter(Context context, List<Feedback> feedbacks){
		this.context = context;
		this.feedbacks = feedbacks;
	}
	
	@Override
	public int getCount() {
		return feedbacks.size();
	}

	/**
	 * Returns the position itself rather than the Feedback, so a caller wanting the record reads
	 * it from the list by that position.
	 */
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_feedback_layout, null);
			
			holder.tvFeedback = (TextView) convertView.findViewById(R.id.tv_feedback);
			holder.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.ivHot = (ImageView) convertView.findViewById(R.id.iv_feedback_hot);
			convertView.setTag(holder);    
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Feedback feedback = feedbacks.get(position);
		
		holder.tvFeedback.setText(feedback.getDescription());
		// A null or empty reply shows the placeholder; a reply of only spaces is shown as it is.
		if (feedback.getReply() == null || "".equals(feedback.getReply())) {
			holder.tvReply.setText(context.getText(R.string.info_not_process));
		} else {
			holder.tvReply.setText(feedback.getReply());
		}
		
		if (feedback.isAll()) {
			holder.ivHot.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so rows keep the same layout
			// whether or not the marker shows.
			holder.ivHot.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView tvFeedback;
		TextView tvReply;
		ImageView ivHot;
	}
}
