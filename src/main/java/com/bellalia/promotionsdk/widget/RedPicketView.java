/*
 * Shows one red-packet promotion item in one of three states, chosen by the item's amount: an
 * unopened packet (0), a won amount (positive), or a no-win or finished result (-1, -2, -3).
 * prepare stores the promotion id, item, platform and type, then calls refreshData, which checks
 * them and renders the state. Tapping the unopened packet, when the platform and type pair allows
 * it, sends a claim request through robRedPicket. On success it plays the opening frame animation,
 * and 1.5 seconds later it stores the returned amount, passes it to the listener and calls
 * refreshData. The finish button only notifies the listener.
 */
package com.bellalia.promotionsdk.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.promotionsdk.Constants;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.bean.PromotionItem;
import com.bellalia.promotionsdk.bean.RedPicketResponse;
import com.bellalia.promotionsdk.interfaces.RedPicketStatusListener;

import java.util.HashMap;
import java.util.Map;

public class RedPicketView extends LinearLayout implements View.OnClickListener {
    public ImageView ivStart;
    public LinearLayout llEnd;
    private Context mContext;
    private TextView tvTip, tvAmount, tvFinish;
    /**
     * Set to null on detach and reloaded on attach. While it is running, taps on the packet send
     * no further request.
     */
    private AnimationDrawable openingAnim;
    private String mPromotionId;
    private PromotionItem mPromotionItem;
    /**
     * Holds 0 for an unopened packet, a positive value for a won amount, and -1 to -3 for result
     * codes.
     */
    private int mAmount;
    /**
     * mPlatform and mPromotionType are valid only as 1 or 2; the checks in refreshData and onClick
     * reject any other value.
     */
    private int mPlatform;
    private int mPromotionType;
    private RedPicketStatusListener listener;

    public RedPicketView(Context context) {
        super(context);
        initView();
    }

    public RedPicketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The cast requires the drawable resource to be a frame animation list.
        openingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.red_packet_opening_frame_anim);
        mContext = getContext();
        View.inflate(getContext(), R.layout.view_red_picket, this);
        ivStart = (ImageView) findViewById(R.id.iv_start);
        llEnd = (LinearLayout) findViewById(R.id.ll_end);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);
        ivStart.setOnClickListener(this);
    }


    /**
     * 刷新数据
     */
    public void refreshData() {
        // If any input is missing or outside 1..2, a toast is shown and the view keeps its current
        // state.
        if (mPromotionItem == null || TextUtils.isEmpty(mPromotionId) || mPlatform <= 0 || mPlatform > 2
                || mPromotionType <= 0 || mPromotionType > 2) {
            ToastUtil.showToast(getContext(), "传入参数异常！");
            return;
        }

        // The amount is always read from the item, so the view shows whatever getAmount returns at
        // the time of this call.
        mAmount = mPromotionItem.getAmount();
        // -1 shows the finished text with the sorry tip, -2 the not-won text, and -3 the finished
        // text with a fixed tip. All three hide the packet and use the end2 background.
        if (mAmount == -1 || mAmount == -2 || mAmount == -3) {
            String amount = "";
            String tip = "";
            switch (mAmount) {
                case -1:
                    amount = mContext.getString(R.string.redPicket_finish);
                    tip = mContext.getString(R.string.sorry_tip);
                    break;
                case -2:
                    tip = "很遗憾";
                    amount = "您未抽中红包";
                    break;
                case -3:
                    tip = "很遗憾";
                    amount = mContext.getString(R.string.redPicket_finish);
                    break;
            }
            tvTip.setVisibility(VISIBLE);
            tvTip.setText(tip);
            ivStart.setVisibility(GONE);
            llEnd.setVisibility(VISIBLE);
            llEnd.setBackgroundResource(R.drawable.pro_packet_end2);
            tvAmount.setText(amount);
        } else if (mAmount == 0) {
            ivStart.setVisibility(VISIBLE);
            llEnd.setVisibility(GONE);
            ivStart.setBackgroundResource(R.drawable.pro_packet_7);
        } else if (mAmount > 0) {
            ivStart.setVisibility(GONE);
            tvTip.setVisibility(VISIBLE);
            tvTip.setText(R.string.get_red_picket_tip);
            llEnd.setVisibility(VISIBLE);
            llEnd.setBackgroundResource(R.drawable.pro_packet_end1);
            setAmount(mAmount, mPlatform);
        }
    }

    /**
     * 传入数据
     *
     * @param promotionId (红包活动id)
     * @param item        (红包信息)
     * @param platform    (平台)
     * @param type        (类型)
     */
    public void prepare(String promotionId, PromotionItem item, int platform, int type) {
        // The fields are assigned before refreshData so its checks see the new values. Calling
        // prepare again renders the view again.
        this.mPromotionItem = item;
        this.mPromotionId = promotionId;
        this.mPlatform = platform;
        this.mPromotionType = type;
        refreshData();
    }


    /**
     * After detach the animation is null, so this does nothing.
     */
    public void stopOpeningAnim() {
        if (openingAnim != null) {
            openingAnim.stop();
        }
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_finish) {//完成领奖
            if (listener != null) {
                listener.OnRedPicketComplete();
            }

        } else if (i == R.id.iv_start) {//开始拆包
            // The same checks run again because a tap can come before prepare or after a failed
            // prepare.
            if (mPromotionItem == null || TextUtils.isEmpty(mPromotionId) || mPlatform <= 0 || mPlatform > 2
                    || mPromotionType <= 0 || mPromotionType > 2) {
                ToastUtil.showToast(getContext(), "传入参数异常！");
                return;
            }

            // The pairs (1,1) and (2,2) are refused; only (1,2) and (2,1) can claim.
            if (1 == mPlatform && mPromotionType == 1) {
                ToastUtil.showToast(mContext, "您无权限领奖");

            } else if (2 == mPlatform && mPromotionType == 2) {
                ToastUtil.showToast(mContext, "您无权限领奖");

            } else if (mAmount == 0 && !openingAnim.isRunning()) {
                robRedPicket();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the animation on detach is safe because onAttachedToWindow reloads it before
        // the view can animate again.
        openingAnim = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (openingAnim == null) {
            openingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.red_packet_opening_frame_anim);
        }
    }


    /**
     * 抢红包
     */
    public void robRedPicket() {
        Map<String, String> param = new HashMap<String, String>();
        // A null or empty promotion id is sent as "". userIdentity is the platform number as text,
        // for example "2".
        param.put("promotionId", TextUtils.isEmpty(mPromotionId) ? "" : mPromotionId);//优惠活动id
        param.put("redPaperId", mPromotionItem.getRedPackageId());//红包id
        param.put("userIdentity", mPlatform + "");

        // The map is serialized to JSON as the request body, and the reply is parsed into
        // RedPicketResponse.
        QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.getGson().toJson(param)).request(Constants.GET_RED_PICKET, RedPicketResponse.class,
                new QuiclyHttpUtils.Callback<RedPicketResponse>() {
                    @Override
                    public void call(boolean success, final RedPicketResponse response, String errorInfo) {
                        if (!success) {
                            // The server's message is shown if a response exists; otherwise the
                            // generic data_failed string is shown.
                            ToastUtil.showToast(mContext, response != null ? response.getResultMsg() : mContext.getString(R.string.data_failed));
                        } else {
                            if (openingAnim != null) {
                                // The animation replaces the packet image as its background. If
                                // the view was detached, the animation is skipped, but the delayed
                                // update still runs.
                                ivStart.setBackground(openingAnim);
                                openingAnim.start();
                            }
                            // new Handler() binds to the looper of the thread running this
                            // callback, so the delayed code runs on that same thread.
                            Handler handler = new Handler();
                            // 开包动画播放后再刷新结果
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (response != null) {
                                        // Without a response body, the current mAmount is reported
                                        // unchanged.
                                        mAmount = response.getData();
                                    }
                                    if (RedPicketView.this.listener != null) {
                                        listener.OnUpDateAmount(mAmount);
                                    }
                                    refreshData();
                                }
                            }, 1500);
                        }
                    }
                });
    }


    /**
     * 设置领取金额或积分
     */
    public void setAmount(int amount, int platform) {
        // Platform 1 selects the first unit label and any other value selects the second. For
        // amount 50, the text is "50" plus the label: characters 0..2 are drawn at 36 sp and the
        // label at 15 sp.
        String text = platform == 1 ? "学币" : "积分";
        String strAmt = String.valueOf(amount);
        String totalAmount = strAmt + text;
        Spannable sp = new SpannableString(totalAmount);
        sp.setSpan(new AbsoluteSizeSpan(36, true), 0, strAmt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小 true表示单位是sp
        sp.setSpan(new AbsoluteSizeSpan(15, true), strAmt.length(), totalAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小 true表示单位是sp
        tvAmount.setText(sp);
    }


    public void setRedPicketStatusListener(RedPicketStatusListener listener) {
        // A null argument is ignored and the previously set listener stays.
        if (listener != null) {
            this.listener = listener;
        }
    }

}
