/*
 * Shows one word lesson: its image and its name. A name containing Chinese is split into one cell
 * per character, each with its spelling below. Any other name goes into a single cell whose layout
 * depends on the course type. prepare loads the course and lessons and inserts the word layout.
 * Navigation wraps around within a course of several lessons. Only a single-lesson course steps to
 * the adjacent course.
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
import cn.quavotia.utils.StringUtils;

public class StudyWordActivity extends BaseStudyActivity {

	@Override
	public void showLesson() {
		if (data != null && data.size() > 0) {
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
		// Skips building the content when the layout has no ll_content.
		if (llContent != null) {
			llContent.removeAllViews();

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;

			LinearLayout llCourse = (LinearLayout) View.inflate(this,
					R.layout.item_lesson_word, null);
			llContent.addView(llCourse, params);
		}
	}

	protected void showLessonName(String text, String spell) {
		LinearLayout llLessonName = (LinearLayout) findViewById(R.id.ll_lesson_name);
		if (llLessonName != null) {
			llLessonName.removeAllViews();

			// Fallback arrays, replaced in the Chinese branch by per-character text and
			// space-separated spellings when these are non-null.
			String[] spells = new String[] { spell };
			String[] texts = new String[] { text };
			if (isContainChinese(text)) {
				if (spell != null) {
					spells = spell.split(" ");
				}
				if (text != null) {
					texts = new String[text.length()];
				}
				// Pairs characters with spellings by position, e.g. a two-character name with
				// spell "ni hao" gives cells with "ni" and "hao".
				for (int i = 0; i < texts.length; i++) {
					texts[i] = text.substring(i, i + 1);
					LinearLayout llCourse = (LinearLayout) View.inflate(this,
							R.layout.item_show_lesson_word, null);
					TextView tvName = (TextView) llCourse
							.findViewById(R.id.show_lesson_name);
					tvName.setTypeface(Constant.FONT_KAITI);
					tvName.setText(texts[i]);
					TextView tvSpell = (TextView) llCourse
							.findViewById(R.id.show_lesson_desc);
					// Unlike the listen screen, a missing spelling uses GONE, so the cell
					// collapses instead of keeping the spelling's space.
					if (i < spells.length && !StringUtils.isEmpty(spells[i])) {
						tvSpell.setVisibility(View.VISIBLE);
						tvSpell.setText(spells[i]);
					} else {
						tvSpell.setVisibility(View.GONE);
						tvSpell.setText(null);
					}
					llLessonName.addView(llCourse);
				}
			} else {
				LinearLayout llCourse;
				// Course types below 10 use the standard English layout; 10 and above use the long
				// one.
				if (course.getType() < 10) {
					llCourse = (LinearLayout) View.inflate(this,
							R.layout.item_show_lesson_english, null);
				} else {
					llCourse = (LinearLayout) View.inflate(this,
							R.layout.item_show_lesson_english_long, null);
				}
				TextView tvName = (TextView) llCourse
						.findViewById(R.id.show_lesson_name);
				tvName.setText(text);
				TextView tvDesc = (TextView) llCourse
						.findViewById(R.id.show_lesson_desc);
				tvDesc.setText(spell);
				llLessonName.addView(llCourse);
			}
		}
	}

	public void showNext(View v) {
		// With several lessons this wraps around, e.g. with 3 lessons index 2 becomes 3 and then
		// 0. Only a one-lesson course moves on; if no next course exists, showLesson clamps the
		// index back to 0.
		index++;

		if (index >= data.size()) {
			if (data.size() == 1) {
				int cid = OnlineCourseListActivity
						.getNextCourseId(courseId);
				if (cid > 0) {
					courseId = cid;
					super.initCourse(courseId);
				}
			} else {
				index = 0;
			}
		}

		this.showLesson();
	}

	public void showPrevious(View v) {
		// With several lessons, index 0 becomes the last index, e.g. 2 with 3 lessons. A
		// one-lesson course asks for the previous course instead.
		index--;

		if (index < 0) {
			if (data.size() == 1) {
				int cid = OnlineCourseListActivity
						.getPreviousCourseId(courseId);
				if (cid > 0) {
					courseId = cid;
					super.initCourse(courseId);
				}
			} else {
				index = data.size() - 1;
			}
		}

		this.showLesson();
	}
}
