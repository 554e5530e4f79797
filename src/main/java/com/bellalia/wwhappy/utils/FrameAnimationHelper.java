/*
 * Turns an array resource of drawable ids into a frame animation that steps an ImageView through
 * them on the main thread. createAnimation reads the ids once. The returned FrameAnimation reposts
 * itself on a main-looper Handler every interval milliseconds until it is stopped or, when not
 * looping, runs past the last frame. An optional listener is told at start and at end.
 */
package com.bellalia.wwhappy.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/** Plays the drawables of an array resource in an ImageView, one frame per interval. */
public class FrameAnimationHelper {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public static FrameAnimation createAnimation(Context context, ImageView view, int arrayRes, int interval, boolean loop) {
        TypedArray array = context.getResources().obtainTypedArray(arrayRes);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            // An entry that is not a resource yields the default 0 as its frame id.
            frames[i] = array.getResourceId(i, 0);
        }
        // The ids are copied out first because the TypedArray must not be used once it is
        // recycled.
        array.recycle();
        return new FrameAnimation(view, frames, interval, loop);
    }

    public static class FrameAnimation implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ImageView view;
        private final int[] frames;
        private final int interval;
        private final boolean loop;
        private int index;
        private boolean running;
        private AnimationListener listener;

        FrameAnimation(ImageView view, int[] frames, int interval, boolean loop) {
            this.view = view;
            this.frames = frames;
            this.interval = interval;
            this.loop = loop;
        }

        public void setAnimationListener(AnimationListener listener) {
            this.listener = listener;
        }

        public void start() {
            running = true;
            // Each start begins again at the first frame, whatever frame was shown before.
            index = 0;
            if (listener != null) {
                listener.onAnimationStart();
            }
            handler.post(this);
        }

        public void stop() {
            running = false;
            // Clearing running as well as removing callbacks makes a run that is already dequeued
            // return early instead of reposting.
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // An empty frame array stops without a word: onAnimationEnd is not called.
            if (!running || frames.length == 0) {
                return;
            }
            // index counts the frames already shown. With 3 frames and no loop, the fourth run
            // sees index 3, ends and calls onAnimationEnd, so the last frame stays on screen for
            // one full interval first.
            if (index >= frames.length) {
                if (!loop) {
                    running = false;
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                    return;
                }
                index = 0;
            }
            view.setImageResource(frames[index++]);
            handler.postDelayed(this, interval);
        }
    }
}
