/*
 * Stand-in for the NiceVideoPlayer library fork (com.xiao.nicevideoplayer): the fork's controller
 * for paid videos. It shows a cover, a title and a play button; when the video is charged and not
 * bought, playback stops at the end of the free time and a "buy" panel asks the listener to pay.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChargeVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener {

    public interface ChargeListener {
        void onPay(ChargeVideoPlayerController controller, View view, double amount);
    }

    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mPrice;
    private final Button mStart;
    private final LinearLayout mBuyPanel;
    private final TextView mBuyTip;
    private final Button mBuy;
    private boolean isCharge, isBuy, hideIcon;
    private long mFreeTime;
    private double mAmount;
    private ChargeListener mChargeListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCheckFree = new Runnable() {
        @Override
        public void run() {
            if (mNiceVideoPlayer == null || !isCharge || isBuy) return;
            if (mNiceVideoPlayer.getCurrentPosition() >= mFreeTime) {
                mNiceVideoPlayer.pause();
                showBuyPanel();
            } else if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mHandler.postDelayed(this, 300);
            }
        }
    };

    public ChargeVideoPlayerController(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mPrice = new TextView(context);
        mPrice.setTextColor(Color.WHITE);
        mPrice.setBackgroundColor(0xFFFB8C00);
        mPrice.setVisibility(GONE);
        addView(mPrice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        mStart = new Button(context);
        mStart.setText("播放");
        mStart.setOnClickListener(this);
        addView(mStart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBuyPanel = new LinearLayout(context);
        mBuyPanel.setOrientation(LinearLayout.VERTICAL);
        mBuyPanel.setGravity(Gravity.CENTER);
        mBuyPanel.setBackgroundColor(0xCC000000);
        mBuyPanel.setVisibility(GONE);
        mBuyTip = new TextView(context);
        mBuyTip.setTextColor(Color.WHITE);
        mBuyTip.setText("试看结束，查看完整版需要购买");
        mBuyPanel.addView(mBuyTip);
        mBuy = new Button(context);
        mBuy.setOnClickListener(this);
        mBuyPanel.addView(mBuy);
        addView(mBuyPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** freeTime is the free preview in milliseconds. */
    public void setCharge(boolean charge, long freeTime) {
        isCharge = charge;
        mFreeTime = freeTime;
        updatePrice();
    }

    public void setAmout(double amount) {
        mAmount = amount;
        mBuy.setText(amount + "购买");
        updatePrice();
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
        if (buy) mBuyPanel.setVisibility(GONE);
        updatePrice();
    }

    public void setHideIcon(boolean hideIcon) {
        this.hideIcon = hideIcon;
        updatePrice();
    }

    public void setChargeListener(ChargeListener listener) {
        mChargeListener = listener;
    }

    private void updatePrice() {
        mPrice.setText(mAmount + "");
        mPrice.setVisibility(isCharge && !isBuy && !hideIcon ? VISIBLE : GONE);
    }

    private void showBuyPanel() {
        mBuyPanel.setVisibility(VISIBLE);
        mStart.setVisibility(GONE);
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    /** Plays on: from the start when finished, else from where it stopped. */
    public void startVideo() {
        if (mNiceVideoPlayer == null) return;
        mBuyPanel.setVisibility(GONE);
        if (mNiceVideoPlayer.isIdle()) mNiceVideoPlayer.start();
        else mNiceVideoPlayer.restart();
    }

    @Override
    public void onClick(View v) {
        if (v == mBuy) {
            if (mChargeListener != null) mChargeListener.onPay(this, mBuyPanel, mAmount);
        } else if (v == mStart && mNiceVideoPlayer != null) {
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (isCharge && !isBuy && mFreeTime <= 0) {
                showBuyPanel();
            } else {
                startVideo();
            }
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_PREPARING:
                mImage.setVisibility(GONE);
                mStart.setText("加载中");
                break;
            case NiceVideoPlayer.STATE_PLAYING:
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                mStart.setText("暂停");
                mHandler.removeCallbacks(mCheckFree);
                mHandler.post(mCheckFree);
                break;
            case NiceVideoPlayer.STATE_PAUSED:
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                mStart.setText("播放");
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                mImage.setVisibility(VISIBLE);
                mStart.setText("重播");
                break;
            case NiceVideoPlayer.STATE_ERROR:
                mStart.setText("播放出错，点击重试");
                break;
        }
    }

    @Override
    protected void reset() {
        mHandler.removeCallbacks(mCheckFree);
        mImage.setVisibility(VISIBLE);
        mStart.setVisibility(VISIBLE);
        mStart.setText("播放");
        mBuyPanel.setVisibility(GONE);
    }
}
