/*
 * Wraps the list of CourseNotify items that comes with BaseResponse's status fields; data stays
 * null if the answer carries none.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.CourseNotify;

import java.util.List;

/** Answer of /learn/getLearnLogs. */
public class CourseNotifyResponse extends BaseResponse {
    private List<CourseNotify> data;

    public List<CourseNotify> getData() {
        return data;
    }

    public void setData(List<CourseNotify> data) {
        this.data = data;
    }
}
