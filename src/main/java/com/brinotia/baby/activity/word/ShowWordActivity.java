/*
 * Shows word detail pages in a ViewPager, one per word from the intent, starting at the given
 * index. Swipes, the previous and next buttons and showVoiceMode all go through showLesson, which
 * clamps index into range, looks the word up and calls refreshLesson to move the pager, play the
 * voice and sync the notebook button. The pager adapter calls back through listener to open the
 * writing dialog, play a spelling or stroke sound, or list other readings. Stroke animations on
 * the pages stop when scrolling goes idle, when the writing dialog opens and on destroy.
 */
package com.brinotia.baby.activity.word;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.WriteDialog;
import cn.quavotia.db.WordDB;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MySoundPool;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.adapter.WordDetailPagerAdapter;
import com.brinotia.baby.component.BabyWordShareDialog;
import com.brinotia.baby.component.MoreVoiceDialog;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.listener.WordListener;
import com.brinotia.baby.model.NoteBook;
import com.brinotia.baby.utils.PinYinUtils;
import com.brinotia.baby.view.WordBaseView;

import java.util.ArrayList;
import java.util.List;

public class ShowWordActivity extends BaseADActivity {

	protected List<String> words = null;
	protected int index = 0;

	private MasterWord lesson;
	protected WriteDialog writeDialog;

	private ViewPager mViewPager;

	private NoteBookDao nbDao;
	private WordDetailPagerAdapter adapter;

	private int sourceType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		words = getIntent().getStringArrayListExtra(
				"param_1_");
		// Starting position; a value out of range is clamped by showLesson.
		index = getIntent().getIntExtra("param_2_", 0);
		if (null == words || words.size() <= 0) {
			ToastUtils.showSystemLongToast(getApplicationContext(), "数据错误");
			finish();
			return;
		}
		QuavotiaUtils.setStatusBarColor(this, Color.WHITE);
		nbDao = new NoteBookDao(this);

		mViewPager = (ViewPager) findViewById(R.id.vp_study_content);
		adapter = new WordDetailPagerAdapter(getApplicationContext(), words,
				listener);
		mViewPager.setAdapter(adapter);
		mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps index in step with swipes so the buttons and sounds act on the visible
				// word.
				index = position;
				showLesson();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Stroke animations on every child stop once scrolling settles.
				if (mViewPager.getChildCount() > 0 && state == ViewPager.SCROLL_STATE_IDLE) {
					stopAllStroke();
				}
			}
		});

		showLesson();
		super.initAd();
	}

	/**
	 * Callbacks from the pager pages; each forwards to a method of this activity.
	 */
	private WordListener listener = new WordListener() {

		@Override
		public void onShowWord() {
			showWriteMode(null);
		}

		@Override
		public void onShowSpell(String spell) {
			showVoice(spell, false);
		}

		@Override
		public void onShowMoreVoice() {
			showMoreVoice(null);
		}

		@Override
		public void onShowStroke(String word) {
			if (null == mySound) {
				// The sound pool is created on the first stroke request and reused afterwards.
				mySound = new MySoundPool(getApplicationContext());
			}
			// Stroke sounds are looked up under the url-encoded word.
			mySound.play("bh/" + StringUtils.urlEncode(word));
		}
	};

	private void stopAllStroke() {
		if (null == mViewPager || mViewPager.getChildCount() <= 0) {
			return;
		}
		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			// Each pager child is cast to WordBaseView before its animation is stopped.
			WordBaseView detailBaseView = (WordBaseView) mViewPager
					.getChildAt(i);
			if (null != detailBaseView) {
				detailBaseView.stop();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopAllStroke();
	}

	private void showLesson() {
		if (null == words || words.size() <= 0) {
			return;
		}
		// Clamps index into 0 to size-1; for three words, index 5 becomes 2 and -1 becomes 0.
		if (index >= words.size()) {
			index = words.size() - 1;
		}

		if (index < 0) {
			index = 0;
		}
		lesson = WordDB.findOneWordByWord(
				getApplicationContext(), words.get(index));

		refreshLesson();
	}

	/**
	 * Builds one playlist: a title call first queues the key with a 2000 value, then adds the
	 * syllables and key only if the pinyin voice setting is 1, while a non-title call always adds
	 * them. Syllables are queued only when splitPinyin returns more than one, and the whole key
	 * follows them.
	 */
	private void showVoice(String key, boolean isTitle) {
		List<PlayingMusic> playingMusics = new ArrayList<PlayingMusic>();
		if (isTitle) {
			PlayingMusic pm = new PlayingMusic(PlayingMusic.TYPE_ASSET, "voice/" + key,
					2000);
			playingMusics.add(pm);
		}
		if (SettingDao.getInstance(getApplicationContext()).getIntValue(
				"KEY_PINYIN_VOICE_FLAG", 0) == 1 || !isTitle) {
			List<String> items = PinYinUtils
					.splitPinyin(key);
			if (null != items && items.size() > 1) { // 播放发音
				for (String item : items) {
					PlayingMusic pm = new PlayingMusic(PlayingMusic.TYPE_ASSET,
							"voice/" + item, 0);
					playingMusics.add(pm);
				}
			}
			PlayingMusic pm = new PlayingMusic(PlayingMusic.TYPE_ASSET,
					"voice/" + key, 0);
			playingMusics.add(pm);
		}
		player.play(playingMusics, null);
	}

	/**
	 * 显示准备
	 */
	private void refreshLesson() {

		if (lesson == null) {
			return;
		}
		// Moves the pager to the word so that the button-driven index and the shown page agree.
		mViewPager.setCurrentItem(index, true);

		showVoice(lesson.getKey(), true);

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
		player.play(new PlayingMusic(PlayingMusic.TYPE_ASSET, "voice/"
				+ lesson.getKey(), 0), null);
	}

	/**
	 * show previous lesson
	 * 
	 * @param v
	 */
	public void previousLesson(View v) {
		// Stops at the first word rather than wrapping around.
		index--;
		if (index < 0) {
			index = 0;
		}
		showLesson();
	}

	/**
	 * show next lesson
	 * 
	 * @param v
	 */
	public void nextLesson(View v) {
		index++;
		if (index >= words.size()) {
			index = words.size() - 1;
		}
		showLesson();
	}

	/**
	 * 显示书写对话框
	 * 
	 * @param v
	 */
	public void showWriteMode(View v) {
		// Stops stroke animations before the writing dialog covers the page.
		stopAllStroke();
		if (lesson == null) {
			return;
		}
		LinearLayout llDialog = (LinearLayout) this.findViewById(R.id.ll_dialog);
		writeDialog = new WriteDialog(this, lesson.getContent(),
				llDialog);
		writeDialog.show();
	}

	@Override
	public void shareApp(View v) {
		BabyWordShareDialog dialog = new BabyWordShareDialog(this, lesson,
				getString(R.string.share_qr_title));
		dialog.show();
	}

	public void showVoiceMode(View v) {
		showLesson();
	}

	/**
	 * 收藏
	 * 
	 * @param v
	 */
	public void noteBook(View v) {
		// Toggles the current word in the notebook, stored with sourceType as its type, which
		// stays 0 in this class.
		NoteBook noteBook = nbDao.getNoteBookById(lesson.getId());
		if (noteBook == null) {
			noteBook = new NoteBook();
			noteBook.setWord(lesson.getId());
			noteBook.setType(sourceType);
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

	/**
	 * 更多发音
	 * 
	 * @param v
	 */
	public void showMoreVoice(View v) {
		// The dialog opens only when the database holds more than one entry with the same
		// character.
		List<MasterWord> items = WordDB.findWordByWord(this,
				lesson.getContent());
		if (null != items && items.size() > 1) {
			MoreVoiceDialog dialog = new MoreVoiceDialog(this,
					lesson.getContent());
			dialog.show();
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

	/**
	 * Replaces the spelling and voice key of the current word with those of the given entry, then
	 * replays and refreshes; the character and pager position stay the same.
	 */
	public void showWord(MasterWord master) {
		lesson.setSpell(master.getSpell());
		lesson.setKey(master.getKey());
		refreshLesson();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back first closes an open writing dialog and consumes the key; otherwise the normal
			// back handling runs.
			if (null != writeDialog && writeDialog.isShow()) {
				writeDialog.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_show_lesson;
	}
}
