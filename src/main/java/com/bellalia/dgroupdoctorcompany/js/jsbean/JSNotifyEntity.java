/*
 * Carries one int code, info, with constants CLOSE 1, BACK 2 and REFLASH 3; the no-arg constructor
 * leaves 0.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public  class JSNotifyEntity {

    public static final int CLOSE=1;
    public static final int BACK =2;
    public static final int REFLASH=3;

    public int info;

    public JSNotifyEntity(){
    }

    public JSNotifyEntity(int info ){
        this.info = info;

    }


}
