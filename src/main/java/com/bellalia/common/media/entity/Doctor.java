/*
 * Plain serializable bean of a doctor's title, hospital and departments, so it can travel whole
 * between screens in an Intent or Bundle; each field stays null until set.
 */
package com.bellalia.common.media.entity;

import java.io.Serializable;

/**
 * A doctor's professional details.
 */
public class Doctor implements Serializable {
    private String title;
    private String hospital;
    private String departments;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartments() {
        return departments;
    }

    public void setDepartments(String departments) {
        this.departments = departments;
    }
}
