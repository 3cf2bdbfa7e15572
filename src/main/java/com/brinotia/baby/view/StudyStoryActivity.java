/*
 * Shows one story lesson per screen: its image, its name and a text body. The body comes from a
 * saved lyric file when one exists, otherwise from the lesson description. prepare loads the
 * course and its lessons and inserts the story layout. showNext and showPrevious step index
 * through the lessons. Past either end they ask OnlineCourseListActivity for the adjacent course,
 * then redraw through showLesson, which clamps the index.
 */
package com.brinotia.baby.view;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.baby.R;
import com.brinotia.baby.component.ImageWare;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.utils.LrcUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class StudyStoryActivity extends BaseStudyActivity {

	@Override
	public void showLesson() {
		if (data != null && data.size() > 0) {
			// Clamps index into the list; navigation relies on this to stay on the last or first
			// lesson when no adjacent course exists.
			if (index >= data.size()) {
				index = data.size() - 1;
			}

			if (index < 0) {
				index = 0;
			}
			lesson = data.get(index);
			
			ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
			new ImageWare(ivLessonImage, this, null, lesson.getImage());

			this.showLessonName(lesson.getName(), lesson.getDescription());
			this.showLessonContent();
			this.showImage();
			this.playSound();
			this.initWrite();
		}
	}
	
	@Override
	protected void prepare() {
		course = courseDao.getCourse(courseId);
		data = courseDao.getLesson(courseId);
		
		LinearLayout llContent = (LinearLayout) this.findViewById(R.id.ll_content);
		llContent.removeAllViews();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;

		LinearLayout llCourse = (LinearLayout) View.inflate(this,
				R.layout.item_story_layout, null);
		llContent.addView(llCourse, params);
	}

	/**
	 * Only the name is shown, in the Kaiti font; the spell argument is not displayed.
	 */
	protected void showLessonName(String text, String spell) {
		TextView tvName = (TextView) findViewById(R.id.show_lesson_name);
		tvName.setText(text);
		tvName.setTypeface(Constant.FONT_KAITI);
	}

	protected void showLessonContent() {
		try {
			FileInputStream fis = openFileInput(lesson.getId() + ".lrc");
			// Overwrites the lesson's description with the lyric text, so the lesson object keeps
			// that text after this call.
			lesson.setDescription(LrcUtils.readLrc(fis));
		} catch (FileNotFoundException ex) {
			// no lrc file: keep the existing description
		}
		
		TextView tvName = (TextView) findViewById(R.id.show_lesson_content);
		tvName.setText(lesson.getDescription());
	}

	public void showNext(View v) {
		// Past the last lesson, a positive next-course id reloads the course; otherwise showLesson
		// clamps the index back to the last lesson.
		index++;

		if (index >= data.size()) {
			int cid = OnlineCourseListActivity
					.getNextCourseId(courseId);
			if (cid > 0) {
				courseId = cid;
				super.initCourse(courseId);
			}
		}

		this.showLesson();
	}

	public void showPrevious(View v) {
		// Before the first lesson, a positive previous-course id reloads the course; otherwise
		// showLesson clamps -1 back to 0.
		index--;

		if (index < 0) {
			int cid = OnlineCourseListActivity
					.getPreviousCourseId(courseId);
			if (cid > 0) {
				courseId = cid;
				super.initCourse(courseId);
			}
		}

		this.showLesson();
 	}
}
