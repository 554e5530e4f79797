/*
 * Response for the user's own course space: class id, study and sign-up counts, creation time,
 * owner, course list and assistant list.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

/**
 * 我的课程获取
 *
 */
public class WxtMyLessonResponse extends BaseResponse {

        public static class Data {
        public String classId;
        public String studyCount;
        public String signUpCount;
        public long createTime;
        public WxtCreatorModel owner;
        public ArrayList<WxtCourseItemModel> courseVOList;
        public ArrayList<WxtCreatorModel> asstList;

        public Data() {
        }
    }

    public Data data;
}
