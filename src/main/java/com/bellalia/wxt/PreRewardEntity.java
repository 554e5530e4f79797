/*
 * Plain holder pairing a class id with a course id.
 */
package com.bellalia.wxt;

public class PreRewardEntity{
    public String classId;
    public String courseId;
}
