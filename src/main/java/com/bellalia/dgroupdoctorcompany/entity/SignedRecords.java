/*
 * Holds one person's sign-in record: identity and department fields, a time, TogetherVisit
 * sign-ins in listSig and visit entries in vistlist.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class SignedRecords {
    public String id;
    public String name;
    public String state;
    public String telephone;
    public String headPic;
    public long time;
    public ArrayList<TogetherVisit> listSig;
    public String userId;
    public String companyId;
    public String orgId;
    public String departmentNmae;
    public ArrayList<VistRecorddata> vistlist;
    /**
     * isVisit starts false on every new instance.
     */
    public boolean isVisit = false;
}
