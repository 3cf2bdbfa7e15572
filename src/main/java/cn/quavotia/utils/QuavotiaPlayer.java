/*
 * Plays a queue of PlayingMusic items one after another. play stops anything current, fills the
 * queue and calls next. next takes the head item and posts start after that item's delay. Each
 * finished or failed item calls next again, and the listener runs once the queue is empty. stop
 * cancels pending starts, clears the queue and releases the player, so a stopped playback never
 * reaches the listener.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.PlayingMusic;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The screens' audio player: plays one PlayingMusic or a list of them in order, each after its
 * delay, at the speed stored in the settings. Asset items open "assets/<path>.mp3", storage items
 * the app-private file <path>. A new play stops what is playing; an item that can't be played is
 * skipped.
 */
public class QuavotiaPlayer {
    private static final String TAG = "QuavotiaPlayer";
    /** Playback speeds by the stored "key_setting_speed": 0 fast, 1 medium, 2 slow. */
    private static final float[] SPEEDS = {1.25f, 1f, 0.75f};
    private final Context context;
    /**
     * Delays run on the main looper, so start and the player's completion callbacks all happen on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayingMusic> queue = new ArrayList<>();
    /**
     * The player now sounding, or null between items and after stop.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnCompletionListener listener;
    private boolean playing;

    public QuavotiaPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void play(PlayingMusic music, MediaPlayer.OnCompletionListener listener) {
        play(Collections.singletonList(music), listener);
    }

    public void play(List<PlayingMusic> musics, MediaPlayer.OnCompletionListener listener) {
        stop();
        queue.addAll(musics);
        this.listener = listener;
        playing = true;
        next();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        playing = false;
        release();
    }

    private void next() {
        if (queue.isEmpty()) {
            playing = false;
            if (listener != null) {
                // Gets the last player, not yet released, as its argument; if the last item failed
                // to start, it gets null.
                listener.onCompletion(mediaPlayer);
            }
            return;
        }
        final PlayingMusic music = queue.remove(0);
        handler.postDelayed(() -> start(music), music.getDelay());
    }

    private void start(PlayingMusic music) {
        release();
        MediaPlayer mp = new MediaPlayer();
        try {
            if (music.getType() == PlayingMusic.TYPE_STORAGE) {
                try (FileInputStream fis = context.openFileInput(music.getPath())) {
                    mp.setDataSource(fis.getFD());
                }
            } else {
                try (AssetFileDescriptor afd = context.getAssets().openFd(music.getPath() + ".mp3")) {
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            }
            mp.setOnCompletionListener(p -> next());
            mp.prepare();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Example: a stored 2 gives 0.75x. A value outside 0 to 2 lands in the catch
                // below, and the item is skipped.
                int speed = SettingDao.getInstance(context).getIntValue("key_setting_speed", 1);
                mp.setPlaybackParams(new PlaybackParams().setSpeed(SPEEDS[speed]));
            }
            mp.start();
            // Kept only after start succeeds; a failing mp is released in the catch instead.
            mediaPlayer = mp;
        } catch (Exception e) {
            Logger.e(TAG, music.getPath() + ": " + e);
            // Release the half-built player, then go on, so one bad file doesn't stop the rest of
            // the queue.
            mp.release();
            next();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
