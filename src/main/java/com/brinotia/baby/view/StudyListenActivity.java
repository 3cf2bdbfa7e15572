/*
 * Shows a lesson's lines as pages of up to four rows, each row one cell per character with its
 * spelling. prepare loads the course and its lessons from courseDao and puts the listen layout
 * into ll_content. showLesson then picks the lesson at index and parses its lines, either from a
 * saved lyric file or from the lesson's name and description. It then fills the background, the
 * course title and the current page. showPrevious and showNext move between pages and, at either
 * end, ask OnlineCourseListActivity for the adjacent course and reload it through initCourse. The
 * shared state is lines, page and the inherited index and courseId.
 */
package com.brinotia.baby.view;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.baby.R;
import com.brinotia.baby.component.BackgroundWare;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.model.Line;
import com.brinotia.baby.utils.LrcUtils;
import com.brinotia.baby.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class StudyListenActivity extends BaseStudyActivity {

	// 每页显示行数
	private static final int PAGE_LINES = 4;

	// 课程的句子parse后数据
	private List<Line> lines;
	
	// 当前页码
	private int page = 0;

	@Override
	protected void showLesson() {
		if (data != null && data.size() > 0) {
			// Clamps index into the list, e.g. with 3 lessons an index of 5 becomes 2 and -1
			// becomes 0.
			if (index >= data.size()) {
				index = data.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}
			
			lesson = data.get(index);
			try {
				// Prefers a private app file named by the lesson id plus ".lrc"; only when it is
				// missing are the lines built from the lesson's name and description.
				FileInputStream fis = openFileInput(lesson.getId() + ".lrc");
				lines = LrcUtils.parseLrc(fis);
			} catch (FileNotFoundException ex) {
				lines = MediaUtils.parseContent(lesson.getName(),
						lesson.getDescription());
			}

			LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_lesson_bg);
			new BackgroundWare(llBackground, this, lesson.getImage());

			// The title shows the course name and description, not the lesson's.
			showLessonName(course.getName(), course.getDescription());
			showPage();
			this.playSound();
			this.showImage();
			this.initWrite();
		}
	}

	private void showPage() {
		LinearLayout llLessonImage = (LinearLayout) findViewById(R.id.ll_lesson_image);
		if (llLessonImage != null) {
			llLessonImage.removeAllViews();
			
			// Shows lines page*4 up to the smaller of the list end and (page+1)*4, e.g. page 1 of
			// 6 lines shows indices 4 and 5 only.
			for (int j = page * PAGE_LINES; j < lines.size()
					&& j < (page + 1) * PAGE_LINES; j++) {
				LinearLayout llCourseRow = (LinearLayout) View.inflate(this,
						R.layout.item_show_listen_row, null);
				Line line = lines.get(j);
				// One cell per character of the content; the spell string is split on single
				// spaces and matched to characters by position.
				String[] texts = new String[line.getContent().length()];
				String[] spells = line.getSpell().split(" ");
				for (int i = 0; i < texts.length; i++) {
					texts[i] = line.getContent().substring(i, i + 1);
					LinearLayout llCourse = (LinearLayout) View.inflate(this,
							R.layout.item_show_listen_word, null);
					TextView tvName = (TextView) llCourse
							.findViewById(R.id.show_lesson_name);
					tvName.setTypeface(Constant.FONT_KAITI);
					tvName.setText(texts[i]);
					TextView tvSpell = (TextView) llCourse
							.findViewById(R.id.show_lesson_desc);
					// A spelling appears only when a token exists at that position, is not empty
					// and is not "$". INVISIBLE keeps the cell's space, so characters stay lined
					// up whether or not they have a spelling.
					if (i < spells.length && !StringUtils.isEmpty(spells[i])
							&& !"$".equals(spells[i])) {
						tvSpell.setVisibility(View.VISIBLE);
						tvSpell.setText(spells[i]);
					} else {
						tvSpell.setVisibility(View.INVISIBLE);
						tvSpell.setText(null);
					}
					llCourseRow.addView(llCourse);
				}
				llLessonImage.addView(llCourseRow);
			}
		}
	}

	protected void showLessonName(String text, String spell) {
		LinearLayout llLessonName = (LinearLayout) findViewById(R.id.ll_lesson_name);
		if (llLessonName != null) {
			llLessonName.removeAllViews();

			LinearLayout llCourse = (LinearLayout) View.inflate(this,
					R.layout.item_show_listen_title, null);
			TextView tvName = (TextView) llCourse
					.findViewById(R.id.show_lesson_name);
			tvName.setText(text);
			tvName.setTypeface(Constant.FONT_KAITI);
			TextView tvDesc = (TextView) llCourse
					.findViewById(R.id.show_lesson_desc);
			tvDesc.setText(spell);
			llLessonName.addView(llCourse);
		}
	}

	/**
	 * On the first page, a positive previous-course id reloads that course; page is left unchanged
	 * there.
	 */
	public void showPrevious(View v) {
		this.showImage();
		if (page > 0) {
			page--;
			showPage();
		} else {
			int cid = OnlineCourseListActivity
					.getPreviousCourseId(courseId);
			if (cid > 0) {
				courseId = cid;
				super.initCourse(courseId);
			}
		}
	}

	public void showNext(View v) {
		this.showImage();
		// With no lines the total is 0 and this is -1, so page 0 is never below it and the code
		// goes straight to the next course.
		int totalPage = getTotalPage() - 1;
		if (page < totalPage) {
			page++;
			showPage();
		} else {
			int cid = OnlineCourseListActivity
					.getNextCourseId(courseId);
			if (cid > 0) {
				courseId = cid;
				page = 0;
				super.initCourse(courseId);
			}
		}
	}
	
	/**
	 * Ceiling division of the line count by PAGE_LINES, e.g. 9 lines give 2 full pages plus 1 = 3;
	 * null or empty lines give 0.
	 */
	private int getTotalPage() {
		int pages = 0;
		if (lines != null && lines.size() > 0) {
			pages = lines.size() / PAGE_LINES;
			if (lines.size() % PAGE_LINES > 0) {
				pages++;
			}
		}
		return pages;
	}

	@Override
	protected void prepare() {
		// Reloads the course and lessons for courseId and replaces ll_content with the listen
		// layout, which fills the parent and is centred.
		course = courseDao.getCourse(courseId);
		data = courseDao.getLesson(courseId);
		
		LinearLayout llContent = (LinearLayout) this.findViewById(R.id.ll_content);
		llContent.removeAllViews();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;

		LinearLayout llCourse = (LinearLayout) View.inflate(this,
				R.layout.item_listen_layout, null);
		llContent.addView(llCourse, params);
	}
}
