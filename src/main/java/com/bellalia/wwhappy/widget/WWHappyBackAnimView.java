/*
 * Runs a decorative background of five images that spin endlessly at their own steady speeds. The
 * image fields are bound in onFinishInflate, so the view must be inflated from a layout holding
 * all five ids before startAllAnimation or clearAllAnimation is called. startAllAnimation gives
 * the three top images a full turn every 15, 17 and 20 seconds and the two bottom ones every 15
 * and 16 seconds; clearAllAnimation cancels and detaches them.
 */
package com.bellalia.wwhappy.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellalia.wwhappy.R;

public class WWHappyBackAnimView extends FrameLayout {

    private ImageView purpleImage;
    private ImageView greenImage;
    private ImageView orangeImage;
    private ImageView purpleRedImage;
    private ImageView purpleBlueImage;

    public WWHappyBackAnimView(@NonNull Context context) {
        super(context);
    }

    public WWHappyBackAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WWHappyBackAnimView(@NonNull Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        purpleImage = (ImageView) findViewById(R.id.purpleImage);
        greenImage = (ImageView) findViewById(R.id.greenImage);
        orangeImage = (ImageView) findViewById(R.id.orangeImage);
        purpleRedImage = (ImageView) findViewById(R.id.purpleRedImage);
        purpleBlueImage = (ImageView) findViewById(R.id.purpleBlueImage);
    }

    public void startAllAnimation() {
        startAnimTop(purpleImage, 15000);
        startAnimTop(greenImage, 17000);
        startAnimTop(orangeImage, 20000);
        startAnimBottom(purpleRedImage, 15000);
        startAnimBottom(purpleBlueImage, 16000);
    }

    private void startAnimTop(ImageView imageView, long duration) {
        // The pivot sits at the horizontal center of the image's bottom edge, so the image swings
        // around that point.
        RotateAnimation animation = new RotateAnimation(
                0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(duration);
        // A linear interpolator keeps the speed constant, so each repeat joins the last one
        // without easing.
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(animation);
    }

    private void startAnimBottom(ImageView imageView, long duration) {
        // The pivot sits at the center of the image's top edge, the mirror of the top images.
        RotateAnimation animation = new RotateAnimation(
                0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(animation);
    }

    public void clearAllAnimation() {
        // getAnimation() returns null for a view with no animation, so this must follow
        // startAllAnimation or it throws a NullPointerException.
        purpleImage.getAnimation().cancel();
        greenImage.getAnimation().cancel();
        orangeImage.getAnimation().cancel();
        purpleRedImage.getAnimation().cancel();
        purpleBlueImage.getAnimation().cancel();
        purpleImage.clearAnimation();
        greenImage.clearAnimation();
        orangeImage.clearAnimation();
        purpleRedImage.clearAnimation();
        purpleBlueImage.clearAnimation();
    }
}
