package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class DoThingResponse extends BaseResponse {
    private TodoPageModel data;

    public TodoPageModel getData() {
        return data;
    }

    public void setData(TodoPageModel data) {
        this.data = data;
    }
}
