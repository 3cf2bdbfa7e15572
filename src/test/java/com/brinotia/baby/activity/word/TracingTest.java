/*
 * Robolectric test of the tracing screen, run with native graphics so bitmaps hold real pixels.
 * freshInstall is shared with the other tests here. It deletes the database file and clears the
 * singleton instance fields of NoteBookDao and ScoreDao, so each test starts on a new database
 * through new DAO objects. The test draws one diagonal stroke, then checks that the drawing is
 * saved when moving on, restored when coming back, wiped by clear and saved again when the screen
 * is destroyed. It also checks the notebook toggle.
 */
package com.brinotia.baby.activity.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.quavotia.db.WordDB;
import cn.quavotia.utils.StringUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.component.BabyWrittingView;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TracingTest {
    private Context context;

    /** A fresh install: the bundled database copied anew, no shared DAO left from another test. */
    static Context freshInstall() {
        // The app's data folder is created so the database can be written. Deleting the file
        // beforehand makes the next open start from the bundled copy.
        File dir = new File("/data/data/com.brinotia.baby");
        dir.mkdirs();
        new File(dir, MasterData.DATABASE_FILENAME).delete();
        // Setting each static instance field to null makes getInstance build a new DAO on the new
        // database; the test fails if either class has no such field.
        for (Class<?> c : new Class<?>[]{NoteBookDao.class, ScoreDao.class}) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        context = freshInstall();
    }

    private static void stroke(BabyWrittingView pad) {
        long t = SystemClock.uptimeMillis();
        // One gesture from (40, 40) to (150, 150): down, move, up, 10 ms apart.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 150, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 150, 0));
    }

    /** Whether the pad's drawing has ink where the stroke went. */
    private static boolean inked(BabyWrittingView pad) {
        Bitmap b = pad.getBitmap();
        // (95, 95) is the midpoint of the stroke's diagonal. A non-zero top byte means a
        // non-transparent pixel, so ink is there.
        return (b.getPixel(95, 95) >>> 24) != 0;
    }

    /** The pad as the child sees it: the grid, the character to trace, the strokes. */
    private static Bitmap shown(BabyWrittingView pad) {
        // getBitmap holds only the strokes, while drawing the whole view also paints the grid and
        // the character to trace. Comparing these images therefore shows a change of character
        // even when nothing is inked.
        Bitmap b = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(b));
        return b;
    }

    private Bitmap saved(String word) {
        // Drawings are stored under the URL-encoded character; the result is null when no file
        // exists for it.
        return StorageUtils.loadStorageImage(context, StringUtils.urlEncode(word));
    }

    @Test
    public void traceSaveRestoreClearAndLeave() {
        Intent intent = new Intent(context, ShowWriteActivity.class)
                .putStringArrayListExtra("param_1_", new ArrayList<>(Arrays.asList("人", "大")));
        ActivityController<ShowWriteActivity> c = Robolectric.buildActivity(ShowWriteActivity.class, intent).setup();
        ShowWriteActivity a = c.get();
        TextView spell = a.findViewById(R.id.tv_lesson_spell);
        BabyWrittingView pad = a.findViewById(R.id.dv_course_write);
        assertEquals("rén", spell.getText().toString());
        assertFalse(inked(pad));
        Bitmap guideRen = shown(pad);

        stroke(pad);
        // hasChange reports a drawing not yet saved.
        assertTrue(pad.hasChange());
        assertTrue(inked(pad));
        a.findViewById(R.id.btn_next).performClick();         // saved under 人, fresh pad for 大
        assertEquals("dà", spell.getText().toString());
        assertNotNull(saved("人"));
        assertNull(saved("大"));
        assertFalse(inked(pad));
        assertFalse(guideRen.sameAs(shown(pad)));             // the character to trace changed

        a.findViewById(R.id.btn_next).performClick();         // last character: stays, nothing drawn
        assertNull(saved("大"));
        a.findViewById(R.id.btn_previous).performClick();     // 人 comes back with its drawing
        assertEquals("rén", spell.getText().toString());
        assertTrue(inked(pad));
        // A drawing loaded from storage leaves hasChange false.
        assertFalse(pad.hasChange());

        a.findViewById(R.id.btn_clear).performClick();        // clear wipes pad and file
        assertFalse(inked(pad));
        assertNull(saved("人"));

        // notebook toggle
        int id = WordDB.findOneWordByWord(context, "人").getId();
        // Tapping twice adds the character to the notebook and then removes it, with the button's
        // selected state following.
        a.findViewById(R.id.btn_favorite).performClick();
        assertTrue(a.findViewById(R.id.btn_favorite).isSelected());
        assertNotNull(NoteBookDao.getInstance(context).getNoteBookById(id));
        a.findViewById(R.id.btn_favorite).performClick();
        assertFalse(a.findViewById(R.id.btn_favorite).isSelected());
        assertNull(NoteBookDao.getInstance(context).getNoteBookById(id));

        stroke(pad);                                          // leaving saves
        // The full teardown of pause, stop and destroy must store the pending stroke under 人.
        c.pause().stop().destroy();
        assertNotNull(saved("人"));
    }
}
