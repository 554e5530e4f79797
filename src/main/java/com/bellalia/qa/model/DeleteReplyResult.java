/*
 * Response type that adds nothing to the fields inherited from BaseResponse.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

public class DeleteReplyResult extends BaseResponse {

}
