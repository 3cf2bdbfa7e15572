/*
 * Handles the results WeChat sends back to the app. The SDK's handleIntent passes each incoming
 * intent to onReq or onResp, and both paths end by finishing the screen. Only a successful sign-in
 * answer goes further: its code is sent to the config server through Retrofit, and each field of
 * the returned map is stored in SettingDao with a KEY_LOGIN_USER_ prefix, which is how other
 * screens tell who is signed in.
 */
package com.brinotia.baby.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.quavotia.api.ConfigInterface;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.sns.WeixinManager;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.ToastUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives WeChat's answers (the SDK calls this screen by name). A sign-in answer carries a code,
 * which the app server exchanges for the user; the user is stored under KEY_LOGIN_USER_*.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinManager.getWXAPI(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest answer when the existing screen is
        // reused instead of being created again.
        setIntent(intent);
        WeixinManager.getWXAPI(getApplicationContext()).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are not handled; the screen only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Anything other than a sign-in answer with ERR_OK, for example a share result or a
        // cancelled sign-in, closes the screen without contacting the server.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        // The type check above makes sure this is a SendAuth.Resp before the cast.
        String code = ((SendAuth.Resp) resp).code;
        RetrofitUtils.buildConfigServer(getApplicationContext()).create(ConfigInterface.class)
                .loginWechat(code).enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                Map<String, String> user = response.body();
                // A missing body, or a body without UNION_ID, counts as a failure and stores
                // nothing, so the settings keep whatever user was stored before.
                if (user == null || user.get("UNION_ID") == null) {
                    ToastUtils.showSystemLongToast(getApplicationContext(), "登录失败");
                } else {
                    SettingDao settingDao = SettingDao.getInstance(getApplicationContext());
                    // Every field of the answer is stored; for example NAME becomes
                    // KEY_LOGIN_USER_NAME. A field that is absent from this answer keeps the value
                    // an earlier sign-in left.
                    for (Map.Entry<String, String> entry : user.entrySet()) {
                        settingDao.saveSetting("KEY_LOGIN_USER_" + entry.getKey(), entry.getValue());
                    }
                }
                // This callback runs after onResp has returned, so the screen stays open until the
                // server answers or the call fails.
                finish();
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                ToastUtils.showSystemLongToast(getApplicationContext(), "登录失败");
                finish();
            }
        });
    }
}
