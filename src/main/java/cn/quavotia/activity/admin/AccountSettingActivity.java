/*
 * Copies the stored login fields from the settings store into the account screen once, in
 * onCreate, and signs out by overwriting each of those fields with an empty string before closing.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.utils.StringUtils;

import com.brinotia.baby.R;
import com.bumptech.glide.Glide;

/**
 * The signed-in user (name, avatar, VIP expiry) and sign-out, which clears the stored user.
 */
public class AccountSettingActivity extends BaseActivity {

    /**
     * These are the login fields cleared on sign-out; LoginActivity treats an empty union id as
     * signed out, so blanking that key is what ends the session.
     */
    static final String[] USER_KEYS = {"KEY_LOGIN_USER_UNION_ID", "KEY_LOGIN_USER_DEVICE_ID",
            "KEY_LOGIN_USER_NAME", "KEY_LOGIN_USER_AVATAR", "KEY_LOGIN_USER_VIP_EXPIRE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("账号");
        ((TextView) findViewById(R.id.tv_user_name)).setText(settingDao.getValue("KEY_LOGIN_USER_NAME"));
        ((TextView) findViewById(R.id.tv_user_vip)).setText(settingDao.getValue("KEY_LOGIN_USER_VIP_EXPIRE"));
        String avatar = settingDao.getValue("KEY_LOGIN_USER_AVATAR");
        // An empty or null avatar URL skips Glide, and the avatar view keeps whatever its layout
        // gives it.
        if (!StringUtils.isEmpty(avatar)) {
            Glide.with(getApplicationContext()).load(avatar).into((ImageView) findViewById(R.id.iv_user_avatar));
        }
    }

    public void logout(View view) {
        for (String key : USER_KEYS) {
            settingDao.saveSetting(key, "");
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_setting;
    }
}
