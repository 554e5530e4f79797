/*
 * Holds a doctor id and name, a picture string and an address name.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class VisitRecord {
    public String doctorId;
    public String doctorName;
    public String headPicList;
    public String addressName;
}
