/*
 * Runs a picture quiz over the lessons of one page: for each word in turn it shows the image and
 * spelling, offers six shuffled choices in a grid and scores the tap. score starts at 3, loses one
 * per wrong answer down to 0, and is saved for the page only when above zero. After each answer a
 * worker thread waits two seconds and posts message 1 to hd, which advances index through
 * showNextLesson until the list ends and the result dialog appears. selectable blocks taps between
 * an answer and the next question, and exit stops the delayed advance once the activity is
 * destroyed.
 */
package com.brinotia.baby.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.adapter.LessonOptionItemAdapter;
import com.brinotia.baby.db.dao.LessonDao;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.model.Lesson;
import com.brinotia.baby.model.NoteBook;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ShowQuizActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * words holds the page's lessons in quiz order; options holds the six choices for the current
	 * word and is indexed by grid position.
	 */
	private List<Lesson> words, options;
	private LessonDao dao;
	private NoteBookDao nbDao;
	private ScoreDao scoreDao;
	private LessonOptionItemAdapter adapter;
	/**
	 * Position of the current word in words; it reaches words.size() only at game over.
	 */
	private int index = 0;
	/**
	 * Stars left: three minus wrong answers, never below zero.
	 */
	private int score = 3;
	private int page = 0;
	/**
	 * True only while a question is waiting for its first tap.
	 */
	private boolean selectable = false;
	/**
	 * Set in onDestroy and checked by the delay thread in showResult.
	 */
	private boolean exit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new LessonDao(this);
		nbDao = new NoteBookDao(this);
		scoreDao = ScoreDao.getInstance(this);
		exit = false;
		
		// A missing page extra gives page 0.
		page = getIntent().getIntExtra("intent_page_id", 0);
		words = dao.getLesson(page);
		
		initButton();
		showLesson();
		
		super.initAd(Gravity.BOTTOM);
	}
	
	private void initButton(){
		ImageButton btnWrite = (ImageButton)findViewById(R.id.btn_write);

		btnWrite.setVisibility(View.GONE);
	}

	private void showLesson(){
		if(index < words.size()){
			options = new ArrayList<Lesson>();
			Lesson lesson = words.get(index);
			// Scores are reset to 0 on the target and on each drawn option before the grid is
			// built from them.
			lesson.setScore(0);
			options.add(words.get(index));
			Random random = new Random();
			// Random picks repeat until six entries that contains treats as distinct are gathered,
			// so the page must hold at least six lessons for this loop to end; the target is
			// always among them because it was added first.
			while(options.size() < 6){
				Lesson option = words.get(random.nextInt(words.size()));
				option.setScore(0);
				if(!options.contains(option)){
					options.add(option);
				}
			}

			ImageView ivLessonImage = (ImageView)findViewById(R.id.show_lesson_image);
			try{
				InputStream is = getResources().getAssets().open("image/"+lesson.getImage()+".jpg");
				Bitmap image = BitmapFactory.decodeStream(is);
				is.close();
				if(ivLessonImage != null){
					ivLessonImage.setImageBitmap(image);
				}
			}catch(Exception e){
			}

			TextView tvLessonSpell = (TextView)findViewById(R.id.show_lesson_spell);
			// A null spelling is shown as empty text.
			tvLessonSpell.setText(lesson.getSpell()==null?"":lesson.getSpell());

			// Shuffling moves the correct answer to a random grid position; options keeps that
			// order so onItemClick can map a position back to its lesson.
			Collections.shuffle(options);
			adapter = new LessonOptionItemAdapter(this, asWords(options));
			GridView view = (GridView)findViewById(R.id.gv_lesson_option);
			view.setOnItemClickListener(this);
			view.setAdapter(adapter);
			
			showNoteBook();	
			playSound(lesson.getVoiceKey());
			// Taps are accepted only after the new question is fully set up.
			selectable = true;
		}
	}

	public void showVoiceMode(View view){
		if(index < words.size()){
			Lesson lesson = words.get(index);
			playSound(lesson.getVoiceKey());
		}
	}
	
	public void playSound(View view){
		if(index < words.size()){
			Lesson lesson = words.get(index);
			playSound(lesson.getVoiceKey());
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_show_quiz;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(selectable){
			// Cleared at once so further taps during the two-second wait are ignored.
			selectable = false;
			Lesson select = options.get(position);
			Lesson lesson = words.get(index);
			
			// Choices are matched by name, not by object, so any lesson with the same name counts
			// as right.
			boolean result = select.getName().equals(lesson.getName());
			if(result){
				select.setScore(1);
			}else{
				select.setScore(-1);
			}
			// Stores +1 or -1 against the asked lesson's id, whichever option was tapped.
			scoreDao.saveOrUpdate(lesson.getId(), Config.SCORE_TYPE_LESSON, select.getScore(), 0);
			showResult(result);
			adapter.notifyDataSetChanged();	
		}
	}

	private void showNextLesson(){
		index ++;
		// Past the last word the dialog replaces the next question.
		if(index >= words.size()){
			showGameOver();
		}else{
			showLesson();
		}
	}
	
	public void showResult(boolean win){
		Lesson lesson = words.get(index);
		if(win){
			playSound(lesson.getVoiceKey());
		}else{
			// Example: two wrong answers leave 1 star and a pass; three or more leave 0 and a
			// fail.
			score--;
			if(score < 0){
				score =0;
			}
			showErrorSound();
			}
		new Thread(){
			public void run() {
				try{
					Thread.sleep(2000);
				}catch(InterruptedException e){
				}
				// Skipped after onDestroy so no question is advanced on a finished activity.
				if(!exit){
					hd.sendEmptyMessage(1);
				}
			}
		}.start();	
	}
	
	/**
	 * Show game over message
	 */
	private void showGameOver(){
		String title;
		String content;
		if(score > 0){
			showWinSound();
			// Only passing runs are stored, under the page id with the page score type.
			scoreDao.saveOrUpdate(page, Config.SCORE_TYPE_PAGE, score, 0);
			title = "恭喜过关";
			content = "你得到"+score+"颗星。";
		}else{
			title = "闯关失败";
			content = "重新学习学习再来吧。";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setTitle(title)  
		       .setMessage(content)
		       .setPositiveButton("重玩", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   reset();
		           }  
		       })  
		       .setNegativeButton("返回", new DialogInterface.OnClickListener() {  
		           public void onClick(DialogInterface dialog, int id) {  
		               finish();  
		           }  
		       });  
		builder.show();
	}
	
	private void reset(){
		// Restores index and score; words keeps its order, so the same word sequence replays.
		index = 0;
		score = 3;
		showLesson();
	}
	
	public void noteBook(View view){
		// The size check stops a tap after the last word from reading past the list.
		if(words != null && words.size() > index){
			Lesson lesson = words.get(index);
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
	}

	private void showNoteBook(){
		// Called only while index is inside words, from showLesson and from noteBook after its
		// size check.
		Lesson lesson = words.get(index);
		NoteBook data = nbDao.getNoteBookById(lesson.getId());
		CheckBox cbNote = (CheckBox)findViewById(R.id.cb_favorite);
		if(cbNote != null){
			if(data == null){
				cbNote.setChecked(false);
			}else{
				cbNote.setChecked(true);
			}
		}
	}
	
	@Override
	public void onDestroy(){
		// Set before super.onDestroy so a pending delay thread sees it when it wakes.
		exit = true;
		super.onDestroy();
	}
	
	/**
	 * Built as a field on the main thread, so showNextLesson and its view updates run there.
	 */
	public Handler hd = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				showNextLesson();
				break;
			}
		}
	};
}
