/*
 * Shows a promotion as a full-screen overlay. A card drops in from above. On close or join, the
 * card bounces and flies along a curve toward a small red-packet icon while shrinking. After that
 * the icon appears and shakes every five seconds until it is tapped or release is called. Callers
 * set a model with setModel, which also fills the text and date range, and then call
 * showDialogAnim. That method loads the card image and then the icon image, and only then sizes
 * the card and runs the entrance. The translations computed there are stored in fields and reused
 * by every later entrance and exit.
 */
package com.bellalia.qa.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.ImageLoaderHelper;
import com.bellalia.common.utils.Logger;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.ActivityModel;
import com.bellalia.qa.utils.DcActivityManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 弹框活动
 *
 */

public class ActivityAminDialog extends RelativeLayout {
    /**
     * Stays null when the constructor's context is not an Activity; the sizing code passes it to
     * DisplayUtil.
     */
    private Activity mAct;
    private RelativeLayout dialog;
    private ImageView bg;
    private ImageView dialogImg;
    private String msg;
    private ImageView redPackage;
    private View rootView;
    private float fromTranslationX;
    private float fromTranslationY;
    /**
     * Resting vertical offset of the card after the drop, 35 dp converted to pixels; both the
     * entrance and the exit bounce around it.
     */
    private float toTranslationY;
    private String url;
    private float rpTranX;
    private float rpTranY;
    /**
     * Applied as the icon's top margin in showEnterAnim when positive, and added to the vertical
     * end point of the exit curve in getBezierAnim.
     */
    private int rpTranslationY;
    /**
     * Used in two units: as dp for the card's combined side margins in showDialogAnim, and as
     * pixels for the entrance overshoot and the exit curve's start offset.
     */
    private static final float SHAKE_VAL = 80F;
    private ActivityModel model;
    private ImageView close;
    /**
     * Guards showDialogAnim against running twice; it is set true on each entrance and reset only
     * by release.
     */
    public boolean isShowing;

    public void setModel(ActivityModel model) {
        this.model = model;
        setMsg(model.describe);
        setUrl(model.url);
        setTime(model);
    }

    @SuppressLint("SetTextI18n")
    private void setTime(ActivityModel model){
        TextView timeTv = (TextView) rootView.findViewById(R.id.dialog_time);
        // Shows the rule period as start-end, with each end formatted by dateFormat.
        timeTv.setText(dateFormat(model.ruleStartTime) + "-"+dateFormat(model.ruleEndTime));
    }
    /**
     * 设置红包最终的高度
     *
     * @param rpTranslationY
     */
    public void setRpTranslationY(int rpTranslationY) {
        this.rpTranslationY = rpTranslationY;
    }

    /**
     * 设置活动内容
     *
     * @param msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
        TextView msgTv = (TextView) rootView.findViewById(R.id.dialog_msg);
        // An empty message leaves whatever text the layout or an earlier call set.
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }
    }

    /**
     * 设置跳转的URL
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public ActivityAminDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof Activity) {
            mAct = (Activity) context;

        }
        // Starts invisible; showDialogAnim makes it visible only after both images have loaded and
        // the card is sized.
        setVisibility(View.INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // The layout is inflated without a parent, and the lookups below run on it before it is
        // added at the end of init.
        rootView = LayoutInflater.from(context).inflate(R.layout.dg_pw_dia, null);
        bg = (ImageView) rootView.findViewById(R.id.pw_bg);
        dialogImg = (ImageView) rootView.findViewById(R.id.dialog_img);
        redPackage = (ImageView) rootView.findViewById(R.id.hb);
        // The red packet stays hidden until the first exit animation finishes.
        redPackage.setVisibility(INVISIBLE);
        close = (ImageView) rootView.findViewById(R.id.close);
        // Listeners are bound once; each reads fields such as url and the translations at click
        // time, so later setter calls take effect without rebinding.
        interceptBgClick();
        redPackageClick();
        closeClick();
        toJoinClick();
        dialog = (RelativeLayout) rootView.findViewById(R.id.dialog);
        addView(rootView);
    }

    private void toJoinClick() {
        rootView.findViewById(R.id.join_now).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a url the join button does nothing: it neither forwards nor closes.
                if (!TextUtils.isEmpty(url)) {
                    if (QAHomeActivity.callBackInterface != null) {
                        // The static callback on QAHomeActivity receives the url when one is
                        // registered; the exit animation runs either way.
                        QAHomeActivity.callBackInterface.callLiterApp(url);
                    }
                    showExitAnim();
                }
            }
        });
    }

    private void closeClick() {
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitAnim();
            }
        });
    }

    private void interceptBgClick() {
        // An empty listener still makes the backdrop clickable, so taps on it are consumed instead
        // of reaching views behind the overlay.
        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void redPackageClick() {
        redPackage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon replays the entrance with the stored translations, hides the
                // icon and cancels its pending shake, which stops the five-second loop.
                showEnterAnim();
                redPackage.setVisibility(INVISIBLE);
                redPackage.removeCallbacks(mRun);
                redPackage.clearAnimation();
            }
        });
    }


    public ActivityAminDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 展示动画
     */
    public void showDialogAnim() {
        // A second call while the overlay is up is ignored until release clears the flag.
        if (isShowing)
            return;
        Logger.d("yehj", "handleEvent():showDialogAnim:");
        // Both image URLs are required, because the entrance needs the card image's size and the
        // icon's bitmap.
        if (model == null
                || TextUtils.isEmpty(model.imageUrl)
                || TextUtils.isEmpty(model.simageUrl)) {
            return;
        }

        // The icon image is requested only after the card image succeeds, and sizing and animation
        // start only from the second success callback, so a failed load leaves the overlay hidden.
        ImageLoaderHelper.getInstance().displayImage(model.imageUrl, dialogImg, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap bloadedImage) {
                super.onLoadingComplete(imageUri, view, bloadedImage);
                ImageLoaderHelper.getInstance().displayImage(model.simageUrl, redPackage, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        redPackage.setImageBitmap(loadedImage);
                        // The sizing runs as a posted message on the card's queue, after the
                        // current load callback has returned.
                        dialog.post(new Runnable() {
                            @Override
                            public void run() {
                                close.setVisibility(VISIBLE);
                                float width = bloadedImage.getWidth();
                                float height = bloadedImage.getHeight();
                                // Example: a 600x800 card image on a 1080 px wide screen at
                                // density 3 gives nWidth = 1080 - 240 = 840 and nHeight =
                                // (int)(840 * 1.333) = 1120, keeping the image's aspect ratio.
                                float ratio = height / width;
                                int nWidth = DisplayUtil.getDeviceWidth(mAct) - DisplayUtil.dip2px(mAct, SHAKE_VAL);//预定义两边边距
                                int nHeight = (int) (nWidth * ratio);
                                //底框动画
                                dialog.getLayoutParams().width = nWidth;
                                dialog.getLayoutParams().height = nHeight;

                                dialogImg.setImageBitmap(bloadedImage);
                                setVisibility(VISIBLE);
                                rpTranX = DisplayUtil.getDeviceWidth(mAct) - DisplayUtil.dip2px(mAct, 15) - redPackage.getMeasuredWidth()/2;
                                rpTranY = 0;
                                toTranslationY = DisplayUtil.dip2px(mAct, 35);
                                // The drop starts twice the card height above the origin; with the
                                // example above that is -2240 px.
                                fromTranslationY = -nHeight * 2;
                                // With the example above this is (1080 - 840) / 2 = 120, the
                                // margin on each side of the card.
                                fromTranslationX = (DisplayUtil.getDeviceWidth(mAct) - nWidth) / 2;
                                showEnterAnim();
                            }
                        });
                    }
                });
            }
        });
    }

    private void redPkgShow() {
        redPackage.setVisibility(VISIBLE);
        // A pivot at the top center makes the icon grow downward from its top edge, scaling from
        // zero to full size over 400 ms.
        redPackage.setPivotX(redPackage.getWidth() / 2);
        redPackage.setPivotY(0);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(redPackage, scaleX, scaleY).setDuration(400);
        objectAnimator.start();
        // Schedules the first shake five seconds after the icon appears.
        redPackage.postDelayed(mRun,5000);
    }

    private void redPkgShake() {
        redPackage.setPivotX(redPackage.getWidth() / 2);
        redPackage.setPivotY(0);
        // Rotates the icon ±3 degrees twice around the top-center pivot over 500 ms, then
        // reschedules mRun, so shakes repeat every five seconds until the callback is removed.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(redPackage,
                View.ROTATION, 0f, 3, -3, 3, -3, 0f).setDuration(500);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
        redPackage.postDelayed(mRun,5000);

    }

    /**
     * A single shared instance lets removeCallbacks in release and in the icon click cancel
     * whichever shake is pending.
     */
    private Runnable mRun = new Runnable(){
        @Override
        public void run() {
            redPkgShake();
        }
    };
    /**
     * Cancels animations and the repeating shake, hides everything, clears isShowing so
     * showDialogAnim can run again, and clears the DcActivityManager cache.
     */
    public void release(){
        clearAnimation();
        redPackage.setVisibility(INVISIBLE);
        setVisibility(GONE);
        redPackage.clearAnimation();
        dialog.clearAnimation();
        redPackage.removeCallbacks(mRun);
        isShowing = false;
        //清理缓存
        DcActivityManager.getInstance().clearCache();
        Logger.d("yehj", "handleEvent():release:");
    }
    //显示动画
    private void showEnterAnim() {
        // The cast requires the icon's parent to be a RelativeLayout.
        if (rpTranslationY > 0) {
            RelativeLayout.LayoutParams params = (LayoutParams) redPackage.getLayoutParams();
            params.topMargin = rpTranslationY;
        }
        setFocusable(true);
        bg.setVisibility(VISIBLE);
        redPackage.setVisibility(INVISIBLE);
        dialog.setVisibility(VISIBLE);
        // The animators chain through end listeners. animator4 drops the card from
        // fromTranslationY to toTranslationY in 800 ms. animator2 then lifts it SHAKE_VAL pixels
        // higher in 150 ms, and animator3 settles it at toTranslationY - 40 in 100 ms.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(dialog,
                View.TRANSLATION_Y, toTranslationY, toTranslationY - SHAKE_VAL);
        animator2.setDuration(150);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(dialog,
                View.TRANSLATION_Y, toTranslationY - SHAKE_VAL, toTranslationY - 40);
        animator3.setDuration(100);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(dialog,
                View.TRANSLATION_Y, fromTranslationY, toTranslationY);
        animator4.setDuration(800);
        animator4.setInterpolator(new AccelerateDecelerateInterpolator());
        animator4.start();
        animator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator2.start();
            }
        });

        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator3.start();
            }
        });
        // The flag is set as soon as the entrance starts, not when it ends.
        isShowing = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    //底框动画结束,重置
    private void dialogReset() {
        // Clears the translation and scale left by the curved exit so the next entrance starts
        // from a clean position, then hides the card and the backdrop.
        dialog.setTranslationY(0);
        dialog.setTranslationX(0);
        dialog.setScaleY(1);
        dialog.setScaleX(1);
        bg.setVisibility(View.GONE);
        dialog.setVisibility(View.INVISIBLE);
        setFocusable(false);
    }

    /**
     * Builds a quadratic Bezier path from just below the card's position to a point aligned with
     * the icon. The path bends through a control point at the card's x and the end point's y.
     * Start and end points are read when this method is called, not when the animator runs.
     */
    private ValueAnimator getBezierAnim() {
        final PointF startPoint = new PointF();
        final PointF endPoint = new PointF();
        startPoint.x = dialog.getX();
        startPoint.y = dialog.getY() + SHAKE_VAL;
        int[] position = new int[2];
        redPackage.getLocationInWindow(position);
        endPoint.x = position[0] - dialog.getWidth() / 2 + redPackage.getWidth() / 2;
        // Example: a 1120 px tall card with rpTranslationY 200 ends at y = -560 + 200 = -360.
        endPoint.y = -dialog.getHeight() / 2 + rpTranslationY;
        int pointX = (int) dialog.getX();
        int pointY = (int) endPoint.y;
        final Point controllPoint = new Point(pointX, pointY);
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(660);
        valueAnimator.setObjectValues(startPoint, endPoint);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                PointF pointCur = new PointF();
                // B(t) = (1-t)²·P0 + 2t(1-t)·C + t²·P2, truncated to whole pixels; at t = 0.5 each
                // coordinate is 0.25·P0 + 0.5·C + 0.25·P2.
                pointCur.x = (int) ((1 - fraction) * (1 - fraction) * startValue.x
                        + 2 * fraction * (1 - fraction) * controllPoint.x + fraction * fraction * endValue.x);
                pointCur.y = (int) ((1 - fraction) * (1 - fraction) * startValue.y
                        + 2 * fraction * (1 - fraction) * controllPoint.y + fraction * fraction * endValue.y);
                return pointCur;
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                dialog.setX(point.x);
                dialog.setY(point.y);
                // Scale falls linearly with the animated fraction, so the card shrinks to nothing
                // as it reaches the end point.
                dialog.setScaleX(1 - fraction);
                dialog.setScaleY(1 - fraction);
            }
        });
        return valueAnimator;
    }

    //退出动画
    public void showExitAnim() {
        // Starts at toTranslationY - 40, where the entrance leaves the card, then bounces down, up
        // and down by 40 px around the resting offset before the curve.
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(dialog,
                View.TRANSLATION_Y, toTranslationY - 40, toTranslationY + 40);
        animator4.setDuration(150);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(dialog,
                View.TRANSLATION_Y, toTranslationY + 40, toTranslationY - 40);
        animator3.setDuration(150);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(dialog,
                View.TRANSLATION_Y, toTranslationY - 40, toTranslationY + 40);
        animator2.setDuration(180);
        animator2.setInterpolator(new AccelerateInterpolator());
        // Built before the bounces start, so the curve's start point is the card's position at
        // this moment.
        final ValueAnimator valueAnim = getBezierAnim();
        animator4.start();
        animator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator3.start();
            }
        });
        animator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator2.start();
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                valueAnim.start();
            }
        });

        valueAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the curve, the card is reset and hidden, and the icon appears and begins
                // its shake loop.
                dialogReset();
                redPkgShow();
            }
        });
    }

    private String dateFormat(long time) {
        // A new formatter on each call renders the instant as year.month.day in GMT+08:00,
        // whatever the device's own time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        sdf.setLenient(true);
        return sdf.format(time);
    }
}
