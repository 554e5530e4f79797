/*
 * Company membership record: identity strings, integer duty and admin codes, and a
 * department-admin list.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.dgroupdoctorcompany.db.dbentity.DepAdminsList;

import java.util.ArrayList;

public class Company {

  public String companyName;
  public String companyType;
  public String companyId;
  public int duty;
  public int adminType;
  // 限制客户管理开始
  public int isRepresent;// 0不是代表 1是代表 2普通
  public ArrayList<DepAdminsList> depAdminsList;

  // 限制客户管理结束

  @Override
  public String toString() {
    // Builds a debug string from the five scalar identity and role fields; isRepresent and
    // depAdminsList are left out.
    return "Company{" +
            "companyName='" + companyName + '\'' +
            ", companyType='" + companyType + '\'' +
            ", companyId='" + companyId + '\'' +
            ", duty=" + duty +
            ", adminType=" + adminType +
            '}';
  }

}
