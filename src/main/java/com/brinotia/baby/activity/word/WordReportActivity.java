/*
 * Shows one page of lesson words filtered by a score level passed in the launching intent, in a
 * grid whose cells are colored by their stored lesson score. loadData refills the shared words
 * list in place from ScoreDao for the current page, and the adapter reads that same list, so
 * paging only changes the page field and reloads. Item taps and the quiz, read and write buttons
 * each pass the current page's words, converted by PinYinUtils, to another activity.
 */
package com.brinotia.baby.activity.word;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.adapter.LessonListItemAdapter;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.utils.PinYinUtils;

import java.util.ArrayList;
import java.util.List;

public class WordReportActivity extends BaseADActivity implements AdapterView.OnItemClickListener {
    private int page = 0;
    private int score = 1;
    private ScoreDao dao;

    private LessonListItemAdapter adapter;
    private List<MasterWord> words;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, so the header then uses setting_know; 0 selects
        // setting_familiar and any negative value selects setting_unknow.
        score = getIntent().getIntExtra("param_1_", 1);
        if(score >= 1) {
            setHeaderText(R.string.setting_know);
        } else if(score == 0) {
            setHeaderText(R.string.setting_familiar);
        } else {
            setHeaderText(R.string.setting_unknow);
        }

        dao = ScoreDao.getInstance(getApplicationContext());
        // Must run before the grid is set up, because the adapter is only created inside loadData
        // on its first call and would otherwise still be null at setAdapter.
        loadData();

        GridView gridView = findViewById(R.id.word_list);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);

        changeVisibility(R.id.btn_add_notebook, View.GONE);
    }

    @Override
    protected void initTheme() {
        QuavotiaUtils.setStatusBarTransparent(this, true);
    }

    private void loadData() {
        // Copies the saved page size setting, or the default when none is stored, into the shared
        // Config.PAGE_SIZE each time before the page is queried.
        Config.PAGE_SIZE = SettingDao.getInstance(getApplicationContext()).getIntValue("key_page_size", Config.DEFAULT_PAGE_SIZE);
        if(words ==  null) {
            words = new ArrayList<>();
        }
        // Clearing and refilling the same list object keeps the adapter's reference valid, so
        // notifyDataSetChanged is enough on later loads.
        words.clear();
        words.addAll(dao.getLessonIds(Config.SCORE_TYPE_LESSON, score, page));
        if(adapter ==  null) {
            adapter = new LessonListItemAdapter(WordReportActivity.this, words);
        } else {
            adapter.notifyDataSetChanged();
        }
        ((TextView) findViewById(R.id.tv_page_number)).setText("第 " + (page+1) + " 页");
        changeVisibility(R.id.ib_page_score, View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShowWordActivity.class);
        intent.putStringArrayListExtra("param_1_", PinYinUtils.convertList(words));
        intent.putExtra("param_2_", position);
        startActivity(intent);
    }

    public void previousPage(View view) {
        // Page 0 is the first page, so going back from it does nothing.
        if(page > 0) {
            page--;
            loadData();
        }
    }

    public void nextPage(View view) {
        // Fetches the next page into a local list without touching the displayed one; the page
        // only advances when that page is non-null and non-empty, so the last page stays on
        // screen.
        List<MasterWord> words = dao.getLessonIds(Config.SCORE_TYPE_LESSON, score, page + 1);
        if(words != null && words.size() > 0) {
            page++;
            loadData();
        }
    }

    public void showQuiz(View view) {
        Intent intent = new Intent(this, ShowQuizActivity.class);
        intent.putStringArrayListExtra("param_1_", PinYinUtils.convertList(words));
        intent.putExtra("param_2_", Config.SCORE_TYPE_REPORT);
        intent.putExtra("param_3_", -1);
        startActivity(intent);
    }

    public void showRead(View view) {
        Intent intent = new Intent(WordReportActivity.this, ReadWordActivity.class);
        intent.putStringArrayListExtra("param_1_", PinYinUtils.convertList(words));
        startActivity(intent);
    }

    public void showWrite(View view) {
        Intent intent = new Intent(WordReportActivity.this, ShowWriteActivity.class);
        intent.putStringArrayListExtra("param_1_", PinYinUtils.convertList(words));
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_notebook;
    }
}
