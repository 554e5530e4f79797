/*
 * Response whose data payload reuses the page data type nested in ReplyListResult.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

public class ReplyResult extends BaseResponse{
    public ReplyListResult.Data.PageData data;

    public ReplyListResult.Data.PageData getData() {
        return data;
    }
}
