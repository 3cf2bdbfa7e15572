package cn.bmob.v3.listener;

/** Stand-in for Bmob's save callback (see cn.bmob.v3.BmobObject). */
public abstract class SaveListener {
    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
