/*
 * Two relative request paths under the survey/surveys prefix, kept as plain constants.
 */
package com.bellalia.surveylibrary.http.action;

public class Constants {
    public static final String GET_CHOICE_QUESTIONNAIRE_LIST = "survey/surveys/page-vo";//获取随访问卷列表
   public static final String GET_QUESTIONNAIRE_DETAIL = "survey/surveys/latest/i";//获取问卷详情
}
