package cn.quavotia.search.activity;

import android.app.Activity;

public class SearchIdiomActivity extends Activity {
}
