/*
 * Mutable record for one course as the server returns it, including its creator, owner, labels and
 * the circles it is published to.
 */
package com.bellalia.microschool.data;

import java.util.ArrayList;
import java.util.List;

public class WxtCourseItemModel {
    /**
     * Defaults to an empty string, not null; the one-argument constructor sets it instead.
     */
    public String requestType = "";
    public String type;             // 课程类型
    public String digest;           // 课程描述
    public String identity;
    public String status;           // 状态
    public String classId;          // 课程所属班级
    public String theme;            // 课程主题
    public String userStatus;       // 课程用户状态
    public String coverImgUrl;
    /**
     * Spelled lables, the same key the create-course request uses for labels.
     */
    public List<String> lables;
    public WxtCreatorModel creator;

    public WxtCreatorModel owner;   // 创建者
    public String signUpCount;
    public String studyCount;
    public String form;             // 课程形式
    public long beginTime;          // 上课时间
    public String courseId;         // 课程id
    public String updateTime;
    public ArrayList<WxtCourseRangeModel> courseRange;
    public String publishType;
    public String introduce;
    public String publishRangeDesc;

    public String circleMemberFlag; // 是否加入推送圈子

    public WxtCourseItemModel() {

    }

    public WxtCourseItemModel(String requestType) {
        this.requestType = requestType;
    }

}
