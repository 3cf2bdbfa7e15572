/*
 * Shows single characters at 120 dip, plays each character's voice asset, and toggles the shown
 * character in the notebook. The favorite button's selected state is kept in step with the stored
 * entry. Each action looks up the character in WordDB by its content to get its id and key.
 */
package com.brinotia.baby.activity.word;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.db.WordDB;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.model.NoteBook;

public class ReadWordActivity extends ReadBaseActivity {


    @Override
    protected void showLesson() {
        super.showLesson();
        showNoteBook();
        TextView tv = findViewById(R.id.tv_lesson_name);
        // Runs after super.showLesson, which set the size to 60, so this size replaces it.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,120);
    }

    @Override
    public void playSound(View view) {
        if(null == lesson) return;
        MasterWord word = WordDB.findOneWordByWord(this, lesson.getContent());
        // The asset path is "voice/" plus the word's key from WordDB.
        player.play(new PlayingMusic(PlayingMusic.TYPE_ASSET, "voice/"+word.getKey(), 0), null);
    }

    public void noteBook(View view) {
        if(null == lesson) return;
        MasterWord word = WordDB.findOneWordByWord(this.getApplicationContext(), lesson.getContent());
        NoteBook noteBook = NoteBookDao.getInstance(getApplicationContext()).getNoteBookById(word.getId());
        // Works as a toggle: a word not in the notebook is saved with type 0, a word already there
        // is deleted, and the button is then refreshed.
        if(null == noteBook) {
            NoteBook nb = new NoteBook();
            nb.setWord(word.getId());
            nb.setType(0);
            NoteBookDao.getInstance(getApplicationContext()).saveOrUpdate(nb);
            ToastUtils.showSystemLongToast(this.getApplicationContext(), "已添加至生字本");
        } else {
            NoteBookDao.getInstance(getApplicationContext()).delete(noteBook);
            ToastUtils.showSystemLongToast(this.getApplicationContext(), "已从生字本移除");
        }
        showNoteBook();
    }

    protected void showNoteBook() {
        if(null == lesson) return;
        MasterWord word = WordDB.findOneWordByWord(this.getApplicationContext(), lesson.getContent());
        ImageButton btn = findViewById(R.id.btn_favorite);
        NoteBook noteBook = NoteBookDao.getInstance(getApplicationContext()).getNoteBookById(word.getId());
        if(null == btn) return;
        // Selected means the word is in the notebook.
        if(null == noteBook) {
            btn.setSelected(false);
        } else {
            btn.setSelected(true);
        }
    }
}
