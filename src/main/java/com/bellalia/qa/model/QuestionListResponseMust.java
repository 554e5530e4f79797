/*
 * BaseResponse whose public data is a list of QuestionData, null until set.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

// 必读 列表
public class QuestionListResponseMust extends BaseResponse {
    public List<QuestionData> data;
}
