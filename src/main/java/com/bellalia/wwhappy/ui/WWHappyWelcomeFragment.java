/*
 * Drives the welcome screen shown before a timed quiz: points, rules, a warm-up picture, a sign-up
 * button or sign-up count, and a countdown, all chosen from a server detail record and its status
 * string ("0" waiting, "1" sign-up open, "2" answering, "3" ended, per the inline comments).
 * setDetailData stores that record together with the server clock and the local elapsed time at
 * arrival, so later code can estimate the current server time without another request. Timed work
 * runs as messages on TimeHandler, which call back into refreshWarmImage, counterTime,
 * requestSignCount, startToEnroll or the host's requestDetailData. Each status refresh first
 * clears the pending status messages and then schedules the next one. The handler is created in
 * onCreateView and nulled in onDestroyView, and refreshes and network callbacks treat that null as
 * "view is gone".
 */
package com.bellalia.wwhappy.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.bridge.StartupBridge;
import com.bellalia.wwhappy.data.HappyActDetailResponse;
import com.bellalia.wwhappy.data.HappyActEnrollResponse;
import com.bellalia.wwhappy.utils.HappyConstants;

import java.lang.ref.WeakReference;

public class WWHappyWelcomeFragment extends WWHappyBaseFragment implements View.OnClickListener {

    /**
     * Countdown tick in milliseconds; counterTime redraws once per tick.
     */
    private static final int REFRESH_TIME = 1000; //刷新时间
    /**
     * Delay in milliseconds between sign-up count requests, used while sign-up is open and the
     * user is already signed up.
     */
    private static final int REFRESH_SIGN_UP_COUNT = 8000; //刷新时间
    private static final int HANDLE_WARM_IMAGE = 95; //Handler message 之温馨提示图改变
    private static final int HANDLE_SIGN_UP_COUNT = 96; //Handler message 已报名后刷新报名人数
    private static final int HANDLE_SIGN_UP_ING = 97; //Handler message 报名中, 倒计时
    private static final int HANDLE_START_ENROLL_UI = 98; //Handler message 进入倒计时
    private static final int HANDLE_START_ENROLL_REQUEST = 99; //Handler message 请求最新数据

    private boolean isCorrectRequest = false;

    private WWHappyWelcomeActivity mWelcomeActivity;
    private View mRootView;

    /**
     * Server record for the activity; it must be set through setDetailData before
     * onActivityCreated or onResume, because every refresh reads it without a null check.
     */
    private HappyActDetailResponse.Data mDetailData;

    private TextView mIntegralText;
    private ImageView mWarmImage;
    private LinearLayout mCounterLayout;
    private TextView minute1Text, minute2Text, seconds1Text, seconds2Text;
    private Button mPurpleBtn, mEnrollBtn;
    private View mRegularLayout;
    private TextView mRegularText;

    private TimeHandler mTimeHandler;
    private String mWWHappyId;

    /**
     * mCurrentTime is the server time delivered with the record and mLocalTime is elapsedRealtime
     * at its arrival; the current server time is estimated as elapsedRealtime() - mLocalTime +
     * mCurrentTime, so server time 1,000,000 seen 5,000 ms later gives 1,005,000; the begin times
     * share this millisecond scale.
     */
    private long mLocalTime, mCurrentTime, beginTimeForSignup, beginTimeForAnswer;
    private MediaPlayer mMediaPlayer;

    /**
     * The id goes into the arguments bundle so it survives fragment recreation; initData reads it
     * back under the same key.
     */
    public static WWHappyWelcomeFragment newInstance(String wwhappyId) {
        Bundle args = new Bundle();
        args.putString("wwhappy_id", wwhappyId);
        WWHappyWelcomeFragment fragment = new WWHappyWelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be WWHappyWelcomeActivity or this cast throws; the fragment later calls
        // its setupDetailFragment and requestDetailData.
        mWelcomeActivity = (WWHappyWelcomeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(mWelcomeActivity).inflate(R.layout.wwh_fragment_welcome, container, false);
        // Views are looked up before listeners are attached and before initData creates the
        // handler; until the handler exists, refreshes skip their timed part.
        initView();
        setListener();
        initData();
        return mRootView;
    }

    private void initView() {
        mIntegralText = (TextView) mRootView.findViewById(R.id.integralText);
        mWarmImage = (ImageView) mRootView.findViewById(R.id.warmImage);
        mCounterLayout = (LinearLayout) mRootView.findViewById(R.id.counterLayout);
        minute1Text = (TextView) mRootView.findViewById(R.id.minute1Text);
        minute2Text = (TextView) mRootView.findViewById(R.id.minute2Text);
        seconds1Text = (TextView) mRootView.findViewById(R.id.seconds1Text);
        seconds2Text = (TextView) mRootView.findViewById(R.id.seconds2Text);
        mPurpleBtn = (Button) mRootView.findViewById(R.id.purpleBtn);
        mEnrollBtn = (Button) mRootView.findViewById(R.id.enrollBtn);
        mRegularLayout = mRootView.findViewById(R.id.regularLayout);
        mRegularText = (TextView) mRootView.findViewById(R.id.regularText);
        TextView unitText = (TextView) mRootView.findViewById(R.id.unitText);
        // The unit label shows the business type taken from the startup entry.
        unitText.setText(StartupBridge.getInstance().getWWHappyEntry().getBusinessType());
    }

    private void setListener() {
        mPurpleBtn.setOnClickListener(this);
        mEnrollBtn.setOnClickListener(this);
        mRootView.findViewById(R.id.regularImage).setOnClickListener(this);
        mRootView.findViewById(R.id.closeImage).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First full refresh, run once the host activity exists and the views are inflated.
        refreshDataAndUI();
    }

    private void initData() {
        // Created on the main thread here, so every timed message runs on the UI thread.
        mTimeHandler = new TimeHandler(this);
        mWWHappyId = getArguments().getString("wwhappy_id");
        // The sign-up sound is loaded once, played after a successful sign-up and released in
        // onDestroyView.
        mMediaPlayer = MediaPlayer.create(mWelcomeActivity, R.raw.wwhappy_music_enroll);
    }

    public void stopRefresh() {
    }

    public void setDetailData(HappyActDetailResponse.Data data) {
        mDetailData = data;
        // elapsedRealtime is monotonic, so a change to the device clock does not shift the
        // estimated server time.
        mLocalTime = SystemClock.elapsedRealtime();
        mCurrentTime = mDetailData.currentTime;
        beginTimeForSignup = mDetailData.beginTimeForSignup;
        beginTimeForAnswer = mDetailData.beginTimeForAnswer;
        // If the view is not created yet, both refresh steps skip themselves and onActivityCreated
        // repeats the refresh later.
        refreshDataAndUI();
    }

    //刷新数据和UI
    private void refreshDataAndUI() {
        needHandlerSendMsg();
        refreshUI();
    }

    //需要多次实时刷新的地方
    private void needHandlerSendMsg() {
        // A null handler means the view is not created yet or already destroyed, so nothing is
        // scheduled; clearing pending status messages first keeps refreshUIByStatus from starting
        // a second countdown or polling chain.
        if (mTimeHandler != null) {
            destroyHandler();
            refreshUIByStatus();
            refreshWarmImage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes status and timers on return to the foreground, since the estimated server
        // time has moved on while paused.
        needHandlerSendMsg();
    }

    private void refreshUI() {
        if (mIntegralText != null) {
            // The mIntegralText check limits this to times when the views exist.
            mIntegralText.setText(mDetailData.totalIntegral);
            int size = 0;
            if (mDetailData.questions != null) {
                size = mDetailData.questions.size();
            }
            StringBuilder timeStr = new StringBuilder();
            // answerAsTime is in seconds and zero parts are dropped: 150 gives 2分30秒, 60 gives 1分,
            // and 0 gives an empty string.
            int minute = (int) (mDetailData.answerAsTime / 60);
            if (minute != 0) {
                timeStr.append(minute).append("分");
            }
            int seconds = (int) (mDetailData.answerAsTime % 60);
            if (seconds != 0) {
                timeStr.append(seconds).append("秒");
            }
            mRegularText.setText(getString(R.string.wwhappy_act_regular, size, timeStr.toString(), mDetailData.passMark));
        }
    }

    private void refreshUIByStatus() {
        Logger.d("wwhappy", "refreshUIByStatus()->status=" + mDetailData.status);
        // Every widget starts hidden and each branch shows only what its status needs, so a status
        // outside "0" to "3" leaves the counter and both buttons hidden.
        int counterVisible = View.GONE, enrollVisible = View.GONE, purpleVisible = View.GONE;
        // Ended and in-progress both cancel pending timers; a signed-up user is handed to the
        // answer screen, and anyone else sees the over text.
        if ("3".equals(mDetailData.status)) { //已结束
            destroyHandler();
            if ("0".equals(mDetailData.hasSignUp)) { //未报名
                purpleVisible = View.VISIBLE;
                mPurpleBtn.setText(R.string.wwhappy_act_over);
            } else {
                jumpAnswerActivity();
            }
            destroyHandler();
        } else if ("2".equals(mDetailData.status)) { //进行中
            destroyHandler();
            if ("0".equals(mDetailData.hasSignUp)) { //未报名
                purpleVisible = View.VISIBLE;
                mPurpleBtn.setText(R.string.wwhappy_act_over);
            } else {
                jumpAnswerActivity();
            }
        } else if ("1".equals(mDetailData.status)) {//报名中
            // While sign-up is open the countdown runs toward beginTimeForAnswer; signed-up users
            // see the count, and removing before sending keeps only one poll pending.
            counterVisible = View.VISIBLE;
            counterTime();
            if ("0".equals(mDetailData.hasSignUp)) { //未报名
                enrollVisible = View.VISIBLE;
            } else {
                purpleVisible = View.VISIBLE;
                mPurpleBtn.setText(getString(R.string.wwhappy_act_people, mDetailData.signUpCount));
                mTimeHandler.removeMessages(HANDLE_SIGN_UP_COUNT);
                mTimeHandler.sendEmptyMessageDelayed(HANDLE_SIGN_UP_COUNT, REFRESH_SIGN_UP_COUNT);
            }
        } else if ("0".equals(mDetailData.status)) { //等待中
            purpleVisible = View.VISIBLE;
            mPurpleBtn.setText(R.string.wwhappy_act_wait);
            // If sign-up opens within 15 s, a local switch to status "1" is posted for the opening
            // moment; otherwise the host is asked for fresh data 15 s early, so a delay of 60,000
            // ms posts the request at 45,000 ms. A start time already past schedules nothing.
            long current = SystemClock.elapsedRealtime() - mLocalTime + mCurrentTime;
            if (beginTimeForSignup >= current) {
                long delayTime = beginTimeForSignup - current;
                if (delayTime <= 15 * 1000) { //15秒内执行HANDLE_START_ENROLL_UI, 倒计时
                    mTimeHandler.sendEmptyMessageDelayed(HANDLE_START_ENROLL_UI, delayTime);
                } else {
                    mTimeHandler.sendEmptyMessageDelayed(HANDLE_START_ENROLL_REQUEST, delayTime - 15 * 1000);
                }
                Logger.d("wwhappy", "refreshUIByStatus()->beginTimeForSignup=" + beginTimeForSignup
                        + ",  current=" + current + ",  delayTime=" + delayTime);
            }
        }
        if (counterVisible != mCounterLayout.getVisibility()) {
            mCounterLayout.setVisibility(counterVisible);
        }
        if (enrollVisible != mEnrollBtn.getVisibility()) {
            mEnrollBtn.setVisibility(enrollVisible);
        }
        if (purpleVisible != mPurpleBtn.getVisibility()) {
            mPurpleBtn.setVisibility(purpleVisible);
        }
    }

    //跳转答题界面
    private void jumpAnswerActivity() {
        ((WWHappyWelcomeActivity) getActivity()).setupDetailFragment();
    }

    //刷新温馨提示图
    private void refreshWarmImage() {
        // Picks the picture by time relative to sign-up start and posts a recheck at the next
        // boundary; with warmUpTime 30 s (converted to ms below) and 10,000 ms after start,
        // warmUpUrl is shown and the recheck comes in 20,000 ms. Past the warm-up window, no
        // recheck is posted.
        long current = SystemClock.elapsedRealtime() - mLocalTime + mCurrentTime;
        long minus = current - beginTimeForSignup;
        long warmUpTime = mDetailData.warmUpTime * 1000L;
        String imageUrl;
        if (minus < 0) {
            imageUrl = mDetailData.warmUpBeforeUrl;
            mTimeHandler.sendEmptyMessageDelayed(HANDLE_WARM_IMAGE, -minus);
        } else if (minus < warmUpTime) {
            imageUrl = mDetailData.warmUpUrl;
            mTimeHandler.sendEmptyMessageDelayed(HANDLE_WARM_IMAGE, warmUpTime - minus);
        } else {
            imageUrl = mDetailData.warmUpLaterUrl;
        }
        // Glide shows the bundled picture while loading and when the load fails.
        Glide.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.wwhappy_img2)
                .error(R.drawable.wwhappy_img2)
                .into(mWarmImage);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The purple button only displays status text, so taps on it do nothing.
        if (id == R.id.purpleBtn) {
            return;
        }
        if (id == R.id.enrollBtn) { //立即报名
            requestEnroll();
        } else if (id == R.id.regularImage) { //考试规则图
            mRegularLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.closeImage) { //关闭答题规则弹窗
            mRegularLayout.setVisibility(View.GONE);
        }
    }

    //点击立即报名的数据请求
    public void requestEnroll() {
        ProgressDialogUtil.show(mDialog);
        // The button stays disabled until the callback runs, so repeated taps cannot send a second
        // sign-up while one is pending.
        mEnrollBtn.setEnabled(false);
        QuiclyHttpUtils.createMap()
                .get()
                .put("actId", mWWHappyId)
                .request(HappyConstants.getUrlHappySignUp(), HappyActEnrollResponse.class, new QuiclyHttpUtils.Callback<HappyActEnrollResponse>() {
                    @Override
                    public void call(boolean isSuccess, HappyActEnrollResponse result, String error) {
                        // The button is re-enabled and the dialog dismissed for every outcome,
                        // before the result is examined.
                        mEnrollBtn.setEnabled(true);
                        ProgressDialogUtil.dismiss(mDialog);
                        // A null result means the request failed; a result without data carries
                        // the server's message instead.
                        if (result == null) {
                            ToastUtil.showToast(WWHappy.getApplicationContext(), "请求失败!");
                        } else if (result.data == null) {
                            ToastUtil.showToast(WWHappy.getApplicationContext(), result.getResultMsg());
                        } else {
                            // The sign-up is recorded locally, using the count the server
                            // returned; refreshUIByStatus then swaps the enroll button for the
                            // count and starts polling.
                            mDetailData.hasSignUp = "1";
                            mDetailData.signUpCount = result.data.result;
                            // Skipped after onDestroyView has nulled the handler and released the
                            // player.
                            if (mTimeHandler != null) {
                                refreshUIByStatus();
                                mMediaPlayer.start();
                            }
                        }
                    }
                });
    }

    //请求报名数
    public void requestSignCount() {
        // Each response posts the next poll itself, so only one request is in flight at a time; a
        // failed or empty response posts nothing, and polling stays stopped until the next status
        // refresh.
        QuiclyHttpUtils.createMap()
                .get()
                .put("actId", mWWHappyId)
                .request(HappyConstants.getUrlHappySignUpCount(), HappyActEnrollResponse.class, new QuiclyHttpUtils.Callback<HappyActEnrollResponse>() {
                    @Override
                    public void call(boolean isSuccess, HappyActEnrollResponse result, String error) {
                        // isAdded keeps a late response from calling getString on a detached
                        // fragment.
                        if (result != null && result.data != null && isAdded()) {
                            mDetailData.signUpCount = result.data.result;
                            mPurpleBtn.setText(getString(R.string.wwhappy_act_people, mDetailData.signUpCount));
                            // Polling continues only while sign-up is open and the user has signed
                            // up.
                            if (mTimeHandler != null && "1".equals(mDetailData.status) && !"0".equals(mDetailData.hasSignUp)) { //报名中
                                mTimeHandler.sendEmptyMessageDelayed(HANDLE_SIGN_UP_COUNT, REFRESH_SIGN_UP_COUNT);
                            }
                        }
                    }
                });
    }

    //开始报名
    private void startToEnroll() {
        // Opens sign-up locally at the scheduled moment, without asking the server.
        mDetailData.status = "1";
        refreshUIByStatus();
    }

    //倒计时
    private void counterTime() {
        long current = SystemClock.elapsedRealtime() - mLocalTime + mCurrentTime;
        // Milliseconds left until answering starts, measured against the estimated server time.
        long minus = beginTimeForAnswer - current;
        // Time is up: the status becomes "2" locally and refreshUIByStatus moves a signed-up user
        // on.
        if (minus <= 0) { //答题时间已到
            mTimeHandler.removeMessages(HANDLE_SIGN_UP_ING);
            mDetailData.status = "2";
            refreshUIByStatus(); //答题中tag
        } else {
            // Above 100 minutes the display is pinned at 99:59, and the next tick is posted for
            // the moment exactly 100 minutes remain.
            long lastMills = 100 * 60 * 1000; //超过100分钟时显示99:59
            if (minus > lastMills) {
                minute1Text.setText("9");
                minute2Text.setText("9");
                seconds1Text.setText("5");
                seconds2Text.setText("9");
                mTimeHandler.sendEmptyMessageDelayed(HANDLE_SIGN_UP_ING, minus - lastMills);
                return;
            }
            // Each value is split into tens and ones digits, with a leading zero below 10; 125,400
            // ms gives minute 2 and seconds 5, shown as 02:05. Both branches give the same digits
            // for 9.
            int minute = (int) (minus / (60 * 1000)); //分钟
            if (minute >= 9) {
                minute1Text.setText(String.valueOf(minute / 10));
                minute2Text.setText(String.valueOf(minute % 10));
            } else {
                minute1Text.setText("0");
                minute2Text.setText(String.valueOf(minute));
            }

            int seconds = (int) (minus % (60 * 1000) / 1000); //秒
            if (seconds >= 9) {
                seconds1Text.setText(String.valueOf(seconds / 10));
                seconds2Text.setText(String.valueOf(seconds % 10));
            } else {
                seconds1Text.setText("0");
                seconds2Text.setText(String.valueOf(seconds));
            }

            // Less than one second left counts as finished, so the switch happens on this tick
            // instead of one more.
            if (minute == 0 && seconds == 0) { //倒计时终止
                mTimeHandler.removeMessages(HANDLE_SIGN_UP_ING);
                mDetailData.status = "2";
                refreshUIByStatus(); //答题中tag

            } else {
                // Otherwise the next redraw is posted one tick later.
                mTimeHandler.sendEmptyMessageDelayed(HANDLE_SIGN_UP_ING, REFRESH_TIME);
            }
        }
    }

    /**
     * Removes every timed message except HANDLE_WARM_IMAGE, so the warm-up picture keeps its own
     * schedule across status refreshes.
     */
    private void destroyHandler() {
        mTimeHandler.removeMessages(HANDLE_START_ENROLL_REQUEST);
        mTimeHandler.removeMessages(HANDLE_START_ENROLL_UI);
        mTimeHandler.removeMessages(HANDLE_SIGN_UP_ING);
        mTimeHandler.removeMessages(HANDLE_SIGN_UP_COUNT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyHandler();
        // The picture message is removed too, and the handler is nulled so later refreshes and
        // network callbacks treat the view as gone.
        mTimeHandler.removeMessages(HANDLE_WARM_IMAGE);
        mTimeHandler = null;

        // The player is released here, so the sign-up callback must not touch it once the handler
        // is null.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    //防止handler内存泄漏
    private static class TimeHandler extends Handler {
        /**
         * The fragment is held weakly so delayed messages do not keep a destroyed fragment alive.
         */
        private WeakReference<WWHappyWelcomeFragment> mReference;

        public TimeHandler(WWHappyWelcomeFragment activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message is dropped when the fragment has been collected, has no activity, or its
            // activity is finishing.
            if (mReference == null || mReference.get() == null
                    || mReference.get().getActivity() == null || mReference.get().getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case HANDLE_WARM_IMAGE:
                    mReference.get().refreshWarmImage();
                    break;

                case HANDLE_SIGN_UP_COUNT:
                    mReference.get().requestSignCount();
                    break;

                case HANDLE_SIGN_UP_ING: //倒计时
                    mReference.get().counterTime();
                    break;

                case HANDLE_START_ENROLL_UI:
                    mReference.get().startToEnroll();
                    break;

                case HANDLE_START_ENROLL_REQUEST:
                    // Asks the host for a new detail record 15 s before sign-up opens.
                    mReference.get().mWelcomeActivity.requestDetailData();
                    break;
            }
        }
    }
}
