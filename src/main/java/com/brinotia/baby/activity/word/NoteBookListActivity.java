/*
 * Shows one page of the notebook's words in a grid and lets the user page through them, add words
 * by typing characters, and open the word, quiz, reading and writing screens for the current page.
 * The words list and the page index are the shared state. loadData refills the same list the
 * adapter holds, so every page change or notebook change goes through loadData, which also
 * refreshes the page label and the star score. Each screen opened from here receives the current
 * page's words as strings under "param_1_".
 */
package com.brinotia.baby.activity.word;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.component.WrapContentGridView;
import cn.quavotia.component.dialog.InputDialog;
import cn.quavotia.db.WordDB;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.adapter.LessonListItemAdapter;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.model.NoteBook;
import com.brinotia.baby.utils.PinYinUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteBookListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreate before the first loadData, which reads through it.
     */
    private NoteBookDao dao;
    /**
     * Zero-based page index; it never drops below 0 and only advances when the next page has
     * entries.
     */
    private int page = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_notebook;
    }
    /**
     * Created once, then cleared and refilled in place, so the adapter built on this list sees
     * each new page after notifyDataSetChanged.
     */
    private List<MasterWord> words;
    private LessonListItemAdapter adapter;


    private void loadData() {
        // The page size is read from settings into the global Config.PAGE_SIZE before fetching, so
        // a changed setting takes effect on the next load.
        Config.PAGE_SIZE = SettingDao.getInstance(this.getApplicationContext())
                .getIntValue("key_page_size", Config.DEFAULT_PAGE_SIZE);


        if (words == null) {
            words = new ArrayList<>();
        }
        words.clear();
        words.addAll(dao.getMasterWordFromNoteBook(page));
        // The first call, from onCreate, builds the adapter, and onCreate attaches it to the grid
        // only afterwards, so loadData must run before setAdapter.
        if (adapter == null) {
            adapter = new LessonListItemAdapter(this, words);
        } else {
            adapter.notifyDataSetChanged();
        }

        ((TextView) findViewById(R.id.tv_page_number)).setText("第 "+(page + 1)+" 页");
        // The label above shows page + 1, so page 0 reads 第 1 页; the star is refreshed because
        // each page has its own score.
        showScore();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dao = new NoteBookDao(this);

        loadData();

        WrapContentGridView searchWords = findViewById(R.id.word_list);
        searchWords.setOnItemClickListener(this);
        searchWords.setAdapter(adapter);
        setHeaderText(R.string.title_notebook);
    }

    @Override
    protected void initTheme() {
        QuavotiaUtils.setStatusBarTransparent(this, true);
    }

    @Override
    public void onResume() {
        //重新显示
        super.onResume();
        // Refreshes the star on return, for example after a quiz on this page has stored a new
        // score.
        showScore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShowWordActivity.class);
        // The whole page is passed with the tapped position, so the word screen opens at that word
        // among the others.
        intent.putStringArrayListExtra("param_1_", PinYinUtils.convertList(words));
        intent.putExtra("param_2_", position);
        startActivity(intent);
    }

    public void addNotebook(View view) {
        NoteBookListActivity that = NoteBookListActivity.this;
        InputDialog dialog = new InputDialog(NoteBookListActivity.this, getString(R.string.info_notebook_add_title), (input, pos) -> {
            // Each character of the input is looked up on its own; characters not found in WordDB
            // and words already in the notebook are skipped, so a repeated character adds one
            // entry at most.
            for(char c : input.toCharArray()) {
                MasterWord word = WordDB.findOneWordByWord(getApplicationContext(), String.valueOf(c));
                if(null != word && null == dao.getNoteBookById(word.getId())) {
                    NoteBook noteBook = new NoteBook();
                    noteBook.setWord(word.getId());
                    noteBook.setType(2);
                    dao.saveOrUpdate(noteBook);
                }
            }
            // Reloads the current page so that new entries falling on it appear.
            that.loadData();
        });
        dialog.show();
    }



    public void previousPage(View view) {
        // On page 0 the button does nothing.
        if (page>0) {
            page--;
            loadData();
        }
    }

    public void nextPage(View view) {
        // Fetches the next page only to test that it is non-empty, so on the last page nothing
        // changes.
        if (dao.getNoteBook(page+1).size()>0) {
            page++;
            loadData();
        }
    }

    public void showQuiz(View view) {
        Intent intent = new Intent(NoteBookListActivity.this, ShowQuizActivity.class);
        intent.putStringArrayListExtra("param_1_",PinYinUtils.convertList(words));
        // The notebook score type and the current page match the keys showScore reads, so the quiz
        // result can be tied to this page.
        intent.putExtra("param_2_", Config.SCORE_TYPE_NOTEBOOK);
        intent.putExtra("param_3_", page);
        this.startActivity(intent);
    }

    public void showRead(View view) {
        Intent intent = new Intent(NoteBookListActivity.this, ReadWordActivity.class);
        intent.putStringArrayListExtra("param_1_",PinYinUtils.convertList(words));
        this.startActivity(intent);
    }

    public void showWrite(View view) {
        Intent intent = new Intent(NoteBookListActivity.this, ShowWriteActivity.class);
        intent.putStringArrayListExtra("param_1_",PinYinUtils.convertList(words));
        this.startActivity(intent);
    }

    private void showScore() {
        int score = ScoreDao.getInstance(getApplicationContext()).getScore(page, Config.SCORE_TYPE_NOTEBOOK);

        ImageButton ibStar = findViewById(R.id.ib_page_score);
        // A score of zero or below shows the zero-star image.
        if(score > 0) {
            ibStar.setImageResource(QuavotiaUtils.getStarImage(score));
        } else {
            ibStar.setImageResource(QuavotiaUtils.getStarImage(0));
        }
    }


}
