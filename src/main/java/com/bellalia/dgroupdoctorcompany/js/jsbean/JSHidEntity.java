/*
 * Wraps one int, hidInfo, naming which piece of screen chrome to hide by the HID_ codes 1 to 7.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;


public class JSHidEntity {

    public static final int HID_BACK = 1;
    public static final int HID_CLOSE = 2;
    public static final int HID_TITLE = 3;
    public static final int HID_STATUSBAR = 4;
    public static final int HID_PROGRESS = 5;
    public static final int HID_GUIDEBAR = 6;
    public static final int HID_MENU = 7;


    public int hidInfo;


    /**
     * Leaves hidInfo at 0, which matches none of the HID_ codes.
     */
    public JSHidEntity() {
    }


    public JSHidEntity(int info) {
        this.hidInfo = info;

    }

}
