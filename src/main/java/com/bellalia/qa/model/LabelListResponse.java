/*
 * BaseResponse holding a list of LabelModel; data is public and also has a getter and setter, so
 * both routes reach the same list.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

// 标签列表
public class LabelListResponse extends BaseResponse {

    public List<LabelModel> data;

    public void setData(List<LabelModel> data) {
        this.data = data;
    }

    public List<LabelModel> getData() {
        return data;
    }
}
