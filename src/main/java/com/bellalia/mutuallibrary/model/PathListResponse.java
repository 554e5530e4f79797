/*
 * Response type whose data field holds one PathModel object rather than a list.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class PathListResponse extends BaseResponse {

    private PathModel data;

    public PathModel getData() {
        return data;
    }

    public void setData(PathModel data) {
        this.data = data;
    }
}
