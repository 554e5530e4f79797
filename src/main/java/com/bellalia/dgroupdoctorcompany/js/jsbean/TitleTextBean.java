/*
 * Holds a title and its color as strings, like TitleBean without titleTr.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class TitleTextBean {
    public String color;
    public String title;

}
