/*
 * Robolectric tests of the read-aloud screens. They cover recording on a long press, playback as
 * WAV, paging between words, the notebook toggle, the permission prompt, the word-phrase variant
 * and the PCM-to-WAV header. setUp installs a fake microphone that hands out exactly SPOKEN bytes
 * of loud tone, paced at real time, and then returns no more data. It also records the size of
 * each file given to a media player, and clears MediaUtils.player so a new player can be detected.
 * press and release send raw touch events and let the main looper run. waitFor polls a condition
 * while the recorder works on its own.
 */
package com.brinotia.baby.activity.word;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quavotia.db.WordDB;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.baby.R;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.utils.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    private static final int SPOKEN = 16000;   // half a second of 16 kHz 16-bit mono
    private Context context;
    /**
     * Every byte the fake microphone has handed out. It is read by the test's polling and written
     * inside readInByteArray, possibly from different threads, so both sides lock on it.
     */
    private final ByteArrayOutputStream fed = new ByteArrayOutputStream();
    private long played;   // the size of the last file handed to a player

    @Before
    public void setUp() {
        context = TracingTest.freshInstall();
        MediaUtils.player = null;
        // Every media source reports a 500 ms duration with no preparation delay, so players can
        // be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Runs when a player is given a file descriptor. It stores the file's size in played and
        // returns the descriptor text plus the offset as the source key.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                played = new FileInputStream(fd).getChannel().size();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return fd.toString() + offset;
        });
        // the microphone: a loud tone until SPOKEN bytes are heard, then silence, at real-time pace
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // At 32000 bytes per second, 32 bytes take one millisecond, so a 3200-byte
                    // read sleeps 100 ms, as a real microphone would block.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                synchronized (fed) {
                    // Hands out what remains of the SPOKEN budget, capped by size and rounded down
                    // to an even count so only whole 16-bit samples go out. For example, with 5000
                    // bytes left a 3201-byte read gives 3200. Once the budget is used up, n is 0
                    // and no bytes are returned.
                    int n = Math.min(size, SPOKEN - fed.size()) & ~1;
                    for (int i = 0; i < n; i += 2) {
                        // Samples alternate between +20000 and −20000, a loud square wave, written
                        // low byte first as 16-bit PCM expects.
                        short s = (short) ((i / 2) % 2 == 0 ? 20000 : -20000);
                        data[offset + i] = (byte) s;
                        data[offset + i + 1] = (byte) (s >> 8);
                    }
                    // fed keeps exactly what was handed out, so the saved recording can be
                    // compared with it byte for byte.
                    fed.write(data, offset, n);
                    return n;
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Removes the fake microphone so it cannot feed later tests.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Builds the screen's intent with the given characters as the "param_1_" list; with no words
     * the list is empty.
     */
    private static Intent words(Class<?> screen, String... words) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putStringArrayListExtra("param_1_", new ArrayList<>(Arrays.asList(words)));
    }

    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent. The looper then idles 50 ms past the long-press timeout so the
        // view's long-click fires while the finger is still down, and release sends the matching
        // ACTION_UP.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
    }

    private static void release(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 1000 times, 10 ms apart, for roughly ten seconds in all. Each round idles the
     * main looper so the callbacks the recorder posts can run, and the test fails if the condition
     * is still false at the end.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void recordReleasePlayBackAndPage() throws Exception {
        // With the permission granted up front, the long press records at once instead of asking
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ReadWordActivity a = Robolectric.buildActivity(ReadWordActivity.class, words(ReadWordActivity.class, "人", "大")).setup().get();
        TextView name = a.findViewById(R.id.tv_lesson_name);
        View record = a.findViewById(R.id.btn_record);
        LinearLayout dialog = a.findViewById(R.id.ll_dialog);
        assertEquals("人", name.getText().toString());
        assertFalse(record.isSelected());

        record.performClick();                                  // nothing recorded yet
        assertEquals(context.getString(R.string.info_press_to_read), ShadowToast.getTextOfLatestToast());

        press(record);                                          // long press records the microphone
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Waits until the fake microphone has given out its whole budget, then idles once more so
        // the level update posted to the main thread is applied.
        waitFor(() -> { synchronized (fed) { return fed.size() == SPOKEN; } });
        ShadowLooper.idleMainLooper();
        // The level bar is taken as the second child of the recording overlay.
        ProgressBar level = (ProgressBar) dialog.getChildAt(1);
        assertTrue(level.getProgress() > 0);
        release(record);                                        // release stops and plays back the whole recording
        assertEquals(View.GONE, dialog.getVisibility());
        assertTrue(record.isSelected());
        waitFor(() -> MediaUtils.player != null);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MediaUtils.player).getState());
        // The played file is a 44-byte WAV header plus the 16000 recorded bytes, 16044 in all, so
        // the whole recording was converted.
        assertEquals(44 + SPOKEN, played);
        // Clearing the player makes the next assertion depend on the tap creating a new one.
        MediaUtils.player = null;
        // The raw PCM is kept in the cache under record/ with the character as its name and an
        // .amr suffix. Its bytes must equal what the microphone gave.
        File pcm = new File(a.getCacheDir(), "record/人.amr");
        assertArrayEquals(fed.toByteArray(), Files.readAllBytes(pcm.toPath()));

        record.performClick();                                  // a tap plays the recording
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MediaUtils.player).getState());
        ImageButton mode = a.findViewById(R.id.ib_play_mode);
        assertEquals(R.drawable.quavotia_icon_single, shadowOf(mode.getDrawable()).getCreatedFromResId());
        // The mode icon is refreshed on the next tap, which picks up the changed setting and shows
        // the loop icon.
        SettingDao.getInstance(context).saveSetting("key_setting_play_mode", "1");
        record.performClick();
        assertEquals(R.drawable.quavotia_icon_loop, shadowOf(mode.getDrawable()).getCreatedFromResId());
        ImageButton voice = a.findViewById(R.id.btn_voice);
        assertEquals(R.drawable.quavotia_icon_play, shadowOf(voice.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.btn_next).performClick();           // next word: no recording of its own
        assertEquals("大", name.getText().toString());
        assertFalse(record.isSelected());
        a.findViewById(R.id.btn_next).performClick();           // clamps at the last word
        assertEquals("大", name.getText().toString());
        a.findViewById(R.id.btn_previous).performClick();
        a.findViewById(R.id.btn_previous).performClick();
        assertEquals("人", name.getText().toString());
        // Back on 人, the record button is selected again because its recording still exists.
        assertTrue(record.isSelected());

        int id = WordDB.findOneWordByWord(context, "人").getId();   // notebook toggle
        a.findViewById(R.id.btn_favorite).performClick();
        assertTrue(a.findViewById(R.id.btn_favorite).isSelected());
        assertNotNull(NoteBookDao.getInstance(context).getNoteBookById(id));
        a.findViewById(R.id.btn_favorite).performClick();
        assertNull(NoteBookDao.getInstance(context).getNoteBookById(id));
    }

    @Test
    public void withoutPermissionAsksFirstAndRecordsNothing() {
        // No permission is granted in this test, so the long press must ask before recording.
        ReadWordActivity a = Robolectric.buildActivity(ReadWordActivity.class, words(ReadWordActivity.class, "人")).setup().get();
        View record = a.findViewById(R.id.btn_record);
        press(record);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(ask);
        // Confirming the prompt leads to a system request for RECORD_AUDIO. Robolectric does not
        // grant it, so releasing afterwards leaves no file and an unselected button.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        release(record);
        assertEquals(View.GONE, a.findViewById(R.id.ll_dialog).getVisibility());
        assertFalse(new File(a.getCacheDir(), "record/人.amr").exists());
        assertFalse(record.isSelected());
    }

    @Test
    public void ciyuHasNoNotebookButtonAndEmptyListCloses() {
        ReadCiyuActivity a = Robolectric.buildActivity(ReadCiyuActivity.class, words(ReadCiyuActivity.class, "大小")).setup().get();
        assertEquals("大小", ((TextView) a.findViewById(R.id.tv_lesson_name)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btn_favorite).getVisibility());
        // A read screen given an empty word list finishes during setup.
        assertTrue(Robolectric.buildActivity(ReadWordActivity.class, words(ReadWordActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void pcmToWavHeader() throws Exception {
        File pcm = File.createTempFile("pcm", ".raw");
        File wav = File.createTempFile("wav", ".wav");
        // Six bytes are three 16-bit mono samples.
        byte[] samples = {1, 2, 3, 4, 5, 6};
        Files.write(pcm.toPath(), samples);
        // The arguments are 16000 Hz, one channel and 16 bits per sample.
        MediaUtils.convertPcm2Wav(pcm.getPath(), wav.getPath(), 16000, 1, 16);
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + samples.length, b.capacity());
        assertEquals("RIFF", new String(b.array(), 0, 4, "US-ASCII"));
        // The RIFF size counts everything after its first 8 bytes: 36 + 6 = 42 = 50 − 8.
        assertEquals(36 + samples.length, b.getInt(4));
        assertEquals("WAVEfmt ", new String(b.array(), 8, 8, "US-ASCII"));
        // A format chunk of 16 bytes is the plain PCM form.
        assertEquals(16, b.getInt(16));
        assertEquals(1, b.getShort(20));          // PCM
        assertEquals(1, b.getShort(22));          // channels
        assertEquals(16000, b.getInt(24));
        // 16000 samples per second × 1 channel × 2 bytes = 32000; block align is 1 channel × 2
        // bytes = 2.
        assertEquals(32000, b.getInt(28));        // byte rate
        assertEquals(2, b.getShort(32));          // block align
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(b.array(), 36, 4, "US-ASCII"));
        assertEquals(samples.length, b.getInt(40));
        assertArrayEquals(samples, Arrays.copyOfRange(b.array(), 44, b.capacity()));
    }
}
