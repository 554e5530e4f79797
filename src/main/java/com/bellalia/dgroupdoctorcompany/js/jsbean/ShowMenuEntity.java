/*
 * One flag, isShow, true by default and changed only by a caller.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class ShowMenuEntity {
    public boolean isShow=true;
}
