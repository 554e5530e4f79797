/*
 * Response to an enrollment request, whose data carries a single result string.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

public class HappyActEnrollResponse extends BaseResponse {


    public Data data;

    public static class Data {
        public String result;

    }
}
