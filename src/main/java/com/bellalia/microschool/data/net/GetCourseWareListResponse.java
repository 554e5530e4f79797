/*
 * Wraps the course's CourseWare list next to BaseResponse's status fields; data stays null if the
 * answer carries none.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.CourseWare;

import java.util.List;

/** Answer of /learn/reloadCoursewares. */
public class GetCourseWareListResponse extends BaseResponse {
    private List<CourseWare> data;

    public List<CourseWare> getData() {
        return data;
    }

    public void setData(List<CourseWare> data) {
        this.data = data;
    }
}
