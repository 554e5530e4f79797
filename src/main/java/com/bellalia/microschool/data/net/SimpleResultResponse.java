package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;

/** Answer of /course/addCourseWare: only whether it was done. */
public class SimpleResultResponse extends BaseResponse {

    public boolean isRequestSuccess() {
        return isSuccess();
    }
}
