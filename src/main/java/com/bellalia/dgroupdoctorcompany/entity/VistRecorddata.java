/*
 * Holds one visit entry: ids, doctor name and picture, time, address name, type and a list of
 * picture strings.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class VistRecorddata {
    public String id;
    public String visitId;
    public String headPic;
    public String doctorName;
    public long time;
    public String addressName;
    public String type;
    public ArrayList<String> headPicList;
}
