package cn.quavotia.activity.admin;

import android.app.Activity;

public class CategoryManageActivity extends Activity {
}
