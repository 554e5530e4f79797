/*
 * Holds one sign-in entry: signed and visit ids, the user's name and picture, address, remark,
 * tags, department, device number and time in several forms.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class TogetherVisit {
    public String signedId;
    public String visitId;
    public String userName;
    public String headPic;
    public String address;
    public String remark;
    /**
     * longTime is a number while time, day and times are strings, and nothing here keeps them in
     * step.
     */
    public long longTime;
    public String time;
    public String day;
    public String times;
    public String addressName;
    public String deviceNum;
    public ArrayList<String> tag;
    public String department;
}
