package com.brinotia.baby;

import cn.quavotia.QuavotiaApplication;

import com.brinotia.baby.data.Config;
import com.brinotia.baby.service.SyncDataService;

public class App extends QuavotiaApplication {

    /**
     * The package name is read from the class at runtime, so here it is "com.brinotia.baby".
     */
    public static final String APPLICATION_PACKAGE = App.class.getPackage().getName();

    @Override
    public void onCreate() {
        super.onCreate();
        Config.init(this);
        SyncDataService.init(this);
    }
}
