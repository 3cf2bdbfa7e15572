/*
 * Reads a title and text from two fields and posts them, with the signed-in user's union id from
 * the settings, to the config server's uploadCourse call. upload is a click handler that gets the
 * tapped View. It stops with a toast when either trimmed field is empty, so no request goes out.
 * RetrofitUtils runs the callbacks on the main thread, so the toasts and finish run there. The
 * screen closes only on success; an error status or a network failure keeps the text for another
 * try.
 */
package cn.quavotia.upload.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.baby.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a course (title and text) of the signed-in user to the app server.
 */
public class UploadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("上传课程");
    }

    public void upload(View view) {
        String title = ((EditText) findViewById(R.id.et_upload_title)).getText().toString().trim();
        String content = ((EditText) findViewById(R.id.et_upload_content)).getText().toString().trim();
        // Trimming first means a field holding only spaces counts as empty.
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
            ToastUtils.showSystemLongToast(getApplicationContext(), "请填写标题和内容");
            return;
        }
        RetrofitUtils.buildConfigServer(getApplicationContext()).create(ConfigInterface.class)
                .uploadCourse(settingDao.getValue("KEY_LOGIN_USER_UNION_ID"), title, content)
                .enqueue(new Callback<Map<String, String>>() {
                    @Override
                    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                        // isSuccessful holds for a 2xx status only; the body map is never read.
                        if (response.isSuccessful()) {
                            ToastUtils.showSystemLongToast(getApplicationContext(), "上传成功");
                            finish();
                        } else {
                            ToastUtils.showSystemLongToast(getApplicationContext(), "上传失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<Map<String, String>> call, Throwable t) {
                        ToastUtils.showSystemLongToast(getApplicationContext(), "上传失败");
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload;
    }
}
