package cn.quavotia.activity.admin;

import android.app.Activity;

public class AccountSettingActivity extends Activity {
}
