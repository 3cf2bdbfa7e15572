/*
 * Robolectric tests that reach the card as a child does, by tapping a character in the main tab's
 * grid and building the screen it starts. install removes a file in the app folder so the
 * dictionary is set up anew, and gives every sound a 100 ms length. listen swaps the card's player
 * for Heard, which logs each path before playing, so only sounds asked for after the swap are
 * logged. settle runs the pager's scroll to its end so that page can find the page in view by its
 * left edge. The helpers are static so other tests can share them.
 */
package com.brinotia.baby.activity.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.HandWritingView;
import cn.quavotia.db.WordDB;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.utils.QuavotiaPlayer;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.MainTabActivity;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.utils.PinYinUtils;
import com.brinotia.baby.view.WordDetailView;
import com.brinotia.baby.view.WordImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The character card: paging, voices, readings, strokes, notebook, write dialog, share. */
@RunWith(RobolectricTestRunner.class)
public class WordCardTest {

    /** Records what a screen asks its player to play. */
    static class Heard extends QuavotiaPlayer {
        /**
         * Paths in the order they were asked for, across all calls; tests clear it between steps.
         */
        final List<String> paths = new ArrayList<>();

        Heard(Context context) {
            super(context);
        }

        @Override
        public void play(List<PlayingMusic> musics, MediaPlayer.OnCompletionListener listener) {
            for (PlayingMusic m : musics) {
                paths.add(m.getPath());
            }
            // Still plays through the real player, so completion listeners run as they would on
            // the screen.
            super.play(musics, listener);
        }
    }

    static Heard listen(BaseADActivity activity) throws Exception {
        Heard heard = new Heard(activity);
        // The field is looked up on BaseADActivity, where it is declared, and replaced on the live
        // activity.
        Field f = BaseADActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        f.set(activity, heard);
        return heard;
    }

    /** A fresh install: the app folder exists, the dictionary is copied again; sounds play. */
    static void install() {
        File dir = new File("/data/data/com.brinotia.baby");
        dir.mkdirs();
        new File(dir, "wordv20").delete();
        // every sound file the screens open plays for 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Lets the pager's scroll run to its end, as the frames drawn meanwhile would. */
    static void settle(Activity card) {
        // Lets the posted work run for a second. computeScroll is normally pulled by drawing,
        // which does not happen here, so it is called directly to bring the pager to its target
        // position.
        idle(1000);
        ViewPager pager = card.findViewById(R.id.vp_study_content);
        pager.computeScroll();
        pager.computeScroll();
    }

    @Before
    public void setUp() {
        install();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen on its word tab (first page of 16 characters). */
    static MainTabActivity wordTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Gives the tab's posted loading time to fill the grid.
        idle(100);
        return main;
    }

    /** The screen the activity starts next, built from that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails at once if the screen started is not of the expected type, then builds it from
        // that exact intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return started;
    }

    /** The card as a child reaches it: tapping a character on the word tab. */
    static ShowWordActivity openCard(int position) {
        MainTabActivity main = wordTab();
        GridView grid = main.findViewById(R.id.word_list);
        // The item click is sent with a null view; the grid's listener uses only the position and
        // id.
        grid.performItemClick(null, position, position);
        return next(main, ShowWordActivity.class);
    }

    /** The pager page in view. */
    static View page(Activity card) {
        ViewPager pager = card.findViewById(R.id.vp_study_content);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page in view is the child whose left edge equals the pager's scroll. While a
            // scroll is unfinished no child matches and null is returned, so callers settle first.
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cardPagesThroughThePageAndPlaysVoices() throws Exception {
        ShowWordActivity card = openCard(3);
        ViewPager pager = card.findViewById(R.id.vp_study_content);
        // Tapping position 3 passes the whole first page of 16 characters, with 3 as the start
        // index.
        assertEquals(16, card.getIntent().getStringArrayListExtra("param_1_").size());
        assertEquals(3, pager.getCurrentItem());
        assertTrue(page(card) instanceof WordImageView);
        assertEquals("十", text(page(card), R.id.show_lesson_name));
        assertEquals("shí", text(page(card), R.id.show_lesson_spell));

        Heard heard = listen(card);
        card.findViewById(R.id.btn_lesson_next).performClick();
        settle(card);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("木", text(page(card), R.id.show_lesson_name));
        // the character's voice; its pinyin parts only with the pinyin-voice setting
        assertEquals("voice/mu4", heard.paths.get(heard.paths.size() - 1));
        // With the pinyin-voice setting off, the initial's sound is not played.
        assertFalse(heard.paths.contains("voice/m"));

        SettingDao.getInstance(app()).saveSetting("KEY_PINYIN_VOICE_FLAG", "1");
        heard.paths.clear();
        card.findViewById(R.id.btn_lesson_look).performClick();
        // With the setting on, the order is the reading, its initial, its final and then the
        // reading again.
        assertEquals(Arrays.asList("voice/mu4", "voice/m", "voice/u4", "voice/mu4"), heard.paths);

        // tapping the pinyin plays its parts, then the reading
        heard.paths.clear();
        page(card).findViewById(R.id.show_lesson_spell).performClick();
        assertEquals(Arrays.asList("voice/m", "voice/u4", "voice/mu4"), heard.paths);

        // Starting from item 4, the fifth press would go below 0; the pager stays at the first
        // item.
        for (int i = 0; i < 5; i++) {
            card.findViewById(R.id.btn_lesson_previous).performClick();
            settle(card);
        }
        assertEquals(0, pager.getCurrentItem());
        assertEquals("一", text(page(card), R.id.show_lesson_name));
    }

    @Test
    public void moreReadingsSwitchTheCardsReading() throws Exception {
        // Position 7 is 大, which has two readings, so the more-readings button shows.
        ShowWordActivity card = openCard(7);
        assertEquals("大", text(page(card), R.id.show_lesson_name));
        Button more = page(card).findViewById(R.id.btn_more_voice);
        assertEquals(View.VISIBLE, more.getVisibility());
        Heard heard = listen(card);
        more.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first child of the dialog's content holds one button per reading, and the second is
        // dài.
        ViewGroup readings = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, readings.getChildCount());
        assertEquals("dài", ((Button) readings.getChildAt(1)).getText().toString());
        readings.getChildAt(1).performClick();
        // Picking a reading closes the dialog and plays it at once. The read button then uses the
        // chosen reading.
        assertFalse(dialog.isShowing());
        assertEquals("voice/dai4", heard.paths.get(0));
        card.findViewById(R.id.btn_lesson_read).performClick();
        assertEquals("voice/dai4", heard.paths.get(heard.paths.size() - 1));

        // one reading only: no button, and the handler opens nothing
        card.findViewById(R.id.btn_lesson_next).performClick();
        settle(card);
        assertEquals(View.GONE, page(card).findViewById(R.id.btn_more_voice).getVisibility());
        card.findViewById(R.id.btn_lesson_more_voice).performClick();
        // The newest dialog is still the earlier one, so nothing new was shown.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailCardStepsThroughStrokesAndPlayRestartsThem() throws Exception {
        // With this setting the card shows the detail view instead of the image view, as the
        // instanceof check confirms.
        SettingDao.getInstance(app()).saveSetting("key_mode", "1");
        ShowWordActivity card = openCard(4);
        View page = page(card);
        assertTrue(page instanceof WordDetailView);
        assertEquals("4 画", text(page, R.id.tv_word_stroke));
        assertEquals("mù", ((TextView) ((ViewGroup) page.findViewById(R.id.ll_word_spell)).getChildAt(0)).getText());
        // the card steps through its strokes by itself; the cards beside it stay silent
        assertEquals("横", text(page, R.id.tv_stroke_desc));
        // One second of idling moves the card one stroke forward.
        idle(1000);
        assertEquals("竖", text(page, R.id.tv_stroke_desc));
        ViewPager pager = card.findViewById(R.id.vp_study_content);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) != page) {
                // Only the card in view steps through strokes; the pages beside it keep an empty
                // description.
                assertEquals("", text(pager.getChildAt(i), R.id.tv_stroke_desc));
            }
        }
        page.findViewById(R.id.btn_word_play).performClick();
        idle(10);
        // After play, the first stroke shows again within 10 ms, and the same waits as before
        // reach the same strokes.
        assertEquals("横", text(page, R.id.tv_stroke_desc));
        idle(1000);
        assertEquals("竖", text(page, R.id.tv_stroke_desc));
        idle(2100);
        assertEquals("捺", text(page, R.id.tv_stroke_desc));
        // play starts over; paging stops it
        page.findViewById(R.id.btn_word_play).performClick();
        idle(10);
        assertEquals("横", text(page, R.id.tv_stroke_desc));
        card.findViewById(R.id.btn_lesson_next).performClick();
        settle(card);
        // Whatever stroke shows when paging away must stay the same through five more seconds, and
        // it is not the last stroke. This shows the steps stopped on paging rather than running
        // out.
        String stopped = text(page, R.id.tv_stroke_desc);
        idle(5000);
        assertEquals(stopped, text(page, R.id.tv_stroke_desc));
        assertFalse("捺".equals(stopped));
    }

    @Test
    public void notebookWriteDialogAndShare() throws Exception {
        ShowWordActivity card = openCard(0);
        View favorite = card.findViewById(R.id.btn_favorite);
        // The DAO is built directly, not through getInstance.
        NoteBookDao notebook = new NoteBookDao(app());
        int id = WordDB.findOneWordByWord(app(), "一").getId();
        favorite.performClick();
        assertTrue(favorite.isSelected());
        assertNotNull(notebook.getNoteBookById(id));
        favorite.performClick();
        assertFalse(favorite.isSelected());
        assertNull(notebook.getNoteBookById(id));

        // the write dialog; back closes it before it closes the card
        card.findViewById(R.id.btn_write).performClick();
        View dialog = card.findViewById(R.id.ll_dialog);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertTrue(((ViewGroup) dialog).getChildAt(0) instanceof HandWritingView);
        // onKeyDown is called directly: the first back only hides the write overlay and leaves the
        // card open.
        card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, dialog.getVisibility());
        assertFalse(card.isFinishing());
        // tapping the character opens it too
        page(card).findViewById(R.id.show_lesson_name).performClick();
        assertEquals(View.VISIBLE, dialog.getVisibility());

        card.findViewById(R.id.btn_lesson_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.btn_share_send).performClick();
        // The send button starts a chooser whose inner intent is ACTION_SEND.
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void cardWithNoWordsClosesAndIsDestroyedQuietly() {
        // A card started with no word list must finish during setup, and destroying it right after
        // must not throw.
        ShowWordActivity card = Robolectric.buildActivity(ShowWordActivity.class,
                new Intent(app(), ShowWordActivity.class)).setup().destroy().get();
        assertTrue(card.isFinishing());
    }
}
