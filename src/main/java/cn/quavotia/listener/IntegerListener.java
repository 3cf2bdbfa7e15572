package cn.quavotia.listener;

/**
 * Receives a chosen number, e.g. the daily amount picked in DailyAmountSettingDialog.
 */
public interface IntegerListener {
    void select(int value);
}
