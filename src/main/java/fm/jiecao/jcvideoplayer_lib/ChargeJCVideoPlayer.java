/*
 * Extends the standard video player for paid videos, so that a video marked as charged and not
 * bought plays only for a free preview. After the preview the player pauses and shows a buy panel.
 * A progress timer ticking every 100 ms does two jobs: it refreshes the progress display and, on
 * the UI thread, checks whether the preview limit has been reached. Drags of the seek bar past the
 * limit are snapped back to it. Price taps, buy taps, the end of the preview and seeks by a viewer
 * who has not bought the video are all reported through ChargeListener.onPay. isCharge, isBuy and
 * mAmount are read on each UI change, so set them before setUp.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 收费播放，未购买时只能试看
 */

public class ChargeJCVideoPlayer extends JCVideoPlayerStandard {

    /**
     * 是否收费，是否已缴费
     */
    protected boolean isCharge, isBuy;

    /**
     * 付费金额
     */
    protected int mAmount;

    /**
     * 试看时间，默认8秒
     */
    protected long mFreeTime = 8000;
    protected ImageView buyIcon;
    protected TextView buyTip, buyAmount;
    protected RelativeLayout rlLable;
    protected LinearLayout llPleaseBuy, llRetryBuy;

    protected Button btnRetry, btnBuy;

    /**
     * Stays null until setChargeListener receives a non-null listener, and every onPay call site
     * checks for null first.
     */
    protected ChargeListener chargeListener;

    /**
     * Holds the current task of this player's own timer so that cancelProgressTimer can stop it
     * along with UPDATE_PROGRESS_TIMER.
     */
    protected ChargeJCVideoPlayer.ProgressTimerTask mProgressTimerTask;

    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public int getmAmount() {
        return mAmount;
    }

    public void setmAmount(int mAmount) {
        this.mAmount = mAmount;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public long getmFreeTime() {
        return mFreeTime;
    }

    /**
     * The preview length uses the same unit as the playback position and seekTo. The preview ends
     * once the position reaches 300 past this value, for example 8300 with the default of 8000.
     */
    public void setmFreeTime(long mFreeTime) {
        this.mFreeTime = mFreeTime;
    }

    public ChargeJCVideoPlayer(Context context) {
        super(context);
    }

    public ChargeJCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The charge layout must contain every buy view that init looks up by id.
        return R.layout.jc_charge_layout;
    }

    @Override
    public void init(Context context) {
        // super.init runs first so the base views exist. The setOnClickListener calls below throw
        // if buy_amount, btn_retry or btn_buy is missing from the layout, and clicks on those
        // views reach this.onClick.
        super.init(context);
        buyIcon = (ImageView) findViewById(R.id.buy_icon);
        buyTip = (TextView) findViewById(R.id.buy_tip);
        buyAmount = (TextView) findViewById(R.id.buy_amount);
        buyAmount.setOnClickListener(this);
        llPleaseBuy = (LinearLayout) findViewById(R.id.ll_please_buy);
        llRetryBuy = (LinearLayout) findViewById(R.id.ll_retry_buy);
        btnRetry = (Button) findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(this);
        btnBuy = (Button) findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        rlLable = (RelativeLayout) findViewById(R.id.rl_lable);
    }

    /**
     * Rewrites the url through proxy when one is set. If proxy is null or throws, the url comes
     * back unchanged.
     */
    protected String getProxyUrl(String url) {
        try {
            if (proxy != null) {
                url = proxy.getProxyUrl(url);
            }
        } catch (Exception e) {
        }
        return url;
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        // Only urls starting with http go through the proxy, while local paths pass through as
        // given; a null url throws at this line.
        super.setUp(url.startsWith("http") ? getProxyUrl(url) : url, screen, objects);
        // With no extra objects, the title and the controls for each screen type stay as super
        // left them; otherwise objects[0] becomes the title.
        if (objects.length == 0) return;
        titleTextView.setText(objects[0].toString());
        // 屏幕类型：0、1 普通，2 全屏，3 小窗
        if (currentScreen == 2) {
            fullscreenButton.setImageResource(R.drawable.jc_shrink);
            backButton.setVisibility(View.VISIBLE);
            tinyBackImageView.setVisibility(View.INVISIBLE);
            changeStartButtonSize((int) getResources().getDimension(R.dimen.jc_start_button_w_h_fullscreen));
            // In full screen, the price button appears only while the video is unbought.
            if (isCharge && !isBuy) {
                rlLable.setVisibility(View.VISIBLE);
                buyIcon.setVisibility(View.GONE);
                buyAmount.setVisibility(View.VISIBLE);
                buyAmount.setText(mAmount + "学币购买");
            }
        } else if (currentScreen == 0 || currentScreen == 1) {
            fullscreenButton.setImageResource(R.drawable.jc_enlarge);
            backButton.setVisibility(View.GONE);
            tinyBackImageView.setVisibility(View.INVISIBLE);
            changeStartButtonSize((int) getResources().getDimension(R.dimen.jc_start_button_w_h_normal));
            // Unlike full screen, the normal screens show the charge icon, not the price, for any
            // charged video whether bought or not.
            if (isCharge) {
                rlLable.setVisibility(View.VISIBLE);
                buyIcon.setVisibility(View.VISIBLE);
                buyAmount.setVisibility(View.GONE);
            }
        } else if (currentScreen == 3) {
            tinyBackImageView.setVisibility(View.VISIBLE);
            // The tiny window hides all seven control groups, but the charge icon below is still
            // shown over it.
            setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
            if (isCharge) {
                rlLable.setVisibility(View.VISIBLE);
                buyIcon.setVisibility(View.VISIBLE);
                buyAmount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 增加了对充值页面的点击显示
     */
    @Override
    public void onClickUiToggle() {
        // 播放状态：1 准备中，2 播放中，3 缓冲中，5 暂停，6 播放完成
        if (currentState == 1) {
            // A visible bottom bar means the controls are showing, so a tap hides them, and a
            // hidden bar makes the tap show them. States not listed here, such as 0, ignore the
            // tap.
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPreparingClear();
            } else {
                changeUiToPreparingShow();
            }
        } else if (currentState == 2) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingClear();
            } else {
                changeUiToPlayingShow();
            }
        } else if (currentState == 5) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPauseClear();
            } else {
                changeUiToPauseShow();
            }
        } else if (currentState == 6) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToCompleteClear();
            } else {
                changeUiToCompleteShow();
            }
        } else if (currentState == 3) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingBufferingClear();
            } else {
                changeUiToPlayingBufferingShow();
            }
        }
    }

    @Override
    public void startProgressTimer() {
        // Any previous timer is cancelled first so that only one task runs. The new task fires at
        // once and then every 100 ms.
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ChargeJCVideoPlayer.ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 100);
    }

    @Override
    public void cancelProgressTimer() {
        // Both the timer and its task are cancelled, and a cancelled java.util.Timer cannot
        // schedule again, which is why startProgressTimer always creates a new one.
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * Runs on the timer thread and posts work to the UI thread only while the player is playing,
     * paused or buffering. It casts the context to Activity, so the player must be created with an
     * Activity context.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (currentState == 2 || currentState == 5 || currentState == 3) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressAndText();
                        //试看时间结束后，弹出购买界面
                        if (isCharge && !isBuy && getCurrentPositionWhenPlaying() >= 300 + mFreeTime) {
                            // Cancelling the timer first stops this check from firing again on the
                            // next tick. pauseVideo acts only from state 2, and the buy panel
                            // below replaces the start button.
                            cancelProgressTimer();
                            pauseVideo();
                            buyIcon.setVisibility(View.GONE);
                            buyAmount.setVisibility(View.GONE);
                            llPleaseBuy.setVisibility(View.VISIBLE);
                            llRetryBuy.setVisibility(View.VISIBLE);
                            btnBuy.setText(mAmount + "学币购买");
                            buyTip.setVisibility(View.VISIBLE);
                            startButton.setVisibility(View.INVISIBLE);
                            buyTip.setText("试看结束，查看完整版需要使用学币购买");
                            if (chargeListener != null) {
                                // The listener receives the buy panel view and the amount so it
                                // can offer a purchase.
                                chargeListener.onPay(llPleaseBuy, mAmount);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setProgressAndText() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // The duration is treated as 1 when it is 0, which avoids dividing by zero. For example,
        // position 4500 of a 90000 duration gives 5.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        if (!mTouchingProgressBar) {
            // A progress of 0 is never written, so the bar keeps its last value, and no update
            // happens at all while the user is dragging it.
            if (progress != 0) progressBar.setProgress(progress);
        }
        // Position 0 likewise leaves the previous time text in place.
        if (position != 0) currentTimeTextView.setText(JCUtils.stringForTime(position));
        totalTimeTextView.setText(JCUtils.stringForTime(duration));

        Log.d("setProgress position:", position + "");
        Log.d("setProgress duration:", duration + "");
        Log.d("setProgress progress", progress + "");
        // Converts the bar percentage back into a time for logging only. For example, 5 on a 90000
        // duration gives 4500.
        int time = progressBar.getProgress() * getDuration() / 100;
        Log.d("setProgress time", time + "");
    }

    @Override
    public void changeUiToPreparingClear() {
        switch (currentScreen) {
            case 0:
            case 1:
            case 2:
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                // While the video is unbought, the buy panel without the retry row appears during
                // preparing and is hidden after one second by a Handler on the calling thread's
                // looper.
                if (isCharge && !isBuy) {
                    llPleaseBuy.setVisibility(View.VISIBLE);
                    llRetryBuy.setVisibility(View.GONE);
                    buyTip.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llPleaseBuy.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
                break;
            // In the tiny window, preparing changes nothing.
            case 3:
                break;
        }
    }

    @Override
    public void changeUiToPreparingShow() {
        switch (currentScreen) {
            case 0:
            case 1:
            case 2:
                // The body is identical to the Clear variant, so tapping during preparing produces
                // the same layout both ways and restarts the one-second buy panel.
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                if (isCharge && !isBuy) {
                    llPleaseBuy.setVisibility(View.VISIBLE);
                    llRetryBuy.setVisibility(View.GONE);
                    buyTip.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llPleaseBuy.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
                break;
            case 3:
                break;
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        switch (currentScreen) {
            case 0:
            case 1:
            case 2:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                //未购买时显示学币购买按钮
                if (isCharge && !isBuy) {
                    rlLable.setVisibility(View.VISIBLE);
                    buyIcon.setVisibility(View.GONE);
                    buyAmount.setVisibility(View.VISIBLE);
                    buyAmount.setText(mAmount + "学币购买");
                }
                break;
            case 3:
                break;
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        switch (currentScreen) {
            case 0:
            case 1:
            case 2:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                // Both playing variants keep the price button shown while the video is unbought,
                // so it stays reachable whether the controls are visible or hidden.
                if (isCharge && !isBuy) {
                    rlLable.setVisibility(View.VISIBLE);
                    buyIcon.setVisibility(View.GONE);
                    buyAmount.setVisibility(View.VISIBLE);
                    buyAmount.setText(mAmount + "学币购买");
                }
                break;
            case 3:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view, and the branches below then add this class's
        // handling for the same click.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.thumb) {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
            } else if (currentState == 0) {
                // A remote url on a network other than Wi-Fi asks first, until
                // WIFI_TIP_DIALOG_SHOWED is set. Urls starting with file or / and any url on Wi-Fi
                // start at once.
                if (!url.startsWith("file") && !url.startsWith("/") &&
                        !JCUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                } else {
                    startVideo();
                }
            } else if (currentState == 6) {
                // Tapping the thumbnail of a finished video toggles the controls instead of
                // replaying it.
                onClickUiToggle();
            }
        } else if (i == R.id.surface_container) {
            startDismissControlViewTimer();
        } else if (i == R.id.back) {
            backPress();
        } else if (i == R.id.back_tiny) {
            backPress();
        } else if (i == R.id.buy_amount) {
            // The price button and the buy button both hand off to the listener, and nothing
            // happens when no listener is set.
            if (chargeListener != null) {
                chargeListener.onPay(llPleaseBuy, mAmount);
            }
        } else if (i == R.id.btn_retry) {
            retrySee();
        } else if (i == R.id.btn_buy) {
            if (chargeListener != null) {
                chargeListener.onPay(llPleaseBuy, mAmount);
            }
        }
    }

    public void setChargeListener(ChargeListener chargeListener) {
        // A null argument is ignored, so this setter cannot clear a listener that is already set.
        if (chargeListener != null) {
            this.chargeListener = chargeListener;
        }
    }

    /**
     * Receives the buy panel view and the amount whenever payment should be offered.
     */
    public interface ChargeListener {
        void onPay(View view, int pay);
    }

    /**
     * 重看，重置进度
     */
    public void retrySee() {
        // Resets the shown progress and seeks the shared media player to 0, then starts a fresh
        // timer before playback so the preview check runs again from the beginning.
        resetProgressAndTime();
        JCMediaManager.instance().mediaPlayer.seekTo(0);
        startProgressTimer();
        startVideo();
    }

    /**
     * 暂停播放
     */
    public void pauseVideo() {
        // Acts only from playing, state 2: it pauses the shared player and moves the UI to paused,
        // state 5. In any other state, including buffering, it does nothing.
        if (currentState == 2) {
            onEvent(3);
            Log.d("JieCaoVideoPlayer", "pauseVideo [" + this.hashCode() + "] ");
            JCMediaManager.instance().mediaPlayer.pause();
            setUiWitStateAndScreen(5);
        }
    }

    /**
     * 继续播放
     */
    public void resumeVideo() {
        // Mirrors pauseVideo, acting only from paused, state 5, and returning to playing, state 2.
        if (currentState == 5) {
            onEvent(4);
            JCMediaManager.instance().mediaPlayer.start();
            setUiWitStateAndScreen(2);
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.i("JieCaoVideoPlayer", "bottomProgress onStartTrackingTouch [" + this.hashCode() + "] ");
        // Stopping the timer keeps it from moving the bar under the finger. Each ancestor is told
        // not to intercept touches so that scrolling parents cannot take over the drag.
        cancelProgressTimer();
        ViewParent vpdown = getParent();
        while (vpdown != null) {
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i("JieCaoVideoPlayer", "bottomProgress onStopTrackingTouch [" + this.hashCode() + "] ");
        onEvent(5);
        // Releases the hold on touch interception for every ancestor once the drag ends.
        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();
        }
        // Only a playing or paused player seeks. In any other state the drag ends without a seek
        // and without restarting the timer.
        boolean playing = currentState == 2 || currentState == 5;
        if (playing) {
            // The bar holds a percentage from 0 to 100. For example, 30 on a 90000 duration seeks
            // to 27000.
            int time = seekBar.getProgress() * getDuration() / 100;
            JCMediaManager.instance().mediaPlayer.seekTo(time);
            Log.i("JieCaoVideoPlayer", "seekTo " + time + " [" + this.hashCode() + "] ");

            if (isCharge && !isBuy) {
                // A drop past the limit snaps to exactly mFreeTime and shows the buy panel. For
                // example, with the default, a drop at 27000 lands at 8000, which is below the
                // 8300 trigger the timer checks.
                if (time >= 300 + mFreeTime) {
                    time = (int) mFreeTime;
                    JCMediaManager.instance().mediaPlayer.seekTo(time);
                    buyIcon.setVisibility(View.GONE);
                    buyAmount.setVisibility(View.GONE);
                    llPleaseBuy.setVisibility(View.VISIBLE);
                    llRetryBuy.setVisibility(View.VISIBLE);
                    btnBuy.setText(mAmount + "学币购买");
                    buyTip.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.INVISIBLE);
                    buyTip.setText("试看结束，查看完整版需要使用学币购买");
                    if (chargeListener != null) {
                        chargeListener.onPay(llPleaseBuy, mAmount);
                    }
                } else {
                    // Within the preview, the price button and start button return and the buy
                    // panel hides, and onPay is still called.
                    buyIcon.setVisibility(View.GONE);
                    buyAmount.setVisibility(View.VISIBLE);
                    llPleaseBuy.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                    if (chargeListener != null) {
                        chargeListener.onPay(llPleaseBuy, mAmount);
                    }
                }
                int duration = getDuration();
                // The bars are redrawn from the time after any snapping. For example, 8000 of a
                // 90000 duration gives 8.
                int progress = time * 100 / (duration == 0 ? 1 : duration);
                seekBar.setProgress(progress);
                progressBar.setProgress(progress);
                Log.d("onStop duration", duration + "");
                Log.d("onStop time", time + "");
                Log.d("onStop progress", progress + "");
                // Both branches end by starting the shared player and switching the UI to playing,
                // even when the drag began while paused.
                onEvent(4);
                JCMediaManager.instance().mediaPlayer.start();
                setUiWitStateAndScreen(2);
            } else {
                // Bought or free videos only restart the timer after seeking, and their playing or
                // paused state stays as it was.
                startProgressTimer();
            }
        }
    }
}
