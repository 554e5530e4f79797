/*
 * Carries one string field, returnType, null unless set.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class SelectPicType {
    public String returnType;
}
