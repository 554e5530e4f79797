/*
 * Draws a round record button whose look depends on a RecordStatus: an idle icon, a pulsing grey
 * ring behind a rotating recording icon, a static blue disc with the third audition frame when
 * finished, or a blue disc cycling three audition frames during playback. One repeating
 * ValueAnimator sweeps 0 to 360 degrees, and its listener feeds updateCircleData, which stores the
 * ring radius, ring alpha and current angle that onDraw reads. setRecordStatus switches the state
 * and starts or stops the animator, and the attach and detach callbacks start and cancel it with
 * the window.
 */
package com.bellalia.microschool.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;

public class RecordingView extends AppCompatImageView {

    /**
     * All three take the prepare icon's intrinsic size as bounds in init, so switching state never
     * changes the drawn icon size.
     */
    private Drawable prepareDrawable, recordingDrawable, finishDrawable;
    /**
     * Last animator value in degrees, 0 to 360; it picks the audition frame.
     */
    private float currentRotation;
    private RecordStatus recordStatus;
    private Paint paint;
    /**
     * Ring radius for RECORDING, recomputed on each animator tick; it starts at initialRadius
     * (half the icon width) and grows toward half the view height.
     */
    private float circleRadius;
    private float initialRadius;

    /**
     * Ring opacity from 0 to 1, scaled to an alpha byte in onDraw.
     */
    private float circleAlpha;

    private ValueAnimator animator;

    public enum RecordStatus {
        PREPARE, RECORDING, FINISH, AUDITION
    }

    public RecordingView(Context context) {
        super(context);
        init();
    }

    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        Resources res = getContext().getResources();

        prepareDrawable = res.getDrawable(R.drawable.icon_voice_record);
        prepareDrawable.setBounds(0,0,prepareDrawable.getIntrinsicWidth(),
                prepareDrawable.getIntrinsicHeight());

        recordingDrawable = res.getDrawable(R.drawable.icon_voice_recording);
        // Bounds use the prepare icon's size rather than this drawable's own, so every status icon
        // is drawn at one size and initialRadius matches it.
        recordingDrawable.setBounds(0,0,prepareDrawable.getIntrinsicWidth(),
                prepareDrawable.getIntrinsicHeight());
        initialRadius = recordingDrawable.getBounds().width()/2.0f;

        finishDrawable = res.getDrawable(R.drawable.icon_voice_finish);
        finishDrawable.setBounds(0,0,prepareDrawable.getIntrinsicWidth(),
                prepareDrawable.getIntrinsicHeight());

        recordStatus = RecordStatus.PREPARE;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Radius of the blue disc for FINISH and AUDITION, 35dp converted to pixels.
        auditionRadius = DisplayUtil.dip2px(getContext(),35);

        Drawable drawable1 = res.getDrawable(R.drawable.icon_audition_1);
        drawable1.setBounds(0,0,drawable1.getIntrinsicWidth(),drawable1.getIntrinsicHeight());
        Drawable drawable2 = res.getDrawable(R.drawable.icon_audition_2);
        drawable2.setBounds(0,0,drawable2.getIntrinsicWidth(),drawable2.getIntrinsicHeight());
        Drawable drawable3 = res.getDrawable(R.drawable.icon_audition_3);
        drawable3.setBounds(0,0,drawable3.getIntrinsicWidth(),drawable3.getIntrinsicHeight());

        // Frames shown in turn while auditioning; index 2 is also the still frame for FINISH.
        audition = new Drawable[]{
            drawable1,drawable2,drawable3
        };
    }

    private Drawable[] audition;

    private float auditionRadius;
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float centerX = width/2.0f;
        float centerY = height/2.0f;
        if(recordStatus == RecordStatus.PREPARE){
            canvas.save();

            final Rect bounds = prepareDrawable.getBounds();
            // Shifts the origin so the drawable's bounds are centred: a 100px view with a 60px
            // icon translates by +20 on that axis, and a larger icon gets a negative shift and is
            // cropped evenly.
            canvas.translate(-(bounds.width()-width)/2.0f,-(bounds.height()-height)/2.0f);
            prepareDrawable.draw(canvas);
            canvas.restore();
        }else if(recordStatus == RecordStatus.RECORDING){
            // A circleAlpha of 0.5 gives alpha 127 on a light grey.
            int color = Color.argb((int) (circleAlpha * 255.0f), 0xcc, 0xcc, 0xcc);
            paint.setColor(color);
            canvas.drawCircle(centerX,centerY,circleRadius,paint);
            canvas.save();

            final Rect bounds = recordingDrawable.getBounds();
            canvas.translate(-(bounds.width()-width)/2.0f,-(bounds.height()-height)/2.0f);
            recordingDrawable.draw(canvas);
            canvas.restore();
        }else if(recordStatus == RecordStatus.FINISH){
            paint.setColor(Color.parseColor("#4ba6f7"));
            canvas.drawCircle(centerX,centerY,auditionRadius,paint);

            Drawable drawable = audition[2];
            canvas.save();
            final Rect bounds = drawable.getBounds();
            canvas.translate(-(bounds.width()-width)/2.0f,-(bounds.height()-height)/2.0f);
            drawable.draw(canvas);
            canvas.restore();
        }else if(recordStatus == RecordStatus.AUDITION){
            paint.setColor(Color.parseColor("#4ba6f7"));
            canvas.drawCircle(centerX,centerY,auditionRadius,paint);

            Drawable audition = getAuditionCurrentDrawable();
            canvas.save();
            final Rect bounds = audition.getBounds();
            canvas.translate(-(bounds.width()-width)/2.0f,-(bounds.height()-height)/2.0f);
            audition.draw(canvas);
            canvas.restore();
        }
        // The ImageView's own image, if any, is drawn last, above the status graphics.
        super.onDraw(canvas);
    }

    public void setRecordStatus(RecordStatus recordStatus) {
        this.recordStatus = recordStatus;
        // Both animated states rebuild and restart the animator; only RECORDING rotates the view,
        // so AUDITION clears any angle left over from recording.
        if(recordStatus == RecordStatus.RECORDING||recordStatus == RecordStatus.AUDITION){
            startAnimator();
            if(recordStatus == RecordStatus.AUDITION){
                setRotation(0);
            }
        }else{
            // Other states drop the animator and undo any rotation so the icon sits upright.
            stopAnimator();
            setRotation(0);
        }
        invalidate();
    }

    private Drawable getAuditionCurrentDrawable(){
        // Each frame lasts 30 degrees and the three repeat every 90: 75 degrees gives floor 2,
        // frame 2; 100 degrees gives 3 % 3, frame 0.
        double floor = Math.floor(currentRotation / 30.0f);
        int tmp = (int) (floor % 3);
        return audition[tmp];
    }


    private void updateCircleData(float value) {
        // Fraction through the current 90-degree quarter, from 0 to just under 1; at 135 degrees
        // it is 45/90 = 0.5.
        float degreeToRadius = ((int)value%90)/90.0f;
        // Each of the first three quarters grows the ring from initialRadius to half the measured
        // height while fading it out, so at 0.5 the radius is halfway and alpha is 0.5. Above 270
        // the ring is hidden, giving a pause before the next sweep.
        if(value<=270) {
            circleRadius = (getMeasuredHeight() / 2.0f-initialRadius) * degreeToRadius+initialRadius;
            circleAlpha = 1.0f-degreeToRadius;
        }else{
            circleRadius = 0;
            circleAlpha = 0;

        }
        currentRotation = value;
        // Schedules a redraw so onDraw reads the values just stored.
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the animator whatever the status; in PREPARE or FINISH its ticks still update the
        // ring data, which those states do not draw.
        ensureAnimator();
        animator.start();
    }

    private void startAnimator(){
        ensureAnimator();
        animator.start();
    }

    private void stopAnimator(){
        if(animator!= null){
            if(animator.isRunning()){
                animator.cancel();
            }
            // Dropping the reference means the next start builds a fresh animator.
            animator = null;
        }
    }

    private void ensureAnimator() {
        // Any previous animator is cancelled first so that two never drive the view at once.
        if(animator!= null){
            if(animator.isRunning()){
                animator.cancel();
            }
            animator = null;
        }
        animator = new ValueAnimator();
        // One sweep of 0 to 360 every 2.3 seconds, repeating forever and restarting at 0; a null
        // interpolator makes the sweep linear, so the degrees advance at a constant rate.
        animator.setFloatValues(0,360);
        animator.setDuration(2300);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(null);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                updateCircleData(value);
                if(recordStatus == RecordStatus.RECORDING){
                    // Only RECORDING spins the whole view with the angle.
                    setRotation(value);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels but keeps the reference; onAttachedToWindow builds a new animator anyway.
        if(animator != null && animator.isRunning()){
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
