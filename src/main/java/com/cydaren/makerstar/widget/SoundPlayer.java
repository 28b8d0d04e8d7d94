package com.cydaren.makerstar.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.cydaren.makerstar.util.LogUtil;

/**
 * The voice player: plays one voice clip at a time from its URL. Playing the clip that is already
 * playing stops it. The sound image is marked selected (and its frame animation runs, if it has
 * one) while the clip plays.
 */
public class SoundPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "SoundPlayer";
    private static SoundPlayer sInstance;

    private MediaPlayer mPlayer;
    private String mUrl;
    private ImageView mSoundImage;

    private SoundPlayer() {
    }

    public static synchronized SoundPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new SoundPlayer();
        }
        return sInstance;
    }

    /**
     * The image that shows the playing state. A clip already playing for another image stops.
     */
    public void setSoundImage(ImageView imageView) {
        if (mSoundImage != null && mSoundImage != imageView) {
            stop();
        }
        mSoundImage = imageView;
    }

    public void playerSound(String url) {
        boolean same = mPlayer != null && url != null && url.equals(mUrl);
        stop();
        if (same) {
            return;
        }
        mUrl = url;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            showPlaying(true);
        } catch (Exception e) {
            LogUtil.e(TAG, "play failed: " + e.getMessage());
            stop();
        }
    }

    /**
     * Stops and releases the current clip, if any.
     */
    public void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
                // Not started yet.
            }
            mPlayer.release();
            mPlayer = null;
        }
        mUrl = null;
        showPlaying(false);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.e(TAG, "play error: " + what + "," + extra);
        stop();
        return true;
    }

    private void showPlaying(boolean playing) {
        if (mSoundImage == null) {
            return;
        }
        mSoundImage.setSelected(playing);
        Drawable d = mSoundImage.getDrawable();
        if (d instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) d;
            if (playing) {
                anim.start();
            } else {
                anim.stop();
                anim.selectDrawable(0);
            }
        }
    }
}
