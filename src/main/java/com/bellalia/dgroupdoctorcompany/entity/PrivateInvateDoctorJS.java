/*
 * Carries one activity identifier string and has no other state or behavior.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class PrivateInvateDoctorJS {
    public String activityId;
}
