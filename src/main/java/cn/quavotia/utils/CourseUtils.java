package cn.quavotia.utils;

import android.app.Activity;
import android.content.Intent;

import cn.quavotia.model.data.CourseType;

import com.brinotia.baby.activity.admin.FeedListActivity;
import com.brinotia.baby.db.dao.CourseDao;
import com.brinotia.baby.view.OnlineCourseListActivity;

/**
 * Opens the screen for a course type: a type with a URL is a web page (FeedListActivity), any
 * other type lists its courses (OnlineCourseListActivity).
 */
public class CourseUtils {

    /**
     * A type unknown to CourseDao (null), or one with an empty URL, opens the course list. The two
     * screens read the id under different keys, "param_1_" and "course_id".
     */
    public static void showCategory(Activity activity, int courseTypeId) {
        CourseType courseType = CourseDao.getInstance(activity).getCourseType(courseTypeId);
        Intent intent = new Intent();
        if (courseType != null && !StringUtils.isEmpty(courseType.getUrl())) {
            intent.setClass(activity, FeedListActivity.class);
            intent.putExtra("param_1_", courseTypeId);
        } else {
            intent.setClass(activity, OnlineCourseListActivity.class);
            intent.putExtra("course_id", courseTypeId);
        }
        activity.startActivity(intent);
    }
}
