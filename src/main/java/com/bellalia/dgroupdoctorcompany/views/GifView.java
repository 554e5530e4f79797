/*
 * Draws a GIF resource frame by frame from the uptime clock. setMovieResource decodes the resource
 * and restarts it. onDraw works out the position and redraws about every 40 ms until the end; it
 * then posts isover(0) once and keeps the last frame. setPaused freezes the position, and playback
 * resumes from there.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource (android.graphics.Movie) once; when it has played to its end the listener is
 * told (isover) and the last frame stays. A paused view stays on its current frame.
 */
public class GifView extends View {

    /** A movie of no duration (a single frame) is shown this long. */
    private static final int STILL_DURATION = 1000;

    public interface GifListener {
        void isover(int index);
    }

    private Movie movie;
    /**
     * The uptime at which position 0 would have been; movieTime is now minus this.
     */
    private long start;
    private int movieTime;
    private boolean paused;
    private boolean over;
    private GifListener listener;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        over = false;
        setMovieTime(0);
    }

    public void setMovieTime(int time) {
        movieTime = time;
        // Back-dated so the clock gives this time now, e.g. at uptime 10000 and time 300, start is
        // 9700.
        start = SystemClock.uptimeMillis() - time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Resuming re-anchors start, so the paused span is not counted.
            setMovieTime(movieTime);
        }
    }

    public void setListener(GifListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        int duration = movie.duration() > 0 ? movie.duration() : STILL_DURATION;
        if (!paused && !over) {
            // E.g. start 9700, now 11200, duration 1000: the 1500 elapsed is held at 1000, which
            // ends playback.
            movieTime = (int) Math.min(SystemClock.uptimeMillis() - start, duration);
            if (movieTime >= duration) {
                over = true;
                if (listener != null) {
                    // Posted so the listener runs after this draw, not inside it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.isover(0);
                        }
                    });
                }
            } else {
                postInvalidateDelayed(40);
            }
        }
        // Kept below the movie's own duration so the last frame shows; a movie with no duration
        // stays at time 0.
        movie.setTime(Math.min(movieTime, Math.max(0, movie.duration() - 1)));
        movie.draw(canvas, 0, 0);
    }
}
