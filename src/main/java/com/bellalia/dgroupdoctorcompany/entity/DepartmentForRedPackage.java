package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

/**
 * 选部门实体类
 * 如果treePath里边已经包含orgName，那么orgName就不应该传入
 * 因为现在treepath全是名字，那么orgName就只传一个机构的ID,  根据接口选择 机构的全路径 treePath
 */
public class DepartmentForRedPackage implements Serializable{

    /**
     * As the class note says, leave orgName unset when treePath already contains it.
     */
    public String orgName;
    public String treePath;
}
