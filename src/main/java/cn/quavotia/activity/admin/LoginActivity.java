package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.sns.WeixinManager;
import cn.quavotia.utils.StringUtils;

import com.brinotia.baby.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat sign-in: sends the auth request to WeChat. WeChat answers to wxapi.WXEntryActivity,
 * which stores the user; this screen closes once a user is stored.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("登录");
    }

    public void loginWeixin(View view) {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for the user's profile, not only the openid.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        WeixinManager.getWXAPI(getApplicationContext()).sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from WeChat resumes this screen. Once a union id is stored, sign-in is done
        // and the screen closes.
        if (!StringUtils.isEmpty(settingDao.getValue("KEY_LOGIN_USER_UNION_ID"))) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
}
