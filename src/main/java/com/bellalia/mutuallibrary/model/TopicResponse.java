/*
 * Response type whose data field is a list of TopicModel entries. The list is null until setData
 * runs.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class TopicResponse extends BaseResponse {

    private List<TopicModel> data;

    public List<TopicModel> getData() {
        return data;
    }

    public void setData(List<TopicModel> data) {
        this.data = data;
    }
}
