/*
 * Lists the courses of one category from the local CourseDao and refreshes them from the server in
 * the background. onCreate stores the category in the static type field, and showCourse refills
 * the static data list from the database. When the network is up, queryCourse fetches the
 * category's courses as JSON on a worker thread, saves each one and posts MESSAGE_SHOW_COURSE so
 * hd reloads the list on the main thread. Tapping a course opens a study screen chosen by its
 * player value and records the study date; the favourite control toggles the course's fav flag.
 * Because type and data are static, getNextCourseId and getPreviousCourseId answer from the list
 * last shown.
 */
package com.brinotia.baby.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinotia.baby.R;
import com.brinotia.baby.adapter.StudyListAdapter;
import com.brinotia.baby.data.Config;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import com.brinotia.baby.model.Course;
import com.brinotia.baby.utils.HttpUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OnlineCourseListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final int MESSAGE_SHOW_COURSE_TYPE = 10001;
    private static final int MESSAGE_SHOW_COURSE = 10002;
    private CourseDao courseDao;
    /**
     * Static so the next and previous helpers can read it without an instance. It is cleared and
     * refilled in place so the adapter bound to it stays current.
     */
    private static List<Course> data;
    private StudyListAdapter adapter;
    private SettingDao settingDao;
    
    /**
     * Indexed by type, and entry 6 is an empty string; a course_id extra outside 0 to 10 makes
     * onCreate throw ArrayIndexOutOfBoundsException.
     */
    public static final String[] COURSE_NAME = {"\u672c\u5730\u8bfe\u7a0b", "\u770b\u56fe\u8bc6\u5b57",
            "\u82f1\u8bed\u5355\u8bcd", "\u5510\u8bd7\u5b8b\u8bcd", "\u7ecf\u5178\u513f\u6b4c",
            "\u6210\u8bed\u6545\u4e8b", "", "\u7761\u524d\u6545\u4e8b", "\u6c49\u8bed\u62fc\u97f3",
            "\u56fd\u5b66\u7ecf\u5178", "\u82f1\u8bed\u6545\u4e8b"};
    
    /**
     * Static, so the value persists across instances; while it is 0 both neighbour lookups return
     * 0.
     */
    private static int type = 0;
    protected ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra falls back to 1 when it is absent.
        type = this.getIntent().getIntExtra("course_id", 1);

        setHeaderText(COURSE_NAME[type]);
        
        settingDao = new SettingDao(this);
        courseDao = new CourseDao(this);

        initCourse();
    }

    /**
     * The list is refilled rather than replaced, so an adapter already bound to it only needs
     * notifyDataSetChanged.
     */
    private void showCourse() {
        if (data == null) {
            data = new ArrayList<Course>();
        } else {
            data.clear();
        }

        data.addAll(courseDao.getCourseByType(type));

        if (adapter == null) {
            adapter = new StudyListAdapter(this, data, onFavClick);
        } else {
            adapter.notifyDataSetChanged();
        }

        super.setTitle(COURSE_NAME[type]);
    }

    /**
     * showCourse runs first so the adapter exists before setAdapter; the network refresh starts
     * after that.
     */
    private void initCourse() {
        showCourse();

        ListView lvLesson = (ListView) findViewById(R.id.course_list);
        lvLesson.setAdapter(adapter);
        lvLesson.setOnItemClickListener(this);

        queryCourse();
    }

    private void queryCourse() {
        // Without a connection nothing is fetched, and the list keeps what the database holds.
        if (HttpUtils.isNetworkConnected(this)) {
            Thread queryThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // For example, type 3 requests Config.BASE_API followed by course/type/3.
                        String url = Config.BASE_API + "course/type/" + type;
                        String courseIndex = HttpUtils.httpGet(url);
                        List<Course> courses = Constant.gson.fromJson(courseIndex,
                                new TypeToken<List<Course>>() {}.getType());
                        for (Course course : courses) {
                            // Courses are saved from the worker thread, and the UI is touched only
                            // later, through hd.
                            courseDao.saveUnempty(course);
                        }
                        // Reached only if the fetch, the parse and every save succeed; any
                        // exception ends the thread without sending a message, so the local list
                        // stays as it is.
                        hd.sendEmptyMessage(MESSAGE_SHOW_COURSE);
                    } catch (Exception e) {
                        
                    }
                }
            };
            queryThread.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting 99 redraws the rows each time the screen returns to the front.
        hd.sendEmptyMessage(99);
    }

    public Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("CourseTrace","received message:"+msg.what);
            // Any incoming message first dismisses the progress dialog if one is showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            switch (msg.what) {
                case MESSAGE_SHOW_COURSE: {
                    showCourse();
                    break;
                }
                case 99: {
                    // onCreate creates the adapter through initCourse and showCourse before
                    // onResume posts this message, so it is set by then.
                    adapter.notifyDataSetChanged();
                    
                    Log.d("CourseTrace", "refresh data size=" + data.size());
                    break;
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Course course = data.get(position);
        Intent intent = new Intent();
        // The player value picks the study screen: a course with player 4 opens
        // StudyListenActivity, and an unlisted value such as 7 falls through to StudyWordActivity.
        switch (course.getPlayer()) {
            case 3: {
                intent.setClass(this, StudyStoryActivity.class);
                break;
            } 
            case 2:
            case 4: {
                intent.setClass(this, StudyListenActivity.class);
                break;
            } 
            case 1:
            default: {
                intent.setClass(this, StudyWordActivity.class);
                break;
            }
        }
        intent.putExtra("course_id", course.getId());
        startActivity(intent);

        // The study date is stored in Constant.DB_FORMAT right after the screen starts.
        // notifyDataSetChanged only redraws the rows; the static list is not reloaded.
        courseDao.studyCourse(course.getId(), Constant.DB_FORMAT.format(new Date()));
        adapter.notifyDataSetChanged();
    }

    View.OnClickListener onFavClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag must hold the course id as text that parses to an int;
            // showCourse hands this listener to the adapter.
            int courseId = Integer.parseInt(view.getTag().toString());
            
            Course course = courseDao.getCourse(courseId);
            // Any fav above 0 counts as set and is cleared to 0; 0 or below is set to 1.
            if (course.getFav() > 0) {
                courseDao.favCourse(courseId, 0);
            } else {
                courseDao.favCourse(courseId, 1);
            }
            
            adapter.notifyDataSetChanged();
        }
    };

    public void clickRight(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_list;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer category. A positive value reloads from both the database and
        // the server. A value of 0 or below posts MESSAGE_SHOW_COURSE, which reloads from the
        // database only, with type now set to that value.
        type = (Integer)view.getTag();
        if (type >  0) {
            showCourse();
            queryCourse();
        } else {
            hd.sendEmptyMessage(MESSAGE_SHOW_COURSE);
        }
    }
    

    /**
     * Returns the id of the course after the given one in the list, or 0.
     * 
     * @param curId
     * @return
     */
    public static int getNextCourseId(int curId) {
        // Walks adjacent pairs (idx - 1, idx) and returns the id after the match, so the last
        // course, an unknown id or a list shorter than two items gives 0. For example, ids [5, 8,
        // 9] with curId 8 return 9.
        int nextId = 0;
        
        if (OnlineCourseListActivity.type != 0) {
            for (int idx = 1; idx < data.size(); idx++) {
                Course course = data.get(idx - 1);
                if (course.getId() == curId ) {
                    Course cc = data.get(idx);
                    return cc.getId();
                }
            }
        }
        
        return nextId;
    }
    
    /** Returns the id of the course before the given one in the list, or 0. **/
    public static int getPreviousCourseId(int curId) {
        // The scan starts at idx 1, so the first course has no predecessor and gives 0. With ids
        // [5, 8, 9] and curId 8 it returns 5.
        int prevId = 0;

        if (OnlineCourseListActivity.type != 0) {
            for (int idx = 1; idx < data.size(); idx++) {
                Course course = data.get(idx);
                if (course.getId() == curId ) {
                    Course cc = data.get(idx - 1);
                    return cc.getId();
                }
            }
        }
        
        return prevId;
    }
}
