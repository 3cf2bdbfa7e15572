/*
 * Shows one study course. onCreate makes the window fullscreen and keeps the screen on, reads the
 * course id from the intent and passes it to initCourse. If the course and its lessons are usable
 * locally, initCourse calls the subclass hooks prepare and then showLesson. Otherwise it opens a
 * progress dialog and starts CourseDownloader with the handler hd, which later updates or
 * dismisses that dialog and on message 1 runs the same two hooks. The lesson field, which this
 * class only reads, drives the title text, the sounds and the writing pad; the pad replaces the
 * lesson image in the shared layout until showImage swaps them back.
 */
package com.brinotia.baby.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.baby.R;
import com.brinotia.baby.component.PaintView;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.db.dao.CourseDao;
import com.brinotia.baby.model.Course;
import com.brinotia.baby.model.Lesson;
import com.brinotia.baby.service.CourseDownloader;
import com.brinotia.baby.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseStudyActivity extends BaseActivity {

    protected Course course;
    protected List<Lesson> data;
    protected Lesson lesson;
    protected CourseDao courseDao;
    protected ProgressDialog dialog;
    /**
     * Defaults to 0, but onCreate overwrites it from the course_id extra.
     */
    protected int courseId = 0;
    protected int index = 0;
    protected PaintView mPaintView;
    /**
     * Text drawn on the writing pad; it comes either from a tapped TextView or from the first
     * character of the lesson name.
     */
    protected String writeText;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window flags are set before the course loads, so the screen stays awake while a
        // download or a lesson runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        showVoiceButton();
        courseDao = new CourseDao(this);

        // The extra falls back to 1 when the intent carries no course_id.
        this.courseId = getIntent().getIntExtra("course_id", 1);
        initCourse(this.courseId);

        super.initAd();
    }

    /**
     * A course counts as ready only when its row and its lesson list both exist, it has an image
     * and its state is above 0; anything else starts a download. For example, a stored course with
     * state 0 is downloaded again even if its lessons exist.
     */
    protected void initCourse(int cid) {
        this.course = courseDao.getCourse(cid);
        this.data = courseDao.getLesson(cid);
        if (course == null || data == null || course.getImage() == null || course.getState() <= 0) {
            // The lessons of a partly stored course are deleted before downloading. The delete is
            // keyed on the courseId field, not on cid; the two are equal when onCreate makes the
            // call.
            if (course != null) {
                courseDao.deleteLesson(this.courseId);
            }

            // The dialog can be cancelled while the download keeps reporting to hd, which is why
            // every use in hd checks isShowing first.
            dialog = ProgressDialog.show(this, "", getString(R.string.info_loading), true);
            dialog.setCancelable(true);

            CourseDownloader.start(getApplicationContext(), course, hd);
        } else {
            // prepare runs before showLesson here, in the same order hd uses after a download.
            prepare();
            showLesson();
        }
    }

    // Use the first character of the lesson name as the text to write
    protected void initWrite() {
        String lessonName = getTitleString();
        // A null or empty title gives an empty writeText instead of a failing substring call.
        if (lessonName != null && lessonName.length() >= 1) {
            writeText = lessonName.substring(0, 1);
        } else {
            writeText = "";
        }
    }

    public void playSound() {
        // Playback happens only when the global voice switch is on and a lesson is set; otherwise
        // the call does nothing. playEffect follows the same rule with the lesson's effect file.
        if (Constant.voiceEnable && lesson != null) {
            MediaUtils.playStorage(this, lesson.getVoice());
        }
    }

    public void playEffect() {
        if (Constant.voiceEnable && lesson != null) {
            MediaUtils.playStorage(this, lesson.getEffort());
        }
    }

    public void showCurrent(View view) {
        this.showLesson();
    }

    public void playEffect(View v) {
        playEffect();
    }

    /**
     * The switch lives in Constant, so flipping it affects every screen that reads
     * Constant.voiceEnable; turning it off also stops sound that is already playing.
     */
    public void clickRight(View view) {
        Constant.voiceEnable = !Constant.voiceEnable;
        showVoiceButton();
        if (!Constant.voiceEnable) {
            MediaUtils.stop();
        }
    }

    private void showVoiceButton() {
    }

    /**
     * Returns whether the string contains a Chinese character.
     * 
     * @param str
     * @return
     */
    public static boolean isContainChinese(String str) {
        // find succeeds on the first match anywhere in str, so a single character in the range
        // U+4E00 to U+9FA5 is enough. An empty string returns false.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * prepare is called right before showLesson once a course is loaded; showCurrent calls
     * showLesson on its own.
     */
    protected abstract void showLesson();

    protected abstract void prepare();

    /**
     * Undoes showWrite by showing the lesson image and hiding the writing pad. Either container
     * may be absent from the layout, hence the null checks.
     */
    protected void showImage() {
        LinearLayout llLessonImage = (LinearLayout) findViewById(R.id.ll_lesson_image);
        if (llLessonImage != null) {
            llLessonImage.setVisibility(View.VISIBLE);
        }

        LinearLayout llShowWrite = (LinearLayout) findViewById(R.id.ll_write_word);
        if (llShowWrite != null) {
            llShowWrite.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the writing pad for the clicked text if it contains Chinese,
     * otherwise plays the lesson sound.
     * 
     * @param view
     */
    public void showWrite(View view) {
        // Any view wired to this handler must be a TextView, or the cast throws.
        writeText = ((TextView) view).getText().toString();
        if (isContainChinese(writeText))
            showWrite(writeText);
        else
            playSound();
    }

    public void showWriteFirst(View view) {
        // The title fallback applies only while no text is set, so text chosen earlier through
        // showWrite(View) is kept.
        if (StringUtils.isEmpty(this.writeText)) {
            String lessonName = getTitleString();
            if (lessonName != null && lessonName.length() >= 1) {
                writeText = lessonName.substring(0, 1);
            } else {
                writeText = "";
            }
        }

        showWrite(writeText);
    }

    @SuppressWarnings("deprecation")
    protected void showWrite(String s) {
        // The pad is rebuilt on every call: old views are removed before a new PaintView is added.
        LinearLayout llShowWrite = (LinearLayout) findViewById(R.id.ll_write_word);
        if (llShowWrite != null) {
            llShowWrite.removeAllViews();
            llShowWrite.setVisibility(View.VISIBLE);

            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

            // The pad size is 17/20 of the shorter screen side, in integer arithmetic. On a
            // 720x1280 screen this gives 720 * 17 / 20 = 612 pixels.
            int paintSize = mDisplayMetrics.widthPixels < mDisplayMetrics.heightPixels ? mDisplayMetrics.widthPixels
                    : mDisplayMetrics.heightPixels;
            mPaintView = new PaintView(this, (paintSize * 17 / 20));
            llShowWrite.addView(mPaintView);
            mPaintView.showText(s);

            // Hide picture
            LinearLayout llLessonImage = (LinearLayout) findViewById(R.id.ll_lesson_image);
            llLessonImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_lessons;
    }

    /**
     * Does nothing here; hd calls it for message 102, so a subclass override decides what happens.
     */
    protected void showNextPage() {

    }

    public String getTitleString() {
        // Returns an empty string rather than null when no lesson is set.
        return lesson == null ? "" : lesson.getName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any sound started by playSound or playEffect so it does not outlive the screen.
        MediaUtils.stop();
    }

    /**
     * A Handler made without a Looper binds to the thread that builds the activity, the main
     * thread, so its cases can touch the dialog and views. Messages are matched by their number.
     */
    public Handler hd = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Toast.makeText(getApplicationContext(),
                            "\u8bfe\u7a0b\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002",
                            Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    if (dialog != null && dialog.isShowing()) {
                        // arg2 carries the percentage added after the loading text; for example,
                        // 45 shows the loading string followed by 45%.
                        dialog.setMessage(getString(R.string.info_loading) + msg.arg2 + "%");
                    }
                    break;
                case 1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // hd does not read course or data again before these hooks run.
                    prepare();
                    showLesson();
                    break;
                case 99:
                    // msg.obj must be a String, which is shown as a long toast.
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG)
                            .show();
                    break;
                case 102:
                    showNextPage();
                    break;
            }
        }
    };
}
