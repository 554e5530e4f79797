/*
 * Response type whose data field holds a list of ConfigPointModel. The list stays null until
 * setData assigns it.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class ConfigPointsResponse extends BaseResponse {

    private List<ConfigPointModel> data;

    public List<ConfigPointModel> getData() {
        return data;
    }

    public void setData(List<ConfigPointModel> data) {
        this.data = data;
    }
}
