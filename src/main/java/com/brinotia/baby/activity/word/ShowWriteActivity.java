/*
 * Lets the child trace the intent's words one at a time on a drawing view, keeping each drawing as
 * a stored image. showLesson looks up the word, shows its spelling, loads any saved drawing for it
 * and plays its voice. showPrevious, showNext and onDestroy first call saveWrite, so the current
 * drawing is stored before the view is reset or the screen closes. Images are saved, loaded and
 * deleted under the url-encoded word.
 */
package com.brinotia.baby.activity.word;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.db.WordDB;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;
import com.brinotia.baby.utils.StorageUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.component.BabyWrittingView;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.model.NoteBook;

import java.io.IOException;
import java.util.List;

public class ShowWriteActivity extends BaseADActivity {

	private List<String> words;
	protected MasterWord lesson;

	private int index = 0;
	private NoteBookDao nbDao;

	private BabyWrittingView drawingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuavotiaUtils.setStatusBarColor(this, Color.WHITE);

		words = getIntent().getStringArrayListExtra(
				"param_1_");
		if (null == words || words.size() <= 0) {
			finish();
			return;
		}

		nbDao = new NoteBookDao(this);

		drawingView = (BabyWrittingView) this
				.findViewById(R.id.dv_course_write);

		showLesson();

		super.initAd();
	}

	private void showLesson() {
		// Reads the word at index; showPrevious and showNext keep index inside the list.
		lesson = WordDB.findOneWordByWord(
				getApplicationContext(), words.get(index));
		if (null == lesson) {
			return;
		}
		TextView tvSpell = (TextView) this.findViewById(R.id.tv_lesson_spell);
		tvSpell.setText(lesson.getSpell());
		drawingView.setWord(lesson.getContent());

		// Loads the drawing saved earlier for this word back into the view.
		drawingView.setOriginal(StorageUtils.loadStorageImage(getApplicationContext(),
				StringUtils.urlEncode(lesson.getContent())));

		// 播放语音
		player.play(new PlayingMusic(PlayingMusic.TYPE_ASSET, "voice/" + lesson.getKey(),
				0), null);
		showNoteBook();
	}

	/**
	 * 播放读音
	 * 
	 * @param v
	 */
	public void playSound(View v) {
		if (lesson == null) {
			return;
		}
		// 播放语音
		player.play(new PlayingMusic(PlayingMusic.TYPE_ASSET, "voice/" + lesson.getKey(),
				0), null);
	}

	public void showPrevious(View v) {
		// Saved before index moves, because saveWrite names the file after the current lesson.
		saveWrite();
		if (index > 0) {
			index--;
			this.drawingView.reset();
			showLesson();
		}
	}

	public void showNext(View v) {
		saveWrite();
		// Stops at the last word; the drawing is still saved when there is no next word.
		if (index < words.size() - 1) {
			index++;
			this.drawingView.reset();
			showLesson();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_show_write;
	}

	private void saveWrite() {
		// 保存当前的
		if (null != drawingView && drawingView.hasChange()) {
			// Writes only when the view reports a change; a failed write is ignored.
			try {
				StorageUtils.saveBitmap(getApplicationContext(),
						StringUtils.urlEncode(lesson.getContent()),
						this.drawingView.getBitmap());
			} catch (IOException e) {
			}
		}
	}

	public void noteBook(View v) {
		NoteBook noteBook = nbDao.getNoteBookById(lesson.getId());
		if (noteBook == null) {
			noteBook = new NoteBook();
			noteBook.setWord(lesson.getId());
			// Words added from this screen always get type 0.
			noteBook.setType(0);
			nbDao.saveOrUpdate(noteBook);
			ToastUtils.showSystemLongToast(getApplicationContext(), "已添加至生字本");
		} else {
			nbDao.delete(noteBook);
			ToastUtils.showSystemLongToast(getApplicationContext(), "已从生字本移除");
		}
		showNoteBook();
	}

	public void showWrite(View v) {
		// Clears the canvas and deletes the stored image so the word starts blank next time; a
		// failed delete is ignored.
		drawingView.clear();

		// 删除文件
		try {
			StorageUtils.deleteBitmap(getApplicationContext(),
					StringUtils.urlEncode(lesson.getContent()));
		} catch (IOException e) {
		}
	}

	private void showNoteBook() {
		ImageButton ibFavorite = (ImageButton) this
				.findViewById(R.id.btn_favorite);
		NoteBook noteBook = nbDao.getNoteBookById(lesson.getId());
		if (null == ibFavorite)
			return;
		if (noteBook == null) {
			ibFavorite.setSelected(false);
		} else {
			ibFavorite.setSelected(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves after the base teardown, so a changed drawing is kept when the screen closes.
		saveWrite();
	}
}
