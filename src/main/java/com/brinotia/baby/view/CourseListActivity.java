/*
 * Shows the courses of one grade, one page at a time, in a grid and opens a lesson screen for the
 * tapped course. The grade comes from the intent_grade_id extra. loadData refills one shared list
 * for the current page and notifies the adapter, which onCreate binds to the grid once.
 * previousPage and nextPage change the page only when the target page exists, and showQuiz passes
 * the current grade and page on to the quiz screen.
 */
package com.brinotia.baby.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.activity.quiz.ShowCiyuDetailActivity;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.word.ShowWordActivity;
import com.brinotia.baby.adapter.CourseListItemAdapter;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.model.MasterCourse;
import com.brinotia.baby.model.MasterGrade;

import java.util.ArrayList;
import java.util.List;

public class CourseListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private CourseListItemAdapter adapter;
    private List<MasterCourse> words;
    /**
     * Zero-based page index.
     */
    private int page = 0;
    /**
     * onCreate overwrites this from the intent, falling back to 1.
     */
    private int grade = 1;

    /**
     * The list object is cleared and reused rather than replaced, so the adapter keeps pointing at
     * it.
     */
    private void loadData() {
        if (words == null) {
            this.words = new ArrayList<MasterCourse>();
        }

        this.words.clear();
        this.words.addAll(MasterData.findCourses(this, grade, page));

        // Only the first call creates the adapter; later calls just tell it the list was refilled.
        if (adapter == null) {
            adapter = new CourseListItemAdapter(this, words);
        } else {
            adapter.notifyDataSetChanged();
        }

        TextView tvPageNumber = (TextView) findViewById(R.id.tv_page_number);
        // The label shows page + 1, so page 0 is displayed as 1.
        tvPageNumber.setText("\u7b2c " + (page + 1) + " \u9875");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.grade = getIntent().getIntExtra("intent_grade_id", 1);

        // loadData must run before setAdapter below, because it is what creates the adapter.
        loadData();

        GridView view = (GridView) findViewById(R.id.word_list);
        view.setOnItemClickListener(this);
        view.setAdapter(adapter);
        initComponent();
        
        MasterGrade mygrade = MasterData.findGradeById(getApplicationContext(), grade);
        // The header is set only when the grade is found; otherwise it keeps its default.
        if (mygrade != null) {
            this.setHeaderText(mygrade.getName() + " - " + mygrade.getSubname());
        }
    }

    private void initComponent() {
        CheckBox cbNote = (CheckBox) findViewById(R.id.cb_favorite);
        if (cbNote != null)
            cbNote.setVisibility(View.GONE);

        ImageButton ibWrite = (ImageButton) findViewById(R.id.btn_write);
        if (ibWrite != null)
            ibWrite.setVisibility(View.GONE);

        ImageButton ibVoice = (ImageButton) findViewById(R.id.btn_voice);
        if (ibVoice != null)
            ibVoice.setVisibility(View.GONE);

        ImageButton ibGame = (ImageButton) findViewById(R.id.btn_game);
        if (ibGame != null)
            ibGame.setVisibility(View.VISIBLE);
        // the shared layout's add control belongs to the newer notebook screen
        findViewById(R.id.btn_add_notebook).setVisibility(View.GONE);
        // as are the labels of the write and voice buttons hidden above
        findViewById(R.id.tv_write).setVisibility(View.GONE);
        findViewById(R.id.tv_voice).setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_notebook;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position indexes the current page's list, which also backs the adapter.
        MasterCourse lesson = this.words.get(position);

        Intent intent;
        // A 词语 lesson opens its first ciyu, as the newer course screen's ciyu list does.
        if (lesson.getCategory() == 2) {
            intent = new Intent(this, ShowCiyuDetailActivity.class);
            // Both target screens read the param_1_ key: here it holds a single ciyu, and in the
            // other branch a string list of the lesson's words.
            intent.putExtra("param_1_", MasterData.findCiyuByLesson(this, lesson.getId()).get(0));
        } else {
            intent = new Intent(this, ShowWordActivity.class);
            intent.putStringArrayListExtra("param_1_", MasterData.findWordByLesson(this, lesson.getId()));
        }
        startActivity(intent);
    }

    public void previousPage(View view) {
        // Page 0 is the lowest page, so a tap there does nothing.
        if (page > 0) {
            page--;
            loadData();
        }
    }

    public void nextPage(View view) {
        // The next page is queried first and the index moves only if that page has rows, so it
        // never passes the last non-empty page. loadData then queries the same page again.
        List<MasterCourse> data = MasterData.findCourses(this, grade, page + 1);
        if (data != null && data.size() > 0) {
            page++;
            loadData();
        }
    }

    public void showQuiz(View view) {
        Intent intent = new Intent(this, ShowQuizActivity.class);
        // The quiz screen receives source 2 together with the current page and grade.
        intent.putExtra("intent_source_id", 2);
        intent.putExtra("intent_page_id", page);
        intent.putExtra("intent_grade_id", grade);

        startActivity(intent);
    }
}
