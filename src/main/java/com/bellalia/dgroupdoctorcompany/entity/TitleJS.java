package com.bellalia.dgroupdoctorcompany.entity;

/**
 * type is a String, so compare its values as text, not as ints.
 */
public class TitleJS {
    public String activityId;

    public String title;
    public String type; //type : 1跳转首页 2 app默认的样式 3跳转到签到记录列表
}
