/*
 * Holds a hospital id and name; ShowAddSelfPartHospitalsData lists these entries.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class ShowAddSelfPartHospitals {
    public String id;
    public String name;
}
