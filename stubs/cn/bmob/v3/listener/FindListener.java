package cn.bmob.v3.listener;

import java.util.List;

/** Stand-in for Bmob's query callback (see cn.bmob.v3.BmobObject). */
public abstract class FindListener<T> {
    public abstract void onSuccess(List<T> list);

    public abstract void onError(int code, String msg);
}
