/*
 * BaseResponse carrying a list of ConfigPointModel through a plain getter and setter; the list
 * stays null until set.
 */
package com.bellalia.qa.model;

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
