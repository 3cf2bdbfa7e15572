package cn.quavotia;

import android.app.Application;

import com.brinotia.baby.data.Constant;

/**
 * The library's application base: the app's own Application extends it.
 */
public class QuavotiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Both run before any screen opens; until QuavotiaSDK.init has run, isVip answers false.
        QuavotiaSDK.init(this);
        Constant.init(this);
    }
}
