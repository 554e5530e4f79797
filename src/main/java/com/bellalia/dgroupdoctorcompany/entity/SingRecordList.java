/*
 * Holds a person's id, name, phone, picture and state along with a list of SingRecordDetail
 * entries.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class SingRecordList {
    public String id;
    public String name;
    public String telephone;
    public String headPic;
    public String state;
    public ArrayList<SingRecordDetail> listSig;
}
