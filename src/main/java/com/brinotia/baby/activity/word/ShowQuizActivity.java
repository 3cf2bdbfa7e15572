/*
 * Runs a listening quiz over the words passed in the intent: each round plays a word's voice and
 * shows its image, and the child picks the matching character from six shuffled options in a grid.
 * The list is shuffled once in onCreate, then showLesson builds a round, onItemClick grades it and
 * stores a per-word score, and showResult posts message 201 so that handleMsg moves on two seconds
 * later through showNextLesson. After the last word, showGameOver saves the quiz score and opens a
 * result dialog listing every word asked, as collected in lessons.
 */
package com.brinotia.baby.activity.word;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseADActivity;
import com.brinotia.baby.data.Constant;
import cn.quavotia.db.WordDB;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.MasterCommon;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;
import com.brinotia.baby.utils.MediaUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.adapter.LessonOptionItemAdapter;
import com.brinotia.baby.component.QuizResultDialog;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.model.NoteBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ShowQuizActivity extends BaseADActivity implements OnItemClickListener {

	protected MasterWord lesson;
	/**
	 * Words shown so far, in order; handed to the result dialog at game over.
	 */
	protected List<MasterCommon> lessons; // 本次测试过的题目

	private List<String> words;

	private List<MasterWord> options;
	private LessonOptionItemAdapter adapter;

	private NoteBookDao nbDao;

	private int index = 0;
	/**
	 * Quiz-wide score: starts at 3, loses one per wrong answer and is floored at 0, so three
	 * mistakes leave 0.
	 */
	private int score = 3; // 分数
	private int page = 0;

	/**
	 * Gates onItemClick so each round takes one answer; set true only once showLesson has finished
	 * building the round.
	 */
	private boolean selectable = false;// 选项是否可选
	/**
	 * Set in onDestroy so that showResult stops posting the delayed advance message.
	 */
	private boolean exit = false;

	private int source = 0; // 大类，来源

	/**
	 * Start of the current round, reset at the end of showLesson; onItemClick measures the answer
	 * time from it.
	 */
	private long startTime = System.currentTimeMillis();
	private ScoreDao scoreDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuavotiaUtils.setStatusBarColor(this, Color.WHITE);

		// The extras carry the quiz page id, its source category and the word list; page and
		// source become the keys passed to ScoreDao at game over.
		page = getIntent().getIntExtra("param_3_", 0);
		source = getIntent().getIntExtra("param_2_", 0);
		words = getIntent().getStringArrayListExtra(
				"param_1_");
		if (null == words || words.size() <= 0) {
			finish();
			return;
		}

		nbDao = new NoteBookDao(this);
		scoreDao = ScoreDao.getInstance(getApplicationContext());

		exit = false;

		// Shuffles the list in place so the question order differs on each run.
		Collections.shuffle(words);

		options = new ArrayList<MasterWord>();
		adapter = new LessonOptionItemAdapter(this, options);

		GridView gvOption = (GridView) this
				.findViewById(R.id.gv_lesson_option);
		gvOption.setOnItemClickListener(this);
		gvOption.setAdapter(adapter);

		showLesson();

		super.initAd();
	}

	private void showLesson() {
		// Past the last word nothing is rebuilt, so options and lesson keep their last values.
		if (index >= words.size()) {
			return;
		}

		options.clear();
		lesson = WordDB.findOneWordByWord(
				getApplicationContext(), words.get(index));
		// A word missing from the database returns before the round is built, leaving selectable
		// as it was.
		if (null == lesson) {
			return;
		}
		if (null == lessons) {
			lessons = new ArrayList<MasterCommon>();
		}
		lessons.add(lesson);
		setHeaderText((index + 1) + " / " + words.size());

		lesson.setScore(0);

		// 生成汉字选项
		Random rd = new Random();
		// With six or fewer words, every word becomes an option and the rest is filled from the
		// fallback string; for three words, three filler characters are added.
		if (words.size() <= 6) { // 少于该字数，不足部分随机
			for (String str : words) {
				MasterWord option = WordDB.findOneWordByWord(
						getApplicationContext(), str);
				option.setStar(0);
				options.add(option);
			}
			String value = "有人在上这大我来们国他说个全小中合子到可就下以你";
			while (options.size() < 6) {
				// Picks one character at index 0 to 23 of the fallback string; a character whose
				// content already appears among the options is drawn again, so the loop ends only
				// at six options.
				int ran = rd.nextInt(24);
				String word = value.substring(ran, ran + 1);
				boolean exist = false;
				for (final MasterWord mv : options) {
					if (word.equals(mv.getContent())) {
						exist = true;
						break;
					}
				}
				if (!exist) {
					MasterWord lv = new MasterWord();
					lv.setContent(word);
					options.add(lv);
				}
			}
		} else { // 随机6个字
			// With more than six words, the answer goes in first and five other words are drawn at
			// random from the list; null lookups and candidates the list already contains are
			// skipped.
			options.add(lesson);
			while (options.size() < 6) {
				MasterWord option = WordDB.findOneWordByWord(
						getApplicationContext(),
						words.get(rd.nextInt(words.size())));
				if (null == option)
					continue;
				// Star 0 clears any mark left from an earlier round, since onItemClick sets 1 or
				// -1 on options.
				option.setStar(0);
				if (!options.contains(option))
					options.add(option);
			}
		}

		ImageView imgIV = (ImageView) findViewById(R.id.show_lesson_image);
		StringBuilder sb = new StringBuilder();
		sb.append("file:///android_asset/image/").append(lesson.getImage())
				.append(".jpg");
		GlideUtils.setRoundImage(getApplicationContext(), imgIV,
				sb.toString(), R.drawable.image_holder,
				QuavotiaUtils.dip2px(getApplicationContext(), 10f));

		TextView tvSpell = (TextView) this.findViewById(R.id.show_lesson_spell);
		if (null != tvSpell) {
			tvSpell.setText(lesson.getSpell() == null ? "" : lesson
					.getSpell());
		}

		// Shuffles so the answer does not stay first, where the larger branch put it.
		Collections.shuffle(options);
		adapter.update(options);

		showNoteBook();

		// 播放语音
		player.play(new PlayingMusic(PlayingMusic.TYPE_ASSET, "voice/" + lesson.getKey(),
				0), null);

		// Enabled last so that a click is never graded against a partly built round.
		selectable = true;
		startTime = System.currentTimeMillis();
	}

	public void showVoiceMode(View v) {
		if (index >= words.size())
			return;
		// 播放语音
		player.play(new PlayingMusic(PlayingMusic.TYPE_ASSET, "voice/" + lesson.getKey(),
				0), null);
	}

	public void playSound(View v) {
		if (index >= words.size())
			return;
		if (lesson == null) {
			return;
		}
		// 播放语音
		player.play(new PlayingMusic(PlayingMusic.TYPE_ASSET, "voice/" + lesson.getKey(),
				0), null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!this.selectable) {
			return;
		}
		// Cleared before grading so a second tap during the two-second wait is ignored.
		this.selectable = false;

		MasterWord lv = this.options.get(position);

		// Every option with the answer's content gets star 1 and a wrong pick gets -1; the adapter
		// refresh at the end shows these marks.
		for (final MasterWord mv : this.options) {
			if (mv.getContent().equals(this.lesson.getContent())) {
				mv.setStar(1);
			}
		}
		this.lesson.setStar(1);

		final boolean result = lv.getContent().equals(this.lesson.getContent());

		if (!result) {
			lv.setStar(-1);
		}

		// The local score below is per word and separate from the quiz-wide field: correct in 3000
		// ms gives 1, wrong at any time gives -1, correct after 7000 ms gives 0.
		long spentTime = System.currentTimeMillis() - startTime;
		// 答对且5秒内得1分，答错扣1分，答对但超时不计分
		int score = 0;
		if (!result || spentTime <= 5 * 1000) {
			if (result && spentTime <= 5 * 1000) {
				score = 1;
			} else {
				score = -1;
			}
		}
		this.lesson.setScore(score);

		// Stores the per-word result with the time spent, under the word id.
		scoreDao.saveOrUpdate(lesson.getId(), Config.SCORE_TYPE_LESSON, score, (int) spentTime);

		showResult(result);

		adapter.update(this.options);
	}

	private void showNextLesson() {
		index++;
		if (index >= words.size()) {
			showGameOver();
			return;
		}
		showLesson();
	}

	/**
	 * 显示本次测试结果
	 * 
	 * @param result
	 */
	public void showResult(boolean result) {
		if (result) {
			MediaUtils.playResource(this, Constant.getRandomRight());
		} else {
			// 减1分
			score--;
			// Floors the quiz-wide score at zero.
			if (score < 0) {
				score = 0;
			}
			MediaUtils.playResource(this, Constant.getRandomError());
		}
		if (!exit) {
			// handleMsg turns message 201 into showNextLesson after 2000 ms.
			hd.sendEmptyMessageDelayed(201, 2000);
		}
	}

	private void showGameOver() {
		// Saves the quiz-wide score under the page id and source, with a time of zero.
		if (score >= 0 && page >= 0) {
			MediaUtils.playResource(this, Constant.getRandomWin());
			scoreDao.saveOrUpdate(page, source, score, 0);
		}
		// Skips the dialog when the activity is already closing.
		if (isFinishing())
			return;
		QuizResultDialog dialog = new QuizResultDialog(this, score, lessons);
		dialog.show();
	}

	@Override
	public void handleMsg(Message msg) {
		if (msg.what == 201)
			showNextLesson();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_show_quiz;
	}

	private void reset() {
		index = 0;
		score = 3;
		showLesson();
	}

	/**
	 * 加入生字本或从生词本删除
	 * 
	 * @param v
	 */
	public void noteBook(View v) {
		// Ignored once the quiz has run past the last word.
		if (null == words || words.size() <= index) {
			return;
		}
		// Toggles the current word in the notebook: adds it with the quiz source as its type if
		// absent, removes it otherwise, then refreshes the button.
		NoteBook noteBook = nbDao.getNoteBookById(lesson.getId());
		if (noteBook == null) {
			noteBook = new NoteBook();
			noteBook.setWord(lesson.getId());
			noteBook.setType(source);
			nbDao.saveOrUpdate(noteBook);
			ToastUtils.showSystemLongToast(getApplicationContext(),
					"已添加至生字本");
		} else {
			nbDao.delete(noteBook);
			ToastUtils.showSystemLongToast(getApplicationContext(),
					"已从生字本移除");
		}
		showNoteBook();
	}

	private void showNoteBook() {
		ImageButton ibFavorite = (ImageButton) this
				.findViewById(R.id.btn_favorite);
		// The button's selected state mirrors whether the current word is in the notebook.
		NoteBook noteBook = nbDao.getNoteBookById(lesson.getId());
		if (null == ibFavorite)
			return;
		if (noteBook == null) {
			ibFavorite.setSelected(false);
		} else {
			ibFavorite.setSelected(true);
		}
	}

	public void onDestroy() {
		this.exit = true;
		super.onDestroy();
	}
}
