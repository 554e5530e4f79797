/*
 * Response type that declares no members beyond those it inherits from BaseResponse.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

public class ReplyMaterialResult extends BaseResponse{

}
