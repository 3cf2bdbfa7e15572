/*
 * Each call builds a new Retrofit with a Gson converter for one of the two base URLs.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinotia.baby.data.Config;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 构建：配置服务器（Config.BASE_API）和数据服务器（Config.BASE_DATA），回调在主线程执行
 */
public class RetrofitUtils {

    /**
     * Posts each callback to the main looper's Handler, so enqueue callbacks can touch views
     * directly.
     */
    private static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * The context is not used; the base URL comes from Config alone.
     */
    public static Retrofit buildConfigServer(Context context) {
        return build(Config.BASE_API);
    }

    public static Retrofit buildDataServer() {
        return build(Config.BASE_DATA);
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(MAIN)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
