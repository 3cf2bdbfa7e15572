/*
 * Shows one lesson, looked up by the id passed in the intent, as either a picture-and-spelling
 * panel or a handwriting panel, and plays its voice each time it is shown. mode picks the panel,
 * and every navigation or mode change goes back through showLesson, which also refreshes the
 * favourite checkbox from the notebook table. sourceType decides whether previous and next walk
 * the notebook entries or the full lesson order. The handwriting PaintView is built once, on first
 * use, and later only given new text.
 */
package com.brinotia.baby.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.baby.R;
import com.brinotia.baby.component.PaintView;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.db.dao.LessonDao;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.model.Lesson;
import com.brinotia.baby.model.NoteBook;

import java.io.IOException;
import java.io.InputStream;

public class ShowLessonActivity extends BaseActivity{

	private Lesson lesson;
	private LessonDao dao;
	private NoteBookDao nbDao;
	private PaintView mPaintView;
	private int mode = 0;	//0:voice mode; 1:write mode
	/**
	 * Read from the intent; any value above zero makes navigation follow NoteBookDao ids instead
	 * of LessonDao order.
	 */
	private int sourceType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new LessonDao(this);
		nbDao = new NoteBookDao(this);
		// Missing extras give 0 for both values.
		int lid = getIntent().getIntExtra("intent_lesson_id", 0);
		sourceType = getIntent().getIntExtra("intent_source_type", 0);
		lesson = dao.getLessonById(lid);
		
		initButton();
		
		showLesson();
		showWrite();
		
		super.initAd(Gravity.BOTTOM);
	}
	
	private void initButton(){
		ImageButton btnWrite = (ImageButton)findViewById(R.id.btn_write);

		btnWrite.setVisibility(View.VISIBLE);
		// the shared card's more-voice and share controls belong to the newer card screen
		findViewById(R.id.btn_lesson_more_voice).setVisibility(View.GONE);
		findViewById(R.id.btn_lesson_share).setVisibility(View.GONE);
	}
	
	private void showWrite(){
		if(mPaintView == null ){
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			// Using the smaller screen side keeps the canvas within both dimensions in either
			// orientation; e.g. 720 by 1280 gives 720*9/10 = 648 pixels.
			int paintSize = mDisplayMetrics.widthPixels < mDisplayMetrics.heightPixels ? mDisplayMetrics.widthPixels:mDisplayMetrics.heightPixels;
			mPaintView = new PaintView(this, paintSize*9/10);
			
			LinearLayout llShowWrite = (LinearLayout)findViewById(R.id.ll_write_word);
			llShowWrite.addView(mPaintView);
		}
		
		// Runs on every call, so a reused PaintView shows the current lesson's name.
		mPaintView.showText(lesson.getName());
	}
	
	private void showLesson(){
		// With no lesson, e.g. an unknown id, nothing is drawn and no sound plays.
		if(lesson != null){
			LinearLayout llShowWrite = (LinearLayout)findViewById(R.id.ll_write_word);
			LinearLayout llShowVoice = (LinearLayout)findViewById(R.id.ll_show_word);
			if(mode == 0){
				llShowWrite.setVisibility(View.GONE);
				llShowVoice.setVisibility(View.VISIBLE);
				
				ImageView ivLessonImage = (ImageView)findViewById(R.id.show_lesson_image);
				try{
					// Images come from assets at image/<image>.jpg; if opening fails, the
					// IOException is swallowed and the previous picture stays.
					InputStream is = getResources().getAssets().open("image/"+lesson.getImage()+".jpg");
					Bitmap image = BitmapFactory.decodeStream(is);
					is.close();
					ivLessonImage.setImageBitmap(image);
				}catch(IOException e){
				}
				TextView tvLessonSpell = (TextView)findViewById(R.id.show_lesson_spell);
				tvLessonSpell.setText(lesson.getSpell());
				TextView tvLessonName = (TextView)findViewById(R.id.show_lesson_name);
				tvLessonName.setTypeface(Constant.FONT_KAITI);
				tvLessonName.setText(lesson.getName());
				Button btnLessonDescription = (Button)findViewById(R.id.show_lesson_description);
				btnLessonDescription.setText(lesson.getDescription());
			}else{
				llShowWrite.setVisibility(View.VISIBLE);
				llShowVoice.setVisibility(View.GONE);
				showWrite();
			}
			// Both modes end by syncing the favourite box and playing the voice, so a mode switch
			// also replays the sound.
			showNoteBook();
			playSound(lesson.getVoiceKey());
		}
	}
	
	public void playSound(View view){
		playSound(lesson.getVoiceKey());
	}
	
	public void previousLesson(View view){
		if(sourceType > 0){
			// NoteBookDao returns an id, where zero or less means no neighbour; the lesson is then
			// reloaded by that id.
			int lessonId = nbDao.getPrevious(lesson.getId());
			if(lessonId > 0){
				lesson = dao.getLessonById(lessonId);
				showLesson();
			}
		}else{
			// LessonDao returns the neighbouring lesson itself, or null, in which case the current
			// lesson stays.
			Lesson newLesson = dao.getPrevious(lesson.getId());
			if(newLesson  != null){
				lesson = newLesson;
				showLesson();
			}
		}
	}

	public void nextLesson(View view){
		if(sourceType >0){
			int lessonId = nbDao.getNext(lesson.getId());
			if(lessonId > 0){
				lesson = dao.getLessonById(lessonId);
				showLesson();
			}
		}else{
			Lesson newLesson = dao.getNext(lesson.getId());
			if(newLesson  != null){
				lesson = newLesson;
				showLesson();
			}
		}
	}
	
	public void showWriteMode(View view){
		 // Setting mode before showLesson is what switches the visible panel.
		 mode = 1;
		 showLesson();
	}

	public void showVoiceMode(View view){
		mode = 0;
		showLesson();
	}

	public void noteBook(View view){
		// Toggles the lesson in the notebook: the notebook row is keyed by the lesson id, created
		// when absent and deleted when present.
		NoteBook data = nbDao.getNoteBookById(lesson.getId());
		if(data == null){
			data = new NoteBook();
			data.setId(lesson.getId());
			nbDao.saveOrUpdate(data);
		}else{
			nbDao.delete(data);
		}
		showNoteBook();	
	}

	private void showNoteBook(){
		NoteBook data = nbDao.getNoteBookById(lesson.getId());
		CheckBox cbNote = (CheckBox)findViewById(R.id.cb_favorite);
		// The null check allows layouts without the favourite box.
		if(cbNote != null){
			if(data == null){
				cbNote.setChecked(false);
			}else{
				cbNote.setChecked(true);
			}
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_show_lesson;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Clears the reference held since showWrite built the view.
		if(mPaintView != null){
			mPaintView = null;
		}
	}
	
}
