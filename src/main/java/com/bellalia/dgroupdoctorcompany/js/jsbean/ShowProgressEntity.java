/*
 * One flag, isShow, true unless a caller sets it false.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class ShowProgressEntity {
    public boolean isShow=true;
}
