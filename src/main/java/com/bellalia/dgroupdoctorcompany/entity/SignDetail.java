/*
 * Holds a single address string and no behavior.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class SignDetail {
    public String address;
}
