/*
 * Drives the course tab of the main screen under Robolectric, reading the bundled database and the
 * stored default-version setting. Before each test the database file in the app folder is deleted,
 * so the first query has to copy it anew. The first test stores version "3" and checks the tab's
 * label and grade grid. It then clicks the second grade and starts the intent that click produced,
 * to check the grade screen's category tabs and pager. The second test picks a version in the
 * popup window and checks the stored setting, the label, the grid rows and the grade id the first
 * row opens.
 */
package com.brinotia.baby.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.MainTabActivity;
import com.brinotia.baby.activity.course.NewCourseListActivity;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.fragment.CourseFragment;
import com.brinotia.baby.fragment.YuwenCiyuFragment;
import com.brinotia.baby.fragment.YuwenWordFragment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Course tab: grades of the stored textbook version, the version window, a grade's category tabs. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * Application context, taken again before each test by freshInstall.
     */
    private Context context;

    @Before
    public void freshInstall() {
        // The folder is created first so the database has a place to be copied to; deleting a copy
        // that does not exist returns false without an error.
        File dir = new File("/data/data/com.brinotia.baby");
        dir.mkdirs();
        // Without this delete, grades could come from a copy left by an earlier test rather than
        // from the bundled data.
        new File(dir, MasterData.DATABASE_FILENAME).delete();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void courseTabShowsStoredVersionGradesAndOpensGradeTabs() {
        // The version is stored before the activity is built, so the tab reads it when it is
        // created; the checks below expect it shown as 苏教版 with two grades.
        SettingDao.getInstance(context).saveSetting("key_default_version", "3");
        // setup() moves the activity through create, start and resume, so the fragment's view
        // exists when it is looked up.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View tab = find(main, CourseFragment.class).getView();
        assertEquals("苏教版", ((Button) tab.findViewById(R.id.ib_show_version)).getText().toString());
        GridView grades = tab.findViewById(R.id.course_list);
        assertEquals(2, grades.getAdapter().getCount());
        // A fresh row is built for position 1 with no recycled view, so its fields come straight
        // from the adapter's data.
        View row = grades.getAdapter().getView(1, null, grades);
        assertEquals("一年级下册", text(row, R.id.grade_grade));
        assertEquals("苏教版", text(row, R.id.grade_version));

        // The click is at position 1, yet the intent carries grade id 6, so the extra is the row's
        // grade id and not its position.
        grades.performItemClick(row, 1, 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NewCourseListActivity.class.getName(), started.getComponent().getClassName());
        // A default of 0 makes a missing extra fail the check instead of passing by chance.
        assertEquals(6, started.getIntExtra("param_1_", 0));

        // The captured intent is handed to the next activity as if the system had started it.
        NewCourseListActivity course = Robolectric.buildActivity(NewCourseListActivity.class, started).setup().get();
        assertEquals("一年级 - 下册", text(course.getWindow().getDecorView(), R.id.tv_header_title));
        ViewGroup tabs = course.findViewById(R.id.ll_fragment_identifier);
        // One child per category; the child at index 0 reads 识字表 and the child at index 2 reads
        // 词语表.
        assertEquals(3, tabs.getChildCount());
        assertEquals("识字表", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("词语表", ((TextView) ((ViewGroup) tabs.getChildAt(2)).getChildAt(0)).getText().toString());
        ViewPager pager = course.findViewById(R.id.ViewPagerLayout);
        tabs.getChildAt(2).performClick();
        // Work posted by the tab click runs only when the main looper idles, so the pager is
        // checked after this.
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        // Only the clicked tab is selected; the first tab loses its selection.
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        // After the move to page 2, both the ciyu fragment and the word fragment are still
        // attached to the activity's fragment manager.
        assertTrue(find(course, YuwenCiyuFragment.class).isAdded());
        assertTrue(find(course, YuwenWordFragment.class).isAdded());
    }

    @Test
    public void versionWindowStoresChoiceAndChangesLabelAndGrades() {
        // No version is stored here, so the tab shows its default label 人教版.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View tab = find(main, CourseFragment.class).getView();
        Button version = tab.findViewById(R.id.ib_show_version);
        GridView grades = tab.findViewById(R.id.course_list);
        assertEquals("人教版", version.getText().toString());

        version.performClick();
        // The popup is not part of the activity's view tree; Robolectric's application shadow
        // records the most recent popup shown.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // Choosing this entry closes the window and stores version 4, which is shown as 沪教版.
        window.getContentView().findViewById(R.id.tv_version_hjb).performClick();
        assertFalse(window.isShowing());

        // The default of 1 differs from the expected 4, so a value that was never stored fails the
        // check.
        assertEquals(4, SettingDao.getInstance(context).getIntValue("key_default_version", 1));
        assertEquals("沪教版", version.getText().toString());
        assertEquals("沪教版", text(grades.getAdapter().getView(0, null, grades), R.id.grade_version));
        // A null view is passed; the listener only needs the position, and the first 沪教版 grade
        // opens grade id 7.
        grades.performItemClick(null, 0, 0);
        assertEquals(7, shadowOf(main).getNextStartedActivity().getIntExtra("param_1_", 0));
    }

    /**
     * Returns the first fragment of the given type among the ones the activity's support fragment
     * manager holds; child fragments nested inside them are not searched. If none matches, the
     * test fails with an AssertionError that names the type.
     */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call moves on to the next
     * started activity; the target class is checked before the intent is returned.
     */
    static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * A missing id gives a NullPointerException, and a view that is not a TextView gives a
     * ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
