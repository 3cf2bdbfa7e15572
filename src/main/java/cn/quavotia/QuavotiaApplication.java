package cn.quavotia;

import android.app.Application;

/**
 * The library's application base: the app's own Application extends it.
 */
public class QuavotiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QuavotiaSDK.init(this);
    }
}
