/*
 * Holds a user's name, picture and phone, ids for user, company and organization, and a department
 * name.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class UserInfos {
    public String name;
    public String headPic;
    public String telephone;
    public String userId;
    public String companyId;
    public String orgId;
    public String departmentNmae;
}
