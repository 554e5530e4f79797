/*
 * BaseResponse that keeps one QuestionModel payload in a private field with a plain getter and
 * setter.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

public class QuestionListResponse extends BaseResponse {

	private QuestionModel data;

	public QuestionModel getData() {
		return data;
	}

	public void setData(QuestionModel data) {
		this.data = data;
	}

	
}
