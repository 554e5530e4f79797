/*
 * Holds the same ConfigPointModel list payload as ConfigPointsResponse, but extends Result instead
 * of BaseResponse.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

import java.util.List;

public class ConfigPointsResponses extends Result {

    private List<ConfigPointModel> data;

    public List<ConfigPointModel> getData() {
        return data;
    }

    public void setData(List<ConfigPointModel> data) {
        this.data = data;
    }
}
