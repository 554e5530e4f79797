/*
 * Holds foreground and background color strings, both null unless set.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class ProgressEntity {
    public String foregroundColor;
    public String backgroundColor;

}
