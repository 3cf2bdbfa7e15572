package cn.quavotia.search.activity;

import android.app.Activity;

public class FavedPoemListActivity extends Activity {
}
