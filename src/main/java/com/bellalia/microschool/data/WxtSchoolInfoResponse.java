/*
 * Response holding a school's ids, open flag, class range and member list, all inside data.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

public class WxtSchoolInfoResponse extends BaseResponse {

    public static class Data {
        public String id;
        public String circleId;
        public String openFlag;
        public ArrayList<WxtSchoolData> users;
        public String classRange;

        public Data() {
        }
    }

    public Data data;
}
