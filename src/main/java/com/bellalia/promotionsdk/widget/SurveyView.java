/*
 * Runs a one-question-at-a-time survey inside a layout. prepare fetches the first question; each
 * Next click checks and saves the current answer and gets the next question back; after the last
 * one, Submit sends the answer sheet and then saves a record linking it to the promotion before
 * the listener is told. getAnswerSheet instead loads an existing sheet's answers into a read-only
 * list with a Confirm button. Every call goes through request with an int code: doInBackground
 * picks the PatientAction call for that code, and onSuccess routes the result by the same code
 * using the shared id fields and mExamParam.
 */
package com.bellalia.promotionsdk.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.toolbox.CommonUiTools;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.adapter.AnswerAdapter;
import com.bellalia.promotionsdk.adapter.QuestionAdapter;
import com.bellalia.surveylibrary.http.action.PatientAction;
import com.bellalia.surveylibrary.model.AnswerDetailResponse;
import com.bellalia.surveylibrary.model.ExamParam;
import com.bellalia.surveylibrary.model.GetFirstQuestionData;
import com.bellalia.surveylibrary.model.GetFirstQuestionResponse;

public class SurveyView extends LinearLayout implements View.OnClickListener, OnDataListener {
    /**
     * Request codes shared by request, doInBackground and onSuccess. Each must stay distinct,
     * because a duplicate would send two flows through the same switch branch.
     */
    private final int GETFIRSTQUESTION = 23;
    private final int SAVEANDNEXT = 24;
    private final int SUBMITANSWERSHEET = 45;
    private final int SAVE_RECORD = 76;
    private final int GETANSWERDETAIL = 2401;

    /**
     * Horizontal pager of question pages. Navigation and button state read its getPosition as the
     * current page index.
     */
    private NoScrollRecyclerView mRvOptions;
    /**
     * Read-only answer list. It is visible only after an existing answer sheet has been loaded.
     */
    private RecyclerView mRvAnswer;
    private QuestionAdapter mOptionAdapter;
    private AnswerAdapter mAnswerAdapter;
    private PatientAction patientAction;
    /**
     * Built by submitAnswer on the UI thread and read by doInBackground for SAVEANDNEXT, so it
     * must be filled before that request is made.
     */
    private ExamParam mExamParam;
    private String mToken;
    private AsyncTaskManager mAsyncTaskManager;
    private String mUserId;
    private String mSurveyId;
    private String mPromotionId;
    /**
     * Emptied by reset and filled from the first-question response. Each successful save refreshes
     * it, and the submit, save-record and detail requests send it.
     */
    private String mAnswerSheetId;
    /**
     * Overlay made visible together with Submit once the last question is answered.
     * resetButtonState hides it again.
     */
    private View viewIntercept;
    private Button btnPre;
    private Button btnNext;
    private Button btnSubmit;
    private Button btnConfirm;
    private OnSurveyCompleteListener mOnSurveyCompleteListener;

    /**
     * Shared progress dialog. It is shown before each request and dismissed in onSuccess or
     * onFailure.
     */
    public ProgressDialog mDialog;


    public SurveyView(Context context) {
        super(context);
        init();
    }

    public SurveyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Starts a new survey. reset runs first because it blanks the ids, so they must be assigned
     * after it. The answer sheet id is still empty when GETFIRSTQUESTION runs.
     */
    public void prepare(String surveyId, String promotionId) {
        reset();
        mSurveyId = surveyId;
        mPromotionId = promotionId;
        ProgressDialogUtil.show(mDialog);
        request(GETFIRSTQUESTION);
    }

    /**
     * 加载已有答卷的答题详情
     */
    public void getAnswerSheet(String surveyId, String promotionId, String answerSheetId) {
        // Follows the same order as prepare: reset, then the ids, then the detail request. Its
        // response switches the view to the read-only answer list.
        reset();
        mSurveyId = surveyId;
        mPromotionId = promotionId;
        mAnswerSheetId = answerSheetId;
        ProgressDialogUtil.show(mDialog);
        request(GETANSWERDETAIL);
    }

    public void setOnSurveyCompleteListener(OnSurveyCompleteListener listener) {
        this.mOnSurveyCompleteListener = listener;
    }

    /**
     * Wires both lists, the buttons and the request machinery. The token and user id are read once
     * here, and every later request reuses them.
     */
    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.survey_layout, this);
        mRvOptions = (NoScrollRecyclerView) findViewById(R.id.rv);
        // A horizontal layout combined with PagerSnapHelper makes each question fill one snapped
        // page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvOptions.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRvOptions);
        mOptionAdapter = new QuestionAdapter();
        mRvOptions.setAdapter(mOptionAdapter);
        mRvAnswer = (RecyclerView) findViewById(R.id.rv_answer);
        mRvAnswer.setLayoutManager(new LinearLayoutManager(getContext()));
        mAnswerAdapter = new AnswerAdapter();
        mRvAnswer.setAdapter(mAnswerAdapter);
        // Adds an 11dp bottom gap under every answer row except the last. With three rows, rows 0
        // and 1 get the gap and row 2 gets none.
        mRvAnswer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos != parent.getAdapter().getItemCount() - 1) {
                    int height = dp2px(view.getContext(), 11);
                    outRect.set(0, 0, 0, height);
                }
            }
        });
        viewIntercept = findViewById(R.id.view_intercept);
        viewIntercept.setOnClickListener(this);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnPre = (Button) findViewById(R.id.btn_pre);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnNext.setOnClickListener(this);
        btnPre.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        mToken = JumpHelper.method.getToken();
        mUserId = JumpHelper.method.getUserId();
        patientAction = new PatientAction(getContext());
        mAsyncTaskManager = AsyncTaskManager.getInstance(getContext());
        this.mDialog = ProgressDialogUtil.init(getContext());
    }

    /**
     * Empties both adapters and all ids, shows the question pager at page 0 instead of the answer
     * list, then recomputes the buttons from the pager position.
     */
    private void reset() {
        mOptionAdapter.clear();
        mAnswerAdapter.clear();
        mSurveyId = "";
        mPromotionId = "";
        mAnswerSheetId = "";
        mRvOptions.setVisibility(VISIBLE);
        mRvAnswer.setVisibility(GONE);
        mRvOptions.setPosition(0);
        resetButtonState();
    }

    @Override
    public void onClick(View v) {
        // Next saves the current answer. Previous moves back one page only when there are at least
        // two pages and the index is above 0. Submit starts the submit-then-record chain. Confirm
        // reports completion directly, without any request.
        int i = v.getId();
        if (i == R.id.btn_next) {
            //下一题按钮点击事件
            submitAnswer();
        } else if (i == R.id.btn_pre) {
            if (mOptionAdapter.getItemCount() > 1) {
                if (mRvOptions.getPosition() - 1 >= 0)
                    moveToPosition(mRvOptions.getPosition() - 1);
            }

        } else if (i == R.id.btn_submit) {
            ProgressDialogUtil.show(mDialog);
            request(SUBMITANSWERSHEET);
        } else if (i == R.id.btn_confirm) {
            if (mOnSurveyCompleteListener != null) {
                mOnSurveyCompleteListener.onComplete(mSurveyId, mAnswerSheetId);
            }
        }
    }

    /**
     * Checks the answer on the current page and, if one is present, builds mExamParam and sends
     * SAVEANDNEXT. Nothing happens when there are no pages or when the question type is outside 1
     * to 4.
     */
    private void submitAnswer() {
        if (mOptionAdapter.getItemCount() != 0) {
            int position = mRvOptions.getPosition();
            GetFirstQuestionData item = mOptionAdapter.getItem(position);
            switch (item.getQuestion().getType()) {
                case 1:
                case 4:
                    // Types 1 and 4 are answered by selected options, whose seq values are joined
                    // with commas.
                    StringBuilder listSeq = new StringBuilder();
                    for (int i = 0; i < item.getOptions().size(); i++) {
                        if (item.getOptions().get(i).isSelect()) {
                            listSeq.append(item.getOptions().get(i).getSeq()).append(",");
                        }
                    }
                    if (listSeq.toString().equals("")) {
                        ToastUtil.showToast(getContext(), "请选择！");
                        return;
                    } else {
                        mExamParam = new ExamParam();
                        mExamParam.setSeq(item.getQuestion().getSeq());
                        mExamParam.setAnswerSheetId(item.getAnswerSheetId());
                        // Drops the trailing comma. For example, selected seqs 1 and 3 build
                        // "1,3,", and cutting at lastIndexOf(",") leaves "1,3".
                        mExamParam.setOptionSeqs(listSeq.toString().substring(0, listSeq.toString().lastIndexOf(",")));
                        mExamParam.setAccess_token(mToken);
                        mExamParam.setAnswerSheetId(mAnswerSheetId);
                        mExamParam.setUserId(mUserId);
                        mExamParam.setSurveyId(mSurveyId);
                        ProgressDialogUtil.show(mDialog);
                        request(SAVEANDNEXT);
                    }
                    break;
                case 2:
                case 3:
                    // Types 2 and 3 take free text. An empty or null input shows a toast and sends
                    // nothing.
                    if (TextUtils.isEmpty(item.getAnswerInput())) {
                        UIHelper.ToastMessage(getContext(), "答案不能为空，请输入");
                    } else {
                        mExamParam = new ExamParam();
                        mExamParam.setSeq(item.getQuestion().getSeq());
                        mExamParam.setAccess_token(mToken);
                        mExamParam.setAnswerSheetId(mAnswerSheetId);
                        mExamParam.setUserId(mUserId);
                        mExamParam.setSurveyId(mSurveyId);
                        mExamParam.setText(item.getAnswerInput());
                        ProgressDialogUtil.show(mDialog);
                        request(SAVEANDNEXT);
                    }

                    break;
            }
        }
    }


    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        BaseResponse response = null;
        switch (requestCode) {
            case GETFIRSTQUESTION:
                response = patientAction.getFirstQuestionNew(mToken, mSurveyId, mAnswerSheetId, mUserId);
                break;
            case SAVEANDNEXT:
                response = patientAction.saveAnswerAndReturnNextQuestion(mExamParam);
                break;
            case SUBMITANSWERSHEET:
                response = patientAction.submitAnswerSheetNew(mToken, mAnswerSheetId, mUserId);
                break;
            case SAVE_RECORD:
                response = patientAction.saveSurveyRecord(mToken, mSurveyId, mPromotionId, mAnswerSheetId);
                break;
            case GETANSWERDETAIL:
                response = patientAction.getAnswerDetail(mToken, mAnswerSheetId, mUserId);
                break;
        }
        return response;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Hides the progress dialog before handling any code, so a chained request that shows it
        // again starts from a hidden dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        switch (requestCode) {
            case GETFIRSTQUESTION:
                if (result != null) {
                    GetFirstQuestionResponse res = (GetFirstQuestionResponse) result;
                    if (res.isSuccess() && res.getData() != null) {
                        // Keeps the sheet id from the server, because the later save, submit and
                        // record calls send it.
                        mAnswerSheetId = res.getData().getAnswerSheetId();
                        mOptionAdapter.setTotalCount(res.getData().getTotalCount());
                        mOptionAdapter.addData(res.getData());
                        btnNext.setVisibility(VISIBLE);
                    } else {
                        btnNext.setVisibility(GONE);
                        UIHelper.ToastMessage(getContext(), res.getResultMsg());
                    }

                }
                break;
            case SAVEANDNEXT:
                if (result != null) {
                    GetFirstQuestionResponse res = (GetFirstQuestionResponse) result;
                    if (res.isSuccess()) {
                        if (res.getData() != null)
                            mAnswerSheetId = res.getData().getAnswerSheetId();
                        // A response with no data, or with ifFinished equal to 1, takes the
                        // last-question branch below.
                        if (res.getData() != null && res.getData().getIfFinished() != 1) {
                            //防止重复添加
                            StringBuilder sb = new StringBuilder();
                            // The key string joins name, seq and "***" for each page. With pages
                            // "Age"/1 and "Sex"/2 it is "Age1***Sex2***", so a returned "Sex"/2 is
                            // not added again. The pager then moves forward only if a page exists
                            // after the current one.
                            for (GetFirstQuestionData list_result : mOptionAdapter.getData()) {
                                sb.append(list_result.getQuestion().getName())
                                        .append(list_result.getQuestion().getSeq())
                                        .append("***");
                            }
                            if (!sb.toString().contains(res.getData().getQuestion().getName() + res.getData().getQuestion().getSeq()))
                                mOptionAdapter.addData(res.getData());

                            //若有下一题自动调转到下一题
                            if (mRvOptions.getPosition() + 1 <= mOptionAdapter.getItemCount() - 1)
                                moveToPosition(mRvOptions.getPosition() + 1);
                        } else {
                            // Enters the final state: the last page loses focus, the overlay and
                            // Submit appear, Next hides, and Previous shows unless the pager is on
                            // page 0.
                            int itemCount = mOptionAdapter.getItemCount();
                            mOptionAdapter.getItem(itemCount - 1).setFocus(false);
                            mOptionAdapter.notifyDataSetChanged();

                            viewIntercept.setVisibility(View.VISIBLE);
                            btnSubmit.setVisibility(View.VISIBLE);
                            btnNext.setVisibility(View.GONE);
                            btnPre.setVisibility(mRvOptions.getPosition() == 0 ? View.GONE : VISIBLE);
                            UIHelper.ToastMessage(getContext(), "已经是最后一题");
                        }
                    } else {
                        UIHelper.ToastMessage(getContext(), res.getResultMsg());
                    }
                }
                break;
            case SUBMITANSWERSHEET:
                if (result != null) {
                    // A successful submit immediately chains SAVE_RECORD and shows the dialog
                    // again. On a failed submit this branch does nothing.
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        ProgressDialogUtil.show(mDialog);
                        request(SAVE_RECORD);
                    }
                }
                break;
            case SAVE_RECORD:
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    // The listener fires only after the record is saved. On failure the server
                    // message is shown, or a fixed fallback text when that message is empty.
                    if (res.isSuccess()) {
                        if (mOnSurveyCompleteListener != null) {
                            mOnSurveyCompleteListener.onComplete(mSurveyId, mAnswerSheetId);
                        }
                    } else {
                        UIHelper.ToastMessage(getContext(), TextUtils.isEmpty(res.getResultMsg()) ? "关联失败" : res.getResultMsg());
                    }
                }
                break;
            case GETANSWERDETAIL:
                if (result != null) {
                    AnswerDetailResponse res = (AnswerDetailResponse) result;
                    // Switches to read-only mode. Only Confirm stays visible, and the answer list
                    // replaces the question pager.
                    if (res.isSuccess() && res.getData() != null && res.getData().getAnswerList() != null) {
                        viewIntercept.setVisibility(GONE);
                        btnNext.setVisibility(GONE);
                        btnPre.setVisibility(GONE);
                        btnSubmit.setVisibility(GONE);
                        btnConfirm.setVisibility(VISIBLE);
                        mRvOptions.setVisibility(GONE);
                        mRvAnswer.setVisibility(VISIBLE);
                        mAnswerAdapter.setData(res.getData().getAnswerList());

                    } else {
                        UIHelper.ToastMessage(getContext(), res.getResultMsg());
                    }
                }
                break;
        }
    }

    @Override
    public boolean onIntercept(int requestCode, Object result) {
        // Returns true for the two "10301…" codes, and for "101" after passing its message to
        // appVersionUpdate. Any other code, a null result or a result that is not a BaseResponse
        // gives false.
        if (result != null && result instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) result;
            if ("1030101".equals(response.getResultCode()) || "1030102".equals(response.getResultCode())) {
                return true;
            } else if ("101".equals(response.getResultCode())) {
                CommonUiTools.getInstance().appVersionUpdate(getContext(), response.getResultMsg());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only dismisses the dialog. No message is shown here for a failed request.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Scrolls after a 150 ms delay, then recomputes the buttons inside the same task. The button
     * state therefore reflects the pager position read at that later moment.
     */
    private void moveToPosition(final int position) {
        //这里延迟150毫秒，防止第一次滑动位置不准
        mRvOptions.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRvOptions.smoothScrollToPosition(position);
                resetButtonState();
            }
        }, 150);
    }

    /**
     * Default navigation state: Next is shown; Submit, Confirm and the overlay are hidden;
     * Previous is hidden on page 0.
     */
    private void resetButtonState() {
        btnPre.setVisibility(mRvOptions.getPosition() == 0 ? View.GONE : VISIBLE);
        viewIntercept.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
    }

    /**
     * Converts dp to pixels using the display density, then truncates. For example, 11dp at
     * density 2.75 gives 30.25, which becomes 30 px.
     */
    private int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Hands the code to AsyncTaskManager with this view as the listener. If the manager is null,
     * the request is dropped.
     */
    public void request(int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending requests for this context when the view leaves the window.
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.cancelRequest(getContext());
    }

    /**
     * Receives the survey id and the answer sheet id, sent either by Confirm or after the record
     * is saved.
     */
    public interface OnSurveyCompleteListener {
        void onComplete(String sId, String aId);
    }
}
