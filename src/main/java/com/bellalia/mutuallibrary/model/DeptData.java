/*
 * Describes a department by its name, child name, hospital name and logo address, all as strings.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A department a question is put to.
 */
public class DeptData extends BaseModel {

    private String deptName;
    /**
     * childName is kept apart from deptName and isn't combined with it here.
     */
    private String childName;
    private String hospitalName;
    /**
     * This field is named logoPicUrl, while DeptVo names its logo field logoUrl, so the two
     * classes don't share that key.
     */
    private String logoPicUrl;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getLogoPicUrl() {
        return logoPicUrl;
    }

    public void setLogoPicUrl(String logoPicUrl) {
        this.logoPicUrl = logoPicUrl;
    }
}
