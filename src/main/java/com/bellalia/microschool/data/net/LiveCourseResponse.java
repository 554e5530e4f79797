/*
 * Carries the started LiveCourse in data; data is null if the answer brings no course.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.LiveCourse;

/** Answer of /learn/start. */
public class LiveCourseResponse extends BaseResponse {
    private LiveCourse data;

    public LiveCourse getData() {
        return data;
    }

    public void setData(LiveCourse data) {
        this.data = data;
    }
}
