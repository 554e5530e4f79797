/*
 * Loads one questionnaire by its id and shows its creation time, source and questions. When opened
 * from a list, it also offers a button to choose the questionnaire. initData reads the extras and
 * starts the request before initView creates the views and adapter that the request callback
 * writes to. The use button posts a QuestionnaireReturnEvent with the id and loaded title, sets
 * RESULT_OK and finishes. SearchQuestionnaireActivity relies on that result code to close itself
 * as well.
 */
package com.bellalia.surveylibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.surveylibrary.adapter.QuestionnaireDetailAdapter;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.bellalia.surveylibrary.model.QuestionnaireDetailResponse;
import com.bellalia.surveylibrary.model.event.QuestionnaireReturnEvent;
import com.example.surveylibrary.R;

import de.greenrobot.event.EventBus;

/**
 * 问卷详情
 */
public class QuestionnaireDetailActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView backBtn;
    protected TextView timeTxt;
    protected TextView sourceTxt;
    protected TextView descriptionTxt;
    protected RecyclerView recyclerView;
    protected Button useBtn;
    protected LinearLayout bottomLayout;

    /**
     * True only when the caller passes extra_is_list; it decides whether the bottom bar with the
     * use button is shown.
     */
    private boolean isList;
    private String id;
    /**
     * Set only by a successful load; choosing before the load completes sends the event with a
     * null name.
     */
    private String name;
    private QuestionnaireDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.survey_questionnaire_detail);

        initData();
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        } else if (view.getId() == R.id.use_btn) {
            // The event is posted before the result is set and the screen closes, so subscribers
            // receive the id and title first.
            EventBus.getDefault().post(new QuestionnaireReturnEvent(id, name));
            // RESULT_OK tells a caller such as SearchQuestionnaireActivity that a questionnaire
            // was chosen, so it can close too.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("extra_id");
        isList = intent.getBooleanExtra("extra_is_list", false);
        // The request starts here, before initView has assigned the views and adapter.
        getQuestionnaireDetail();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        timeTxt = (TextView) findViewById(R.id.time_txt);
        sourceTxt = (TextView) findViewById(R.id.source_txt);
        descriptionTxt = (TextView) findViewById(R.id.description_txt);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new QuestionnaireDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        useBtn = (Button) findViewById(R.id.use_btn);
        useBtn.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        // Without the list flag the bar is GONE, so the screen can only be viewed and closed.
        bottomLayout.setVisibility(isList ? View.VISIBLE : View.GONE);
    }

    private void getQuestionnaireDetail() {
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap()
                .get()
                .toRequestJson()
                .request("survey/surveys/latest/i" + id, QuestionnaireDetailResponse.class,
                        new QuiclyHttpUtils.Callback<QuestionnaireDetailResponse>() {
                            @Override
                            public void call(boolean success, QuestionnaireDetailResponse result, String jsonStr) {
                                // The dialog is closed first, for every outcome.
                                ProgressDialogUtil.dismiss(mDialog);
                                // Old questions are cleared before the outcome is checked, so a
                                // failed reload leaves the list empty.
                                if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                                    adapter.getList().clear();
                                }

                                // A successful call whose data is null takes the error branch and
                                // shows a toast.
                                if (success && result.getData() != null) {
                                    name = result.getData().getTitle();
                                    timeTxt.setText(
                                            String.format(getString(R.string.create_time_str), TimeUtils.getDateTimeToMIN(result.getData().getCreateTime())));
                                    sourceTxt.setText(String.format(getString(R.string.source_from_str),
                                            TextUtils.isEmpty(result.getData().getAppNameTitle()) ? "" : result.getData().getAppNameTitle()));
                                    adapter.addData(result.getData().getQuestionList());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Prefers the server's message and falls back to the
                                    // data_failed string when it is missing or the result is null.
                                    ToastUtil.showToast(mThis, result != null && !TextUtils.isEmpty(result.getResultMsg())
                                            ? result.getResultMsg() : getResources().getString(R.string.data_failed));
                                }
                            }
                        });
    }
}
