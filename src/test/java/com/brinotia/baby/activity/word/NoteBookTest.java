/*
 * Robolectric test of the notebook list screen. It opens the list from the main tab and adds
 * characters through the add dialog. It then pages through them two at a time and checks the
 * screens that the page's words are handed to. setUp resets the database and the shared DAOs
 * through TracingTest.freshInstall, then stores a page size before any screen is built. The helper
 * type drives the add dialog. findEditText locates the dialog's input, and shown reads back what
 * the grid's adapter holds.
 */
package com.brinotia.baby.activity.word;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.db.WordDB;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.MainTabActivity;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.db.dao.ScoreDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoteBookTest {

    /**
     * Builds each item view straight from the adapter instead of reading the grid's laid-out
     * children, so every item on the current page is read, in adapter order, even if the grid has
     * not measured them.
     */
    static List<String> shown(GridView grid) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView tv = grid.getAdapter().getView(i, null, grid).findViewById(R.id.word_list_item);
            words.add(tv.getText().toString());
        }
        return words;
    }

    private Context context;

    @Before
    public void setUp() {
        context = TracingTest.freshInstall();
        // A page size of two means the three stored characters split into pages of [大, 口] and [人].
        SettingDao.getInstance(context).saveSetting("key_page_size", "2");
    }

    /**
     * Clicks the add button, fills the first EditText of the newest dialog and presses its
     * positive button. It then idles the main looper so that work posted by the screen, such as
     * the list refresh, is done before the caller asserts.
     */
    private void type(NoteBookListActivity a, String text) {
        a.findViewById(R.id.btn_add_notebook).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, pre-order search that returns the first EditText met, or null when the tree has
     * none; a null here would make type fail at setText.
     */
    private static EditText findEditText(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void notebookFromSettingsTab_addPageOpen() throws Exception {
        MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The tab's handler is called directly with a null argument; the test only checks which
        // screen it starts.
        tab.showNoteBook(null);
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(NoteBookListActivity.class.getName(), started.getComponent().getClassName());
        // The list screen is built from the captured intent, so any extras the tab put on it reach
        // the screen.
        ActivityController<NoteBookListActivity> c = Robolectric.buildActivity(NoteBookListActivity.class, started).setup();
        NoteBookListActivity a = c.get();
        GridView grid = a.findViewById(R.id.word_list);
        TextView pageNumber = a.findViewById(R.id.tv_page_number);
        assertEquals(context.getString(R.string.title_notebook), ((TextView) a.findViewById(R.id.tv_header_title)).getText());
        assertEquals(0, grid.getAdapter().getCount());

        type(a, "人");
        // The short sleeps keep the adds at distinct clock times, so the newest-first order
        // asserted below cannot tie.
        Thread.sleep(5);
        type(a, "口人x");   // 人 is there already, x is no known character
        Thread.sleep(5);
        type(a, "大");
        NoteBookDao dao = NoteBookDao.getInstance(context);
        // The calls with 0 and 1 must together return three entries: 人, 口 and 大, with x dropped
        // and the second 人 not stored twice.
        assertEquals(2, dao.getNoteBookById(WordDB.findOneWordByWord(context, "大").getId()).getType());
        assertEquals(3, NoteBookDao.getInstance(context).getNoteBook(0).size()
                + NoteBookDao.getInstance(context).getNoteBook(1).size());
        assertEquals(Arrays.asList("大", "口"), shown(grid));   // newest first, two a page
        assertEquals("第 1 页", pageNumber.getText().toString());

        // nextPage is called directly with a null view; page two holds only the oldest entry.
        a.nextPage(null);
        assertEquals(Arrays.asList("人"), shown(grid));
        assertEquals("第 2 页", pageNumber.getText().toString());
        a.findViewById(R.id.btn_next_page).performClick();   // no empty third page
        assertEquals("第 2 页", pageNumber.getText().toString());
        // From page two, the first click goes to page one and the second would go below it; the
        // label staying on page one shows the paging stops there.
        a.findViewById(R.id.btn_previous_page).performClick();
        a.findViewById(R.id.btn_previous_page).performClick();
        assertEquals("第 1 页", pageNumber.getText().toString());
        assertEquals(Arrays.asList("大", "口"), shown(grid));

        // the page star shows the stored notebook score of this page
        ScoreDao.getInstance(context).saveOrUpdate(0, 2, 3, 0);
        // The pause and resume cycle makes the screen read the score saved behind its back. The
        // star must then be the image getStarImage gives for the same 3.
        c.pause().resume();
        ImageButton star = a.findViewById(R.id.ib_page_score);
        assertEquals(QuavotiaUtils.getStarImage(3), shadowOf(star.getDrawable()).getCreatedFromResId());

        // tap -> card at that character; quiz / read / write of the page
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowWordActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(Arrays.asList("大", "口"), card.getStringArrayListExtra("param_1_"));
        assertEquals(1, card.getIntExtra("param_2_", -1));
        // The quiz intent's two int extras are checked against the values the screen is expected
        // to pass for this page.
        a.findViewById(R.id.btn_quiz).performClick();
        Intent quiz = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(2, quiz.getIntExtra("param_2_", -1));
        assertEquals(0, quiz.getIntExtra("param_3_", -1));
        a.findViewById(R.id.btn_voice).performClick();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(ReadWordActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(Arrays.asList("大", "口"), read.getStringArrayListExtra("param_1_"));
        a.findViewById(R.id.btn_write).performClick();
        Intent write = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowWriteActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(Arrays.asList("大", "口"), write.getStringArrayListExtra("param_1_"));
    }
}
