/*
 * Binds a list of Course items to rows showing a name, an image, a description block and a
 * favourite button whose state comes from the local database, not from the list item. For each row
 * getView looks the course up by id through CourseDao; a stored state above zero shows the
 * description and a stored fav above zero shows the pressed icon. The favourite button carries the
 * course id as a string tag and gets the listener passed in, so one handler can serve every row.
 * updateCourse swaps the list and redraws.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.baby.R;
import com.brinotia.baby.component.ImageWare;
import com.brinotia.baby.db.dao.CourseDao;
import com.brinotia.baby.model.Course;

import java.util.List;

public class StudyListAdapter extends BaseAdapter {
	Context context = null;
	private List<Course> courses;
	private View.OnClickListener listener;
	
	public StudyListAdapter(Context context, List<Course> courses, View.OnClickListener listener){
		this.context = context;
		this.courses = courses;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return courses.size();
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.course_list_item_layout, null);
			
			holder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.course_name);
			holder.llDesc = (LinearLayout) convertView.findViewById(R.id.course_desc);
			holder.ibFav = (ImageButton) convertView.findViewById(R.id.ib_fav);
			convertView.setTag(holder);    
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Course item = courses.get(position);
		holder.tvName.setText(item.getName());
		
		// A new CourseDao and a lookup are made each time a row is bound; a missing record is
		// treated like state 0 and fav 0.
		CourseDao courseDao = new CourseDao(context);
		Course course = courseDao.getCourse(item.getId());
		if (course != null && course.getState() > 0) {
			holder.llDesc.setVisibility(View.VISIBLE);
		} else {
			holder.llDesc.setVisibility(View.INVISIBLE);
		}
		
		// ImageWare shows the cached file or starts a download for this view.
		new ImageWare(holder.ivFace, context, item.getImageUrl(), item.getImage());
		holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// The id is stored as a string, e.g. id 7 becomes "7", for the click listener to read
		// back.
		holder.ibFav.setTag("" + (course != null ? course.getId() : item.getId()));
		// With a null listener a recycled button keeps whatever listener it had before.
		if (listener != null) {
			holder.ibFav.setOnClickListener(listener);
		}
		
		if (course != null && course.getFav() > 0) {
			holder.ibFav.setImageResource(R.drawable.media_to_save_pressed);
		} else {
			holder.ibFav.setImageResource(R.drawable.media_to_save_normal);
		}
		return convertView;
	}

	public void updateCourse(List<Course> courses) {
		this.courses = courses;
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		ImageView ivFace;
		TextView tvName;
		LinearLayout llDesc;
		ImageButton ibFav;
	}
}
