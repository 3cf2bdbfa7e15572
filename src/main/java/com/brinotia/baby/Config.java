/*
 * Holds app-wide constants: score type codes, preference key names, page-size defaults and
 * textbook version codes. It also holds two mutable statics, PAGE_SIZE and yuwenVersion, that
 * other code may overwrite at runtime.
 */
package com.brinotia.baby;

public class Config {

    public static final int SCORE_TYPE_PAGE = 0;
    public static final int SCORE_TYPE_LESSON = 1;
    public static final int SCORE_TYPE_NOTEBOOK = 2;
    public static final int SCORE_TYPE_YUWEN = 3;
    public static final int SCORE_TYPE_REPORT = 4;
    public static final int DEFAULT_PAGE_SIZE = 16;
    /**
     * Starts equal to DEFAULT_PAGE_SIZE; because it is not final, it carries the current page size
     * shared across the app.
     */
    public static int PAGE_SIZE = 16;
    public static final String KEY_SETTING_PAGE_SIZE = "key_page_size";
    public static final String KEY_SETTING_LATEST_PAGE = "key_latest_page";
    public static final String KEY_SETTING_DEFAULT_VERSION = "key_default_version";

    public static final String KEY_SETTING_DEFAULT_MODE = "KEY_SETTING_DEFAULT_MODE";

    public static final String KEY_LAST_REVIEW_DATE = "key_last_review_date";

    public static final int COURSE_COUNT = 3200;

    /** The chosen textbook version, a VERSION code. */
    public static int yuwenVersion = VERSION.RJB;

    public static final String KEY_DAILY_REVIEW_FLAG = "KEY_DAILY_REVIEW_FLAG";
    public static final String KEY_PINYIN_VOICE_FLAG = "KEY_PINYIN_VOICE_FLAG";

    /**
     * The codes do not follow declaration order: RJB is 1, RJB_OLD 2, SJB 3, HJB 4 and BSDB 5.
     */
    public interface VERSION{
        int HJB = 0x04;
        int SJB = 0x03;
        int RJB = 0x01;
        int RJB_OLD = 0x02;
        int BSDB = 0x05;
    }
}
