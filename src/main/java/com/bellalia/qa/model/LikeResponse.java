/*
 * BaseResponse that keeps one LikeModel payload in a private field with a plain getter and setter.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

public class LikeResponse extends BaseResponse {

    /**
     * Data : {"totalCount":2,"Users":[{"Role":"号主：","Org":"组织","Name":"A","UserId":"1"},{"Role":"号主：","Org":"组织4","Name":"宝宝","UserId":"4"}]}
     */

    private LikeModel data;

    /**
     * Returns the stored payload as is, or null when none was set.
     */
    public LikeModel getData() {
        return data;
    }

    public void setData(LikeModel data) {
        this.data = data;
    }

}
