package cn.quavotia.upload.activity;

import android.app.Activity;

public class UploadActivity extends Activity {
}
