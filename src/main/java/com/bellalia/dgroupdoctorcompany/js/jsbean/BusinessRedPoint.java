/*
 * Carries one int count, num, which is zero unless set.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;


public class BusinessRedPoint {
    public int num;


}
