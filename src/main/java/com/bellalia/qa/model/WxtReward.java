/*
 * Response whose payload holds a result code plus an error code and its description.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

public class WxtReward extends BaseResponse {

    public Data data;

    public class Data {

        public String resultCode;
        public String errCode;
        public String errCodeDesc;
    }
}
