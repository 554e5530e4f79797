package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;
import java.util.List;

/**
 * Reply listing the circles of a doctor.
 */
public class GroupsData extends BaseResponse {

    private List<Group> data;

    public List<Group> getData() {
        return data;
    }

    public void setData(List<Group> data) {
        this.data = data;
    }
}
