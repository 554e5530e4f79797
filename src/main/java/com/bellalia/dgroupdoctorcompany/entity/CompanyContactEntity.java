/*
 * Searchable contact record made of public string fields plus a Role list, with no equality or
 * other logic.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class CompanyContactEntity extends BaseSearch {

    public String id;
    public String department;
    public String telephone;
    public String position;
    public String companyid;
    public String status;
    public String name;
    public String userId;
    public String userloginid;
    public ArrayList<Role> role;
}
