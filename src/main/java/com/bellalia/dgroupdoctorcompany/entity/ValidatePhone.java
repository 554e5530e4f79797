/*
 * Extends Results with one boolean data value that defaults to false.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class ValidatePhone extends Results {
    public boolean data;
}
