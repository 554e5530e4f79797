/*
 * Shows the answers recorded on one answer sheet, with the time they were submitted, in a
 * non-scrolling list. onCreate takes the title and sheet id from the intent and the user id and
 * token from the application callback, then binds the adapter to answerList. Each onResume shows
 * the dialog and issues GETANSWERDETAIL. The doInBackground, onSuccess and onFailure overrides all
 * switch on that request code. onSuccess refills answerList in place and notifies the adapter;
 * onSuccess and onFailure both close the dialog.
 */
package com.bellalia.surveylibrary.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.entity.TitleDes;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.surveylibrary.adapter.HealthConditionAdapter;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.bellalia.surveylibrary.http.action.PatientAction;
import com.bellalia.surveylibrary.model.AnswerDetailList;
import com.bellalia.surveylibrary.model.AnswerDetailResponse;
import com.example.surveylibrary.R;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

public class PlanFeedbackActivity extends BaseActivity {

    Button btn_back;
    private RelativeLayout group_personal_data_top;

    private HealthConditionAdapter conditionAdapter;

    /**
     * Request code that links request() to the matching cases in doInBackground, onSuccess and
     * onFailure.
     */
    private final int GETANSWERDETAIL = 2401;
    private final int GETSCORECURVESBYPATIENT = 23;

    /**
     * The adapter is given this list in initView, and onSuccess later clears and refills this same
     * object rather than assigning a new list.
     */
    private List<AnswerDetailList> answerList = new ArrayList<>();

    private String title ;
    private String answerSheetId;
    /**
     * User id and token are read once in onCreate and reused by every fetch, including the one
     * repeated on each resume.
     */
    private String userId;
    private String access_token;
    private NoScrollerListView refreshlistview;
    private TextView tv_title;
    private TextView tv_time ;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_health_feedback);

        // The title may be absent; initView then leaves the layout's own title text in place.
        title = getIntent().getStringExtra("title");
        answerSheetId = getIntent().getStringExtra("answerSheetId");

        btn_back = (Button) findViewById(R.id.btn_back);
        group_personal_data_top = (RelativeLayout) findViewById(R.id.group_personal_data_top);
        userId = BellaLiaApplication.getCallBackInstance().getAppUserId();
        access_token = BellaLiaApplication.getCallBackInstance().getAppToken();
        // initView must run before the TitleDes block below, because it assigns tv_title, which
        // that block recolours.
        initView();

        // Optional styling from the caller; without it the layout's default colours stay and
        // iv_back keeps its layout visibility.
        TitleDes des = (TitleDes) getIntent().getSerializableExtra("titleDes");
        if (des != null) {
            group_personal_data_top.setBackgroundColor(des.titleBackGroundColor);
            tv_title.setTextColor(des.titleTextColor);
            findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this screen fetches the
        // sheet again; onSuccess or onFailure closes the dialog.
        mDialog.show();
        request(GETANSWERDETAIL);
    }

    private void initView(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }

        conditionAdapter = new HealthConditionAdapter(this);
        conditionAdapter.setDataSet(answerList);

        refreshlistview = (NoScrollerListView) findViewById(R.id.refreshlistview);
        refreshlistview.setAdapter(conditionAdapter);
        conditionAdapter.notifyDataSetChanged();

        tv_title.setFocusable(true);
        tv_title.setFocusableInTouchMode(true);
        tv_title.requestFocus();
    }


    /**
     * http
     */
    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        // A new action is built for each request, using the base class context.
        PatientAction action = new PatientAction(context);

        switch (requsetCode) {
            case GETANSWERDETAIL:
                // Uses the current answerSheetId, which onSuccess may replace with the id the
                // server returns, so later resumes query that id.
                return action.getAnswerDetailNew(access_token,answerSheetId,userId);

            default:
                // Any other request code is left to the base class.
                return super.doInBackground(requsetCode);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case GETANSWERDETAIL:
                // A null result skips both the list update and the toast; the dialog is still
                // closed below.
                if (result != null) {
                    AnswerDetailResponse res = (AnswerDetailResponse)result;
                    // A response that is unsuccessful or has no data shows the server's result
                    // message as a toast, and the list keeps its rows.
                    if (res.isSuccess() && res.getData() != null) {
                        // 接受列表的值
                        tv_time.setText("记录反馈时间："+res.getData().getSubmitTimeStr());
                        // Keeps the id from the response for the next fetch.
                        answerSheetId = res.getData().getId();
                        if(res.getData().getAnswerList()!= null){
                            // Clearing first stops repeated resumes from duplicating rows; if the
                            // server's answer list is null, the old rows are kept.
                            answerList.clear();
                            AsyncHttpClient.log.d("asdf", ""+res);
                            for (AnswerDetailList data : res.getData().getAnswerList()) {
                                answerList.add(data);
                            }
                            conditionAdapter.notifyDataSetChanged();
                        }
                    } else {
                        UIHelper.ToastMessage(this, res.getResultMsg());
                    }
                }
                // Closed after every handled result, whether the response succeeded or not.
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The base class handles the failure first; this activity only adds closing the dialog.
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GETANSWERDETAIL:
            case GETSCORECURVESBYPATIENT:
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    public void onLeftClick(View v) {
        finish();
    }
}
