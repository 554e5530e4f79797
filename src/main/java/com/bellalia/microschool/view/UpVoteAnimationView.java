/*
 * Floats upvote bursts up the view: each burst is three randomly coloured and scaled vector icons
 * that follow quadratic Bezier curves from the bottom centre toward the top while fading out over
 * 120 frames. A background AddElementTask polls every 100ms, turns its pending count into
 * OneUpVote entries and offers them to a concurrent queue that onDraw drains, with the queue
 * capped at five. Callers feed the pending count through setBaseUpVoteCount for a baseline,
 * setLatestCount for the positive difference from it, or addOneUpVote for a single burst. onDraw
 * invalidates itself on every pass, so drawing runs continuously while attached.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class UpVoteAnimationView extends View {

    private int baseUpVoteCount = 0;
    private int leftCount = 0;

    /**
     * Shared between the worker thread that offers bursts and the UI thread that draws and removes
     * them, hence the concurrent queue.
     */
    private ConcurrentLinkedQueue<OneUpVote> animateQueue = new ConcurrentLinkedQueue<>();

    /**
     * Colour variants; generateOneUpVote picks one index from each array at random.
     */
    private int[] goodResources;
    private int[] fireworkResources;
    private int[] loveResources;

    private AddElementTask addElementTask;

    /**
     * Base sizes in dp, multiplied by a random scale and the screen density when a burst is built.
     */
    private float goodWidth = 10.2f;
    private float goodHeight = 10.1f;

    private float loveWidth = 9.0f;
    private float loveHeight = 8.4f;

    private float fireworkWidth = 7.2f;
    private float fireworkHeight = 7.6f;


    public UpVoteAnimationView(Context context) {
        super(context);
        init();
    }

    public UpVoteAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        goodResources = new int[]{
            R.drawable.vector_good_blue, R.drawable.vector_good_pink,
            R.drawable.vector_good_green, R.drawable.vector_good_orange
        };

        fireworkResources = new int[]{
            R.drawable.vector_fireworks_pink, R.drawable.vector_fireworks_orange,
            R.drawable.vector_fireworks_blue
        };

        loveResources = new int[]{
            R.drawable.vector_love_blue,
            R.drawable.vector_love_green, R.drawable.vector_love_pink
        };
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Under AT_MOST specs the view takes 80dp by 400dp; other modes keep the size given by the
        // spec.
        if(widthMode == MeasureSpec.AT_MOST){
            width = DisplayUtil.dip2px(getContext(),80);
        }
        if (heightMode == MeasureSpec.AT_MOST)
        {
            height = DisplayUtil.dip2px(getContext(),400);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 初始化的点赞数量
     * @param count
     */
    public void setBaseUpVoteCount(int count){
        // Starts the worker on first use; the baseline itself queues nothing and only sets what
        // setLatestCount compares against.
        if(addElementTask== null){
            addElementTask = new AddElementTask();
            new Thread(addElementTask).start();
        }
        addElementTask.setBaseCount(count);
    }



    public void setLatestCount(int count){
        if(addElementTask== null){
            addElementTask = new AddElementTask();
            new Thread(addElementTask).start();
        }
        addElementTask.setLatestCount(count);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled task's thread has left its loop, so a new task and thread replace it; the
        // old baseline is carried over but its pending count is not.
        if(addElementTask== null || addElementTask.cancel){
            AddElementTask oldTask = addElementTask;
            addElementTask = new AddElementTask();
            if(oldTask != null){
                addElementTask.setBaseCount(oldTask.baseCount);
            }
            new Thread(addElementTask).start();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The worker sees the flag after its current sleep and exits; its thread is not
        // interrupted.
        addElementTask.cancel = true;
    }

    private static class OneUpVote{
        AnimateDrawable love;
        AnimateDrawable firework;
        AnimateDrawable good;
        /**
         * Frame counter advanced once per onDraw; the burst is removed when it reaches 120.
         */
        int progress;

        public OneUpVote(AnimateDrawable love, AnimateDrawable firework, AnimateDrawable good) {
            this.love = love;
            this.firework = firework;
            this.good = good;
        }
    }

    /**
     * Runs on the worker thread. Each icon gets a random colour and a scale from 0.5 to 2.5: a
     * nextFloat of 0.5 gives 1.5, so a love icon becomes 13.5 by 12.6 dp times density. When
     * VectorDrawableCompat.create returns null, bounds are skipped and drawLove later draws
     * nothing for that icon.
     */
    private OneUpVote generateOneUpVote(){
        Resources res = getResources();
        float density = getResources().getDisplayMetrics().density;
        Random random = new Random();

        int loveIndex = random.nextInt(loveResources.length);
        int goodIndex = random.nextInt(goodResources.length);
        int fireworkIndex = random.nextInt(fireworkResources.length);

        VectorDrawableCompat loveDrawable = VectorDrawableCompat.create(res,loveResources[loveIndex], null);
        float whRatio = random.nextFloat() * 2+0.5f;
        if(loveDrawable != null){
            loveDrawable.setBounds(0,0,
                (int) (loveWidth * whRatio * density), (int) (loveHeight * whRatio * density));
        }

        VectorDrawableCompat fireWorkDrawable = VectorDrawableCompat.create(res,fireworkResources[fireworkIndex], null);
        whRatio = random.nextFloat() * 2+0.5f;
        if(fireWorkDrawable != null){
            fireWorkDrawable.setBounds(0,0,
                (int) (fireworkWidth * whRatio * density), (int) (fireworkHeight * whRatio * density));
        }

        VectorDrawableCompat goodDrawable = VectorDrawableCompat.create(res, goodResources[goodIndex], null);
        whRatio = random.nextFloat() * 2+0.5f;
        if(goodDrawable != null){
            goodDrawable.setBounds(0,0,
                (int) (goodWidth * whRatio * density), (int) (goodHeight * whRatio * density));
        }
       AnimateDrawable loveAnimateDrawable = new AnimateDrawable(loveDrawable);
       AnimateDrawable fireworkAnimateDrawable = new AnimateDrawable(fireWorkDrawable);
       AnimateDrawable goodAnimateDrawable = new AnimateDrawable(goodDrawable);

        List<AnimateDrawable> animateDrawables = new ArrayList<>();
        animateDrawables.add(loveAnimateDrawable);
        animateDrawables.add(fireworkAnimateDrawable);
        animateDrawables.add(goodAnimateDrawable);
        // After shuffling, the love, firework and good fields of OneUpVote may hold any kind of
        // icon, which varies the draw order and so which icon ends up on top.
        Collections.shuffle(animateDrawables);

        for (AnimateDrawable animateDrawable : animateDrawables) {
            // Ratios in [0, 1) that drawLove turns into curve points.
            animateDrawable.endXRatio = random.nextFloat();
            animateDrawable.midXRatio = random.nextFloat();
            animateDrawable.midYRatio = random.nextFloat();
        }

        return new OneUpVote(animateDrawables.get(0),animateDrawables.get(1),animateDrawables.get(2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);



        Iterator<OneUpVote> iterator = animateQueue.iterator();
        while (iterator.hasNext()){
            OneUpVote oneUpVote = iterator.next();
            drawLove(canvas,oneUpVote.good,oneUpVote.progress);
            drawLove(canvas,oneUpVote.firework,oneUpVote.progress);
            drawLove(canvas,oneUpVote.love,oneUpVote.progress);
            //移动到某个点
            oneUpVote.progress++;
            // 120 frames per burst; entries are only removed here, on the UI thread.
            if(oneUpVote.progress>=120){
                iterator.remove();
            }
        }

        // Requests the next frame unconditionally, so onDraw keeps running even with an empty
        // queue.
        invalidate();
    }


    @Override
    public void invalidate() {
        super.invalidate();
    }

    private void drawLove(Canvas canvas,AnimateDrawable animateDrawable,int progress) {
        VectorDrawableCompat drawable = animateDrawable.drawable;
        if(drawable != null){

            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            final Rect bounds = drawable.getBounds();
            int ch = bounds.bottom - bounds.top;
            int cw = bounds.right - bounds.left;

            float cw2f = cw / 2.0f;
            //防止int 四舍五入误差
            cw2f += 0.5f;
            int ch2f = (int) (ch/2.0f+0.5f);
            // endX stays -1 in this class, so the curve points are rebuilt on every draw from the
            // current measured size.
            if(animateDrawable.endX == -1){
                // The curve starts at the bottom centre; the mid and end points fall in the left
                // half, and the end point sits on the top edge. With width 200, height 800,
                // midXRatio 0.5 and midYRatio 0.25, the mid point is (50, 600).
                animateDrawable.startPoint = new PointF(width / 2.0f, height);
                animateDrawable.midPoint = new PointF(width / 2.0f * animateDrawable.midXRatio,
                    height-height * animateDrawable.midYRatio);
                animateDrawable.endPoint = new PointF(width / 2.0f * animateDrawable.endXRatio,0);
            }

            // A progress of 60 gives ratio 0.5: halfway along the curve, with alpha floor(127.5) =
            // 127.
            float ratio = progress/120.0f;
            PointF p = calculateBezierPointForQuadratic(ratio, animateDrawable.startPoint,
                animateDrawable.midPoint,
               animateDrawable.endPoint);

            canvas.save();
            // The curve point becomes the drawable's top-left corner, since its bounds start at
            // 0,0.
            canvas.translate(p.x,p.y);
            drawable.setAlpha((int)Math.floor(255 * (1-ratio)));
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Quadratic Bezier (1-t)^2·p0 + 2t(1-t)·p1 + t^2·p2: t = 0 returns p0, t = 1 returns p2, and
     * p1 bends the path without being passed through.
     */
    private PointF calculateBezierPointForQuadratic (float t, PointF p0,
                                                    PointF p1, PointF p2)
    {
        PointF p = new PointF();
        float oneMinusT = 1.0f - t;
        p.x = oneMinusT * oneMinusT * p0.x + 2 * t * oneMinusT * p1.x + t * t * p2.x;
        p.y = oneMinusT * oneMinusT * p0.y + 2 * t * oneMinusT * p1.y + t * t * p2.y;
        return p;
    }

    public void addOneUpVote(){
        // Before any count setter or attach has created the task, the call does nothing.
        if(addElementTask !=null){
            addElementTask.addOneUpVote();
        }
    }

    private class AddElementTask implements Runnable {
        /**
         * Atomic because the UI thread increments it while the worker decrements it.
         */
        private volatile AtomicInteger leftCount = new AtomicInteger(0);
        private volatile int baseCount;
        private volatile boolean cancel = false;

        public AddElementTask() {
            this.baseCount = 0;
        }

        @Override
        public void run() {
            // Loops until cancel is set, checking once after each 100ms sleep; an interrupt is
            // only printed and polling continues.
            while (!cancel){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                while (leftCount.get() > 0) {
                    // At five queued bursts, all pending ones are discarded rather than delayed;
                    // the continue then fails the loop test because the count is 0.
                    if(animateQueue.size() >= 5){
                        leftCount.set(0);
                        continue;
                    }
                    animateQueue.offer(generateOneUpVote());
                    leftCount.getAndDecrement();
                }
            }
        }


        public void setBaseCount(int baseCount) {
            this.baseCount = baseCount;
        }

        public void setLatestCount(int count) {
            // Only increases animate: base 10 and latest 13 queue 3 bursts, while latest 8 queues
            // none but still lowers the base to 8.
            int diff = count - this.baseCount;
            if (diff > 0) {
                leftCount.addAndGet(diff);
            }
            this.baseCount = count;
        }

        public void addOneUpVote() {
            // Adds one pending burst without touching baseCount.
            leftCount.getAndIncrement();
        }
    }

    /**
     * Holds one icon of a burst and its path; the points stay null until drawLove first fills
     * them.
     */
    private static class AnimateDrawable{
        VectorDrawableCompat drawable;
        float endXRatio;
        float endX = -1;
        PointF endPoint;
        PointF startPoint;
        PointF midPoint;

        float midXRatio;
        float midYRatio;

        public AnimateDrawable(VectorDrawableCompat drawable) {
            this.drawable = drawable;
        }
    }
}
