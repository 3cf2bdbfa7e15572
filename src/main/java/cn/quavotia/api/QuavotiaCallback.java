/*
 * Adapts Retrofit's Callback so that subclasses implement only onSuccess.
 */
package cn.quavotia.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 只关心成功结果的回调：服务器返回成功且有内容时调用onSuccess，其他情况忽略
 */
public abstract class QuavotiaCallback<T> implements Callback<T> {

    public abstract void onSuccess(T data);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Error codes and null bodies are dropped silently, as are the network failures passed to
        // onFailure below.
        if (response.isSuccessful() && null != response.body()) {
            onSuccess(response.body());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
