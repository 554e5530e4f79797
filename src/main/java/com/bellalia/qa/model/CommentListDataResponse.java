/*
 * BaseResponse whose public data field carries one CommentListData payload.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

public class CommentListDataResponse extends BaseResponse {

	public CommentListData data;
}
