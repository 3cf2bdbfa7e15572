package cn.quavotia.activity.admin;

import android.app.Activity;

public class CourseManageActivity extends Activity {
}
