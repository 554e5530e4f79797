/*
 * Holds only the id of the doctor. The departments themselves are not stored in this class.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * The departments of a doctor.
 */
public class DepartmentData extends BaseModel {

    private String doctorId;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
}
