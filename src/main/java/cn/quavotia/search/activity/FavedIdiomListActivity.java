package cn.quavotia.search.activity;

import android.app.Activity;

public class FavedIdiomListActivity extends Activity {
}
