/*
 * One flag, isShow, which starts true until a caller changes it.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class ShowTitleEntity {
    public boolean isShow=true;
}
