package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.db.Discuss;

import java.util.List;

/** The discussion of a course, as the model hands it to the presenters. */
public class DiscussResponse extends BaseResponse {
    private List<Discuss> data;

    public List<Discuss> getData() {
        return data;
    }

    public void setData(List<Discuss> data) {
        this.data = data;
    }
}
