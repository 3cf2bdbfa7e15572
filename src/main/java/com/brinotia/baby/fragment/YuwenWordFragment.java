/*
 * Lists the lessons of one grade and category from master data, each row offering word, quiz,
 * write and read actions. Grade and category come from the fragment arguments in onActivityCreated
 * and must be set before loadData queries by them. loadData fills the course list in place and
 * builds the adapter once with the four click listeners. Each listener reads the course id from
 * the clicked view's tag and loads that lesson's words, which every launched screen receives as
 * its word list.
 */
package com.brinotia.baby.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.fragment.BaseFragment;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.activity.word.ReadWordActivity;
import com.brinotia.baby.activity.word.ShowQuizActivity;
import com.brinotia.baby.activity.word.ShowWordActivity;
import com.brinotia.baby.activity.word.ShowWriteActivity;
import com.brinotia.baby.adapter.CourseListItemWordAdapter;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.model.MasterCourse;

import java.util.ArrayList;
import java.util.List;

public class YuwenWordFragment extends BaseFragment {
    private CourseListItemWordAdapter adapter;
    private List<MasterCourse> courses;
    private int grade = 1;
    private int category = 0;

    View.OnClickListener onWordClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must be an Integer course id; a null or other type fails here.
            int courseId = (int) view.getTag();
            // The clicked view must be a TextView whose text is one of the lesson's words.
            String kehanze = ((TextView) view).getText().toString();
            ArrayList<String> words = MasterData.findWordByLesson(getContext(), courseId);

            Intent intent = new Intent(getContext(), ShowWordActivity.class);
            intent.putStringArrayListExtra("param_1_", words);
            // The start position is found by text; indexOf gives -1 when the text is not in the
            // list, and that value is passed through unchanged.
            intent.putExtra("param_2_", words.indexOf(kehanze));
            startActivity(intent);
        }
    };

    View.OnClickListener onQuizClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The quiz covers all words of the tapped lesson.
            int courseId = (int) view.getTag();
            ArrayList<String> words = MasterData.findWordByLesson(getContext(), courseId);

            Intent intent = new Intent(getContext(), ShowQuizActivity.class);
            intent.putStringArrayListExtra("param_1_", words);
            // The second extra here is the Yuwen score type and the third is the course id, where
            // WordFragment passes the page score type and a page number.
            intent.putExtra("param_2_", Config.SCORE_TYPE_YUWEN);
            intent.putExtra("param_3_", courseId);
            startActivity(intent);
        }
    };

    View.OnClickListener onWriteClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends the whole lesson's words to the writing screen.
            int courseId = (int) view.getTag();
            ArrayList<String> words = MasterData.findWordByLesson(getContext(), courseId);

            Intent intent = new Intent(getContext(), ShowWriteActivity.class);
            intent.putStringArrayListExtra("param_1_", words);
            startActivity(intent);
        }
    };

    View.OnClickListener onReadClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends the whole lesson's words to the reading screen.
            int courseId = (int) view.getTag();
            ArrayList<String> words = MasterData.findWordByLesson(getContext(), courseId);

            Intent intent = new Intent(getContext(), ReadWordActivity.class);
            intent.putStringArrayListExtra("param_1_", words);
            startActivity(intent);
        }
    };

    public YuwenWordFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yuwen, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        // Requires an arguments bundle; a missing key reads as 0.
        this.grade = arguments.getInt("grade");
        this.category = arguments.getInt("category");

        this.loadData();
        ListView lessons = (ListView) getView().findViewById(R.id.lv_new_course);
        // loadData has already created the adapter.
        lessons.setAdapter(adapter);
    }

    private void loadData() {
        if (this.courses == null) {
            this.courses = new ArrayList<>();
        }
        // The adapter wraps this list, so it is cleared and refilled rather than replaced.
        this.courses.clear();
        this.courses.addAll(MasterData.findCourses(getContext(), this.grade, this.category));
        if (this.adapter == null) {
            this.adapter = new CourseListItemWordAdapter(getContext(),
                    this.courses, onWordClick, onQuizClick, onWriteClick, onReadClick);
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows after returning from a launched screen.
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
