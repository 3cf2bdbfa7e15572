/*
 * Lists the courses courseDao reports as favourites and reloads them in onResume, so changes made
 * on other screens show on return. A tap picks a study screen by the course's player code, opens
 * it with the course id and records the study time. The row button clears the favourite flag and
 * reloads the list.
 */
package cn.quavotia.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;

import com.brinotia.baby.R;
import com.brinotia.baby.adapter.StudyListAdapter;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.db.dao.CourseDao;
import com.brinotia.baby.model.Course;
import com.brinotia.baby.view.StudyListenActivity;
import com.brinotia.baby.view.StudyStoryActivity;
import com.brinotia.baby.view.StudyWordActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The favourite courses; a course opens as in view/OnlineCourseListActivity, its button removes it
 * from the favourites.
 */
public class CourseManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private CourseDao courseDao;
    private List<Course> data = new ArrayList<>();
    private StudyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("我的收藏");
        courseDao = new CourseDao(this);
        // onFavClick is a field initializer, which runs at construction before onCreate, so the
        // adapter never receives null here.
        adapter = new StudyListAdapter(this, data, onFavClick);
        ListView lvCourse = (ListView) findViewById(R.id.course_list);
        lvCourse.setAdapter(adapter);
        lvCourse.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCourse();
    }

    private void showCourse() {
        data.clear();
        data.addAll(courseDao.getFavCourses());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Course course = data.get(position);
        Intent intent = new Intent();
        // Player 3 opens the story screen, and 2 or 4 open the listening screen. Any other value,
        // including an unknown code, opens the word screen.
        switch (course.getPlayer()) {
            case 3:
                intent.setClass(this, StudyStoryActivity.class);
                break;
            case 2:
            case 4:
                intent.setClass(this, StudyListenActivity.class);
                break;
            default:
                intent.setClass(this, StudyWordActivity.class);
                break;
        }
        intent.putExtra("course_id", course.getId());
        startActivity(intent);
        // The study time is the current date formatted with Constant.DB_FORMAT, stored right after
        // the launch is requested.
        courseDao.studyCourse(course.getId(), Constant.DB_FORMAT.format(new Date()));
    }

    View.OnClickListener onFavClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The button's tag must hold the course id as text, or parseInt throws. Setting the
            // flag to 0 and reloading removes the row from the list.
            courseDao.favCourse(Integer.parseInt(view.getTag().toString()), 0);
            showCourse();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_manage;
    }
}
