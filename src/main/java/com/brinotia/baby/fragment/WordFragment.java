/*
 * Shows one page of the word table in a grid and lets the user step between pages or open word,
 * read, write and quiz screens for the words on the current page. onActivityCreated restores the
 * saved page index, calls loadData, then wires the grid and buttons to the adapter that loadData
 * created. loadData refills the shared words list in place, so the same list feeds the grid and
 * every screen launched from here. The page index sets the query offset, the page label and which
 * stored star score is shown.
 */
package com.brinotia.baby.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.WrapContentGridView;
import cn.quavotia.db.WordDB;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.activity.word.ReadWordActivity;
import com.brinotia.baby.activity.word.SearchWordActivity;
import com.brinotia.baby.activity.word.ShowQuizActivity;
import com.brinotia.baby.activity.word.ShowWordActivity;
import com.brinotia.baby.activity.word.ShowWriteActivity;
import com.brinotia.baby.adapter.LessonListItemAdapter;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.utils.PinYinUtils;

import java.util.ArrayList;
import java.util.List;

public class WordFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private LessonListItemAdapter adapter;
    private List<MasterWord> words;
    private int page = 0;
    private ScoreDao scoreDao;

    private void loadData() {
        // The page size is reread from settings on every load and written to the shared
        // Config.PAGE_SIZE, which nextPage also uses to count pages, so both stay in step.
        Config.PAGE_SIZE = SettingDao.getInstance(getContext()).getIntValue("key_page_size", Config.DEFAULT_PAGE_SIZE);
        if(words == null) {
            words = new ArrayList<>();
        }
        // The list is cleared and refilled rather than replaced because the adapter holds this
        // same list object; a new list would leave the grid showing stale words.
        words.clear();
        words.addAll(WordDB.getWords(getActivity(), page, Config.PAGE_SIZE, null));
        // The first call, from onActivityCreated, creates the adapter; page changes only notify
        // it.
        if(adapter == null) {
            adapter = new LessonListItemAdapter(getActivity(), words);
        } else {
            adapter.notifyDataSetChanged();
        }

        if(getView() != null) {
            showScore();
            TextView numberView = (TextView) getView().findViewById(R.id.tv_page_number);
            if(numberView != null) {
                // The label is one-based, so internal page 0 is shown as page 1.
                numberView.setText("第 " + (page + 1) + " 页");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_word, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        scoreDao = ScoreDao.getInstance(getContext());

        LinearLayout searchView = (LinearLayout) getView().findViewById(R.id.ll_search);
        searchView.setOnClickListener(v -> startActivity(new Intent(this.getActivity(), SearchWordActivity.class)));

        // The page must be restored before loadData, because loadData uses it as the query offset;
        // it falls back to 0 when no value is stored.
        page = SettingDao.getInstance(getContext()).getIntValue("key_latest_page", 0);

        this.loadData();

        WrapContentGridView lessonGrid = (WrapContentGridView) getView().findViewById(R.id.word_list);
        lessonGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lessonGrid.setOnItemClickListener(this);
        // The adapter is non-null here because loadData ran just above.
        lessonGrid.setAdapter(adapter);

        Button read = (Button) getView().findViewById(R.id.btn_course_read);
        read.setOnClickListener(this::showRead);

        Button write = (Button) getView().findViewById(R.id.btn_course_write);
        write.setOnClickListener(this::showWrite);

        Button quiz = (Button) getView().findViewById(R.id.btn_course_quiz);
        quiz.setOnClickListener(this::showQuiz);

        ImageButton pageQuiz = (ImageButton) getView().findViewById(R.id.ib_page_score);
        // The page star opens the same page quiz as the quiz button.
        pageQuiz.setOnClickListener(this::showQuiz);

        ImageButton btnPrevious = (ImageButton) getView().findViewById(R.id.ib_course_previous);
        btnPrevious.setOnClickListener(this::previousPage);

        ImageButton btnNext = (ImageButton) getView().findViewById(R.id.ib_course_next);
        btnNext.setOnClickListener(this::nextPage);

    }

    @Override
    public void onItemClick(AdapterView <?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ShowWordActivity.class);
        // The whole page's words and the tapped position are passed, so the word screen starts at
        // the tapped word within this page.
        intent.putStringArrayListExtra("param_1_", PinYinUtils.convertList(words));
        intent.putExtra("param_2_", position);
        startActivity(intent);
    }

    public void previousPage(View view) {
        // Going back stops at page 0.
        if (this.page > 0) {
            this.page--;
            this.loadData();
        }
    }

    public void nextPage(View view) {
        int countWords = WordDB.getWordsCount(getActivity(), "");
        // Ceiling division: 25 words with a page size of 10 gives 2 + 1 = 3 pages, so next is
        // allowed up to page index 2; with no words the count is 0 and the page never moves.
        int countPage = countWords / Config.PAGE_SIZE + (countWords % Config.PAGE_SIZE > 0 ? 1 : 0);
        if (this.page + 1 < countPage) {
            this.page++;
            this.loadData();
        }
    }

    public void showQuiz(View view) {
        if(getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), ShowQuizActivity.class);
        intent.putStringArrayListExtra("param_1_", PinYinUtils.convertList(words));
        // The quiz gets the page score type and the page index, the same pair showScore uses to
        // look up the star score.
        intent.putExtra("param_2_", Config.SCORE_TYPE_PAGE);
        intent.putExtra("param_3_", this.page);
        startActivity(intent);
    }

    public void showRead(View view) {
        if(getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getContext(), ReadWordActivity.class);
        intent.putStringArrayListExtra("param_1_", PinYinUtils.convertList(words));
        startActivity(intent);
    }

    public void showWrite(View view) {
        if(getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getContext(), ShowWriteActivity.class);
        intent.putStringArrayListExtra("param_1_", PinYinUtils.convertList(words));
        startActivity(intent);
    }


    private void showScore() {
        if(getView() == null) {
            return;
        }
        if(scoreDao == null) {
            scoreDao = ScoreDao.getInstance(getContext());
        }
        int score = scoreDao.getScore(page, Config.SCORE_TYPE_PAGE);
        ImageButton quiz = (ImageButton) getView().findViewById(R.id.ib_page_score);
        // Any score of zero or below shows the zero-star image.
        if(score > 0) {
            quiz.setImageResource(QuavotiaUtils.getStarImage(score));
        } else {
            quiz.setImageResource(QuavotiaUtils.getStarImage(0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows and the star when the user returns, for example from a quiz; the
        // adapter already exists because onActivityCreated runs before onResume.
        adapter.notifyDataSetChanged();
        this.showScore();
    }
}
