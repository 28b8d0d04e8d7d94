package com.cydaren.makerstar.animutils;

import android.content.res.TypedArray;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Frame-by-frame animations read from a typed array of drawables, e.g. the loading frames of
 * R.array.loading_anim. Frames are set one at a time on an ImageView, so the whole sequence is
 * never held in memory as an AnimationDrawable.
 */
public class AnimationsContainer {
    private int mResId;
    private int mFps;

    private AnimationsContainer(int resId, int fps) {
        this.mResId = resId;
        this.mFps = fps;
    }

    /**
     * @param resId array resource holding the frame drawables in order
     * @param fps   frames per second
     */
    public static AnimationsContainer getInstance(int resId, int fps) {
        return new AnimationsContainer(resId, fps);
    }

    /**
     * 加载动画，帧从数组资源中读取
     */
    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        return new FramesSequenceAnimation(imageView, getFrames(imageView), mFps);
    }

    private int[] getFrames(ImageView imageView) {
        TypedArray array = imageView.getContext().getResources().obtainTypedArray(mResId);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return frames;
    }

    /**
     * Loops the frames on the ImageView while started and while the view is shown. stop() ends
     * the loop after the current frame.
     */
    public class FramesSequenceAnimation {
        private int[] mFrames;
        private int mIndex;
        private boolean mShouldRun;
        private boolean mIsRunning;
        private SoftReference<ImageView> mSoftReferenceImageView;
        private Handler mHandler;
        private int mDelayMillis;

        public FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            mHandler = new Handler();
            mFrames = frames;
            mIndex = -1;
            mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
            mShouldRun = false;
            mIsRunning = false;
            mDelayMillis = 1000 / Math.max(fps, 1);
            if (frames.length > 0) {
                imageView.setImageResource(mFrames[0]);
            }
        }

        private int getNext() {
            mIndex++;
            if (mIndex >= mFrames.length) {
                mIndex = 0;
            }
            return mFrames[mIndex];
        }

        public synchronized void start() {
            mShouldRun = true;
            if (mIsRunning || mFrames.length == 0) {
                return;
            }
            mIsRunning = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = mSoftReferenceImageView.get();
                    // 停止或界面已不显示时结束循环
                    if (!mShouldRun || imageView == null || !imageView.isShown()) {
                        mIsRunning = false;
                        return;
                    }
                    mHandler.postDelayed(this, mDelayMillis);
                    imageView.setImageResource(getNext());
                }
            };
            mHandler.post(runnable);
        }

        public synchronized void stop() {
            mShouldRun = false;
        }
    }
}
