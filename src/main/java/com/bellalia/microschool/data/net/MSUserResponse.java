/*
 * Wraps the MicroSchoolUser list returned for the requested ids; data stays null if none is sent.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.MicroSchoolUser;

import java.util.List;

/** Users by id. */
public class MSUserResponse extends BaseResponse {
    private List<MicroSchoolUser> data;

    public List<MicroSchoolUser> getData() {
        return data;
    }

    public void setData(List<MicroSchoolUser> data) {
        this.data = data;
    }
}
