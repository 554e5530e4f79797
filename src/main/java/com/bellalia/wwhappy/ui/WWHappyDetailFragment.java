/*
 * Drives the detail screen of one quiz activity. It reads the activity data held by the host
 * WWHappyWelcomeActivity and, based on its status, shows the questionnaire with a countdown, the
 * "submitted, waiting" panel, or the final red-packet or no-award result. Answers are posted and
 * results fetched through QuiclyHttpUtils, and results can also arrive as EventBus WWHappyEvent
 * messages; both paths end in handlePrizeResult, which shows a result only once. A RequestHandler
 * holding a weak reference schedules the delayed result query and the repeating submit-count poll.
 * EventBus registration, the sound pool and pending handler messages are set up in onViewCreated
 * and released in onDestroyView.
 */
package com.bellalia.wwhappy.ui;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.CircleBorderImageView;
import com.bellalia.common.widget.CircleImageView;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.bridge.StartupBridge;
import com.bellalia.wwhappy.data.HappyActDetailResponse;
import com.bellalia.wwhappy.data.HappyActResult;
import com.bellalia.wwhappy.data.HappyActResultResponse;
import com.bellalia.wwhappy.data.HappyActSubmitResponse;
import com.bellalia.wwhappy.data.NextQuestionEvent;
import com.bellalia.wwhappy.data.WWHappyEvent;
import com.bellalia.wwhappy.utils.HappyConstants;
import com.bellalia.wwhappy.utils.SoundPoolHelper;
import com.bellalia.wwhappy.widget.HappyPromptView;
import com.bellalia.wwhappy.widget.HappyQuestionnaireView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WWHappyDetailFragment extends WWHappyBaseFragment implements
        View.OnClickListener, HappyPromptView.OnAnswerTimeFinishListener, HappyQuestionnaireView.OnSubmitAnswerListener {

    /**
     * Keys into mSoundIds, which maps each clip to the id that SoundPool.load returned for it.
     */
    private static final String SOUND_ANSWER = "sound_answer";
    private static final String SOUND_RED_PACKET = "sound_red_packet";

    // 答题时间截止后，未等到兑奖结果时自动查询的延迟
    private static final int MSG_GET_ACT_RESULT = 16;
    /**
     * 15 seconds; requestActResult does nothing if a pushed result has already been shown by then.
     */
    private static final long AUTO_GET_ACT_RESULT_DELAY = 15 * 1000;
    // 答题中轮询已提交答卷数的间隔
    private static final int MSG_POLL_SUBMIT_COUNT = 17;
    /**
     * Poll every 8 seconds while the prompt view stays visible.
     */
    private static final long POLL_SUBMIT_COUNT_DELAY = 8 * 1000;

    /**
     * The first group of panels is swapped by hideOthersAndShow; llRanking is not part of that set
     * and is shown separately by showRankLayout.
     */
    private LinearLayout llRanking, llComplete, llNoAward;
    private FrameLayout flRedPacket;
    private LinearLayout llAwardResult;
    private HappyPromptView happyPromptView;
    private HappyQuestionnaireView happyQuestionnaireView;
    private TextView tvAmount, tvUnit, tvMyRank, tvTotalIntegral, tvAwardResult, tvPrizeUnit, tvWaitPrompt,
            tvSponsor;
    private CircleBorderImageView ivMyRankAvatar;
    private CircleImageView ivDetailAvatar;
    private ImageView ivBack;

    /**
     * Snapshot taken from the host activity in refreshUI; hasSubmit is set to 1 locally after a
     * successful submit so later timer callbacks take the "already submitted" branch.
     */
    private HappyActDetailResponse.Data mDetailData;
    /**
     * Created only in refreshUI when detail data exists, which is why onDestroyView checks it for
     * null.
     */
    private RequestHandler mHandler;
    /**
     * Set by handlePrizeResult so the result UI runs once, whether the result came from the HTTP
     * query or from an EventBus push.
     */
    private boolean mIsShowResult; // 是否已经显示兑奖结果

    private Map<String, Integer> mSoundIds = new HashMap<>();
    private SoundPool mSoundPool;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.wwh_fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView; the onEventMainThread methods below receive the
        // events.
        EventBus.getDefault().register(this);
        // Views must be bound before refreshUI writes into them.
        initViews();
        refreshUI();
        initSoundPool();
    }

    /**
     * If getView() is null, every view field stays null and later calls would fail.
     */
    private void initViews() {
        View v = getView();
        if (v != null) {
            happyPromptView = (HappyPromptView) v.findViewById(R.id.prompt_view);
            happyPromptView.setOnAnswerTimeFinishListener(this);
            llRanking = (LinearLayout) v.findViewById(R.id.ll_ranking);
            llRanking.setOnClickListener(this);
            llComplete = (LinearLayout) v.findViewById(R.id.ll_complete);
            llAwardResult = (LinearLayout) v.findViewById(R.id.ll_result);
            llNoAward = (LinearLayout) v.findViewById(R.id.ll_no_award);
            flRedPacket = (FrameLayout) v.findViewById(R.id.fl_red_packet);
            happyQuestionnaireView = (HappyQuestionnaireView) v.findViewById(R.id.questionnaire_view);
            happyQuestionnaireView.setOnSubmitAnswerListener(this);
            tvAmount = (TextView) v.findViewById(R.id.tv_amount);
            tvUnit = (TextView) v.findViewById(R.id.tv_unit);
            tvMyRank = (TextView) v.findViewById(R.id.tv_my_rank);
            tvTotalIntegral = (TextView) v.findViewById(R.id.tv_total_integral);
            tvAwardResult = (TextView) v.findViewById(R.id.tv_award_result);
            tvPrizeUnit = (TextView) v.findViewById(R.id.tv_prize_unit);
            ivMyRankAvatar = (CircleBorderImageView) v.findViewById(R.id.iv_my_rank_avatar);
            ivDetailAvatar = (CircleImageView) v.findViewById(R.id.iv_detail_avatar);
            tvWaitPrompt = (TextView) v.findViewById(R.id.tv_wait_prompt);
            tvSponsor = (TextView) v.findViewById(R.id.tv_sponsor);
            ivBack = (ImageView) v.findViewById(R.id.iv_back);
            ivBack.setOnClickListener(this);
        }
    }

    private void initSoundPool() {
        mSoundPool = SoundPoolHelper.create();
        // The int returned by load is the sound id later passed to SoundPoolHelper.play; loading
        // runs asynchronously in SoundPool.
        mSoundIds.put(SOUND_ANSWER, mSoundPool.load(getActivity(), R.raw.wwhappy_music_answer, 1));
        mSoundIds.put(SOUND_RED_PACKET, mSoundPool.load(getActivity(), R.raw.wwhappy_music_money, 1));
    }

    private void refreshUI() {
        // The cast requires the host to be WWHappyWelcomeActivity. If it returns null data, no
        // handler is created and the layout stays as inflated.
        mDetailData = ((WWHappyWelcomeActivity) getActivity()).getDetailData();
        if (mDetailData != null) {
            mHandler = new RequestHandler(this);
            tvSponsor.setText(mDetailData.slogan);
            tvPrizeUnit.setText(StartupBridge.getInstance().getWWHappyEntry().getBusinessType());
            happyQuestionnaireView.setActId(mDetailData.id);
            tvTotalIntegral.setText(String.valueOf(mDetailData.totalIntegral));
            // 答题进行中...
            if ("2".equals(mDetailData.status)) {
                happyPromptView.setVisibility(View.VISIBLE);
                long startTimeMills = mDetailData.beginTimeForAnswer;
                // currentTime and beginTimeForAnswer are milliseconds, while answerAsTime is
                // seconds. Example: currentTime − begin = 12500 ms gives 12 s after integer
                // division, so with answerAsTime = 60 the countdown is 48. A negative gap, meaning
                // the server clock is before the start, counts as 0, so the full time is given.
                long passSeconds = mDetailData.currentTime - startTimeMills;
                if (passSeconds < 0) {
                    passSeconds = 0;
                } else {
                    passSeconds = passSeconds / 1000;
                }
                // Can be zero or negative when the answer window has already passed.
                long countDown = mDetailData.answerAsTime - passSeconds;
                happyPromptView.setAnswerTime(countDown);
                happyPromptView.setSubmitCount(mDetailData.submitPaperCount, false);
                // Polling starts only in the answering state; pollSubmitCount reschedules itself
                // while the prompt is visible.
                mHandler.sendEmptyMessageDelayed(MSG_POLL_SUBMIT_COUNT, POLL_SUBMIT_COUNT_DELAY);

                // 已经提交答卷
                if (mDetailData.hasSubmit == 1) {
                    // Back navigation is allowed only once the answer time is used up.
                    setBackPressEnable(countDown <= 0 ? true : false);
                    hideOthersAndShow(llComplete);
                    loadUserAvatarInto(ivDetailAvatar);
                } else {
                    // 未提交答卷，则显示答卷界面
                    happyQuestionnaireView.setData(mDetailData.questions);
                    happyQuestionnaireView.setVisibility(View.VISIBLE);
                    setBackPressEnable(false);
                }
            } else if ("3".equals(mDetailData.status)) {
                // 答题结束，抽奖中开奖结束
                final HappyActResult result = mDetailData.result;
                // A missing result or an amount of 0 is shown as no award.
                if (result != null && result.amount != 0) {
                    showRedPacket(result.amount, result.seq);
                } else {
                    hideOthersAndShow(llNoAward);
                    showRankLayout();
                    tvMyRank.setText(R.string.wwhappy_act_no_award);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.ll_ranking) {
            // 点击跳转榜单查询结果页面
            Intent i = new Intent(getActivity(), WWHappyRankingListActivity.class);
            // The ranking page receives the activity id under the "wwhappy_id" extra.
            i.putExtra("wwhappy_id", mDetailData.id);
            startActivity(i);
        } else if (id == R.id.iv_back) {
            getActivity().finish();
        }
    }

    // 提交答卷
    public void submitAnswer(final boolean isAutoSubmit) {
        // 提交答案成功后，收到倒计时结束消息，再继续请求兑奖结果。或者消息接收时，答案还未提交，在提交之后调用用兑奖。
        ProgressDialogUtil.show(mDialog);
        // Long.parseLong throws NumberFormatException if the id is not numeric. The score is
        // computed locally by the questionnaire view.
        QuiclyHttpUtils.createMap().post()
                .put("answers", happyQuestionnaireView.getSelectedAnswers())
                .put("id", Long.parseLong(mDetailData.id))
                .put("score", happyQuestionnaireView.getCorrectAnswerScore())
                .toRequestJson()
                .request(HappyConstants.getUrlHappySubmit(),
                        HappyActSubmitResponse.class,
                        new QuiclyHttpUtils.Callback<HappyActSubmitResponse>() {
                            @Override
                            public void call(boolean success, HappyActSubmitResponse result, String jsonStr) {
                                // The dialog is dismissed on every outcome, before the detached
                                // check.
                                ProgressDialogUtil.dismiss(mDialog);
                                // The callback can arrive after the fragment's view is gone, so
                                // views must not be touched then.
                                if (!isAdded() || getView() == null) {
                                    return;
                                }
                                if (result == null) {
                                    ToastUtil.showToast(getActivity(),
                                            "提交失败");
                                } else if (!TextUtils.isEmpty(result.getResultCode()) &&
                                        "1".equals(result.getResultCode())) {
                                    hideOthersAndShow(llComplete);
                                    loadUserAvatarInto(ivDetailAvatar);
                                    mDetailData.hasSubmit = 1;
                                    tvWaitPrompt.setText(isAutoSubmit ? R.string.wwhappy_act_answer_time_closed
                                            : R.string.wwhappy_act_wait_notify_result);
                                    // On auto-submit the timer has already fired, so the result
                                    // query is scheduled here. After a manual submit it is
                                    // scheduled later by onAnswerTimeFinish, because hasSubmit is
                                    // now 1.
                                    if (isAutoSubmit) {
                                        mHandler.sendEmptyMessageDelayed(MSG_GET_ACT_RESULT,
                                                AUTO_GET_ACT_RESULT_DELAY);
                                    }
                                } else {
                                    ToastUtil.showToast(getActivity(),
                                            "提交失败");
                                }
                            }
                        });
    }

    // 请求兑奖结果
    public void requestActResult() {
        // Skip the network call once a result is already on screen.
        if (mIsShowResult) {
            return;
        }
        QuiclyHttpUtils.createMap().get()
                .put("actId", mDetailData.id)
                .request(HappyConstants.getUrlHappyActResult(),
                        HappyActResultResponse.class,
                        new QuiclyHttpUtils.Callback<HappyActResultResponse>() {
                            @Override
                            public void call(boolean success, HappyActResultResponse result, String jsonStr) {
                                ProgressDialogUtil.dismiss(mDialog);
                                if (!isAdded() || getView() == null) {
                                    return;
                                }
                                if (result == null) {
                                    ToastUtil.showToast(WWHappy.getApplicationContext(),
                                            "查询中奖结果失败");
                                } else if (result.data == null) {
                                    ToastUtil.showToast(WWHappy.getApplicationContext(),
                                            result.getResultMsg());
                                } else {
                                    // handle result
                                    handlePrizeResult(result.data.getAmount(), result.data.getWinnerCount(),
                                            result.data.getSeq());
                                }
                            }
                        });
    }

    // 答题提示显示期间轮询活动详情，把已提交答卷数作为实时消息发出
    public void pollSubmitCount() {
        QuiclyHttpUtils.createMap().get()
                .put("actId", mDetailData.id)
                .request(HappyConstants.getUrlHappyDetail(),
                        HappyActDetailResponse.class,
                        new QuiclyHttpUtils.Callback<HappyActDetailResponse>() {
                            @Override
                            public void call(boolean success, HappyActDetailResponse result, String jsonStr) {
                                // A failed or empty response posts no new message, so polling
                                // stops after the first failure.
                                if (result != null && result.data != null && isAdded()) {
                                    WWHappyEvent event = new WWHappyEvent();
                                    event.setActId(result.data.id);
                                    // The count is posted as the same event type the push channel
                                    // uses, so the prompt updates through onEventMainThread in one
                                    // place.
                                    event.setBizType("zzl_submit_paper_count");
                                    event.setCount(result.data.submitPaperCount);
                                    EventBus.getDefault().post(event);
                                    // Polling ends once the prompt is hidden, for example by
                                    // showRankLayout.
                                    if (happyPromptView.getVisibility() == View.VISIBLE) {
                                        mHandler.sendEmptyMessageDelayed(MSG_POLL_SUBMIT_COUNT, POLL_SUBMIT_COUNT_DELAY);
                                    }
                                }
                            }
                        });
    }

    private void showRankLayout() {
        // Stops the countdown before hiding so the timer does not keep running off screen.
        happyPromptView.cancelTimerAndAllAnimation();
        happyPromptView.setVisibility(View.GONE);
        llRanking.setVisibility(View.VISIBLE);
        loadUserAvatarInto(ivMyRankAvatar);
    }

    private void showRedPacket(final int amount, final int rankSeq) {
        // hideOthersAndShow only swaps the result panels; showRankLayout then hides the prompt and
        // reveals the ranking row.
        hideOthersAndShow(flRedPacket);
        showRankLayout();
        tvAmount.setText(String.valueOf(amount));
        tvUnit.setText(getString(R.string.wwhappy_act_send_award,
                StartupBridge.getInstance().getWWHappyEntry().getBusinessType()));
        tvMyRank.setText(getString(R.string.wwhappy_act_rank_seq, rankSeq));
    }

    /**
     * The caller passes the win amount, the number of winners and the user's rank sequence; they
     * are applied only on the first call.
     */
    private void handlePrizeResult(final int amount, final int winnerCount, final int seq) {
        if (!mIsShowResult) {
            mIsShowResult = true;
            // Once a result is known, leaving the screen is allowed again.
            setBackPressEnable(true);
            // 无奖金
            if (amount == 0) {
                hideOthersAndShow(llNoAward);
                showRankLayout();
                tvMyRank.setText(R.string.wwhappy_act_no_award);
            } else {
                // A non-zero amount first shows how many people won; after 2 s the red packet
                // appears with its sound.
                tvAwardResult.setText(getString(R.string.wwhappy_act_award, winnerCount));
                hideOthersAndShow(llAwardResult);
                llAwardResult.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the 2 s delay.
                        if (!isAdded() || getView() == null) {
                            return;
                        }
                        playRedPacketSound();
                        showRedPacket(amount, seq);
                    }
                }, 2000);
            }
        }
    }

    private void playRedPacketSound() {
        SoundPoolHelper.play(mSoundPool, mSoundIds.get(SOUND_RED_PACKET));
    }

    /**
     * Hides all five result panels and then shows the requested one; the prompt view and llRanking
     * are left as they are.
     */
    private void hideOthersAndShow(View v) {
        happyQuestionnaireView.setVisibility(View.GONE);
        llAwardResult.setVisibility(View.GONE);
        llComplete.setVisibility(View.GONE);
        flRedPacket.setVisibility(View.GONE);
        llNoAward.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
    }

    private void loadUserAvatarInto(ImageView imageView) {
        // Glide binds the load to this fragment's lifecycle.
        Glide.with(this)
                .load(JumpHelper.method.getUserHeadPic())
                .into(imageView);
    }

    /**
     * Controls both the system back key, through the host activity, and the on-screen back icon.
     */
    private void setBackPressEnable(boolean enable) {
        ((WWHappyWelcomeActivity) getActivity()).setBackPressEnable(enable);
        // 界面上返回键
        ivBack.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnswerTimeFinish() {
        setBackPressEnable(true);
        // 已提交答题，则延迟查询兑奖结果
        if (mDetailData.hasSubmit == 1) {
            mHandler.sendEmptyMessageDelayed(MSG_GET_ACT_RESULT,
                    AUTO_GET_ACT_RESULT_DELAY);
        } else {
            // 自动提交答题结果
            hideOthersAndShow(llComplete);
            tvWaitPrompt.setText(R.string.wwhappy_act_answer_time_closed);
            submitAnswer(true);
        }
    }

    @Override
    public void onUserSubmitAnswer() {
        submitAnswer(false);
    }

    @Override
    public void onDestroyView() {
        // Stop the timer, stop events, free the sound pool and drop queued handler messages so
        // nothing calls back into a destroyed view.
        happyPromptView.cancelTimerAndAllAnimation();
        EventBus.getDefault().unregister(this);
        SoundPoolHelper.release(mSoundPool);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    public void onEventMainThread(WWHappyEvent event) {
        // Events for other activity ids, or with no bizType, are ignored.
        if (TextUtils.isEmpty(event.getActId())) {
            return;
        }
        String actId = event.getActId();
        if (mDetailData != null && actId.equals(mDetailData.id)) {
            if (TextUtils.isEmpty(event.getBizType())) {
                return;
            }
            String bizType = event.getBizType();
            // "zzl_prize_result" carries the final result; "zzl_submit_paper_count" updates the
            // live count.
            if (bizType.equals("zzl_prize_result")) {
                handlePrizeResult(event.getAmount(), event.getWinnerCount(), event.getSeq());
            } else if (bizType.equals("zzl_submit_paper_count")) {
                happyPromptView.setSubmitCount(event.getCount(), true);
            }
        }
    }

    public void onEventMainThread(NextQuestionEvent event) {
        // Advances the questionnaire to the given question and answer, then plays the answer
        // sound.
        happyQuestionnaireView.next(event.questionSeq, event.answerSeq);
        SoundPoolHelper.play(mSoundPool, mSoundIds.get(SOUND_ANSWER));
    }

    /**
     * Static and holding a WeakReference, so queued delayed messages do not keep the fragment
     * alive.
     */
    private static class RequestHandler extends Handler {

        private WeakReference<WWHappyDetailFragment> mReference;

        public RequestHandler(WWHappyDetailFragment activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the fragment has been collected, is detached from its activity,
            // or the activity is finishing.
            if (mReference == null || mReference.get() == null
                    || mReference.get().getActivity() == null || mReference.get().getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_GET_ACT_RESULT:
                    mReference.get().requestActResult();
                    break;
                case MSG_POLL_SUBMIT_COUNT:
                    mReference.get().pollSubmitCount();
                    break;
                default:
                    break;
            }
        }
    }

}
