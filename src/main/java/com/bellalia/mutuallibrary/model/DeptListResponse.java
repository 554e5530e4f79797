/*
 * Response type whose data field holds a single DeptListModel object, not a list, beside
 * BaseResponse's members.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class DeptListResponse extends BaseResponse {

    private DeptListModel data;

    public DeptListModel getData() {
        return data;
    }

    public void setData(DeptListModel data) {
        this.data = data;
    }
}
