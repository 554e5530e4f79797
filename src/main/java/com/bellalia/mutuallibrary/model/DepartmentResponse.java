/*
 * Response type whose data field holds one DepartmentData object, kept beside BaseResponse's
 * inherited members.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class DepartmentResponse extends BaseResponse {
    private DepartmentData data;

    public DepartmentData getData() {
        return data;
    }

    public void setData(DepartmentData data) {
        this.data = data;
    }
}
