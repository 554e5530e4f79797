/*
 * Holds an id string and a name string with no behavior.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class VarietiesEntity {
    public String id;
    public String name;
}
