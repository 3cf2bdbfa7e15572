package cn.quavotia.activity.admin;

import android.app.Activity;

public class LoginActivity extends Activity {
}
