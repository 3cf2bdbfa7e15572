/*
 * Plays short asset sounds through one SoundPool of at most four streams. The first play of a path
 * only starts an asynchronous load, and the load listener then plays the sample, so that first
 * call still sounds once the sample is ready. Later calls play at once if the load succeeded.
 * release frees the pool, which can't play afterwards.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Short sounds from the assets ("assets/<path>.mp3"), loaded once and played as soon as they are
 * ready.
 */
public class MySoundPool {
    private final Context context;
    private final SoundPool soundPool;
    /**
     * Keeps a path's sample id even when its load fails, so that path is never loaded again and
     * stays silent.
     */
    private final Map<String, Integer> sounds = new HashMap<>();
    private final Set<Integer> loaded = new HashSet<>();

    public MySoundPool(Context context) {
        this.context = context.getApplicationContext();
        soundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA).build())
                .build();
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0) {
                loaded.add(sampleId);
                pool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
    }

    public void play(String path) {
        Integer id = sounds.get(path);
        if (id != null) {
            if (loaded.contains(id)) {
                soundPool.play(id, 1f, 1f, 1, 0, 1f);
            }
            return;
        }
        try (AssetFileDescriptor afd = context.getAssets().openFd(path + ".mp3")) {
            sounds.put(path, soundPool.load(afd, 1));
        } catch (IOException e) {
            Logger.e("MySoundPool", path + ": " + e);
        }
    }

    public void release() {
        soundPool.release();
    }
}
