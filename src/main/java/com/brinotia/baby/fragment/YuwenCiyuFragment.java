/*
 * Lists the lessons of one grade and category from master data, with per-row handlers that open a
 * word's detail screen or read out the lesson's words. Grade and category come from the fragment
 * arguments and must be read before loadData, which queries by them. loadData fills the course
 * list in place and builds the adapter once, handing it the click listeners. Each handler reads
 * the course id from the clicked view's tag and looks up master data by it.
 */
package com.brinotia.baby.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.quavotia.activity.quiz.ShowCiyuDetailActivity;
import cn.quavotia.fragment.BaseFragment;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.word.ReadCiyuActivity;
import com.brinotia.baby.adapter.CourseListItemCiyuAdapter;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.model.MasterCourse;
import com.brinotia.baby.model.MasterYuwen;

import java.util.ArrayList;
import java.util.List;

public class YuwenCiyuFragment extends BaseFragment {
    private CourseListItemCiyuAdapter adapter;
    private List<MasterCourse> courses;
    private int grade = 1;
    private int category = 0;

    /**
     * Opens the detail screen for the Yuwen record whose id is the tag.
     */
    View.OnClickListener onWordClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must hold an Integer; a null or other type fails on this cast.
            int courseId = (int) view.getTag();
            MasterYuwen yuwen = MasterData.findYuwenById(getContext(), courseId);

            Intent intent = new Intent(getContext(), ShowCiyuDetailActivity.class);
            intent.putExtra("param_1_", yuwen.getWord());
            startActivity(intent);
        }
    };

    View.OnClickListener onQuizClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Passes every word of the tapped lesson to the read screen.
     */
    View.OnClickListener onReadClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int courseId = (int) view.getTag();
            ArrayList<String> ciyu = MasterData.findCiyuByLesson(getContext(), courseId);

            Intent intent = new Intent(getContext(), ReadCiyuActivity.class);
            intent.putStringArrayListExtra("param_1_", ciyu);
            startActivity(intent);
        }
    };

    public YuwenCiyuFragment() {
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

        // The fragment needs an arguments bundle; a missing key reads as 0.
        Bundle arguments = getArguments();
        this.grade = arguments.getInt("grade");
        this.category = arguments.getInt("category");

        this.loadData();
        ListView lessons = (ListView) getView().findViewById(R.id.lv_new_course);
        // The adapter was created by loadData just above, so it is non-null here.
        lessons.setAdapter(adapter);
    }

    private void loadData() {
        if (this.courses == null) {
            this.courses = new ArrayList<>();
        }
        // Refilled in place because the adapter wraps this list.
        this.courses.clear();
        this.courses.addAll(MasterData.findCourses(getContext(), this.grade, this.category));
        if (this.adapter == null) {
            this.adapter = new CourseListItemCiyuAdapter(getContext(),
                    this.courses, onWordClick, onQuizClick, onReadClick);
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows when the user comes back from a launched screen.
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
