/*
 * Default result: success "yes", error code 0, a fixed success message, isBack false.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class BaseJSEntity {
    public boolean isBack= false;
    public String success="yes";
    public int errorCode=0;
    public String resultMsg="成功";
}
