/*
 * Groups a picture, a name and a time with a list of VistRecorddata visit entries.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class VistRecorddataList {
    public String headPic;
    public String name;
    public ArrayList<VistRecorddata> visitList;
    public long time;
}
