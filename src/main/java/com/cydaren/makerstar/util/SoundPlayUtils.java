/*
 * Plays a short bundled sound effect through a process-wide SoundPool. init must run before play.
 * init creates the pool and loads the sound only when no pool exists, so repeated calls do not
 * load it again.
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.cydaren.makerstar.R;

/**
 * 短音效播放（摇一摇）：init 时加载音效，play(1) 播放第一个
 */
public class SoundPlayUtils {

    private static final int MAX_STREAMS = 2;

    private static SoundPool mSoundPool;
    private static SoundPlayUtils sInstance;

    public static SoundPlayUtils init(Context context) {
        if (sInstance == null) {
            sInstance = new SoundPlayUtils();
        }
        // After release has set the pool to null, the next init builds a new pool and loads the
        // sound again.
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
            // 加载顺序决定编号：第一个为 1
            mSoundPool.load(context.getApplicationContext(), R.raw.shake_sound, 1);
        }
        return sInstance;
    }

    /**
     * @param soundID 加载顺序编号，从1开始
     */
    public static void play(int soundID) {
        // Calls made before init or after release do nothing. The arguments give full left and
        // right volume, no looping and normal speed.
        if (mSoundPool != null) {
            mSoundPool.play(soundID, 1, 1, 0, 0, 1);
        }
    }

    public static void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }
}
