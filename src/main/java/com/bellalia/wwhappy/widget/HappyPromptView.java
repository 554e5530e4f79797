/*
 * Shows how many users have submitted answers and counts down the remaining answering time,
 * decorated with animations. setAnswerTime starts a one-second CountDownTimer, an endlessly
 * rotating clock icon and a wave frame animation. When the timer ends it resets the text, tears
 * down every timer and animation, then notifies the listener. setSubmitCount can replay a one-shot
 * bubble animation. Timer and animators are kept in fields so they can be cancelled before being
 * replaced and when the view leaves the window.
 */
package com.bellalia.wwhappy.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.utils.FrameAnimationHelper;

import java.text.DecimalFormat;

public class HappyPromptView extends RelativeLayout {

    private TextView tvSubmitCount;
    private TextView tvTime;
    private ImageView ivTime;
    private ImageView ivWave;
    private ImageView ivBubble;

    private CountDownTimer mCountDownTimer;
    private ObjectAnimator mTimeAnimator;
    private FrameAnimationHelper.FrameAnimation mWaveAnimation;
    private FrameAnimationHelper.FrameAnimation mBubbleAnimation;
    /**
     * Keeps at most one decimal digit, so 1530 / 1000 = 1.53 formats as 1.5 and 2000 / 1000 as 2.
     */
    private static final DecimalFormat sAmountFormat = new DecimalFormat("#.#");

    private static final int THOUSAND = 1000;
    private static final int SECOND = 1000;

    /**
     * Called from the timer's onFinish after all animations are cancelled; may stay null.
     */
    private OnAnswerTimeFinishListener mOnAnswerTimeFinishListener;

    public interface OnAnswerTimeFinishListener{
        void onAnswerTimeFinish();
    }

    public void setOnAnswerTimeFinishListener(OnAnswerTimeFinishListener listener) {
        mOnAnswerTimeFinishListener = listener;
    }

    public HappyPromptView(Context context) {
        super(context);
        init();
    }

    public HappyPromptView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.wwh_prompt_view, this);
        setBackgroundResource(R.drawable.wwh_bg_round_purple);

        tvSubmitCount = (TextView) findViewById(R.id.tv_submit_count);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivTime = (ImageView) findViewById(R.id.iv_time);
        ivWave = (ImageView) findViewById(R.id.iv_wave);
        ivBubble = (ImageView) findViewById(R.id.iv_bubble);
    }

    /**
     *  设置答题人数
     */
    public void setSubmitCount(int count, boolean needAnim) {
        // The running bubble animation is stopped and released before a fresh one starts, so only
        // one instance drives the bubble image.
        if (needAnim) {
            stopBubbleAnimation();
            startBubbleAnimation();
        }

        // Counts up to and including 1000 are shown as is; larger ones are scaled to thousands
        // with a K suffix, e.g. 1530 becomes 1.5K.
        if (count <= THOUSAND) {
            tvSubmitCount.setText(String.valueOf(count));
        } else {
            tvSubmitCount.setText(sAmountFormat.format(count / (THOUSAND * 1.0d)) + "K");
        }
    }

    /**
     *  设置答题时长
     * */
    public void setAnswerTime(long totalTime) {
        // totalTime is in seconds; zero or negative shows the default time text and leaves any
        // running timer and animations untouched.
        if (totalTime <= 0) {
            tvTime.setText(R.string.wwhappy_act_default_time);
        } else {
            // The earlier countdown and wave animation are stopped so a restart does not leave two
            // timers writing to the same text view.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            stopWaveAnimation();
            mCountDownTimer = new CountDownTimer(totalTime * SECOND, SECOND) {

                @Override
                public void onFinish() {
                    tvTime.setText(R.string.wwhappy_act_default_time);
                    // Clears the finished timer along with the rotation, wave and bubble
                    // animations before the listener runs.
                    cancelTimerAndAllAnimation();
                    if (mOnAnswerTimeFinishListener != null) {
                        mOnAnswerTimeFinishListener.onAnswerTimeFinish();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    String leaveTimeStr;

                    // Formats whole seconds left as mm:ss with zero padding, e.g. 125000 ms gives
                    // 125 s, that is 2 minutes and 5 seconds, shown as 02:05; more than 99 minutes
                    // prints more digits.
                    long leaveTime = millisUntilFinished / SECOND;
                    long minute = leaveTime / 60;
                    long second = leaveTime % 60;

                    leaveTimeStr =
                            (minute >= 10 ? minute : ("0" + minute)) + ":"
                                    + (second >= 10 ? second : ("0" + second));

                    tvTime.setText(leaveTimeStr);
                }
            };
            mCountDownTimer.start();
            startTimerAnimation();
            startWaveAnimation();
        }
    }

    // 旋转
    private void startTimerAnimation() {
        // An existing animator is cancelled first so repeated calls do not stack rotations on the
        // same icon.
        if (mTimeAnimator != null) {
            mTimeAnimator.cancel();
            mTimeAnimator = null;
        }
        mTimeAnimator = ObjectAnimator.ofFloat(ivTime, "rotation", 0, 360f);
        // One full turn every eight seconds, repeated until cancelled.
        mTimeAnimator.setDuration(8000);
        mTimeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mTimeAnimator.start();
    }

    // 水波纹
    private void startWaveAnimation() {
        mWaveAnimation = FrameAnimationHelper.createAnimation(
                getContext(), ivWave, R.array.wwh_array_wave, 40, true);
        mWaveAnimation.start();
    }

    // 气泡
    private void startBubbleAnimation() {
        mBubbleAnimation = FrameAnimationHelper.createAnimation(
                getContext(), ivBubble, R.array.wwh_array_bubble, 40, false);
        mBubbleAnimation.setAnimationListener(new FrameAnimationHelper.AnimationListener() {
            @Override
            public void onAnimationStart() {
                // The bubble image is visible only between the start and end of the one-shot run.
                ivBubble.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd() {
                ivBubble.setVisibility(GONE);
            }
        });
        mBubbleAnimation.start();
    }

    private void stopWaveAnimation() {
        if (mWaveAnimation != null) {
            mWaveAnimation.stop();
            mWaveAnimation = null;
        }
    }

    private void stopBubbleAnimation() {
        if (mBubbleAnimation != null) {
            mBubbleAnimation.stop();
            mBubbleAnimation.setAnimationListener(null);
            mBubbleAnimation = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window cancels everything, so the timer cannot keep updating a detached view
        // or fire the listener for it.
        cancelTimerAndAllAnimation();
        super.onDetachedFromWindow();
    }

    public void cancelTimerAndAllAnimation() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (mTimeAnimator != null) {
            mTimeAnimator.cancel();
            mTimeAnimator = null;
        }

        stopWaveAnimation();
        stopBubbleAnimation();
    }
}
