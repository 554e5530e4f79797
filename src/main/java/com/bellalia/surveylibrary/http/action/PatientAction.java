/*
 * Wraps the survey HTTP calls. Most methods start from getRequestParams, add the caller's values,
 * sign them with getSignParams and send them through the inherited httpManager. Each one parses
 * the JSON reply into its response type and returns null when the body is empty. Paths under
 * m/survey go through getApiBaseURL, which adds SURVEY_API; other paths go through getApiURL
 * unchanged. surveyAnswer works differently: it posts a JSON body and passes the token in a
 * header.
 */
package com.bellalia.surveylibrary.http.action;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.http.BaseAction;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.http.RequestParams;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.surveylibrary.model.AnswerDetailResponse;
import com.bellalia.surveylibrary.model.ExamParam;
import com.bellalia.surveylibrary.model.GetFirstQuestionResponse;
import com.bellalia.surveylibrary.model.SubmitAnswerResponse;
import com.bellalia.surveylibrary.model.SurveyReqModel;

public class PatientAction extends BaseAction{

    /**
     * This field is public and not final, so changing it changes the prefix of every getApiBaseURL
     * path. For example, "m/survey/getFirstQuestion" becomes "survey/m/survey/getFirstQuestion"
     * before it goes to getCommonURL.
     */
    public String SURVEY_API = "survey/";
    private Context mContext;

    public PatientAction(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    public RequestParams getRequestParams() {
        // A new RequestParams is built on each call, so values added for one request do not carry
        // over to the next.
        RequestParams params = new RequestParams();
        params.put("device", "android");
        return params;
    }

    /**
     * This is the only call sent as a GET. All four arguments are put as given, with no emptiness
     * check.
     */
    public GetFirstQuestionResponse getFirstQuestionNew(String access_token, String surveyId, String answerSheetId, String userId)
            throws HttpException {
        String url = getApiBaseURL("m/survey/getFirstQuestion");
        RequestParams params = getRequestParams();
        params.put("access_token", access_token);
        params.put("surveyId", surveyId);
        params.put("answerSheetId", answerSheetId);
        params.put("userId", userId);
        String json = httpManager.get(mContext, url, getSignParams(params));
        GetFirstQuestionResponse response = null;
        // An empty body gives null instead of throwing, so callers must check for null. Transport
        // failures reach the caller as HttpException.
        if (!TextUtils.isEmpty(json)) {
            response = jsonToBean(json, GetFirstQuestionResponse.class);
        }
        return response;
    }

    //保存问卷答案，并返回下一题的信息或答题完成结果
    public GetFirstQuestionResponse saveAnswerAndReturnNextQuestion(ExamParam bean)
            throws HttpException {
        String url = getApiBaseURL("m/survey/saveAnswerAndReturnNextQuestion2");
        RequestParams params = getRequestParams();
        // Each field is added only when non-empty, so a missing value leaves the key out of the
        // request rather than sending it blank.
        if(!TextUtils.isEmpty(bean.getAccess_token())) {
            params.put("access_token", bean.getAccess_token());
        }
        if(!TextUtils.isEmpty(bean.getUserId())) {
            params.put("userId", bean.getUserId());
        }
        if(!TextUtils.isEmpty(bean.getSeq())) {
            params.put("seq", bean.getSeq());
        }
        if(!TextUtils.isEmpty(bean.getText())) {
            params.put("text", bean.getText());
        }
        if(!TextUtils.isEmpty(bean.getAnswerSheetId())) {
            params.put("answerSheetId", bean.getAnswerSheetId());
        }
        if(!TextUtils.isEmpty(bean.getOptionSeqs())) {
            params.put("optionSeqs", bean.getOptionSeqs());
        }
        if(!TextUtils.isEmpty(bean.getUserId())) {
            params.put("userId", bean.getUserId());
        }
        if(!TextUtils.isEmpty(bean.getSurveyId())) {
            params.put("surveyId", bean.getSurveyId());
        }
        // The request is sent as a POST to the saveAnswerAndReturnNextQuestion2 path. The reply is
        // parsed as the same type getFirstQuestionNew returns.
        String json = httpManager.post(mContext, url, getSignParams(params));
        GetFirstQuestionResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            response = jsonToBean(json, GetFirstQuestionResponse.class);
        }
        return response;
    }

    /**
     * This posts to the same submitAnswerSheet path as submitAnswerSheetNew2 with the same
     * parameters. Only the class the reply is parsed into differs.
     */
    public BaseResponse submitAnswerSheetNew(String access_token, String answerSheetId, String userId)
            throws HttpException {
        String url = getApiBaseURL("m/survey/submitAnswerSheet");
        RequestParams params = getRequestParams();
        params.put("answerSheetId", answerSheetId);
        params.put("userId", userId);
        params.put("access_token", access_token);
        String json = httpManager.post(mContext, url, getSignParams(params));
        BaseResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            response = jsonToBean(json, BaseResponse.class);
        }
        return response;
    }

    /**
     * The reply is parsed as SubmitAnswerResponse, so fields beyond BaseResponse can be read.
     */
    public SubmitAnswerResponse submitAnswerSheetNew2(String access_token, String answerSheetId, String userId)
            throws HttpException {
        String url = getApiBaseURL("m/survey/submitAnswerSheet");
        RequestParams params = getRequestParams();
        params.put("answerSheetId", answerSheetId);
        params.put("userId", userId);
        params.put("access_token", access_token);
        String json = httpManager.post(mContext, url, getSignParams(params));
        SubmitAnswerResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            response = jsonToBean(json, SubmitAnswerResponse.class);
        }
        return response;
    }

    public BaseResponse saveSurveyRecord(String access_token, String surveyId, String promotionId, String answerSheetId)
            throws HttpException {
        // The path goes through getApiURL, so no survey/ prefix is added.
        String url = getApiURL("/online-marketing/survey/saveSurveyRecord");
        RequestParams params = getRequestParams();
        params.put("access_token", access_token);
        // The answer sheet id is sent under the key answerId.
        params.put("answerId", answerSheetId);
        params.put("surveyId", surveyId);
        params.put("promotionId", promotionId);
        String json = httpManager.post(mContext, url, getSignParams(params));
        BaseResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            response = jsonToBean(json, BaseResponse.class);
        }
        return response;
    }

    public AnswerDetailResponse getAnswerDetail(String access_token, String answerSheetId, String userId)
            throws HttpException {
        // The path has no survey/ prefix, and the sheet id is sent under the key "id".
        // getAnswerDetailNew uses the prefixed path with the key answerSheetId and parses into the
        // same response type.
        String url = getApiURL("/faq/survey/getRecordDetail");
        RequestParams params = getRequestParams();
        params.put("id", answerSheetId);
        params.put("userId", userId);
        params.put("access_token", access_token);
        String json = httpManager.post(mContext, url, getSignParams(params));
        AnswerDetailResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            response = jsonToBean(json, AnswerDetailResponse.class);
        }
        return response;
    }

    public AnswerDetailResponse getAnswerDetailNew(String access_token, String answerSheetId, String userId)
            throws HttpException {
        String url = getApiBaseURL("m/survey/getAnswerDetail");
        RequestParams params = getRequestParams();
        params.put("answerSheetId", answerSheetId);
        params.put("userId", userId);
        params.put("access_token", access_token);
        String json = httpManager.post(mContext, url, getSignParams(params));
        AnswerDetailResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            response = jsonToBean(json, AnswerDetailResponse.class);
        }
        return response;
    }

    /**
     * Any partParam values are passed on to getCommonURL after SURVEY_API is put in front of the
     * path.
     */
    protected String getApiBaseURL(String url,String... partParam) {
        return getCommonURL(SURVEY_API + url,partParam);
    }

    protected String getApiURL(String url) {
        return getCommonURL(url);
    }

    /**
     * The URL is built with getCommonURL directly, so SURVEY_API is not added. The body is the
     * SurveyReqModel serialized to JSON, and no signed parameters are sent.
     */
    public BaseResponse surveyAnswer(String access_token, String activityId, String bizId, String answerId) throws HttpException{
        String url = getCommonURL("activity/invitation/surveyAnswered");
        getRequestParams();
        SurveyReqModel reqModel = new SurveyReqModel();
        reqModel.setActivityId(activityId);
        reqModel.setAnswerId(answerId);
        reqModel.setBizId(bizId);
        String json = JsonMananger.beanToJson(reqModel);
        // The token is sent as an "access-token" header rather than as a request parameter.
        httpManager.addHeader("access-token",access_token);
        // Null is passed for the parameters, so the JSON string is the whole payload.
        String result = httpManager.postRestful(mContext, url, null, json);
        BaseResponse response = null;
        if (!TextUtils.isEmpty(result)) {
            response = jsonToBean(result, BaseResponse.class);
        }
        return response;
    }
}
