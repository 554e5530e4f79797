/*
 * Presents a quiz as horizontally snapping pages, one question per page, and keeps progress in
 * SharedPreferences per user and activity. setData runs LoadDataTask, which reads cached answers
 * in the background, marks the matching options selected and rebuilds the answer list, then hands
 * the questions to the adapter and scrolls past the answered ones. Each next call records an
 * answer, then either moves on and saves a snapshot on HappyExecutor, or on the last page marks
 * the sheet finished and notifies the listener. setActId must come before setData and next, since
 * the cache key includes the activity id.
 */
package com.bellalia.wwhappy.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.adapter.HappyQuestionAdapter;
import com.bellalia.wwhappy.data.HappyActQuestionModel;
import com.bellalia.wwhappy.data.HappyAnswer;
import com.bellalia.wwhappy.utils.HappyExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问卷界面
 */
public class HappyQuestionnaireView extends LinearLayout {

    private NoScrollRecyclerView mRvQuestion;
    private HappyQuestionAdapter mQuestionAdapter;
    private LoadDataTask mLoadDataTask;

    /**
     * Set once the last page is reached; after that next no longer appends answers.
     */
    private boolean mIsFinishAnswerSheet; // 是否已完成答题

    /**
     * Filled both from the cache and by next; one question may have several entries, and when
     * saved the last one wins.
     */
    private List<HappyAnswer> mAnswerList = new ArrayList<>(); // 答案列表
    private String mActId; // 活动id

    public void setActId(String actId) {
        this.mActId = actId;
    }

    public interface OnSubmitAnswerListener {
        void onUserSubmitAnswer();
    }

    private OnSubmitAnswerListener mListener;

    public void setOnSubmitAnswerListener(OnSubmitAnswerListener listener) {
        mListener = listener;
    }

    public HappyQuestionnaireView(Context context) {
        super(context);
        init();
    }

    public HappyQuestionnaireView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(getContext(), R.layout.wwh_questionnaire_view, this);
        setBackgroundResource(R.drawable.wwh_round_white);

        mRvQuestion = (NoScrollRecyclerView) findViewById(R.id.rv);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        mRvQuestion.setLayoutManager(layoutManager);
        // Pager snapping makes each horizontal swipe settle on exactly one question page.
        PagerSnapHelper pagerSnap = new PagerSnapHelper();
        pagerSnap.attachToRecyclerView(mRvQuestion);

        mQuestionAdapter = new HappyQuestionAdapter();
        mRvQuestion.setAdapter(mQuestionAdapter);
    }

    /**
     * 获取答对题目的总分
     * */
    public int getCorrectAnswerScore() {
        // Adds the question's score for every selected option with ifRight == 1, e.g. a 5-point
        // question with its right option selected adds 5; questions without options add nothing.
        int result = 0;
        List<HappyActQuestionModel> data = mQuestionAdapter.getData();
        for (HappyActQuestionModel questionModel : data) {
            List<HappyActQuestionModel.Options> options = questionModel.options;
            if (options != null && !options.isEmpty()) {
                for (HappyActQuestionModel.Options option : options) {
                    if (option.selected && option.ifRight == 1) {
                        result += questionModel.score;
                    }
                }
            }
        }
        return result;
    }

    /**
     *  获取选择的答案序列集合
     */
    public List<HappyAnswer> getSelectedAnswers() {
        // Returns the live list, not a copy, so later next calls show up in it.
        return mAnswerList;
    }

    /**
     *  设置数据
     */
    public void setData(List<HappyActQuestionModel> data) {
        mLoadDataTask = new LoadDataTask(data);
        mLoadDataTask.execute();
    }

    /**
     *  下一页或者完成答题
     */
    public void next(int questionSeq/* 问题序列 */, int answerSeq/* 答案序列 */) {
        if (!mIsFinishAnswerSheet) {
            mAnswerList.add(
                    new HappyAnswer(questionSeq, TextUtils.isEmpty(String.valueOf(answerSeq)) ? "1" : String.valueOf(answerSeq)));
        }

        // Read before the scroll starts, so it still points to the page just answered.
        int currentPosition = mRvQuestion.getPosition();

        // 最后一题时，点击提交答案按钮
        if (currentPosition == mQuestionAdapter.getItemCount() - 1) {
            mIsFinishAnswerSheet = true;
            if (mListener != null) {
                mListener.onUserSubmitAnswer();
            }
        } else {
            mRvQuestion.smoothScrollToPosition(currentPosition + 1);
            // Only answers given before the last page are saved here; the final page hands off to
            // the listener instead.
            saveAnswer();
        }
    }

    /**
     * 本地存储答案
     * */
    public void saveAnswer() {
        // The copy lets the background task iterate a fixed snapshot while next keeps appending on
        // the UI thread.
        List<HappyAnswer> tempList = new ArrayList<>();
        tempList.addAll(mAnswerList);
        HappyExecutor.getInstance().runTask(new SaveAnswerTask(getAnswerCacheKey(), tempList));
    }

    /**
     *  获取答案缓存
     */
    private Map<Integer, String> getAnswerCache() {
        // A missing entry defaults to an empty JSON object, which LoadDataTask treats as no saved
        // progress.
        String answerCacheJson = SharedPreferenceUtil.getString(getContext().getApplicationContext(), getAnswerCacheKey(), "{}");
        return JSON.parseObject(answerCacheJson, Map.class);
    }

    private String getAnswerCacheKey() {
        // Combines user id and activity id, e.g. user u1 and activity 42 give
        // wwhappy_answer_u1_42, keeping progress of different users and activities apart.
        return "wwhappy_answer_" + JumpHelper.method.getUserId() + "_" + mActId;
    }

    /**
     * 异步存储每一道题的答案
     * */
    @WorkerThread
    private class SaveAnswerTask implements Runnable {

        private String cacheKey;
        private List<HappyAnswer> answerList;

        public SaveAnswerTask(String cacheKey, List<HappyAnswer> list) {
            this.cacheKey = cacheKey;
            this.answerList = list == null ? new ArrayList<HappyAnswer>() : list;
        }

        @Override
        public void run() {
            // Keyed by question seq, so a later answer to the same question replaces an earlier
            // one before the map is written as JSON.
            Map<Integer, String> map = new HashMap<>();
            for (HappyAnswer answer : answerList) {
                map.put(answer.getSeq(), answer.getAnswer());
            }

            SharedPreferenceUtil.putString(
                    WWHappy.getApplicationContext(), cacheKey, JSON.toJSONString(map));
        }
    }

    /**
     * 异步加载数据+缓存设置
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {

        private List<HappyActQuestionModel> data;
        private Map<Integer, String> cacheMap;

        public LoadDataTask(List<HappyActQuestionModel> data) {
            this.data = data;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread, so the SharedPreferences read and JSON parse do not block
            // the UI.
            cacheMap = getAnswerCache();
            if (cacheMap == null || cacheMap.isEmpty()) {
                return false; // 无本地缓存
            }

            // 存在本地缓存
            for (HappyActQuestionModel questionModel : data) {
                int questionSeq = questionModel.seq;
                if (cacheMap.containsKey(questionSeq)) {
                    List<HappyActQuestionModel.Options> options = questionModel.options;
                    if (options == null || options.isEmpty()) {
                        continue;
                    }

                    String cacheOptionSeq = cacheMap.get(questionSeq);
                    for (HappyActQuestionModel.Options option : options) {
                        // The cached value is the option seq as a string; a matching option is
                        // marked selected and its answer restored into mAnswerList.
                        if (String.valueOf(option.seq).equals(cacheOptionSeq)) {
                            option.selected = true;
                            mAnswerList.add(
                                    new HappyAnswer(
                                            questionSeq, TextUtils.isEmpty(cacheOptionSeq) ? "1" : cacheOptionSeq));
                        }
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean readCache) {
            super.onPostExecute(readCache);
            // Runs on the main thread, after the options have been marked from the cache in the
            // background.
            mQuestionAdapter.setData(data);

            // 延迟滚动到上次答题的位置
            if (readCache) {
                mRvQuestion.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls to the page after the answered ones, e.g. three cached answers
                        // land on position 3, the fourth question; the post runs 150 ms after the
                        // data is handed to the adapter.
                        mRvQuestion.smoothScrollToPosition(cacheMap.size());
                    }
                }, 150);
            }
        }
    }
}
