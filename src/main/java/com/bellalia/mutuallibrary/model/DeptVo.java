/*
 * Describes a department or circle named as a publisher or source. It holds id and name strings, a
 * hospital name, a logo address and a display name, plus an int type code and a joined flag.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A department or circle named as publisher or source.
 */
public class DeptVo extends BaseModel {

    /**
     * Unlike DeptData, this class carries an id, so it can point to one department.
     */
    private String deptId;
    private String deptName;
    private String childName;
    private String hospitalName;
    private String logoUrl;
    /**
     * showName is its own field and isn't built from deptName, childName or hospitalName here.
     */
    private String showName;
    /**
     * An int code defaulting to 0.
     */
    private int type;
    /**
     * Defaults to false, so a missing value reads as not joined.
     */
    private boolean joined;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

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

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }
}
